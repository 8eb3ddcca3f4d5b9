/*
 * Fetches data over HTTP, either as one string or saved to a file through FileUtils. Both paths
 * build a URL and open a connection, and file downloads first run the address through encode so
 * non-ASCII characters are percent-encoded. The url field is overwritten by every call, so one
 * instance should not serve concurrent calls.
 */
package com.jalleza.down;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 文件下载类
 * 实现功能：1.把网络数据保存到字符串中。 2.从网络上下载文件
 * eg：HttpDownloader hd=new HttpDownloader();
 * 		String result=hd.download(urlStr);
 * 		int result=hd.downFile(urlStr, path, fileName);
 */
public class HttpDownloader {
	/**
	 * Shared by download and getInputStreamFromUrl; it only holds the most recently opened
	 * address.
	 */
	private URL url = null;

	/**
	 * 根据URL地址下载文件至字符串中
	 * 
	 * @param urlStr
	 *            String 文件地址
	 * @return 读取到的内容
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			// readLine strips line terminators, so lines are joined with no separator: "a\nb"
			// comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			// Any failure, including a bad URL, ends the loop and returns whatever was read so
			// far, possibly an empty string.
			e.printStackTrace();

		} finally {
			try {
				// buffer is still null if the connection failed, so this close throws and the
				// catch below absorbs it.
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 根据URL地址下载文件
	 * 
	 * @param urlStr
	 *            String 源文件地址
	 * @param path
	 *            文件要存放的路径
	 * @param fileName
	 *            文件名称
	 * @return 0 下载成功，1 文件已存在，-1 失败
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		int ReturnInt = -1;
		try {
			FileUtils fileUtils = new FileUtils();
			// 文件是否存在
			if (fileUtils.isFileExist(path + fileName)) {
				ReturnInt = 1;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
				// Exceptions skip past this assignment and leave ReturnInt at -1.
				if (resultFile == null) {
					ReturnInt = -1;
				} else {
					ReturnInt = 0;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ReturnInt;
	}

	/**
	 * 根据Url获取输入流
	 * 
	 * @param urlStr
	 *            String 文件地址
	 * @throws IOException
	 * @throws MalformedURLException
	 * @return InputStream
	 */
	private InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
		url = new URL(encode(urlStr, "utf-8"));		
		URLConnection conn = url.openConnection();
		conn.connect();
		// The caller owns the returned stream and must close it, as downFile does in its finally
		// block.
		return conn.getInputStream();
	}

	/*
	 * 含有汉字时中文乱码问题解决
	 */
	private static String encode(String str, String enc) {
		String ret = new String();
		for (int i = 0; i < str.length(); i++) {
			// 循环访问原字符串取得其中每一个字符
			String temp = str.substring(i, i + 1);
			// The URL delimiters / : & ? = are kept literally so the address structure survives;
			// every other character is encoded on its own.
			if (temp.compareTo("/") != 0 && temp.compareTo(":") != 0 && temp.compareTo("&") != 0
					&& temp.compareTo("?") != 0 && temp.compareTo("=") != 0) {
				if (temp.compareTo(" ") == 0) {
					// URLEncoder would turn a space into "+", which is not a space inside a path,
					// so "%20" is written instead: "a b/ç" becomes "a%20b/%C3%A7" with UTF-8.
					ret = ret.concat("%20");
				} else {
					try {
						// 连接此时取得的字符的编码结果
						ret = ret.concat(URLEncoder.encode(temp, enc));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						ret = ret.concat(temp);
					}
				}
			} else {
				// 当从原字符串中取得字符为"/",":","&","?","="等不用转换的字符时不用转换
				ret = ret.concat(temp);
			}
		}
		return ret;
	}

}
