// Starts the stand-ins for the servers the launcher calls (update server and file host, licence
// server, weather service) on one HttpServer at 127.0.0.1:<port>. Point the app at it with
// -Dlauncher.server=127.0.0.1:<port> -Dlauncher.apkhost=127.0.0.1:<port>
// -Dlauncher.weather=http://127.0.0.1:<port>/weather
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServers {

	public static final int PORT = 18931;

	/**
	 * dataDir holds catalog.tsv, stations.tsv and files/ (the downloads, also served as
	 * /upload/Apk/). Port 0 picks a free port (see getAddress().getPort()).
	 */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		new UpdateServer(new File(dataDir, "catalog.tsv"), new File(dataDir, "files")).register(server);
		new LicenceServer().register(server);
		new WeatherServer(new File(dataDir, "stations.tsv")).register(server, "/weather");
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void stop(HttpServer server) {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdownNow();
	}

	/** Arguments: [port] [dataDir]; defaults 18931 and stubs/servers/data. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/servers/data");
		HttpServer server = start(port, dataDir);
		System.out.println("stand-in servers on http://127.0.0.1:" + server.getAddress().getPort()
				+ " (data " + dataDir.getAbsolutePath() + ")");
	}
}
