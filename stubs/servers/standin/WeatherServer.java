// Stand-in for the weather service LauncherTools.weatherInfoGet calls (setting launcher.weather,
// given address http://route.showapi.com/9-5): GET ?from=5&lng=&lat= answers the JSON that
// HomeActivity's handler (message 2) reads, for the station of a table nearest the coordinates.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Station table (tab-separated, UTF-8, '#' starts a comment line):
 * name, lat, lng, weather text, temperature, wind_direction, wind_power.
 * No station within MAX_KM of the point, an empty table or missing coordinates give ret_code -1.
 */
public class WeatherServer {

	public static final double MAX_KM = 1000;

	private final List<String[]> stations = new ArrayList<String[]>();

	public WeatherServer(File stationFile) throws IOException {
		for (String line : Files.readAllLines(stationFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			stations.add(line.split("\t", -1));
		}
	}

	public void register(HttpServer server, String path) {
		server.createContext(path, this::weather);
	}

	private void weather(HttpExchange ex) throws IOException {
		Map<String, String> q = UpdateServer.query(ex);
		String[] best = null;
		try {
			double lat = Double.parseDouble(q.get("lat"));
			double lng = Double.parseDouble(q.get("lng"));
			double bestKm = MAX_KM;
			for (String[] s : stations) {
				double km = distanceKm(lat, lng, Double.parseDouble(s[1]), Double.parseDouble(s[2]));
				if (km <= bestKm) {
					bestKm = km;
					best = s;
				}
			}
		} catch (NullPointerException | NumberFormatException e) {
			best = null;
		}
		String body;
		if (best == null) {
			body = "{\"showapi_res_code\":0,\"showapi_res_body\":{\"ret_code\":-1,"
					+ "\"remark\":\"no station for this location\"}}";
		} else {
			body = "{\"showapi_res_code\":0,\"showapi_res_body\":{\"ret_code\":0,\"now\":{"
					+ "\"weather\":" + str(best[3]) + ",\"temperature\":" + str(best[4])
					+ ",\"wind_direction\":" + str(best[5]) + ",\"wind_power\":" + str(best[6])
					+ ",\"aqiDetail\":{\"area\":" + str(best[0]) + "}}}}";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
