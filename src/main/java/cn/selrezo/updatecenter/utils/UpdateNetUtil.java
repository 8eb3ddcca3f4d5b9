/*
 * Sends an HTTP POST to an encoded URI and parses the reply into a one-element list of
 * UpdateFileInfo. It returns null when no body bytes were read: a non-200 status, no streaming
 * entity, or a protocol or IO error. A two-byte body is read as an error code, and a body with no
 * tab byte is kept whole as sourceUrl. Any other body is split at tab bytes into a fixed sequence
 * of fields.
 */
package cn.selrezo.updatecenter.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/*
 * Read更新信息的工具类 
 */
public class UpdateNetUtil {
	@SuppressWarnings("deprecation")
	public Object readFileInfo(String uriStr) {
		// 返回信息队列
		ArrayList<UpdateFileInfo> list = new ArrayList<UpdateFileInfo>();
		// 返回信息单个对象
		UpdateFileInfo updateFileInfo = new UpdateFileInfo();
		// The single record is added before the request, so every early return still gives callers
		// an element at get(0).
		list.add(updateFileInfo);
		URI url = null;
		int i = 0;

		try {
			url = new URI(UpdateNetUtil.encode(uriStr, "utf-8"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// 信息读取过程
		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream(2048);
		HttpPost httpPost = new HttpPost(url);
		// 超时设置
		HttpClient httpClient = new DefaultHttpClient();
		// The connect timeout is 10 seconds and the read timeout is 8 seconds. A connect timeout
		// is reported below as code -4.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				8000);

		byte[] readByte = null;

		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				if (httpResponse.getEntity() != null
						&& httpResponse.getEntity().isStreaming()) {
					httpResponse.getEntity().writeTo(byteOutStream);
					readByte = byteOutStream.toByteArray();
				}
			}
			byteOutStream.close();

		} catch (UnknownHostException e) {
			// Unknown host and connect timeout are caught ahead of the general IOException, so
			// they return coded records instead of a null list.
			updateFileInfo.setErrCode(-3);
			return list;

		} catch (ClientProtocolException e) {

		} catch (ConnectTimeoutException e) {
			updateFileInfo.setErrCode(-4);
			return list;

		} catch (IOException e) {

		} finally {
			// Runs on every path, including the early returns above, so the client's connections
			// are always shut down.
			httpClient.getConnectionManager().shutdown();
		}

		if ((readByte != null) && (readByte.length > 0)) {
			int byteSize = readByte.length;
			// A two-byte body is a numeric code: for example, "-2" sets errCode to -2.
			if (byteSize == 2) {
				int eCode = Integer.parseInt(new String(readByte));
				updateFileInfo.setErrCode(eCode);

			} else {

				// 解析对应字段信息
				try {
					// The record layout is package, versionCode, versionName, apkSize, apkUrl,
					// updateLog, patchCode and patchUrl, each followed by a tab, then two more
					// bytes, such as CR LF. Each further record overwrites the same object, so the
					// last one wins.
					do {
						if (readByte[i] == (byte) 0x0d) {
							break;
						}
						int j = i;
						try {
							// If no tab follows the start, the whole body is treated as a source
							// URL instead of a record.
							while (readByte[i] != (byte) 0x09) {
								i++;
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							String tempStr = new String(readByte, "GBK");
							updateFileInfo.setSourceUrl(tempStr);
							return list;

						}
						String tempStr = new String(readByte, j, i - j).trim();
						updateFileInfo.setPackageName(tempStr);

						// Each field scan stops at the next tab. If a tab is missing, the scan
						// reads past the end and the outer catch sets -2.
						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						int code = Integer.parseInt(new String(readByte, j, i
								- j));
						updateFileInfo.setVersionCode(code);

						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						tempStr = new String(readByte, j, i - j, "UTF-8");
						updateFileInfo.setVersionName(tempStr);

						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						tempStr = new String(readByte, j, i - j, "GBK");
						updateFileInfo.setApkSize(tempStr);

						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						tempStr = new String(readByte, j, i - j, "GBK");
						updateFileInfo.setApkUrl(tempStr);

						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						tempStr = new String(readByte, j, i - j, "UTF-8");
						updateFileInfo.setUpdateLog(tempStr);

						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						code = Integer.parseInt(new String(readByte, j, i - j));
						updateFileInfo.setPatchCode(code);

						for (i++, j = i; readByte[i] != (byte) 0x09; i++)
							;
						tempStr = new String(readByte, j, i - j, "GBK");
						updateFileInfo.setPatchUrl(tempStr);

						// Skips the two bytes after patchUrl's tab. The loop ends only when this
						// lands exactly on the body length.
						i++;
						i++;

					} while (i != readByte.length);

				} catch (Exception e) {
					// 字段不全或有误：同“暂无数据”
					updateFileInfo.setErrCode(-2);
				}

			}

		} else {
			list = null;
		}

		return list;
	}

	/**
	 * Percent-encodes one character at a time, but keeps / : & ? = as they are and writes a space
	 * as %20, since URLEncoder would write "+". With utf-8, "a b?x=é" becomes "a%20b?x=%C3%A9".
	 */
	private static String encode(String str, String charset) {
		String ret = new String();
		for (int i = 0; i < str.length(); i++) {
			String temp = str.substring(i, i + 1);
			if (temp.compareTo("/") == 0 || temp.compareTo(":") == 0
					|| temp.compareTo("&") == 0 || temp.compareTo("?") == 0
					|| temp.compareTo("=") == 0) {
				ret = ret.concat(temp);
			} else if (temp.compareTo(" ") == 0) {
				ret = ret.concat("%20");
			} else {
				try {
					ret = ret
							.concat(URLEncoder.encode(temp, charset));
				} catch (UnsupportedEncodingException e) {
					ret = ret.concat(temp);
				}
			}
		}
		return ret;
	}
}
