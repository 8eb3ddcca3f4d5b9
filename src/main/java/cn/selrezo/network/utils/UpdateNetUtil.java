/*
 * Fetches an update description with an HTTP POST and turns it into a one-element list of
 * UpdateFileInfo. readFileInfo escapes the URL with encode, buffers the whole reply, then chooses
 * by its content: two bytes are an error code, a body without tabs is a text-source URL, and
 * otherwise tab-separated fields fill the record. An empty or unread reply yields null instead of
 * a list.
 */
package cn.selrezo.network.utils;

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

public class UpdateNetUtil {
	
	/**
	 * 根据URL获得下载文件的相关信息
	 * @param url
	 * @return
	 */
	public Object readFileInfo(String url) {
		
		// Every branch writes into this single record, so callers need only element 0 of a
		// non-null result.
		ArrayList<UpdateFileInfo> list = new ArrayList<UpdateFileInfo>();
		URI uri = null;
		UpdateFileInfo updateFileInfo = new UpdateFileInfo();
		byte[] readByte = null;
		list.add(updateFileInfo);
		/**
		 * 对得到的URL地址进行转码操作
		 */
		 try {  
	            uri = new URI(encode(url, "utf-8"));  
	        } catch (URISyntaxException e) {  
	            e.printStackTrace();  
	        } 
		 
		/**
		 * 用流读的方式来获取文件里面的内容
		 */
		ByteArrayOutputStream byteOutStream =
				new ByteArrayOutputStream(2048);
		HttpPost httpPost = new HttpPost(uri);
		HttpClient httpClient = new DefaultHttpClient();
		/**
		 * 设置连接超时和 Socket 超时
		 */
		httpClient.getParams().setParameter
		(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter
		(CoreConnectionPNames.SO_TIMEOUT, 8000);
		
		try {
			HttpResponse httpResponse =
					httpClient.execute(httpPost);
			// Only a 200 reply with a streaming entity fills readByte; otherwise it stays null and
			// the method returns null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				if (httpResponse.getEntity() != null) {
					if (httpResponse.getEntity().isStreaming()) {
						
						httpResponse.getEntity().writeTo(byteOutStream);
						readByte = byteOutStream.toByteArray();
					} 
				}				
			}
			byteOutStream.close();
		} catch (UnknownHostException e) {
			// Returns straight away with -3 here and with -4 on connect timeout; the finally block
			// still shuts the client down.
			updateFileInfo.setErrCode(-3);
			return list;
		 } catch (ClientProtocolException e) {
			
		 } catch (ConnectTimeoutException e) {
				updateFileInfo.setErrCode(-4);
				return list;
			 } catch (IOException e) {
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		if (readByte != null && readByte.length > 0) {
			
			int byteSize = readByte.length;
			int i = 0, j = 0;
			// Exactly two bytes are read as a decimal error code, e.g. the text "05" stores 5.
			if (byteSize == 2) {
				String sTemp = new String(readByte);
				int errorCode = Integer.parseInt(sTemp);
				updateFileInfo.setErrCode(errorCode);
				return list;
			}
			try {
				// Each pass reads eight tab-terminated fields: package name, version code, version
				// name, APK size, APK URL, update log, patch code and patch URL; a later record
				// overwrites the same object, and a missing field throws into the -2 handler.
				do {
					
					if (readByte[i] == 0x0D) {						
						break;
					}
					j = i;
					try {
						// If no tab follows the first field, the index runs off the array and the
						// whole body becomes a GBK text URL.
						while (readByte[i] != 0x09) {
							i ++;
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
						// 没有制表符分隔时,整个内容作为TXT文件的URL
						String sourceUrl = new String
								(readByte, "GBK");
						updateFileInfo.setSourceUrl(sourceUrl);
						break;
					}
					String packageName = new String(readByte, j, (i - j));
					packageName = packageName.trim();
					updateFileInfo.setPackageName(packageName);
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;
					}
					String vcode = new String(readByte, j, (i - j));
					updateFileInfo.setVersionCode(Integer.parseInt(vcode));
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;	
					}
					// Version name and update log are decoded as UTF-8, the size and URLs as GBK.
					String versionName = new String(readByte,
							j, (i - j), "UTF-8");
					updateFileInfo.setVersionName(versionName);
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;	
					}
					String apkSize = new String(readByte,
							j, (i - j), "GBK");
					updateFileInfo.setApkSize(apkSize);
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;	
					}
					String apkUrl = new String(readByte,
							j, (i - j), "GBK");
					updateFileInfo.setApkUrl(apkUrl);
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;	
					}
					String updateLog = new String(readByte,
							j, (i - j), "UTF-8");
					updateFileInfo.setUpdateLog(updateLog);
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;	
					}
					String patchCode = new String(readByte,
							j, (i - j));
					updateFileInfo.setPatchCode(Integer.parseInt(patchCode));
					i ++;
					j = i;
					while (readByte[i] != 0x09) {
						i ++;	
					}
					String patchUrl = new String(readByte,
							j, (i - j), "GBK");
					updateFileInfo.setPatchUrl(patchUrl);
										
					// Skips the patch URL's tab and one more byte; the do-while repeats unless
					// this lands exactly on the end, and overshooting throws into the -2 handler.
					i ++;
					i ++;
				} while (i != readByte.length);
			} catch (Exception e) {
				// 字段不全或有误：同“暂无数据”
				updateFileInfo.setErrCode(-2);
			}
		} else {
			list = null;
		}
		
		return list;
	}
	
	/**
	 * 对String类型进行转码的方法
	 * @param str
	 * @param charset
	 * @return
	 */
	private static String encode(String str, String charset)  
    {  
  
        // Escapes one character at a time: / : & ? = stay, a space becomes %20 instead of
        // URLEncoder's +, the rest go through URLEncoder, so "a b?x=1" becomes "a%20b?x=1".
        String ret = new String();  
  
        for (int i = 0; i < str.length(); i++)  
        {  
  
            String temp = str.substring(i, i+1);  
  
            if (      temp.compareTo("/")==0             || temp.compareTo(":")==0  
                      || temp.compareTo("&")==0     || temp.compareTo("?")==0  
                      || temp.compareTo("=")==0  
  
                    )  
                ret = ret.concat(temp);  
            else if(temp.compareTo(" ")==0)  
                ret = ret.concat("%20");  
            else  
            {  
  
                try  
                {  
                    ret = ret.concat(URLEncoder.encode(temp, charset));  
                }  
                catch (UnsupportedEncodingException e)  
                {  
                    ret = ret.concat(temp);  
                }  
            }  
        }  
  
        return ret;  
  
    }
}
