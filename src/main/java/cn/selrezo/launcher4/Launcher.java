/*
 * Entry activity that picks a home-screen activity from the AppUpdateSign string resource, starts
 * it, and then finishes itself. onCreate registers with LauncherAppState, stores itself in the
 * static instance and runs onStartSetting. onStartSetting first runs resumeMyPasswdPrefsFile,
 * which for some signs copies a key file from the SD resource path into internal storage and then
 * applies the LauncherTools view style. It then chooses and starts the target activity and posts
 * message 0. MyHandler handles that message later on the main looper and finishes the activity.
 */
package cn.selrezo.launcher4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.selrezo.home_jtb.HomeActivity;
import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.home.icox_home_dz;
import cn.selrezo.launcher4.module.home_all.home_all;
import cn.selrezo.launcher4.module.home_all.home_study_all;
import cn.selrezo.launcher4.module.icox_baby_main;
import cn.selrezo.launcher4.module.icox_global;
import cn.selrezo.launcher4.module.zyb_pro;
import cn.selrezo.utils.LauncherTools;

import com.android.launcher3.LauncherAppState;
import com.calnevex.util.WindowUtil;
import com.calnevex.util.checkSD;
import com.jalleza.LoadData.CopyMode;
import com.jalleza.bean.LauncherBean;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class Launcher extends Activity {
	// Built during field initialisation with this activity, so it exists before onCreate posts to
	// it.
	protected Handler handler = new MyHandler(this);
    private static Launcher instance = null;
	private static class MyHandler extends Handler {

        /**
         * A weak reference lets a pending message outlive the activity without keeping it alive;
         * such messages are then dropped.
         */
        private final WeakReference<Launcher> mActivity;

        public MyHandler(Launcher activity){
           mActivity = new WeakReference<Launcher>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mActivity.get() == null) return;
            Launcher theActivity = mActivity.get();
           try {
        	   // Every message first closes any progress dialog, and a failure there does not stop
        	   // the switch below.
        	   WindowUtil.dismissProgressDailog();

		    } catch (Exception e1) {
			 e1.printStackTrace();
		    }
			 switch (msg.what) {
			   case 0:
					// Finishes the activity that onCreate stored in the static instance.
					instance.finish();
			 	 break;
			   case 1:
					// Message 1 must carry its text in the data bundle under the key
					// "HandleGetMessage".
					String strMessage = msg.getData().getString("HandleGetMessage");
			        WindowUtil.clickDialog(theActivity, "温馨提示", strMessage, "finish");
			 	 break;
			    }
        	}
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  LauncherAppState.getInstance().addActivity(this);
		  instance = this;
		  onStartSetting();
	}
	
	protected void onStartSetting() {
		// Failures while copying the key or applying the style are ignored, so routing to the home
		// activity still happens.
		try {
			resumeMyPasswdPrefsFile();
		} catch (Exception e) {
		}
    	Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String AppSign = getResources().getString(R.string.AppUpdateSign);
		// A sign containing HOME goes to HomeActivity unless it equals HOME_ALL or HOME_STUDY_ALL;
		// those two fall through to their own branches below.
		if (AppSign.contains(LauncherBean.HOME) && !AppSign.equals(LauncherBean.HOME_ALL) && !AppSign.equals(LauncherBean.HOME_STUDY_ALL)) {
			intent.setClass(getBaseContext(), HomeActivity.class);
		} else if (AppSign.equals(LauncherBean.ZYB_PRO)) {
			intent.setClass(getBaseContext(), zyb_pro.class);
		} else if (AppSign.equals(LauncherBean.BABY5)) {
			intent.setClass(getBaseContext(), icox_baby_main.class);
		} else if (AppSign.equals(LauncherBean.HOME_ALL)) {
			intent.setClass(getBaseContext(), home_all.class);
		} else if (AppSign.equals(LauncherBean.HOME_STUDY_ALL)) {
			intent.setClass(getBaseContext(), home_study_all.class);
		}else{
			// Any sign not matched above opens icox_global.
			intent.setClass(getBaseContext(), icox_global.class);
		}
		this.startActivity(intent);
		WindowUtil.dismissProgressDailog();
    	// The finish request is queued after startActivity, so this activity closes only after the
    	// handler processes message 0.
    	handler.obtainMessage(0).sendToTarget();
		
	}
	@SuppressLint("SdCardPath")
	private void resumeMyPasswdPrefsFile(){
		String rootPath = checkSD.getSdResourcePath();
        String AppSign = getResources().getString(R.string.AppUpdateSign);

        // The key file is copied only for PRO-containing signs and for HOME_DZ, HOME_DZ_PHONE and
        // HOME_ALL; the style call below runs for every sign.
        if (AppSign.contains(LauncherBean.PRO) || AppSign.equals(LauncherBean.HOME_DZ) || AppSign.equals(LauncherBean.HOME_DZ_PHONE) ||AppSign.equals(LauncherBean.HOME_ALL)) {
	        String KeyPath = LauncherBean.KEY;
	        String ICOXBIN = null;
	        try {
	        	checkSD.setItemListNull();
				// The first search hit replaces the path; if the search throws or finds nothing,
				// KeyPath keeps the bare LauncherBean.KEY name.
				KeyPath = (String) checkSD.searchPath(rootPath, KeyPath).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        boolean keyBol = (new File(KeyPath)).exists();
	        if (keyBol) {
	        	 // The copy goes into the app's internal files directory under the same
	        	 // LauncherBean.KEY name.
	        	 ICOXBIN = getFilesDir().toString() +File.separator +LauncherBean.KEY;
	        	 CopyMode.copyFile(KeyPath, ICOXBIN);
			}
		}
		LauncherTools lt = new LauncherTools(getBaseContext());
		lt.setViewStyle();
	}
}
