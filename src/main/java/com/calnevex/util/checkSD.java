/*
 * Locates storage volumes and folders for the launcher: picking a writable resource folder,
 * finding a large card from the mount table, and searching directory trees for matching files or
 * folders. searchPath and searchDir add matches to one static list that persists across calls and
 * is returned by reference, so setItemListNull must run before a fresh search. TF_State, set
 * through an instance setter but stored statically, decides whether getSdResourcePath prefers the
 * card chosen by getMaxSizeSdPath. Writability is tested by writing and deleting a probe file, and
 * unavailable storage is reported with the NOSDCARD marker.
 */
package com.calnevex.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.jalleza.bean.LauncherBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class checkSD {
	/**
	 * Read once when the class loads; later changes to external storage are not reflected here.
	 */
	public static String externalRootPath = Environment.getExternalStorageDirectory().toString();	
	/**
	 * Static, so a value set through one checkSD instance is seen by every instance and by the
	 * static path methods.
	 */
	private static int TF_State = 0;
	/**
	 * Shared accumulator for both searches; callers receive this same object, not a copy.
	 */
	private static ArrayList<String> searchItemList = new ArrayList<String>();
	
	public checkSD(){}
	public void setPhoneState(int State){		
		TF_State = State;
	}
	public int getPhoneState(){
		return TF_State;
	}

	/********************************************************************************************
	 *          外设路径检查  
	 * 判断SD卡上的文件夹是否存在  
	 ********************************************************************************************/
	public static String getFilePathList(String pathName){	
		String rootPath_end=null;
		String[] rootParts = null;
		// Only the first path segment is used: /storage/emulated/0 splits into an empty first
		// element then storage, so the scan starts at /storage/.
		rootParts = externalRootPath.split("/");
		String rootPath = "/" + rootParts[1]+"/";
		File file = new File(rootPath);
		
		String[] path = file.list();		
		// Returns the first child directory that contains a directory named pathName, or null when
		// none does or the root cannot be listed; listing order is not guaranteed, so with several
		// matches the winner depends on the file system.
		if(path != null){
			for(int i=0;i<path.length;i++){
			    File tmpFile = new File(rootPath + path[i]);   
			    if(tmpFile.isDirectory()){				    	 
			    	String path_tmpfile = tmpFile + "/" + pathName;
			        File check_path = new File(tmpFile + "/" + pathName);				       
			        if(!check_path.isDirectory()){
			        	rootPath_end=null;
			        }else{
			        	rootPath_end = tmpFile + "/" + pathName;
			        	break;
			        }
			    }								
			}
		}
		return  rootPath_end;
	}
	
	/********************************************************************************************
	 * 返回 BIN 目录下的 key 文件路径
	 ********************************************************************************************/	
	public static String getFileList(String rootPath){
		// The result is built only from the primary external storage directory and
		// LauncherBean.KEY, giving <external>/BIN/<KEY> whatever rootPath is passed.
		String oldPathStr = "/mnt/sdcard/BIN/"+LauncherBean.KEY;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String binPath = root+"/BIN";
        return binPath+"/"+LauncherBean.KEY;
	}
	
	/********************************************************************************************
	 * 查找可疑文件
	 * rootPath为搜索路径，searchKey为关键字
	 ********************************************************************************************/		
	public static ArrayList<String> searchPath(String rootPath,String searchKey){
		// Walks rootPath depth first. Hidden entries are skipped unless their name contains the
		// fixed keyword, and directories named longer than 15 characters or flagged by
		// searchContinue are not entered.
		String tmpPath_full = rootPath + "/";
		File file_tmp = new File(tmpPath_full);
		String[] filePath_full = file_tmp.list();
		if(filePath_full == null){
		}else{
			for(int i=0;i<filePath_full.length;i++){
			    File tmpFile = new File(tmpPath_full + filePath_full[i]);   
	    		if(tmpFile.getName().substring(0, 1).compareTo(".") != 0 || tmpFile.getName().contains("国学")){
	    			
			    	if(tmpFile.isDirectory()){
			    		if(filePath_full[i].length() <= 15){
				    		String searchpath = tmpFile.getName();			    		
				    		boolean path_continue=searchContinue(searchpath);				    		
				    		if(!path_continue){
			    				// The recursive result is the same shared list, so it needs no
			    				// reassignment.
			    				searchPath(tmpFile.getPath(), searchKey);
				    		}
				    		
			    		}
			    	}else{
			    		 if(tmpFile.isFile()){
			 		        if (tmpFile.toString().indexOf(searchKey) != -1) {
			 		        	searchItemList.add(tmpFile.toString());
			 		        	// Stops at the first matching file, so the remaining entries of
			 		        	// this directory, subdirectories included, are not visited.
			 		        	break;
			 		        }
					    }
			   		}
	    		}
		    }
		}
		return searchItemList; 
	}
	
	/********************************************************************************************
	 * 查找可疑目录
	 * rootPath为搜索路径，searchKey为关键字
	 ********************************************************************************************/		
	public static ArrayList<String> searchDir(String rootPath,String searchKey){
		// Matches directories instead of files: a directory whose full path contains searchKey is
		// recorded and not entered, others are searched recursively, and the name limit here is 10
		// characters.
		String tmpPath_full = rootPath + "/";
		File file_tmp = new File(tmpPath_full);
		String[] filePath_full = file_tmp.list();
		if(filePath_full != null){
			for(int i=0;i<filePath_full.length;i++){
			    File tmpFile = new File(tmpPath_full + filePath_full[i]);   
			    if(!tmpFile.isFile()){//不是文件
				    if(tmpFile.isDirectory()){//是目录
				    	if(filePath_full[i].length() <= 10){
				    		if(tmpFile.getName().substring(0, 1).compareTo(".") != 0 || tmpFile.getName().indexOf("国学") != -1)
				    		{
				    			if(tmpFile.toString().indexOf(searchKey) != -1){//含有关键字，则保存在list中
				 		        	searchItemList.add(tmpFile.toString());
				    				 
				 		        }else{
				 		        	String searchpath = tmpFile.getName();
				 		        	boolean path_continue=searchContinue(searchpath);
				 		        	if(!path_continue){ 
				 		        		searchDir(tmpFile.getPath(), searchKey);
				 		        	}
				 		        }
				    		}
				    	}
				    }				   	
				}
			}
		}
		return searchItemList; 
	}
	
	/********************************************************************************************
	 * 清空可疑文件
	 ********************************************************************************************/	
	public static void setItemListNull(){
		try {
			// Clearing first empties any list reference a caller kept from an earlier search; a
			// new list then replaces it.
			searchItemList.clear();
		} catch (Exception e) {
		}
		System.gc();
		searchItemList = new ArrayList<String>();				
	}
		
	/********************************************************************************************
	 * 用途：检测sdcard是否可用  
	 * 返回路径，不可用时返回 NOSDCARD
	 ********************************************************************************************/	
	public static String getSDPath(){
		String sd_Path = "NOSDCARD";
		// Only MEDIA_MOUNTED counts, so read-only and every other state give NOSDCARD.
		boolean sDStateFlag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sDStateFlag){
        	sd_Path = Environment.getExternalStorageDirectory().toString();
        }		
		return  sd_Path;
	}
	
	/********************************************************************************************
	 * 用途：检测sdcard是否可用  
	 * 返回资源路径，不可用时返回 NOSDCARD
	 ********************************************************************************************/	
	public static String getSdResourcePath(){
		String sd_resource_Path = "NOSDCARD";
		boolean sDStateFlag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sDStateFlag){
        	File sdcard_Path = Environment.getExternalStorageDirectory();
        	// A nonzero TF_State switches the base to getMaxSizeSdPath, which runs the mount
        	// command on each call.
        	if(TF_State != 0){
        		sdcard_Path = new File(getMaxSizeSdPath());
        	}
        	File file_resource_Path = new File(sdcard_Path + "/家庭宝/");
        	// The folder counts as usable only if a probe file can be written inside it, so a
        	// folder that does not yet exist also fails, and the primary storage folder is
        	// returned without its own probe.
        	boolean sDResourcePathFlag = CheckMounted(file_resource_Path.toString());
        	if(!sDResourcePathFlag){
            	sd_resource_Path = Environment.getExternalStorageDirectory().toString() + "/家庭宝/";
            }else{
            	// File.toString drops the trailing separator, so it is appended again; both
            	// branches end in a slash.
            	sd_resource_Path = file_resource_Path.toString() + "/";
            }
        }		
		return  sd_resource_Path;
	}
	
	/********************************************************************************************
	 * 判断目录是否在搜索时跳过
	 *****************************************************************************************/
	@SuppressLint("DefaultLocale")
	public static boolean searchContinue(String path){
		// Returns true for names to skip. Names of up to 2 characters containing sd are never
		// skipped, names longer than 10 never are, and the rest are skipped when they contain a
		// listed fragment or equal media or data. Example: DCIM lowers to dcim, length 4, and is
		// skipped; sd is kept.
		String path_lower=path.toLowerCase();
		boolean flag = false;
		int path_length = path_lower.length();

		if(!((path_length <= 2) & (path_lower.contains("sd")))){
			if(path_length <= 10){
    			if(path_lower.contains("asec")||path_lower.contains("obb")||path_lower.contains("secure")||
    				path_lower.contains("shell")||(path_lower.equals("media"))||path_lower.contains("lost.dir")||
    				path_lower.contains("android")||path_lower.contains("alarms")||(path_lower.equals("data")) ||
    				 path_lower.contains("dcim")||path_lower.contains("pictures")||path_lower.contains("music")||
    				 path_lower.contains("movie")||path_lower.contains("tencent")||path_lower.contains("qq")||
    				 path_lower.contains("baidu")||path_lower.contains("wandoujia")||path_lower.contains("tmp")||
    				 path_lower.contains("com")||path_lower.contains("log")||path_lower.contains("system")||
    				 path_lower.contains("titan")||path_lower.contains("org")||path_lower.contains("qzone")||
    				 path_lower.contains("tt")||path_lower.contains("kgmusic")||path_lower.contains("kugou")||
    				 path_lower.contains("sina")||path_lower.contains("taobao")||path_lower.contains("backup")){
		    		flag = true;
    			}
			}
		}
		return   flag;
	}
	
	public static boolean searchNotQYX(String path){
		boolean flag = false;
		// The fragment ed also matches many ordinary words, such as shared or edit.
		if(path.contains("视频学习")||path.contains("视频教学") 
 		    ||path.contains("动漫")||path.contains("同步听说")
			||path.contains("词典大全")||path.contains("国学经典") 
			||path.contains("第二课堂")||path.contains("基础学习") 
			||path.contains("引领英语")||path.contains("同步学习") 
			||path.contains("题库")||path.contains("天地") 
			||path.contains("智能")||path.contains("益智") 
			||path.contains("创意")||path.contains("ed")){
			flag = true;
		}
		return flag;
	}
	
	/********************************************************************************************
	 * 安全路径  资源路径 
	 ********************************************************************************************/	
	public static String getSdDownloaderPath(){
		String sd_resource_Path = "NOSDCARD";
		boolean sDStateFlag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sDStateFlag){
        	// Unlike getSdResourcePath, always bases the path on getMaxSizeSdPath whatever
        	// TF_State holds; the writable branch returns no trailing slash, while the fallback
        	// keeps one.
        	File sdcard_Path = new File(getMaxSizeSdPath());
        	File file_resource_Path = new File(sdcard_Path + "/家庭宝/");
        	boolean sDResourcePathFlag = CheckMounted(file_resource_Path.toString());
        	if(!sDResourcePathFlag){
            	sd_resource_Path = Environment.getExternalStorageDirectory().toString() + "/家庭宝/";
            }else{
            	sd_resource_Path = file_resource_Path.toString();
            }
        }		
		return  sd_resource_Path;
	}
	
	/********************************************************************************************
	 * 返回第一个大于1GB的外置sdcard路径
	 ********************************************************************************************/	
	public static String getMaxSizeSdPath(){
		Runtime runtime = Runtime.getRuntime();
		String[] PathList=null;
		// Returned unchanged when the mount command fails or yields no fat or fuse lines.
		String tmpPath_full = "/mnt/sdcard/";
		try {
			String fallbackPath = null;
			// Each mount line is read as space-separated columns with the mount point second, as
			// in "src /mnt/ext vfat rw"; system areas are dropped and the mount points of fat and
			// fuse lines are joined with # separators.
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String mount = new String();
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("secure")) continue;
				if (line.contains("asec")) continue;
				if (line.contains("misc")) continue;
				if (line.contains("obb")) continue;
				// Mounts on /dev itself are dropped; a card's /dev/block source is kept.
				if (line.contains(" /dev")) continue;
				if (line.contains("cache")) continue;
				if (line.equals("data")) continue;
				if(line.contains("fat")){
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						mount = mount.concat("#" + columns[1]);
					}
				} else if (line.contains("fuse")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						mount = mount.concat("#" + columns[1]);
					}
				}
			}	
			br.close();
			proc.destroy();
			
			// The joined string starts with #, so element 0 is empty and the loop starts at 1.
			PathList=mount.split("#");
			Long sizeGb = (long) 0;
        	
        	Long minSizeGb = (long) 1;
        	fallbackPath = tmpPath_full;
			for (int i=1 ;i<PathList.length;i++) {
				String checkPath = PathList[i] + "/";
				try{
					// Whole GiB, truncated: 1.5 GiB gives 1 and fails the > 1 test, so a volume
					// needs at least 2 GiB; 7.3 GiB gives 7. A StatFs failure counts as 0.
					sizeGb = ((getPathSize(checkPath) / 1024)/1024)/1024;
				}catch(Exception e){
					e.printStackTrace();
					sizeGb = (long) 0;
				}

				// The first large volume outside the primary external storage path wins, returned
				// with a trailing slash.
				if (sizeGb>minSizeGb && !checkPath.contains(externalRootPath)) {
					return checkPath;
				}
				// Once any candidate is rejected, the fallback becomes the primary external
				// storage path instead of /mnt/sdcard/.
				fallbackPath = externalRootPath;
			}
			tmpPath_full = fallbackPath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return tmpPath_full;
	}
	
	/********************************************************************************************
	 * 返回 TFCard状态：1 是读写，2 是只读，0 是不可用
	 ********************************************************************************************/	
	public static int checkSDCardState(){
		// A local state: calling this method does not change the shared TF_State.
		int state = 0;
		// Removed, unmounted, shared and other states leave 0.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			state = 1;
		}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			state = 2;
		}
		return  state;
	}
	
	/********************************************************************************************
	 * 删除指定文件
	 ********************************************************************************************/	
	public static void CleanFile(String filePath){
		File file = new File(filePath);	
		File delFile = new File(file.getAbsolutePath());			
		if(delFile.exists()){	
			// The boolean from delete is discarded, so callers cannot tell whether the file was
			// removed.
			delFile.delete();	
		}
	}
	
	/********************************************************************************************
	 * 判断SD卡上的文件夹是否可写
	 * flag = true 可写 flag = false 只读
	 ********************************************************************************************/
	public static boolean CheckMounted(String path){    
        // True only if a probe file can be created and written in path; a missing directory or a
        // read-only volume gives false.
        return PathIsMounted(path);  
	}
	/**
	 * The probe file is deleted afterwards whether or not the write succeeded. A failed write
	 * closes the stream too.
	 */
	private static boolean PathIsMounted(String path){  
        boolean mounted = false;  
        // The probe name is fixed, so an existing file of that name in path is overwritten and
        // then deleted.
        String sdtest = "icoxSdCheck";

        File sdFile = new File(path,sdtest);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(sdFile);
			fos.write(sdtest.getBytes());
			fos.flush();
			fos.close();
			mounted = true;
		}catch(FileNotFoundException e){
		}catch(IOException e){
			try { fos.close(); } catch (IOException closing) {}
		}
		try {
			if (sdFile.exists()) {
				sdFile.delete();
			}
		} catch (Exception e) {
		}
        return mounted;  
	}
	
	/********************************************************************************************
	 * 获取路径剩余大小
	 * @param checkPath
	 ********************************************************************************************/
    public static long getAvailaleSize(String checkPath){        
        File path = new File(checkPath);
        StatFs stat = new StatFs(path.getPath());
        // Bytes free to apps: available blocks times block size, multiplied as long; 250,000
        // blocks of 4096 bytes give 1,024,000,000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
    
    public static long getPathSize(String checkPath){
        File path = new File(checkPath);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Same product over the total block count; getMaxSizeSdPath sizes candidate volumes with
        // it.
        long Blocks = stat.getBlockCount();
        return  Blocks * blockSize;
    }
    
	/********************************************************************************************
	 * 选择正确的文件路径
	 ********************************************************************************************/	
	public static String chooseKeyFilePath(Context context, String searchpath){
		String Path_File = null;	
		String choicePath = null;	
		String subPath = "/" + searchpath + "/";
		String[] volumePaths = getVolumePaths(context);
		if(volumePaths != null){
			int VolPaths_num = volumePaths.length;
			// Checks volumes from last to first and takes the first that holds the resource folder
			// with searchpath under it.
			for(int i=VolPaths_num-1; i>=0; i--){
				String tmpPath_full = volumePaths[i] + "/家庭宝" + subPath;
				File file_check_Path = new File(tmpPath_full);
				if(file_check_Path.exists()){
					choicePath = tmpPath_full;
					break;
				}
			}
			// Without a match, the path falls back to getSdResourcePath plus subPath, which starts
			// with NOSDCARD when storage is not mounted.
			if(choicePath == null){
				Path_File = getSdResourcePath() + subPath;
			}else{
				Path_File = choicePath;
			}
		}else{
			Path_File = getSdResourcePath() + subPath;
		}
		return Path_File;
	}
	
	 @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	 public static String[] getVolumePaths(Context context){
			StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			String[] paths = null;
			try {
				// Looked up by reflection on StorageManager; any failure, including a missing
				// method, is printed and null is returned, which chooseKeyFilePath handles.
				Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
				getVolumePaths.setAccessible(true);
				paths = (String[]) getVolumePaths.invoke(mStorageManager);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return  paths;
	}
}
