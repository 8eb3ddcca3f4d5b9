/*
 * Looks up one value in an XML item list file. The file is opened and ParserXml turns each item
 * element into an AppInfo. The items whose identifying fields equal read_sign_words are found, and
 * the field selected by read_goal_words is returned. Empty fields come back as "noMessage", except
 * the icon, and "@#@" in the message and other text becomes a newline. The stream is opened and
 * closed here, not by the parser.
 */
package com.jalleza.LoadData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GetXmlMsg {
	/**
	 * The accepted goal keys are appname, vcode, vname, vmsg, vurl, vapk, vsign, vpackage, vclass
	 * and other; any other key returns null. Example: with items appname="A" and appname="B",
	 * asking for ("B", "vcode") returns B's vcode, or "noMessage" if B has no vcode attribute.
	 */
	public static String readXmlMessage(String update_xml,String read_sign_words,String read_goal_words) {
		List<AppInfo> appinfo_list=null;
		String read_message_result = null;
		
		File file = new File(update_xml);
		InputStream input=null;
		try {
			// If the file is missing, input stays null. ParserXml then skips parsing and returns
			// an empty list, so the loop does nothing and the method returns null.
			input = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		ParserXml px = new ParserXml();
		try {
			// getAppList catches parse errors itself. A malformed file yields the items read
			// before the error, not an exception.
			appinfo_list = px.getAppList(input);
		} catch (Exception e) {
			e.printStackTrace();
		}  
        // The loop does not stop at the first match. Each later matching item overwrites the
        // result, so the last match wins.
        for (int i=0; i<appinfo_list.size(); i++) {
                AppInfo appInfo = appinfo_list.get(i);
                
                // An item matches when read_sign_words equals any of six fields; version code,
                // name, message, URL and sign are not compared. A missing attribute reads as "".
                if (appInfo.getAppName().equals( read_sign_words ) || appInfo.getApkName().equals( read_sign_words ) || appInfo.getUrlIcon().equals( read_sign_words ) || 
                	appInfo.getPackageName().equals( read_sign_words )  || appInfo.getClassName().equals( read_sign_words ) || appInfo.getOther().equals( read_sign_words )) 
                {

                	//应用程序名称
	        		String read_appname = appInfo.getAppName();
	        		if (read_appname.equals("") ) {
	        			read_appname = "noMessage";
					}
					
	        		String read_vcode = appInfo.getVersionCode();
	        		if (read_vcode.equals("") ) {
	        			read_vcode = "noMessage";
					}
					
	        		String read_vname = appInfo.getVersionName();
	        		if (read_vname.equals("") ) {
	        			read_vname = "noMessage";
					}
					
	        		// "@#@" lets multi-line text sit in one attribute. The replacement runs before
	        		// the empty check, so text that is only "@#@" becomes "\n", not "noMessage".
	        		String read_vmsg = appInfo.getMessage().replace("@#@", "\n");
	        		if (read_vmsg.equals("")) {
	        			read_vmsg = "noMessage";
					}
					
	        		String read_vurl = appInfo.getUrl();
	        		if (read_vurl.equals("") ) {
	        			read_vurl = "noMessage";
					}
	        		String read_vapk = appInfo.getApkName();
	        		if (read_vapk.equals("") ) {
	        			read_vapk = "noMessage";
					}
					
	        		String read_vsign = appInfo.getAppSign();
	        		if (read_vsign.equals("") ) {
	        			read_vsign = "noMessage";
					}
					
	        		String read_vicon = appInfo.getUrlIcon();
	        		if (read_vicon.equals("") ) {
	        			// The icon alone keeps "" when empty, instead of taking the "noMessage"
	        			// placeholder.
	        			read_vicon = "";
					}
					
	        		String read_vpackage = appInfo.getPackageName();
	        		if (read_vpackage.equals("") ) {
	        			read_vpackage = "noMessage";
					}
					
	        		String read_vclass = appInfo.getClassName();
	        		if (read_vclass.equals("") ) {
	        			read_vclass = "noMessage";
					}
					
					String read_other = appInfo.getOther().replace("@#@", "\n");
					if (read_other.equals("")) {
						read_other = "noMessage";
					}
                	
                	// The checks are independent, but the keys are distinct, so at most one
                	// assigns. An unknown key leaves the result as it was.
                	if (read_goal_words.equals("appname")) {
                		read_message_result = read_appname;
                	}
                	if (read_goal_words.equals("vcode")) {
                		read_message_result = read_vcode;
                	}
                	if (read_goal_words.equals("vname")) {
                		read_message_result = read_vname;
                	}
                	if (read_goal_words.equals("vmsg")) {
                		read_message_result = read_vmsg;
                	}
                	if (read_goal_words.equals("vurl")) {
                		read_message_result = read_vurl;
                	}
                	if (read_goal_words.equals("vapk")) {
                		read_message_result = read_vapk;
                	}
                	if (read_goal_words.equals("vsign")) {
                		read_message_result = read_vsign;
                	}
                	if (read_goal_words.equals("vpackage")) {
                		read_message_result = read_vpackage;
                	}
                	if (read_goal_words.equals("vclass")) {
                		read_message_result = read_vclass;
                	}
                	if (read_goal_words.equals("other")) {
                		read_message_result = read_other;
					}
					
				}
        }
        // The input stream is closed here after parsing, because ParserXml does not close it.
        try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        return read_message_result;
	}
}
