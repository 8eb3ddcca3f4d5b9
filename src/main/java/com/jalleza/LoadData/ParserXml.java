/*
 * Reads an XML stream with an XmlPull parser and builds an AppInfo from every element named item,
 * matched case-insensitively, taking its attributes by name. Other elements and text are skipped,
 * so items may sit at any depth. The list belongs to the instance, and each getAppList call
 * appends to it, so reusing one object accumulates items from earlier streams.
 */
package com.jalleza.LoadData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserXml {

	public ParserXml() {
		appList = new ArrayList<AppInfo>();
	}
	
	public ArrayList<AppInfo> getAppList(InputStream inStream) {
		parseApkXML(inStream);
		return appList;
	}
	private XmlPullParserFactory factory = null;
	private XmlPullParser pullparser = null;
	private ArrayList<AppInfo> appList = null;

	private boolean parseApkXML(InputStream xmlSource) {
		boolean status = false;
		if (xmlSource != null) {
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				pullparser = factory.newPullParser();
				// A null encoding lets the parser detect the encoding from the stream and XML
				// declaration itself.
				pullparser.setInput(xmlSource, null);
				int eventCode = pullparser.getEventType();

				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Namespace awareness is on, so getName gives the local name, and a
						// prefixed tag such as x:item still matches.
						if (pullparser.getName().equalsIgnoreCase("item")) {
							AppInfo items = new AppInfo();
							// A missing attribute keeps the "" default of AppInfo.
							items.setAppName(attribute("appname")); // 应用程序名称
							items.setVersionCode(attribute("vcode")); // 应用版本代码
							items.setVersionName(attribute("vname")); // 应用版本名称
							items.setMessage(attribute("vmsg")); // 应用更新说明
							items.setUrl(attribute("vurl")); // 应用下载网站
							items.setApkName(attribute("vapk")); // 应用下载名称
							items.setAppSign(attribute("vsign"));// 应用HASH标识
							items.setUrlIcon(attribute("vicon"));// 应用图标
							items.setPackageName(attribute("vpackage"));// 应用包名
							items.setClassName(attribute("vclass"));// 应用主类
							items.setOther(attribute("other"));// 其他内容
							appList.add(items);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventCode = pullparser.next();
				}
				// The status is true only when END_DOCUMENT was reached. After an error it is
				// false, but items added before the error stay in appList, and getAppList ignores
				// this status.
				status = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	// 属性值，没有该属性时为 ""
	private String attribute(String name) {
		// With namespace awareness, a null namespace matches unprefixed attributes only.
		String value = pullparser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}
}
