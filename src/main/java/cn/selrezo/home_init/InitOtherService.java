/*
 * Runs one of two startup jobs chosen by the int extra "TypeService". Value 1 turns on Wi-Fi and
 * joins the first network from a resource list that connects. Value 2 searches storage volumes for
 * ZipData.zip and opens ZipDataActivity with its path. onStartCommand only posts the job to
 * mHandler, so the work runs on the main looper. mbFoundZip is shared by the handler and the
 * recursive search so a scan starts at most one activity.
 */
package cn.selrezo.home_init;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.selrezo.home_init.wifi.OtherWifiConnect;

import com.calnevex.util.checkSD;

import java.io.File;

public class InitOtherService extends Service {
	
	private final Binder mBinder = new LocalBinder();
	private static final int AUTO_CONNECT_WIFI = 1;
	private static final int AUTO_UNZIP_DATA = 2;
	private static final String ZIP_DATA_NAME = "ZipData.zip";
	private Context mContext;
	private boolean mbFoundZip;
	
	@Override
	public IBinder onBind(Intent intent) {
		return  mBinder;
	}
	
	@Override	
	public void onCreate() {	
		super.onCreate();			
		mContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override	
	public int onStartCommand(Intent intent, int flags, int startId) {	
		super.onStartCommand(intent, flags, startId); 
		int typeService = intent.getIntExtra("TypeService", 0);
		switch (typeService) {
		case AUTO_CONNECT_WIFI:
			mHandler.sendEmptyMessage(AUTO_CONNECT_WIFI);
			break;
		case AUTO_UNZIP_DATA:
			mHandler.sendEmptyMessage(AUTO_UNZIP_DATA);
			break;
		default:
			break;
		}
		// The system does not restart the service if it is killed.
		return Service.START_NOT_STICKY;
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_CONNECT_WIFI:
				OtherWifiConnect wc = new OtherWifiConnect(mContext);
        		if(wc.OpenWifi()) {
        			// While the scan list is not ready, the same message is posted again every
        			// 1000 ms, with no retry limit.
        			if (!wc.getWifiList()) {
        				Log.i("test", "AUTO_CONNECT_WIFI, 1000");
        				mHandler.sendEmptyMessageDelayed(AUTO_CONNECT_WIFI, 1000);
        				break;
        			}
        			String[] wifi_arr = getResources().getStringArray(R.array.AUTO_CONNECT_WIFI);
	    	    	for(int i=0; i < wifi_arr.length; i++) {
	    	    		// Each entry is "ssid,password"; entries with fewer than two fields are
	    	    		// skipped, extra fields are ignored, and the loop stops at the first
	    	    		// network that connects.
	    	    		String[] ssid_pass = wifi_arr[i].split(",");
	    	    		if (ssid_pass != null && ssid_pass.length >= 2) {
		    	    		if(wc.ConnectWifi(ssid_pass[0], ssid_pass[1])) {
		    	    			Log.i("test", "AUTO_CONNECT_WIFI, ok");
		    	    			break;
		    	    		}
	    	    		}
	    	    	}
        		}
				break;
			case AUTO_UNZIP_DATA:
				String[] paths = checkSD.getVolumePaths(mContext);
				if(paths != null) {
					mbFoundZip = false;
					// The scan starts at the second path, so index 0 of the volume list is never
					// searched.
					for(int i=1; i<paths.length; i++) {
						String zipPath = paths[i];
						File file = new File(zipPath);
						if(file != null && file.exists()) {
							if(file.canRead()) {
								getLocalFiles(file);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Depth-first search: on a match it starts the activity once and returns, and the set flag
	 * then ends every remaining call. When listFiles returns null, as for a file or an unreadable
	 * directory, the call just returns.
	 */
	private void getLocalFiles(File file) {
		if(!mbFoundZip) {
			File[] files = file.listFiles();	
			if (files == null) {
				return;
			}
			for (File f : files) {
				String name = f.getName();
				if(name.equals(ZIP_DATA_NAME) == true) {
					if(!mbFoundZip) {
						mbFoundZip = true;
						Intent i = new Intent(mContext, ZipDataActivity.class);
						// A new-task flag is needed to start an activity from a service context.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("ZipPath", f.getAbsolutePath()); 
                		startActivity(i);
					}
					return;
				}
				if (f.isDirectory()) {
					getLocalFiles(f);
				}
			}
		}
	}
	
	/**
	 * Gives clients in the same package that bind the service its running instance.
	 */
	public class LocalBinder extends Binder{  
        InitOtherService getService() {
        	return InitOtherService.this;
        }  
    } 
}
