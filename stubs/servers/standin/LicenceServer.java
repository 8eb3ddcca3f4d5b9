// Stand-in for the vendor's licence server: account check (LauncherBean.GETUSERIDORUPWD,
// /Tools/checklogin.ashx), key download (GETKEYSTORE, /Tools/CheckDL.ashx) and OEM registration
// (GETOEMINFO, /Tools/GetUser.ashx). It refuses every request and never hands out a key.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LicenceServer {

	/** The Content of the OEM refusal (OemTools shows it as the login result). */
	public static final String OEM_REFUSAL = "该设备未获得OEM授权！";

	public void register(HttpServer server) {
		server.createContext("/Tools/checklogin.ashx", this::checkLogin);
		server.createContext("/Tools/CheckDL.ashx", ex -> send(ex, "0", StandardCharsets.US_ASCII));
		server.createContext("/Tools/GetUser.ashx", ex -> send(ex,
				"{\"StateCode\":1,\"Content\":\"" + OEM_REFUSAL + "\"}", Charset.forName("GBK")));
	}

	// RegisterService.toLogin: "0" is "该帐号不存在！"; a device restore (s=RECREAT) gets "-2#@#",
	// "设备未注册，请使用套餐帐号注册！".
	private void checkLogin(HttpExchange ex) throws IOException {
		String user = UpdateServer.query(ex).getOrDefault("s", "");
		send(ex, user.startsWith("RECREAT") ? "-2#@#" : "0", StandardCharsets.US_ASCII);
	}

	// CheckDL.ashx: RegisterService.downloadHeadImage reads the last byte; "0" is "该帐号不存在！".
	// GetUser.ashx: OemTools.doHttpPostJSON reads the JSON as GBK; StateCode 1 shows Content.
	private static void send(HttpExchange ex, String body, Charset cs) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			in.readAllBytes();
		}
		byte[] b = body.getBytes(cs);
		ex.getResponseHeaders().set("Content-Type",
				(body.startsWith("{") ? "application/json" : "text/plain") + "; charset=" + cs.name());
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
