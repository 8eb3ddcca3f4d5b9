// Stand-in for the vendor's update server (LauncherBean.GETUPDATEORSOURCE, /Tools/getAppInfo.ashx)
// and its file host (the APK and resource URLs it names, checkUpdate's /upload/Apk/ files).
// Answers in the format cn.selrezo.network.utils.UpdateNetUtil and
// cn.selrezo.updatecenter.utils.UpdateNetUtil read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catalog (tab-separated, UTF-8, '#' starts a comment line), one entry a line:
 * <pre>
 * package  tag  versionCode  versionName  size  file  updateLog  patchCode  patchUrl   (an app)
 * package  tag  file                                                                (a resource)
 * </pre>
 * file is a path under filesDir (or a full http URL); an empty size is worked out from the file.
 * Answers to {@code pack=&tag=&vno=}: the app record (each field followed by a tab, ending
 * "\t\n"), "-1" when vno is not below versionCode, "-2" when no entry has that package and tag,
 * or a resource's plain download URL.
 */
public class UpdateServer {

	private static final Charset GBK = Charset.forName("GBK");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final List<String[]> catalog = new ArrayList<String[]>();
	private final File filesDir;

	public UpdateServer(File catalogFile, File filesDir) throws IOException {
		this.filesDir = filesDir.getCanonicalFile();
		for (String line : Files.readAllLines(catalogFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			catalog.add(line.split("\t", -1));
		}
	}

	public void register(HttpServer server) {
		server.createContext("/Tools/getAppInfo.ashx", this::appInfo);
		server.createContext("/files/", ex -> sendFile(ex, "/files/"));
		server.createContext("/upload/Apk/", ex -> sendFile(ex, "/upload/Apk/"));
	}

	private void appInfo(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String pack = q.getOrDefault("pack", "");
		String tag = q.getOrDefault("tag", "");
		int vno;
		try {
			vno = Integer.parseInt(q.getOrDefault("vno", "0").trim());
		} catch (NumberFormatException e) {
			vno = 0;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
		byte[] answer = "-2".getBytes(StandardCharsets.US_ASCII);
		for (String[] e : catalog) {
			if (!e[0].equals(pack) || !e[1].equals(tag)) continue;
			if (e.length == 3) {
				answer = url(base, e[2]).getBytes(GBK);
			} else if (vno >= Integer.parseInt(e[2].trim())) {
				answer = "-1".getBytes(StandardCharsets.US_ASCII);
			} else {
				answer = record(base, e);
			}
			break;
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	// package, versionCode, versionName, size, apkUrl, updateLog, patchCode, patchUrl: each in the
	// charset the parsers decode it with, each followed by a tab; the record ends "\t\n".
	private byte[] record(String base, String[] e) throws IOException {
		String size = e[4].length() > 0 ? e[4] : sizeText(new File(filesDir, e[5]));
		String patchCode = e.length > 7 && e[7].length() > 0 ? e[7] : "0";
		String patchUrl = e.length > 8 && e[8].length() > 0 ? url(base, e[8]) : "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		field(out, e[0], StandardCharsets.UTF_8);
		field(out, e[2].trim(), StandardCharsets.US_ASCII);
		field(out, e[3], StandardCharsets.UTF_8);
		field(out, size, GBK);
		field(out, url(base, e[5]), GBK);
		field(out, e.length > 6 ? e[6] : "", StandardCharsets.UTF_8);
		field(out, patchCode, StandardCharsets.US_ASCII);
		field(out, patchUrl, GBK);
		out.write('\n');
		return out.toByteArray();
	}

	private static void field(ByteArrayOutputStream out, String value, Charset cs) throws IOException {
		out.write(value.getBytes(cs));
		out.write('\t');
	}

	private static String url(String base, String file) {
		return file.startsWith("http://") || file.startsWith("https://") ? file : base + file;
	}

	private static String sizeText(File f) {
		long n = f.length();
		if (n >= 1024 * 1024) return String.format("%.1fM", n / 1048576.0);
		if (n >= 1024) return String.format("%.1fK", n / 1024.0);
		return n + "B";
	}

	// Serves filesDir/<rest of path>; "Range: bytes=a-b" gives 206 with that part, so an
	// interrupted download can resume.
	private void sendFile(HttpExchange ex, String prefix) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(prefix.length()), "UTF-8");
		File f = new File(filesDir, name).getCanonicalFile();
		if (!f.getPath().startsWith(filesDir.getPath() + File.separator) || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		long length = f.length();
		long start = 0, end = length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches() && (m.group(1).length() > 0 || m.group(2).length() > 0)) {
			if (m.group(1).length() == 0) {
				start = Math.max(0, length - Long.parseLong(m.group(2)));
			} else {
				start = Long.parseLong(m.group(1));
				if (m.group(2).length() > 0) end = Math.min(end, Long.parseLong(m.group(2)));
			}
			if (start >= length || start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		long count = end - start + 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
				? "application/vnd.android.package-archive" : "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
			ex.sendResponseHeaders(code, -1);
			ex.close();
			return;
		}
		// HttpServer takes length 0 as "chunked"; -1 means no body.
		ex.sendResponseHeaders(code, count <= 0 ? -1 : count);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(start);
			byte[] buf = new byte[8192];
			while (count > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, count));
				if (n < 0) break;
				out.write(buf, 0, n);
				count -= n;
			}
		}
	}

	static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
					URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}
}
