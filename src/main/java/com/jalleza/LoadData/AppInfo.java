/*
 * Holds one item's attributes. ParserXml fills each field from the XML attribute with the same
 * name as the field, and GetXmlMsg reads and compares them.
 */
package com.jalleza.LoadData;

public class AppInfo {
	/**
	 * Every field starts as "" instead of null. ParserXml also maps missing attributes to "".
	 * GetXmlMsg calls equals on these values directly, so a setter given null would make that
	 * lookup throw.
	 */
	private String appname = "";  //应用名称
	private String vcode = "";    //应用版本代码 - versionCode
	private String vname = "";    //应用版本名称 - versionName
	private String vmsg = "";     //应用更新信息 - versionMsg
	private String vurl = "";     //应用下载地址 - url
	private String vapk = "";     //应用APK名称 - apkName
	private String vsign = "";    //应用签名标识 - appSignHashcode
	private String vicon = "";    //应用图标路径 - iconUrl
	private String vpackage = ""; //应用包名 - packageName
	private String vclass = "";   //应用主类
	private String other = "";    //其他信息
	
	/**
	 * Accessor names differ from the field and XML attribute names. For example, getMessage reads
	 * vmsg, getUrlIcon reads vicon, and getAppSign reads vsign.
	 */
	public String getAppName() { 
		   return appname; 
		}  
	public void setAppName(String appName) { 
		    this.appname = appName; 
		}
	public String getVersionCode() { 
		   return vcode; 
		}  
	public void setVersionCode(String versionCode) { 
		    this.vcode = versionCode; 
		}  
	public String getVersionName() { 
		   return vname; 
		}  
	public void setVersionName(String versionName) { 
		    this.vname = versionName; 
		}  
	public String getMessage() { 
		   return vmsg; 
		}  
	public void setMessage(String versionMsg) { 
		    this.vmsg = versionMsg; 
		}  
	public String getUrl() { 
		   return vurl; 
		}  
	public void setUrl(String url) { 
		    this.vurl = url; 
	    }
	public String getApkName() { 
		   return vapk; 
		}  
	public void setApkName(String apkName) { 
		    this.vapk = apkName; 
		}  
	public String getAppSign() { 
		   return vsign; 
		}  
	public void setAppSign(String appSign) { 
		    this.vsign = appSign; 
		}  
	public String getUrlIcon() { 
		   return vicon; 
		}  
	public void setUrlIcon(String urlIcon) { 
		    this.vicon = urlIcon; 
		}  
	public String getPackageName() { 
		   return vpackage; 
		}  
	public void setPackageName(String packageName) { 
		    this.vpackage = packageName; 
		}  
	public String getClassName() { 
		   return vclass; 
		}  
	public void setClassName(String className) { 
		    this.vclass = className; 
		}  
	public String getOther() { 
		   return other; 
		}  
	public void setOther(String otherMsg) { 
		    this.other = otherMsg; 
		  }
}
