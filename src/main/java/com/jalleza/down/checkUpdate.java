/*
 * Static helpers for app updates: they check whether external storage is mounted, read the
 * versionCode from an APK file, and fetch an XML file from the update host, which is taken from
 * the launcher.apkhost system property. getServerVersionMsg needs mounted storage. It names the
 * local copy with getFileName, deletes any earlier copy, downloads through HttpDownloader.downFile
 * and reads the wanted value with GetXmlMsg.
 */
package com.jalleza.down;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jalleza.LoadData.GetXmlMsg;

import java.io.File;
import java.io.IOException;

/*
 * 更新APP版本及相关功能主要类,包含以下几个功能：
 * 1.判断是否存在SD卡
 * 2.判断本地APP版本
 * 3.取服务器即开关功能
 */

public class checkUpdate {
	
	public static boolean sdcardAvaiable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
		
	public static int getLocalMarketApkVersionCode(Context context,String apkPath) {
		// -1 is returned when the file is missing or cannot be parsed; a null PackageInfo fails
		// inside the try and is caught.
		int apkVersionCode = -1;
		File apkFile = new File(apkPath);
		if(apkFile.exists()) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo info = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
				apkVersionCode = info.versionCode;				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return apkVersionCode;
		
	}

	/**
	 * 从服务器获取获取XML配置文件
	 *
	 * @param cFileName 服务器上的文件名称
	 * @param cPath     本地文件名称以及路径信息  如K1212-01_1_Top.xml  sts/K1212-01_1_Top.xml（取其文件名，存于SD卡根目录）
	 * @param cElement  XML的测数字符串
	 * @param ReturnMsg XML的返回字符串
	 * @return 读取结果，失败时返回"-1"
	 **/
	public static String getServerVersionMsg(String cFileName,String cPath,String cElement ,String ReturnMsg) throws IOException {	
		// "-1" is returned when storage is not mounted, the download does not return 0, or reading
		// the XML throws.
		String cReturn ="-1" ;
		HttpDownloader httpDownloader = new HttpDownloader();
		if  (sdcardAvaiable()){
		int downResult=-1;
        boolean b=false;
        // 下载到SD卡根目录，先删去上次的文件，否则不会重新下载
        File local = new File(Environment.getExternalStorageDirectory(), getFileName(cPath) + ".xml");
        local.delete();
		try{
		    downResult = httpDownloader.downFile("http://"+System.getProperty("launcher.apkhost", "203.0.113.3:82")+"/upload/Apk/"+cFileName, "/", local.getName());
		    // downFile returns 1 when the file already exists, which is why the delete above is
		    // needed; only 0, a fresh download, counts as success.
		    if (downResult == 0 ){
		    	b=true;
		    }
		}catch (Exception e){
			e.printStackTrace();
		}
		
		if (b){
					try {
						cReturn = GetXmlMsg.readXmlMessage(local.getPath(), cElement,ReturnMsg);		
					} catch (Exception e) {
						e.printStackTrace();
					}
		}
	}	
	
		return cReturn;		
	}	
	
	public static String getFileName(String pathandname) {
	      
	      // With no slash, start is -1 and the name begins at index 0: "a.xml" gives "a", while
	      // "a.b/c" gives end 1, which is less than start 3, so the result is null.
	      int start=pathandname.lastIndexOf("/");  
	      int end=pathandname.lastIndexOf(".");  
	      if(end > start){
	              return pathandname.substring(start+1,end);  
	     }else{
	              return null;  
	      }  
   }  

}
