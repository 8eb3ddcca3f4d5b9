/*
 * Holds the shared string keys, file and directory names, package names, server URLs and integer
 * message codes for the launcher, all as public static fields read directly by other classes. Most
 * fields are final compile-time constants. The keystore names, the variant tags and the URL fields
 * are plain statics that any code can reassign at run time. The URL fields are built once, when
 * the class initializes, from the value of OFFICIALWEBSITE at that moment.
 */
package com.jalleza.bean;

import android.annotation.SuppressLint;

@SuppressLint("InlinedApi")
public class LauncherBean {
	/**
	 * These three file and directory names are not final, so a reassignment anywhere is seen by
	 * every later reader of the field.
	 */
	public static String KEY = "Usr.keystore";// 密匙文件
	public static String KEYPATH = "BIN";// 密匙存放目录
	public static String SKEY = "Subor.keystore";// 子模块注册标识文件
	public static String UID_INSTALLATION = "UID_INSTALLATION";
	/**
	 * Final String fields with literal values are compile-time constants, so callers copy the
	 * value into their own code; changing one here only takes effect in classes that are
	 * recompiled.
	 */
	public static final String PREFS_NAME = "LauncherPrefsFile";
	public static final String USERINFO = "JlfUser";
	public static final String ENDTIME = "TEST_END";
	public static final String SCREEN_W = "screenWidth";
	public static final String SCREEN_H = "screenHeight";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String UCOMPETENCE = "UCOMPETENCE";
	public static final String city_Latitude = "CITY_LAT";
	public static final String city_Longitude = "CITY_LNG";
	public static final String RECREAT = "RECREAT";
	public static final String APPTEST = "APPMODLE";
	public static final String UID = "USERID";
	public static final String DEV = "deviceID";

	public static final String USER_PWD = "passwd";
	public static final String APPFONT_SIZE = "fontsize";// 字号
	public static final String APPFONT_HEIGHT = "fontheight";// 行距

	public static final String MESSAGE = "HandleGetMessage";
	public static final String DEMO = "demo";
	public static final String DEVINFO = "DevInfo";
	public static final String InitialPwd = "666666";
	public static final String USER_SUPERPWD = "SUPER_PASSWORD_PLACEHOLDER";
	public static final String EncryptKey = "ENCRYPT_KEY_PLACEHOLDER";
	public static final String RESOURCE = "/家庭宝";// sd卡根目录
	public static final int testEndTime = 72000;
	public static final String APPSTATE = "JLF";
	public static final String APPCHECKED = "cn.selrezo";
	public static final String APP_START = "LauncherStart";	
	/**
	 * Unlike the final keys above, these tags can be reassigned, and readers see the current value
	 * rather than a copy made at their compile time.
	 */
	public static String TEST = "TEST";
	public static String  PRO = "PRO";
	public static String  PUB1 = "PUB1";
	public static String  PUB2 = "PUB2";
	public static String  PROM = "PROM";
	public static String  PRES = "PRES";
	public static String  HOME = "HOME";
	public static String  HOME_DZ = "HOME_DZ";
	public static String  HOME_DZ_PHONE = "HOME_DZ_PHONE";	
	public static String  HOME_ST = "HOME_ST";	
	public static String  HOME_ST_EJJ = "HOME_ST_EJJ";
	public static String  HOME_E_CLASS = "HOME_E_CLASS";
	public static String  HOME_ALL = "HOME_ALL";
	public static String  HOME_STUDY_ALL = "HOME_STUDY_ALL";
	public static String  HOME_NINE_LESSONS = "HOME_NINE_LESSONS";	
	public static String  GLOBAL = "GLOBAL";//国际版
	public static String  ZYB_PRO = "ZYB_PRO";
	public static String  BABY5 = "BABY5";
	public static String  TB = "TB";
	//P,为包名
	public static final String P_HOME_E_STUDY = "cn.selrezo.home_e_study";
	public static final String P_HOME_HAN_ALL = "cn.selrezo.home_han_all";
	public static final String P_HOME_DZ_ALL = "cn.selrezo.home_dz_all";
	public static final String P_HOME_ALL = "cn.selrezo.home_all";
	public static final String P_HOME_I_ALL = "cn.selrezo.home_i_all";
	public static final String P_HOME_STUDY_ALL = "cn.selrezo.home_study_all";
	public static final String P_HOME_XLF_ALL = "cn.selrezo.home_xlf_all";	
	public static final String P_HOME_AXB_JTB = "cn.selrezo.home_axb_jtb";	
	public static final String P_HOME_AI_ALL = "cn.selrezo.home_ai_all";	
	public static final String P_HOME_ALL100 = "cn.selrezo.home_all100";

	// 更新服务器地址
	public static String OFFICIALWEBSITE = System.getProperty("launcher.server", "www.vendor.example");
	// 备用域名
	public static String OFFICIALWEBSITE_2 = "www.vendor-alt.example";
	// 获得APP信息地址
	public static String GETUPDATEORSOURCE = "http://"+OFFICIALWEBSITE+"/Tools/getAppInfo.ashx?";
	// 获取个人id
	public static String GETUSERIDORUPWD = "http://"+OFFICIALWEBSITE+"/Tools/checklogin.ashx?";
	public static String GETKEYSTORE = "http://"+OFFICIALWEBSITE+"/Tools/CheckDL.ashx?";
	public static String GETOEMINFO = "http://"+OFFICIALWEBSITE+"/Tools/GetUser.ashx";	
	public static String USERCOMPETENCE = "http://"+OFFICIALWEBSITE+"/Tools/GetIsSow.ashx";
	
	public static final String XMLBACKUP = "MyExtKeys.bin";
	/**
	 * The three codes are distinct consecutive values, so a receiver can tell them apart in one
	 * switch.
	 */
	public static final int APPUPDATE_ERROR_CODE = 2000;
	public static final int APPUPDATE_SOURCE_LOAD = 2001;
	public static final int APPUPDATE_LOADING = 2002;

}
