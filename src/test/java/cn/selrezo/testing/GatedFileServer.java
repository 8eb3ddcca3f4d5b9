package cn.selrezo.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves one of the stand-in's files (stubs/servers/data/files) slowly enough to watch a download
 * half-way: a plain request gets the first half, then waits 3 s before the rest (a stop made meanwhile
 * returns when that wait ends: the JDK's HttpURLConnection.disconnect waits for the read); a
 * "Range: bytes=n-" request gets the rest at once (206). Every other path answers the text
 * {@code answer} (an update-server reply).
 */
public final class GatedFileServer {
	public final byte[] body;
	public final AtomicInteger requests = new AtomicInteger();
	private final HttpServer server;

	public GatedFileServer(String file, final String answer) throws IOException {
		body = Files.readAllBytes(Paths.get("stubs/servers/data/files", file));
		// Port 0 takes a free port, which url() reads back. A backlog of 0 means the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			OutputStream out = ex.getResponseBody();
			if (!ex.getRequestURI().getPath().startsWith("/gated/")) {
				byte[] b = answer.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				out.write(b);
				out.close();
				return;
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			// Only the digits of "bytes=n-" are kept, so the header must give a start and no end.
			// Without the header the body is sent from 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			int half = body.length / 2;
			// The announced length is what remains: body.length - from.
			ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
			try {
				if (from == 0) {
					out.write(body, 0, half);
					out.flush();
					// Nothing counts this latch down, so this is a plain 3 s wait.
					new CountDownLatch(1).await(3, TimeUnit.SECONDS);
					from = half;
				}
				out.write(body, from, body.length - from);
				out.close();
			} catch (Exception cancelled) {
				ex.close();
			}
		});
		// A cached pool lets a resume or answer request run while a gated request is still
		// waiting.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}
