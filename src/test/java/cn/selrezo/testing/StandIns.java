package cn.selrezo.testing;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

import standin.StandInServers;

/** Starts the stand-in servers of stubs/servers once, on the port the pom's settings name. */
public final class StandIns {
	private static boolean started;

	public static synchronized void start() throws IOException {
		// Each Robolectric sandbox may load this class afresh, so the flag alone does not stop a
		// second start. The BindException below covers that case.
		if (started) return;
		try {
			StandInServers.start(StandInServers.PORT, new File("stubs/servers/data"));
		} catch (BindException alreadyRunning) {
			// another sandbox of this JVM started them
		}
		started = true;
	}

	private StandIns() {}
}
