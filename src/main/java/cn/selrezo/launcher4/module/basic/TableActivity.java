/*
 * Serves as the base screen of a home launcher. It turns tile clicks into app launches, built-in
 * device functions or a resource download and install flow, and gates licensed content behind a
 * registration check and a login dialog. InitCreate runs once from onCreate and fills the static
 * preferences handle, device model and screen size that the rest of the class reads. Worker
 * threads (integrity check, update lookups, APK scan) and the bound register service report back
 * only by posting Messages or Runnables to the MyHandler instance, which shows toasts and dialogs
 * and starts activities. The flags isAutoCheckUpdate, isCheckFiles and isUpdateSetup are set
 * before a background request starts and read when its reply arrives, so they decide whether a
 * reply is shown to the user or leads silently to the login dialog.
 */
package cn.selrezo.launcher4.module.basic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calnevex.launcher.tvhome.utils.LauncherUtil;
import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.basic.db.ItemsBean;
import cn.selrezo.launcher4.module.basic.db.ItemsUtil;
import cn.selrezo.launcher4.module.home.ext.radioView;
import cn.selrezo.login.Checking;
import cn.selrezo.login.OemLogin.OemTools;
import cn.selrezo.login.OnLoginStateListener;
import cn.selrezo.login.RegisterService;
import cn.selrezo.login.SystemGetId;
import cn.selrezo.message.ToastMessage;
import cn.selrezo.network.DownloadListActivity;
import cn.selrezo.network.DownloadManager;
import cn.selrezo.network.DownloadService;
import cn.selrezo.network.utils.UpdateThread;
import cn.selrezo.utils.LauncherTools;
import cn.selrezo.utils.ScaleAnimEffect;
import cn.selrezo.view.StrokeText;

import com.android.launcher3.LauncherAppState;
import com.calnevex.util.Nets;
import com.calnevex.util.SystemGetData;
import com.calnevex.util.SystemTime;
import com.calnevex.util.WindowUtil;
import com.calnevex.util.checkSD;
import com.jalleza.FileEncrypt.FileEncryptImpal;
import com.jalleza.bean.LauncherBean;
import com.jlftech.launcher.util.CodeTransform;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.security.Key;

/**
 * Lint suppressions cover locale-free string handling, hard-coded sdcard paths and constants newer
 * than the minimum API used by this class.
 */
@SuppressLint({ "DefaultLocale", "SdCardPath", "InlinedApi" }) @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TableActivity extends FragmentActivity {
	// Message codes read by MyHandler.handleMessage, except RESULT_MAINBG, which serves as the
	// request code of the image picker. Because APP_CHECKED is 0, any Message whose what is left
	// at its default value is handled as the failed integrity check and finishes the activity.
	public final static int APP_CHECKED 		= 0;
	public final static int APP_CHECKED_FALSE 	= 1;
	public final static int NET_ERROR 			= 2;
	public final static int DEVICE_ID_CHECK 	= 3;
	public final static int USERNAME_AND_PWD 	= 4;
	public final static int LOGIN_BY_SERVICE 	= 5;
	public final static int RESULT_MAINBG 		= 6;
	public final static int RESULT_BY_OEM_LOGIN_1 = 7;
	public final static int RESULT_BY_OEM_LOGIN_2 = 8;
	// Shared by every instance and reassigned in several places (InitCreate, LoginSoft, the
	// login-success branch of the handler, and the password change with MODE_MULTI_PROCESS), so it
	// holds whichever handle was fetched last.
	public static SharedPreferences mSettings = null;
	// "NOMOD" stays only until InitCreate runs. After that it holds either the AppUpdateSign
	// resource or, for the GLOBAL build sign, the stored "deviceID" preference, which defaults to
	// "NODEV".
	public static String deviceModel = "NOMOD";
	public static int WorkspaceID = 0;
	public static int LauncherModel = 0;
	// Null until onServiceConnected fires after LoginSoft binds the register service. The login
	// button skips network login while it is still null.
	private RegisterService MyRegister;
	DownloadManager downloadManager;
	// Points at the exit button of the most recent login dialog, set in LoginSoft. The handler
	// clicks it after a service login result to close that dialog and unbind.
	private Button exit_bt;
	// Display size in pixels plus title bar height, filled once in InitCreate and shared
	// statically.
	public static int screenHeight;
	public static int screenWidth;
	public static int barHeight;
	// Decodes the stored user name and password in LoginSoft and the raw device id in getDevID.
	public CodeTransform desop = new CodeTransform();
	// True while a background APK scan started from the install dialog is running.
	// exitProgressDialog reads it to tell "nothing found" apart from a finished install.
	public boolean localSearch = false;
	// When true, the reply to an update request is treated as a background check: error and "no
	// update" toasts are suppressed and the flow may go on to the login dialog.
	public boolean isAutoCheckUpdate = false;
	// Set by checkLocal before asking the server for a missing resource file. Like
	// isAutoCheckUpdate, it silences the user-facing error toasts in the handler.
	public boolean isCheckFiles = false;
	// Set only by flows that must end in the login dialog. The handler clears it and calls
	// LoginSoft when the server reports no update.
	private boolean isUpdateSetup = false;
	// Null until InitCreate creates it. onCreate uses this null check so the setup runs once per
	// instance.
	public LauncherTools lt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The guard lets a subclass that has already called InitCreate reach this point without
		// creating LauncherTools a second time.
		if(lt==null) InitCreate();
	}
	
	// Order matters: mSettings must be loaded before deviceModel can be read from it, and lt must
	// exist before getTitleHeight supplies barHeight.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) protected void InitCreate(){
		mSettings = this.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
		String AppSign = this.getResources().getString(R.string.AppUpdateSign);		
		// Only builds whose update sign equals LauncherBean.GLOBAL take the model from
		// preferences. For example, a build whose sign is HOME_DZ uses that sign itself as
		// deviceModel.
		if(AppSign.equals(LauncherBean.GLOBAL)){
			TableActivity.deviceModel = mSettings.getString("deviceID", "NODEV");
    	}else TableActivity.deviceModel = AppSign;
		lt = new LauncherTools(this);
		DisplayMetrics dm = new DisplayMetrics(); 
		// Fills dm with the default display's current width and height in pixels.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		barHeight = lt.getTitleHeight();
	}
	
	// Posting this Runnable only spawns a thread, so the resource read, file write and decryption
	// in LoadingApp never block the handler's thread. Results come back as handler messages.
	protected Runnable CHECKINGAPP = new Runnable(){@Override public void run() {
		new Thread(new Runnable(){
			@Override public void run() {LoadingApp();}			
		}).start();
	}};
	// Integrity check. It copies the raw appcodesign resource into a temp file, decrypts that file
	// with DES under the key from getKey, and compares the text with the sign code from
	// SystemGetId. A mismatch sends APP_CHECKED and a NullPointerException during decryption sends
	// APP_CHECKED_FALSE; both finish the activity. A match sends nothing.
	private void LoadingApp(){
		SystemGetId system = new SystemGetId(TableActivity.this);
		String getCode = system.checkSignCode();
		InputStream in = this.getResources().openRawResource(R.raw.appcodesign);
		int length;
		byte[] buffer = null;
		try {
			// available() is taken as the full resource size. If this throws before the array is
			// created, buffer stays null and the whole check is skipped without any message.
			length = in.available();
			buffer = new byte[length]; in.read(buffer);
			in.close();
		} catch (IOException e) {}
		if(buffer != null){
			String writeFile = new String(buffer);
			// The parent of getFilesDir() is the app's private data directory, so the temp file
			// sits beside files/ rather than inside it.
			String tempFile = getFilesDir().getParent() + File.separator + "xp.temp";
			try {
				// The bytes pass through the platform default charset both when turned into a
				// String and when written, so the file content matches the resource only for data
				// that survives that round trip. Write errors are ignored and decryption then
				// reads whatever file is present.
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile)));
				out.write(writeFile, 0, writeFile.length());
				out.close();
			} catch (Exception e1) {}
			FileEncryptImpal encrypt = new FileEncryptImpal();
			Key appKey = encrypt.getKey("APP_KEY_PLACEHOLDER");
			try {
				byte[] getSaveFile = encrypt.DESDecrypt(tempFile, appKey);
				String readCode = new String(getSaveFile);
				if (!getCode.equals(readCode)){
					handler.sendEmptyMessage(APP_CHECKED);
				}
				// The temp file is deleted only when decryption returns normally. When the
				// NullPointerException path is taken, the file stays behind.
				checkSD.CleanFile(tempFile);
			}catch (NullPointerException e) {
				handler.sendEmptyMessage(APP_CHECKED_FALSE);
			}
		}
	}
	public Runnable showProgressDialog = new Runnable(){
		@Override public void run() {
			WindowUtil.showUpdateProgressDialog(TableActivity.this,"正在搜索,请稍候...");
	}};
	// Posted twice per local scan: at once by installApk when an APK matches, and 60 seconds after
	// the scan starts. installApk clears localSearch first, so the delayed run only dismisses the
	// dialog. If the scan found nothing, localSearch is still true after 60 s, so this run shows
	// the "nothing installed locally" toast and resets the flag.
	public Runnable exitProgressDialog = new Runnable(){
		@Override public void run() {
			WindowUtil.dismissProgressDailog();
			if(TableActivity.this.localSearch){
				ToastMessage.showMsg(TableActivity.this.getBaseContext(),"本地暂无安装程序，请联网搜索。");
				TableActivity.this.localSearch = false;
			}
	}};
	protected Runnable checkingPwd = new Runnable(){@Override public void run() {checkPwdStart();}};
	protected Runnable toAndroidLauncher = new Runnable(){@Override public void run() {ToAndroid();}}; 
	// A single handler instance, created with the activity on the thread that builds it. Worker
	// threads and service callbacks send it every UI result.
	protected Handler handler = new MyHandler(this);
	
	// Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
	// alive. Once the activity has been collected, incoming messages are dropped.
	private static class MyHandler extends Handler {
		private final WeakReference<TableActivity> mActivity;
		 
        public MyHandler(TableActivity activity) {mActivity = new WeakReference<TableActivity>(activity);}
         
        @Override public void handleMessage(Message msg) {
            final TableActivity theActivity = mActivity.get(); 
            if(theActivity!=null){
            	// Every message first closes any progress dialog, because each sender shows one
            	// before starting work whose reply arrives here.
            	WindowUtil.dismissProgressDailog();
            	switch(msg.what){
    	    		// Both integrity outcomes show a message and then finish the activity.
    	    		case APP_CHECKED:
    	    			ToastMessage.showMsg(theActivity,"您可能是盗版软件受害者！\n请联系经销商获取正版拷贝！", 0);
    	    			mActivity.get().finish();break;
    	    		case APP_CHECKED_FALSE:
    	    			ToastMessage.showMsg(theActivity,"APP检验出现异常，您可能需要重启程序！", 0);
    	    			mActivity.get().finish();break;
    	    		case NET_ERROR:
    	    			new LauncherTools(theActivity).connectNetwork();break;
    	    		// Login codes from the register service: -2 shows the ID log, -1 shows the key
    	    		// log, 1 shows the key log and stores the fixed value 72000 under "APPMODLE"
    	    		// and TEST as false, and 2 shows the key log. Any other code shows nothing but
    	    		// still closes the dialog below.
    	    		case LOGIN_BY_SERVICE:
    	    			int getLoginState = msg.getData().getInt("LOGINCODE"); 
    	        		String getLoginIdLog = msg.getData().getString("LOGIN_ID_MESSAGE"); 
    	        		String getLoginKeyLog = msg.getData().getString("LOGINMESSAGE");    	        		
    	        		if(getLoginState==-2){
    	        			ToastMessage.showMsg(theActivity,getLoginIdLog);
    	        		}else if(getLoginState==-1){
    	        			ToastMessage.showMsg(theActivity,getLoginKeyLog);
    	        		}else if(getLoginState==1){
    	        			ToastMessage.showMsg(theActivity,getLoginKeyLog, true);
    	        			// Reloads the static handle with MODE_PRIVATE before writing, so the
    	        			// edit goes to the same "LauncherPrefsFile" as InitCreate.
    	        			TableActivity.mSettings = theActivity.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
    	        			SharedPreferences.Editor editor = TableActivity.mSettings.edit();
    						editor.putInt("APPMODLE", 72000);
    						editor.putBoolean(LauncherBean.TEST, false);
    						editor.apply();
    	        		}else if(getLoginState==2){
    	        			ToastMessage.showMsg(theActivity,getLoginKeyLog, true);
    	        		}
    	        		// Clicking the stored exit button closes the login dialog and unbinds the
    	        		// service. If no login dialog has been built, exit_bt is null and the
    	        		// exception is swallowed.
    	        		try{
    	        			theActivity.exit_bt.performClick();
    	        		}catch(Exception e){}    	   
    	    			break;
    	    		case DEVICE_ID_CHECK:
    	    			String devModel = android.os.Build.MODEL;
    	    			String devProduct = android.os.Build.MANUFACTURER;
    	    			String devDate = SystemTime.getStringDateShort();      			
    	    			// Combines the ID and registration text from getDevID with the build
    	    			// model, manufacturer and short date in one dialog.
    	    			WindowUtil.clickDialog(mActivity.get(),"设备信息:",
    	    					theActivity.getDevID()+"\n设备型号:\t"+devModel+"\n生产厂商:\t"+devProduct+"\n设备时间:\t"+devDate,"f");
    	    			break;
    	    		case USERNAME_AND_PWD: 
    	        		String username = msg.getData().getString("username"); 
    	        		String userPwd = msg.getData().getString("pwd");   	        		
    	        		// The "no record" text appears only when both values are null. The sender
    	        		// in LoginSoft puts empty strings when nothing is stored, so in that case
    	        		// the dialog shows empty fields.
    	        		if(username == null && userPwd == null){
    	        			WindowUtil.clickDialog(theActivity,"帐号信息:","当前无相关记录！","f");
    	        		}else{
    	        			WindowUtil.clickDialog(theActivity,"帐号信息:","帐号："+username+"\n密码："+userPwd,"f");
    	        		} break;    	        		
    	    		case RESULT_BY_OEM_LOGIN_1:
    	    			String getLog = msg.getData().getString("LOGIN_RESULT");
    	    			WindowUtil.clickDialog(theActivity,"错误！", getLog,"fi");
        				break;
    	    		// The server reports that these hardware details are already registered. A
    	    		// non-cancelable dialog asks the user to type a random code before the
    	    		// returned user name and password are sent to the register service again.
    	    		case RESULT_BY_OEM_LOGIN_2:
    	    			final String usr = msg.getData().getString("Usr");
    	    			final String pwd = msg.getData().getString("Pwd");
    	    			final AlertDialog shower = new AlertDialog.Builder(theActivity).setCancelable(false).create();
    	    			// show() can throw when the activity window is gone. Then the case ends
    	    			// without building the dialog.
    	    			try {shower.show();} catch (Exception e1) {break;}
    	    			shower.setContentView(R.layout.login_pause);
    	    			shower.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	    			// Math.random() is in [0,1), so the code falls in 1000..9999. For example,
    	    			// 0.5 gives 0.5*9000+1000 = 5500.
    	    			final String loginSign = ""+(int)(Math.random() * 9000 + 1000);
    	    			TextView text_0 = (TextView)shower.findViewById(R.id.login_pause_context_set);
    	    			text_0.setText(Html.fromHtml("相同硬件信息已注册，如果设备进行过数据重置或还原出厂等操作，请输入验证码["
    	    					+ "<font color='#f1d903' style='font-weight:bold'>" +  loginSign + "</font>"
    	    					+ "]还原注册状态"));
    	    			Button login_bt  = (Button)shower.getWindow().findViewById(R.id.login_pause_login);
    					Button exit_bt  = (Button)shower.getWindow().findViewById(R.id.login_pause_exit);
    					final EditText edit_name = (EditText)shower.getWindow().findViewById(R.id.login_pause_edit);
    					login_bt.setOnClickListener(new OnClickListener(){
        					@Override public void onClick(View v) {
        						// Only an exact match of the trimmed input re-sends the login. Any
        						// other input keeps the dialog open with an error toast.
        						if(loginSign.equals(edit_name.getText().toString().trim())){
        							WindowUtil.showUpdateProgressDialog(theActivity,"正在还原注册状态...");
        							theActivity.MyRegister.toLogin(usr, pwd);
        							shower.cancel();
        						}else{ToastMessage.showMsg(theActivity,"验证码错误",true);}
        					}
        				});
        				exit_bt.setOnClickListener(new OnClickListener(){
        					@Override public void onClick(View v) {
        						// Deleting the installation id file and restarting the launcher
        						// makes the app start again without the stored installation id.
        						File installation = new File(theActivity.getFilesDir(), LauncherBean.UID_INSTALLATION);
        						if(installation.exists()) installation.delete();
        						LauncherAppState.getInstance().restartActivity(); 
        						shower.cancel();
        					} 
        				});		   
    	    			break;
    	    		// A user-started check (both flags false) only shows the error and stops: -4
    	    		// timeout, -3 no network, -2 no data for the module, -1 already up to date. A
    	    		// background check ignores the code and continues below, either launching the
    	    		// app attached to the request or moving on to the login dialog.
    	    		case LauncherBean.APPUPDATE_ERROR_CODE:
    	    			int error = msg.getData().getInt("ERROR_CODE");
        				if(!theActivity.isAutoCheckUpdate && !theActivity.isCheckFiles){
        					switch(error){
        	    				case -4:
        	    					ToastMessage.showMsg(theActivity, "连接服务器超时，请重试！");
        	    					break;
        	    				case -3:
        	    					ToastMessage.showMsg(theActivity, "请连接网络后重试！");
        	    					break;
        	    				case -2:
        	    					ToastMessage.showMsg(theActivity, "暂无此模块数据！");
        	    					break;
        	    				case -1:
        	    					ToastMessage.showMsg(theActivity, "已是最新版本！",true);
    		    					break;
        	    			}break;
        				}
        				// Package and class are attached only by requests that came from
        				// checkLocal with a target component. For those, an error reply still
        				// opens the app, provided the registration check passes.
        				String appPackage = msg.getData().getString("send_app_package"); 
    		    		String appClass = msg.getData().getString("send_app_class"); 
    		    		if(appPackage != null && appClass != null){
    		    			// checkIcoxCode() returning 1 is the registered state used throughout
    		    			// this class. Any other value starts the login flow instead of the
    		    			// app.
    		    			if(new LauncherTools(theActivity).checkIcoxCode() == 1){
    		    				Intent intent = new Intent();
    				    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //关键的一句，将新的activity置为栈顶
    				    		intent.setClassName(appPackage, appClass);
    						    theActivity.startActivity(intent);
    		    			}else{theActivity.handler.post(theActivity.toLoginSoft);}
    		    		}else{
    		    			// Clears only isAutoCheckUpdate. isCheckFiles keeps its value here.
    		    			theActivity.isAutoCheckUpdate = false;
    		    			if(theActivity.isUpdateSetup){
    		    				theActivity.isUpdateSetup = false;
    		    				theActivity.LoginSoft();
    		    			}
    		    		}break;
    	    		// Server reply that carries a downloadable source. With a target component it
    	    		// launches the app, and classes whose name contains "Icox_specification" skip
    	    		// the registration check. Without one, SOURCE_URL decides between a "no
    	    		// update" outcome and a download offer.
    	    		case LauncherBean.APPUPDATE_SOURCE_LOAD:
    	    			String appPackage1 = msg.getData().getString("send_app_package"); 
    		    		String appClass1 = msg.getData().getString("send_app_class"); 
    		    		if(appPackage1 != null && appClass1 != null){
    		    			if(new LauncherTools(theActivity).checkIcoxCode() == 1 || appClass1.contains("Icox_specification")){
    		    				Intent intent = new Intent();
    				    		ComponentName cmp = new ComponentName(appPackage1,appClass1);
    				    		intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
    				    		intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
    				    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//FLAG_ACTIVITY_NEW_TASK
    				    		intent.setComponent(cmp);
    						    theActivity.startActivity(intent);
    		    			}else{theActivity.handler.post(theActivity.toLoginSoft);}
    		    		}else{
    		    			String source = msg.getData().getString("SOURCE_URL"); 
    		    			// A null URL means nothing to download. A user-started check shows a
    		    			// toast. A background check clears both flags and opens the login
    		    			// dialog only when isUpdateSetup asked for it.
    		    			if(source == null){
    		    				if(!theActivity.isAutoCheckUpdate && !theActivity.isCheckFiles){
    		    					ToastMessage.showMsg(theActivity, "暂无更新版本！",true); 
    		    					break;
    		    				}else{
    		    					theActivity.isAutoCheckUpdate = false;
        		    				theActivity.isCheckFiles = false;
        		    			}
    		    				if(theActivity.isUpdateSetup){
        		    				theActivity.isUpdateSetup = false;
        		    				theActivity.LoginSoft();
        		    				break;
        		    			}else break;
    		    			}
    		    			String appName = msg.getData().getString("APPNAME");
    		    			int fileCode = msg.getData().getInt("FILECODE");
    		    			// The suffix added to the app name labels the download as preset data,
    		    			// and FILECODE is passed on so LocalSourceFile can choose the target
    		    			// folder.
    		    			theActivity.filesDownloadSetting(appName+"预置资料", source, fileCode);	
    		    		}break;
    	    		// Reply describing an APK. It ends any background-check state and offers the
    	    		// download or update dialog built from these fields.
    	    		case LauncherBean.APPUPDATE_LOADING:
    	    			theActivity.isAutoCheckUpdate = false;
        	        	String appName2 = msg.getData().getString("appName"); 
		        		String packageName2 = msg.getData().getString("packageName"); 
		        		String versionName2 = msg.getData().getString("versionName"); 
		        		String versionLog2 = msg.getData().getString("versionLog"); 
		        		String apkSize2 = msg.getData().getString("apkSize");
		        		String apkUrl2 = msg.getData().getString("apkUrl");
		        		theActivity.apkDownloadSetting(appName2, packageName2, versionName2, versionLog2, apkSize2,apkUrl2);
	    				break;
    	    	}  
            }
        }
    }
	// Shared listener for tiles that scale themselves when focus changes.
	public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener(){
		@Override public void onFocusChange(View v, boolean hasFocus) {viewAnimation(v,hasFocus);} 
	};	
	// Animates a fixed view given at construction, which can differ from the view whose focus
	// changed. On focus loss it also resizes that view to width by width.
	public class OtherFocusChangeListener implements OnFocusChangeListener{
		private View fView;
		private int fWidth;
		public OtherFocusChangeListener(View view,int width){
			fView = view;
			fWidth = width;
		}
		@Override public void onFocusChange(View v, boolean hasFocus) {viewAnimation(fView,fWidth,hasFocus);}
	}
	// Closing the progress dialog on both pause and resume keeps a dialog left over from a launch
	// or download from staying on screen when the user returns.
	@Override protected void onPause(){
		super.onPause(); 
		WindowUtil.dismissProgressDailog();
	}
	@Override protected void onResume() { 
		super.onResume();  
		WindowUtil.dismissProgressDailog();
	}
	// Checks for a newer version of this app. The URL carries the package name, the AppUpdateSign
	// resource and the current versionCode, and UpdateThread sends its reply to handler. isAuto
	// true routes an error or "no update" reply to the silent path. If the package lookup fails,
	// no request is made.
	public void autoUpdate(boolean isAuto){
		PackageManager pm = getPackageManager();
		PackageInfo packageinfo = null;
		try {
			packageinfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {}
		if(packageinfo != null){
			String toDownApp = this.getResources().getString(R.string.ApplicationName);
			String toDownAppSign = this.getResources().getString(R.string.AppUpdateSign);
			String toDownAppPack = packageinfo.packageName;
			int toDownAppVersionCode = packageinfo.versionCode;
			String linkUrl = this.apkDownloadUrl(toDownAppPack, toDownAppSign, toDownAppVersionCode);
			this.isAutoCheckUpdate = isAuto;
			UpdateThread myThread = new UpdateThread();
			myThread.setAppName(toDownApp);
			myThread.setAppUrl(linkUrl);
			myThread.setHandler(handler);
			Thread thread = new Thread(myThread);
			thread.start();
		}		
	}
    // 密码验证 
	private void checkPwdStart(){
		// The stored password is read once when the dialog opens. A password changed through the
		// second dialog is checked only the next time this method runs.
		final String passWd = lt.getUserPassword();
		final AlertDialog padBuilder = new AlertDialog.Builder(this).create();
		padBuilder.show(); 
		padBuilder.getWindow().setContentView(R.layout.passwordlogin);
		padBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText edit = (EditText)padBuilder.getWindow().findViewById(R.id.et_password);
		final View getIntoBt = padBuilder.getWindow().findViewById(R.id.et_ok);
		getIntoBt.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				String str_passwd = edit.getText().toString().trim();
				// A correct password posts toAndroidLauncher, which hands the user over to another
				// home app and finishes this one.
				if(str_passwd.equals(passWd)){
					handler.post(toAndroidLauncher);
					padBuilder.cancel(); 
				}else{
					ToastMessage.showMsg(TableActivity.this,"密码错误,请重新输入！");
				}
		}});
		final View getNo = padBuilder.getWindow().findViewById(R.id.et_no);
		// The "no" button closes the entry dialog and opens a change-password dialog. Field 1 must
		// equal the current password, and fields 2 and 3 must match each other.
		getNo.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				padBuilder.cancel();
				final AlertDialog ediPwdBuilder = new AlertDialog.Builder(TableActivity.this).create();
				ediPwdBuilder.show(); 
				ediPwdBuilder.getWindow().setContentView(R.layout.updatepasswd);
				ediPwdBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				final EditText edit_1 = (EditText)ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_1);
				final EditText edit_2 = (EditText)ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_2);
				final EditText edit_3 = (EditText)ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_3);
				final View bt_button_1 = ediPwdBuilder.getWindow().findViewById(R.id.bt_button_1);
				bt_button_1.setOnClickListener(new OnClickListener(){
					@Override public void onClick(View v) {
						String str_1 = edit_1.getText().toString(); 
						String str_2 = edit_2.getText().toString(); 
						String str_3 = edit_3.getText().toString(); 
						str_1 = str_1.trim(); str_2 = str_2.trim(); str_3 = str_3.trim();
						if(str_1.equals(passWd)){
							// No length check is made, so two empty new-password fields are
							// accepted and store an empty password.
							if(str_2.equals(str_3)){
								// Switches the shared handle to MODE_MULTI_PROCESS before writing
								// "passwd". LauncherTools.saveMyPasswdPrefsFile is then called
								// with a fresh instance.
								mSettings = TableActivity.this.getSharedPreferences("LauncherPrefsFile", Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = mSettings.edit();
								editor.putString("passwd", str_3); editor.apply();
								LauncherTools lt = new LauncherTools(TableActivity.this.getBaseContext());
								lt.saveMyPasswdPrefsFile();
								ToastMessage.showMsg(TableActivity.this,"密码设置成功！",true);
								ediPwdBuilder.cancel();
							}else{ToastMessage.showMsg(TableActivity.this,"两次新密码输入不一致！请重新输入！");}
						}else{ToastMessage.showMsg(TableActivity.this,"旧密码错误,请重新输入！");}						
				}});
				final View bt_button_2 = ediPwdBuilder.getWindow().findViewById(R.id.bt_button_2);
				bt_button_2.setOnClickListener(new OnClickListener(){
					@Override public void onClick(View v) {ediPwdBuilder.cancel();}
				});
		}});
		final CheckBox showPassWd = (CheckBox)padBuilder.getWindow().findViewById(R.id.checkbox_login); 
		showPassWd.setChecked(false);
		int usePasswordTime = lt.isUserFirstUsePassWord();
		// The hint about changing the factory password appears only while isUserFirstUsePassWord
		// reports at most 1 use and the stored password ends with "666666".
		if(usePasswordTime <= 1){
			if(passWd.endsWith("666666")) ToastMessage.showMsg(TableActivity.this,
					"出厂密码为666666，您可修改为自定义密码",true,0);
		}	
		// Checked shows the password as plain text and unchecked masks it again. postInvalidate
		// redraws the field with the new transformation.
		showPassWd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(showPassWd.isChecked())
					edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
				else 
					edit.setTransformationMethod(PasswordTransformationMethod.getInstance());		
				edit.postInvalidate();
			}
		});
	}
	
	// Ignores rapid repeat clicks, plays a short pulse from 1.07 back to 1.0 scale over 100 ms,
	// and passes the view's tag to createForStartActivity. A view whose id is 0 only gets the
	// animation. The tag is cast to String, so a tag of another type throws ClassCastException.
	public void ItemsClicked(View view){
		if (!WindowUtil.isFastDoubleClick()){	
			ScaleAnimEffect animEffect = new ScaleAnimEffect();
			animEffect.setAttributs(1.07f, 1.0f, 1.07f, 1.0f, 100);
			view.startAnimation(animEffect.createAnimation());
			switch(view.getId()){
				case 0:break;
				default:{
		    		String app_message = (String) view.getTag();
		    		createForStartActivity(app_message); break;
		    	}
			}
		}
	}
	// Tag grammar, checked in this order. "app/<package>/<class>" with exactly three parts opens
	// the app if installed, or else goes to checkLocal. A string equal to one of the built-in
	// entry resources runs that function. Any other text with "/" is read as "<package>/<class>"
	// and goes to checkLocal. Anything else is used as an intent action. A null tag shows the "not
	// yet open" toast.
	protected void createForStartActivity(String app_message){
		if(app_message!=null){
			if(app_message.contains("/")){
				String[] message_list = app_message.split("/");
				// For example, "app/a.b/a.b.Main" splits into ["app","a.b","a.b.Main"] and takes
				// this branch. "app/a/b/c" has four parts and falls through to the later "/"
				// branch, where "app" becomes the package and "a" the class.
				if(message_list[0].equals("app") && message_list.length==3){
					String app_package = message_list[1];
					String app_class = message_list[2];
					// An installed app is opened through LauncherUtil.openApp by package only, so
					// the class part of the tag is used only by checkLocal.
					if(checkInstall(app_package)){
						if(!LauncherUtil.openApp(this, app_package)){
							ToastMessage.showMsg(this,"启动应用失败，请检查该应用是否安装正确！",true);
						}
						return;
					}
					checkLocal(app_package, app_class);
					return;
				}
			}
			if(app_message.equals(getString(R.string.android_jsq))){
				Intent intent = new Intent();
    			intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
				this.startActivity(intent);
			}else if(app_message.equals(getString(R.string.btn_back))){
				this.finish();
			}else if(app_message.equals(getString(R.string.android_sz))){
				clockSetting(new Intent());
			}else if(app_message.equals(getString(R.string.android_xj))){
				cameraSetting(new Intent());
			}else if(app_message.equals(getString(R.string.android_yy))){
	    		musicPlayerSetting(new Intent());
	    	}else if(app_message.equals(getString(R.string.android_xc))){
	    		videoPicture();
	    	}else if(app_message.equals(getString(R.string.android_wjgl))){
	    		fileManagerSetting(new Intent());
	    	}else if(app_message.equals(getString(R.string.android_xtgj))){					
	    		Intent intent0 = new Intent(Settings.ACTION_SETTINGS);
	    		this.startActivity(intent0);
	    	}else if(app_message.equals(getString(R.string.other_zbzc))){
		    	handler.post(toLoginSoft);
		    }else if(app_message.equals(getString(R.string.android_launcher))){
		    	handler.post(checkingPwd);
		    }else if(app_message.equals(getString(R.string.other_audio_syj))){
	    		radioPlayer(); 
		    }else if(app_message.equals(getString(R.string.other_video_dsj))){
	    		// The video entries pass category codes 1, 2, 3 and 7 to togicPlayer_video.
	    		togicPlayer_video(1);
		    }else if(app_message.equals(getString(R.string.other_video_dy))){
		    	togicPlayer_video(2); 
		    }else if(app_message.equals(getString(R.string.other_video_zy))){
		    	togicPlayer_video(3);
		    }else if(app_message.equals(getString(R.string.other_video_se))){
		    	togicPlayer_video(7);
		    }else if(app_message.equals(getString(R.string.android_llq))){
		    	// Opens a fixed web address with ACTION_VIEW, leaving the choice of browser to the
		    	// system.
		    	Intent intent = new Intent();
		    	intent.setAction("android.intent.action.VIEW");  
	            Uri content_url = Uri.parse("http://www.baidu.com");  
	            intent.setData(content_url);  
	            startActivity(intent);  
		    }else if(app_message.contains("/")){
	    		String[] message_list = app_message.split("/");
	    		String app_package = message_list[0];
	    		String app_class = message_list[1];
	    		// The progress dialog stays open until checkLocal dismisses it or a later
	    		// startActivity or handler message closes it.
	    		WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
	    		checkLocal(app_package, app_class);
    		}
	    	else{
				try {
					// The tag text becomes the intent action. super.startActivity skips this
					// class's override, so the progress dialog is not closed here. A missing
					// handler shows the "no such module" toast.
					Intent intent = new Intent(app_message);
					super.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastMessage.showMsg(this,"当前系统无此模块");
				}
			}
		}else{
			ToastMessage.showMsg(this,"该项尚未开放，敬请期待...");
		} 
	}
	// Uses the first of two fixed packages that is installed. If neither is, the intent keeps only
	// action, category and flags and is started as an implicit intent through
	// toStartOtherActivity.
	protected void familyDoctor(){
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
		intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);//0x10200000 
    	if(checkInstall("com.haodf.android"))
    		intent.setClassName("com.haodf.android", "com.haodf.android.activity.SplashActivity");
    	else if(checkInstall("me.chunyu.ChunyuDoctor"))
        	intent.setClassName("me.chunyu.ChunyuDoctor", "me.chunyu.ChunyuDoctor.Activities.WelcomeActivity");
    	toStartOtherActivity(intent);
	}
	// Prefers the stock desk clock component when that package is installed, and otherwise asks
	// the system to show alarms.
	protected void clockSetting(Intent intent){
		if(checkInstall("com.android.deskclock")){
			intent.setClassName("com.android.deskclock", "com.android.deskclock.DeskClock");
			toStartOtherActivity(intent);
		}else{
			Intent sz = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			this.startActivity(sz);
		}		
	}
	// Uses the first installed camera app from a fixed list of package and component pairs. If
	// none is installed, it falls back to the generic still-image camera action.
	private void cameraSetting(Intent intent){
		if(checkInstall("com.android.camera2")){
			intent.setClassName("com.android.camera2", "com.android.camera.CameraLauncher");
		}else if(checkInstall("com.android.camera")){
			intent.setClassName("com.android.camera", "com.android.camera.Camera");
		}else if(checkInstall("com.smugmug.android.cameraawesome")){
			intent.setClassName("com.smugmug.android.cameraawesome", "com.nv.camera.CameraActivity");
		}else if(checkInstall("com.lge.camera")){
			intent.setClassName("com.lge.camera", "com.lge.camera.CameraApp");
		}else if(checkInstall("com.sec.android.app.camera")){
			intent.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
		}else{
			localCamera(); return;
		}
		toStartOtherActivity(intent);
	}
	protected void localCamera(){
		Intent intent = new Intent();
		intent.setAction("android.media.action.STILL_IMAGE_CAMERA");  
    	this.startActivity(intent); 
	}
	// Tries to open a fixed third-party music player. If that fails, HOME device models go through
	// checkLocal to fetch it, and other models use the system music player action and finally the
	// stock music browser component.
	protected void musicPlayerSetting(Intent intent){
		String package_name = "com.kugou.playerHD";
		String class_name = "com.kugou.playerHD.activity.SplashActivity";
		intent.setClassName(package_name, class_name);
		if(!LauncherUtil.openApp(this, package_name)){
			if(deviceModel.contains(LauncherBean.HOME)){
				WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
				checkLocal(package_name, class_name);
				return;
			}
			Intent intent2 = new Intent();
			intent2.setAction(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
			try{
				this.startActivity(intent2);
			}catch(ActivityNotFoundException e){
				ComponentName cmp = new ComponentName("com.android.music",
						"com.android.music.MusicBrowserActivity");
				intent2.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
			    intent2.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
			    intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			    intent2.setComponent(cmp);
			    toStartOtherActivity(intent2);
			}
		}
	}
	// Keeps the preferred file manager when installed, or else picks the first installed package
	// from the fallback list. The final else assigns a component without checking it is installed.
	// If starting the chosen component fails, checkLocal runs for the preferred package so it can
	// be offered for install.
	protected void fileManagerSetting(Intent intent){		
		String package_name = "com.estrongs.android.pop";
		String class_name = "com.estrongs.android.pop.view.FileExplorerActivity";
		if(!checkInstall(package_name)){
			if(checkInstall("com.android.fileexplorer")){
				package_name = "com.android.fileexplorer";
				class_name = "com.android.fileexplorer.FileExplorerTabActivity";
			}else if(checkInstall("com.android.rk")){
				package_name = "com.android.rk";
				class_name = "com.android.rk.RockExplorer";
			}else if(checkInstall("com.mediatek.filemanager")){
				package_name = "com.mediatek.filemanager";
				class_name = "com.mediatek.filemanager.FileManagerOperationActivity";
			}else if(checkInstall("com.cyanogenmod.filemanager")){
				package_name = "com.cyanogenmod.filemanager";
				class_name = "com.cyanogenmod.filemanager.activities.NavigationActivity";
			}else if(checkInstall("com.aliyunos.filemanager")){
				package_name = "com.aliyunos.filemanager";
				class_name = "com.aliyunos.filemanager.FileManagerAppFrame";
			}else if(checkInstall("com.wmt.filebrowser")){
				package_name = "com.wmt.filebrowser";
				class_name = "com.wmt.filebrowser.FileBrowser";
			}else if(checkInstall("com.m0narx.fileexplorer")){
				package_name = "com.m0narx.fileexplorer";
				class_name = "com.m0narx.fileexplorer.main";
			}else if(checkInstall("com.softwinner.TvdFileManager")){
				package_name = "com.softwinner.TvdFileManager";
				class_name = "com.softwinner.TvdFileManager.MainUI";
			}else if(checkInstall("zte.com.cn.filer")){
				package_name = "zte.com.cn.filer";
				class_name = "zte.com.cn.filer.FilerActivity";
			}else if(checkInstall("com.sec.android.app.myfiles")){
				package_name = "com.sec.android.app.myfiles";
				class_name = "com.sec.android.app.myfiles.MainActivity";
			}else if(checkInstall("com.actions.explorer")){
				package_name = "com.actions.explorer";
				class_name = "com.actions.explorer.Main";
			}else if(checkInstall("com.actions.explore")){
				package_name = "com.actions.explore";
				class_name = "com.actions.explore.Main";
			}else{
				package_name = "com.softwinner.explore";
				class_name = "com.softwinner.explore.Main";
			}
		}
		try{
			ComponentName cmp = new ComponentName(package_name,class_name);
		    intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
		    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    intent.setComponent(cmp);
			this.startActivity(intent);
		}catch(ActivityNotFoundException e){
			WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
			checkLocal("com.estrongs.android.pop", "com.estrongs.android.pop.view.FileExplorerActivity");
		}
	}
	// Opens the stock gallery component. When it is absent, it falls back to picking an image from
	// external media storage.
	protected void videoPicture(){
		String mPackageName = "com.android.gallery3d";
		String mClassName = "com.android.gallery3d.app.Gallery";	
		Intent intent = new Intent();
		intent.setClassName(mPackageName, mClassName);
		try{
			super.startActivity(intent);
		}catch(ActivityNotFoundException e){
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			toStartOtherActivity(intent2);
		}
	}
	private void videoPlayer(){}
	private void togicPlayer_movie(){
		Intent intent = new Intent();
		String package_name = "com.togic.livevideo";
		String class_name = "com.togic.livevideo.ProgramListActivity";
		intent.putExtra(Intent.EXTRA_UID,  2);
		if(lt.checkIcoxCode()!=1){handler.post(toLoginSoft);return;}
		ComponentName cmp = new ComponentName(package_name,class_name);
		intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
	    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    intent.setComponent(cmp);
	    try{ 
			super.startActivity(intent);
		}catch(ActivityNotFoundException e){
			WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
			checkLocal(package_name, class_name);
		}
	}
	// The code goes in both as EXTRA_UID and as the category extra. Launching requires the
	// registration check, and an unregistered device is sent to the login flow. If the package is
	// missing or the component fails to start, checkLocal runs with the player's splash class so
	// it can be fetched or installed.
	protected void togicPlayer_video(int code){
		String package_name = "com.togic.livevideo";
		String class_name = "com.togic.livevideo.ProgramListActivity";
		if(checkInstall(package_name)){
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_UID,  code);
			intent.putExtra("intent.extra.CATEGORY_ID",  code);
			ComponentName cmp = new ComponentName(package_name,class_name);
			intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
	        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        intent.setComponent(cmp);
	        try{
	        	if (lt.checkIcoxCode() == 1){super.startActivity(intent);return;}
	    	    handler.post(toLoginSoft);return;
	    	}catch(ActivityNotFoundException e){
				class_name = "com.togic.launcher.SplashActivity";
				WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
				checkLocal(package_name, class_name);
			}
		}else{
			class_name = "com.togic.launcher.SplashActivity";
			WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
			checkLocal(package_name, class_name);
		}
	}
	// Launches a fixed video app's list screen when it is installed and the registration check
	// passes, or else posts the login flow. When the package is missing or the start fails,
	// nothing happens.
	protected void vstPlayer_video(int code){
		String package_name = "net.myvst.v2";
		String class_name = "com.vst.allinone.browseList.ListActivity";
		if(checkInstall(package_name)){
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName(package_name,class_name);
			intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
	        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        intent.setComponent(cmp);
	        try{
	        	if (lt.checkIcoxCode() == 1){super.startActivity(intent);return;}
	    	    handler.post(toLoginSoft);return;
	    	}catch(ActivityNotFoundException e){}
		}
	}
	// HOME_DZ builds always open the in-app radioView. Other builds use radioView when one of the
	// listed FM packages is installed, or a fixed radio app otherwise. If nothing matched, the
	// intent has no target and the resulting ActivityNotFoundException leads to checkLocal.
	protected void radioPlayer(){
		String AppSign = this.getResources().getString(R.string.AppUpdateSign);	
		if (AppSign.equals(LauncherBean.HOME_DZ)){
			Intent intent = new Intent(this, radioView.class);
			this.startActivity(intent);
		}else{
			Intent intent = new Intent();
			if(checkInstall("com.broadcom.bt.app.fm")
					|| checkInstall("com.yunos.FMRadio") 
					|| checkInstall("com.rda.FMRadio") 
					|| checkInstall("com.mediatek.FMRadio")){
				intent.setClass(this, radioView.class);
			}else if(checkInstall("com.itings.myradio")){
				intent.setClassName("cn.anyradio.pad", "com.itings.myradio.kaolafm.home.FlashActivity");
			}else if(checkInstall("cn.anyradio.pad")){
				intent.setClassName("cn.anyradio.pad", "cn.anyradio.pad.Welcome");
			}
			try{ super.startActivity(intent);}
	        catch(ActivityNotFoundException e){
	        	WindowUtil.showUpdateProgressDialog(this,"数据初始化中，请稍候...");
	        	checkLocal("cn.anyradio.pad", "cn.anyradio.pad.Welcome");
	        }
		}
	}
	
	// Every start through this method runs a GC request and closes the progress dialog first.
	// Calls to super.startActivity elsewhere skip both steps.
	@Override
	public void startActivity(Intent intent){
    	System.gc();
    	WindowUtil.dismissProgressDailog();
        super.startActivity(intent);
    }
    // Starts through super, so the progress dialog stays open. A missing activity and an
    // IllegalStateException each end in a toast instead of a crash.
    protected void toStartOtherActivity(Intent intent){
    	try{super.startActivity(intent);}
    	catch(ActivityNotFoundException e){
    		ToastMessage.showMsg(this.getApplicationContext(),"暂不支持的程序！");
    	}catch(IllegalStateException e){
    		ToastMessage.showMsg(this.getApplicationContext(),"程序数据错误！");
    	}
    }

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The back key is never passed to the superclass, so pressing it does not close this
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public boolean onGenericMotionEvent(MotionEvent event){
		// Mouse-wheel scrolls from pointer sources are consumed here and only logged, so views
		// below do not scroll from them. Other generic events go to the superclass.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_SCROLL:
	            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f){
	                Log.w("", "1"); //向下滚动
	            } else {
	            	Log.w("", "2"); //向上滚动
	            }
	            return true;
	        }
	    }
	    return super.onGenericMotionEvent(event);
	}
	protected boolean checkInstall(String packageName){
		return SystemGetData.isAppInstalled(this,packageName);
	}
	// network make
	public String apkDownloadUrl(String pkg,String sign,int vCode){
		return LauncherBean.GETUPDATEORSOURCE+
    			"pack="+pkg+"&tag="+sign+"&vno="+vCode;
	}
	// For an installed app, checks whether the preset data named by the item's tag is on storage.
	// If it is missing, the data is requested from the server (online) or a toast is shown
	// (offline); if it is present or the item has no tag, the app starts once the registration
	// check passes. For an app that is not installed, the install dialog is shown with the sign
	// from the item database, or an "unsupported module" toast if the item is unknown.
	public void checkLocal(String appPackage, String appClass){
		if(this.checkInstall(appPackage)){
			PackageInfo appInfo = null;
			int vCode = 0;
			try {
				appInfo = getPackageManager().getPackageInfo(appPackage, 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if(appInfo!=null) vCode = appInfo.versionCode;
			ItemsBean info = ItemsUtil.GetItemInfo(this,appPackage,appClass);
			int downCode = -1;
			String resourceTag = null;
			// These defaults remain when no item record exists, because the NullPointerException
			// from the null record is swallowed. The tag then stays null, and the empty tag "" is
			// also turned into null.
			String appSign = "icox";
			try{
				appSign = info.getAppSign();
				downCode = info.getCode();
				resourceTag = info.getTag();
				if(resourceTag.length()==0) resourceTag = null;
			}catch(NullPointerException e){}
			String filePath = "";
			String sdPath = checkSD.getSDPath();
			// Only the first path segment of the SD path is searched. For example,
			// "/storage/emulated/0" splits into ["","storage","emulated","0"] and gives
			// "/storage/".
			String[] sdPathParts = sdPath.split("/");
			String rootPath = "/"+sdPathParts[1]+"/";
			try{
				checkSD.setItemListNull();
				// setItemListNull clears the search results before each search. If the search
				// throws or finds nothing, filePath stays "" and the File below does not exist.
				filePath = checkSD.searchPath(rootPath, resourceTag).get(0);
			}catch(Exception e){}
			final File resourceFile = new File(filePath);
			boolean checkFromServer = false;
			// Reaching this branch needs a non-null tag, which only comes from a record, so info
			// is non-null inside it. An item without a tag always skips the file check and is
			// launched.
			if(!resourceFile.exists() && resourceTag != null){
				if(Nets.checkNetWork(this)){
					// Ordinary packages are requested with sign "sub" and their installed
					// versionCode. Packages whose name contains "icoxe" are requested under their
					// class name with sign "icox" and version 1.
					if (!appPackage.contains("icoxe")) appSign = "sub";
					else{appPackage = appClass; appSign = "icox";vCode = 1;}
					String apkName = info.getAppName();
					String linkUrl = this.apkDownloadUrl(appPackage, appSign, vCode);
					// Marks the reply as a background file check so the handler suppresses its
					// error toasts.
					this.isCheckFiles = true;
					UpdateThread myThread = new UpdateThread();
					myThread.setAppName(apkName);
	        		myThread.setAppUrl(linkUrl);
	        		myThread.setFileDownCode(downCode);
	        		myThread.setHandler(handler);
	        		Thread thread = new Thread(myThread);
	        		thread.start();
				}
				else{
					WindowUtil.dismissProgressDailog();
					ToastMessage.showMsg(this,"缺少必要预置资料，请连接网络下载或连接电脑拷贝！");
				}
			}else{
				if(checkFromServer){
					vCode = appInfo.versionCode;
					String appName = info.getAppName();
					if(appSign.equals("icox")){
						appSign = "STUDY-PATCH"; appName = "学习功能";
					}
					String linkUrl = this.apkDownloadUrl(appPackage, appSign, vCode);
					this.isAutoCheckUpdate = true;
					this.isUpdateSetup = true;
					UpdateThread myThread = new UpdateThread();
					myThread.setAppName(appName);
	        		myThread.setAppUrl(linkUrl);
	        		myThread.setAppPackage(appPackage);
	        		myThread.setAppClass(appClass);
	        		myThread.setHandler(handler);
	        		Thread thread = new Thread(myThread);
	        		thread.start();
				}else{
					// Registered devices start the component in a new task. Others are sent to the
					// login flow.
					if(lt.checkIcoxCode() == 1){
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName(appPackage,appClass);
					    intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
					    intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					    intent.setComponent(cmp);
						this.startActivity(intent);
					}else{
						handler.post(toLoginSoft);
					}
				}
			}
		}else{
			// For a missing app, the item's own sign is used, except for the
			// "cn.selrezo.applications" package, which keeps the fixed "STUDY-PATCH" sign.
			String appSign = "STUDY-PATCH";
			ItemsBean info = ItemsUtil.GetItemInfo(this,appPackage,appClass);
			if(info!=null){
				if(!appPackage.equals("cn.selrezo.applications"))
					appSign = info.getAppSign();
				Intent intent = new Intent();
				intent.setClassName(appPackage, appClass);
				this.searchAppToInstall(intent, appSign);
			}else{
				WindowUtil.dismissProgressDailog();
				ToastMessage.showMsg(this,"尚未支持的模块！");
			}
		} 
	}
	// The package is taken from the text of the intent built by checkLocal. For example, "Intent {
	// cmp=a.b/.Main }" splits at "/" into "Intent { cmp=a.b", and the part after "=" is "a.b". The
	// dialog offers a local APK scan or a server download.
	private void searchAppToInstall(Intent intent,final String appSign){
		WindowUtil.dismissProgressDailog();
		String[] intentParts = intent.toString().split("/");
		String[] componentParts = intentParts[0].split("=");
		final String appPackage = componentParts[1];
		final AlertDialog installer = new AlertDialog.Builder(TableActivity.this).create(); 
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		installer.show();
		installer.setContentView(R.layout.launcher_dialogtheme);
		Button bt1 = (Button)installer.getWindow().findViewById(R.id.but_get);
		Button bt2 = (Button)installer.getWindow().findViewById(R.id.but_exit);
		StrokeText tv = (StrokeText)installer.getWindow().findViewById(R.id.textViewT);
		tv.setText("温馨提示");
		StrokeText ma = (StrokeText)installer.getWindow().findViewById(R.id.textView_main);
		ma.setText("该模块缺失或无法兼容，请选择程序模块安装模式");
		bt1.setText("搜索本地");
		bt1.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				installer.cancel();
				handler.post(showProgressDialog);
				// The scan runs on its own thread from checkSD.externalRootPath. The 60-second
				// delayed exitProgressDialog closes the dialog and reports failure if nothing
				// matched.
				final File localFile = new File(checkSD.externalRootPath);
				localSearch = true;
				new Thread(new Runnable(){
					@Override public void run() {findApkFile(localFile, appPackage);}
				}).start();
				handler.postDelayed(exitProgressDialog, 60000);
		}});
		bt2.setText("搜索网络");
		bt2.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				installer.cancel();
				handler.post(showProgressDialog);
				// The download is labelled with the last dotted segment of the package, so
				// "com.x.reader" becomes "reader". Version 0 is sent as the installed version.
				String apkName = appPackage.substring(appPackage.lastIndexOf(".")+1,appPackage.length());
				String linkUrl = apkDownloadUrl(appPackage,appSign,0);
				UpdateThread myThread = new UpdateThread();
				myThread.setAppName(apkName);
        		myThread.setAppUrl(linkUrl);
        		myThread.setHandler(handler);
        		Thread thread = new Thread(myThread);
        		thread.start();
		}});
	}
	// Depth-first search that stops at the first APK whose archive package equals appPackage and
	// hands it to installApk. Files that cannot be parsed return null package info, and the
	// NullPointerException skips them. Unreadable directories return null from listFiles and are
	// skipped.
	private boolean findApkFile(File file,final String appPackage) {
		boolean flag = false;
		if (file.isFile()) {
			String name_s = file.getName();
			if(name_s.toLowerCase().endsWith(".apk")){
				String apk_path = file.getAbsolutePath();
				try{
					PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apk_path,
							PackageManager.GET_ACTIVITIES);
					String packageName = packageInfo.packageName;
					if(appPackage.equals(packageName)){
						installApk(apk_path);
						flag = true;
					}   
				}catch(NullPointerException e){}
			}
		} else {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File child : files) {
					if(findApkFile(child,appPackage)){flag = true; break;}
				}
			}
		}
		return flag;
	}
	private void installApk(String apkPath){  
		// Clearing localSearch before posting exitProgressDialog means neither that run nor the
		// 60-second delayed run shows the "nothing found" toast.
		localSearch = false;
        handler.post(exitProgressDialog);
        Intent intent = new Intent();     
           //执行动作    
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           intent.setAction(Intent.ACTION_VIEW);     
           //执行的数据类型  
           intent.setDataAndType(Uri.fromFile(new File(apkPath)), 
                   "application/vnd.android.package-archive");  
           // Starts the system package installer for the file in a new task, since this call comes
           // from the scan thread or the setup flow.
           startActivity(intent);  
    }
	private void ToAndroid(){this.toStartLauncher();}
	// Chooses the first installed home app from a fixed list, and the last entry is used without
	// checking. On success it slides over and finishes this activity. If the start fails, PRO
	// builds just finish, and other builds fire a generic HOME intent.
	private void toStartLauncher(){
		Intent intent = new Intent();
		String LauncherPackage = "com.jlftech.launcher2";
		String LauncherActivity = "com.jlftech.launcher2.Launcher";
		if(checkInstall(LauncherPackage)){
			intent.setClassName(LauncherPackage, LauncherActivity);
		}else{
			if(checkInstall("com.android.launcher")){
				LauncherPackage="com.android.launcher"; 
				LauncherActivity ="com.android.launcher2.Launcher";
			}else if(checkInstall("com.android.launcher3")){
				LauncherPackage="com.android.launcher3"; 
				LauncherActivity ="com.android.launcher3.Launcher";
			}else{
				LauncherPackage="com.cyanogenmod.trebuchet"; 
				LauncherActivity ="com.cyanogenmod.trebuchet.Launcher";
			}
		}
	    try{
	    	ComponentName cmp = new ComponentName(LauncherPackage,LauncherActivity);
		    intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
		    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    intent.setComponent(cmp);
			this.startActivity(intent);
		    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		    super.finish();
		    System.gc();
	    }catch(ActivityNotFoundException e){
	    	String launcherName = this.getResources().getString(R.string.AppUpdateSign);
			if(launcherName.contains(LauncherBean.PRO)){
				super.finish();
		    	System.gc();
			}else{
				Intent MyIntent = new Intent(Intent.ACTION_MAIN); 
				MyIntent.addCategory(Intent.CATEGORY_HOME);
				this.startActivity(MyIntent);
			}
		}
    }
    // Decodes the raw Android id bytes with desop and replaces any ":" with "0", so "ab:cd"
    // becomes "ab0cd". It then appends the registration status text from Checking.CheckKey.
    private String getDevID(){
		SystemGetId system = new SystemGetId(this.getBaseContext());
		byte[] wifiAddress = system.getAndroidId();
		wifiAddress = desop.decode(wifiAddress);
		String encodeStr = new String(wifiAddress);
		if(encodeStr.contains(":")){
			encodeStr = encodeStr.replace(":", "0");
		}
		String getMessageFromFile = Checking.CheckKey(this);
		String ID = "识别编码:\t"+encodeStr+"\n"+"注册状态:\t"+getMessageFromFile;
		return ID;
	}
	
    // 将资源中的 Setup.apk 拷贝到指定文件
	private void copydb_to_sd(File file){
		// Copies in 1 KB chunks until read returns no data. An IOException is ignored and can
		// leave a partial file, which later calls reuse because they copy only when the file is
		// absent.
		try {
			InputStream is = getAssets().open("Setup.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count;
			while((count = is.read(buffer)) > 0){
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (IOException e) {}
	}
	
    // Offers an APK download. When the package is already installed and a version log exists, the
    // dialog becomes an update prompt, and each "#@#" in the log becomes a new line with tab
    // indentation. Confirming calls LocalSourceFile with code 0, which saves the file as an APK.
    protected void apkDownloadSetting(String appName,String packageName,String versionName,String versionLog,String apkSize,final String apkUrl){
    	String title = "下载提示";String btMessage =  "下载";
    	String message = "模块名称："+appName+"\n模块版本：v"+versionName+"\n文件大小："+apkSize;
    	if(this.checkInstall(packageName) && versionLog!=null && versionLog.length()>0){
    		title = "版本更新";btMessage =  "更新";
			message = message+"\n更新说明："+versionLog.replace("#@#", "\n\t\t\t\t");
		}
    	final String appname = appName;
		final AlertDialog downloader = new AlertDialog.Builder(this).create(); 
		// A failed show() is ignored here, unlike filesDownloadSetting, so the dialog setup below
		// still runs.
		try {downloader.show();} catch (Exception e1) {}
		downloader.setContentView(R.layout.launcher_dialogtheme);
		Button bt1 = (Button)downloader.getWindow().findViewById(R.id.but_get);
		Button bt2 = (Button)downloader.getWindow().findViewById(R.id.but_exit);
		StrokeText tv = (StrokeText)downloader.getWindow().findViewById(R.id.textViewT);
		tv.setText(title);
		StrokeText ma = (StrokeText)downloader.getWindow().findViewById(R.id.textView_main);
		ma.setText(message);
		bt1.setText(btMessage);
		bt1.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				downloader.cancel();
				Log.i("test","appName = "+appname+", apkUrl = "+apkUrl);
				LocalSourceFile(appname,apkUrl,0);
		}});
		bt2.setText("取消");
		bt2.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {downloader.cancel();}});
	}

    // Offers a preset-data download. The downCode from the server is passed through unchanged and
    // chooses the target folder and download mode in LocalSourceFile.
    protected void filesDownloadSetting(String appName,final String fileUrl,final int downCode){
		String title = "下载提示";String btMessage =  "下载";
    	String message = "\n是否下载"+appName+"?";
		final String appname = appName;
		final AlertDialog downloader = new AlertDialog.Builder(this).create(); 
		try {downloader.show();} catch (Exception e1) {return;}
		downloader.setContentView(R.layout.launcher_dialogtheme);
		Button bt1 = (Button)downloader.getWindow().findViewById(R.id.but_get);
		Button bt2 = (Button)downloader.getWindow().findViewById(R.id.but_exit);
		StrokeText tv = (StrokeText)downloader.getWindow().findViewById(R.id.textViewT);
		tv.setText(title);
		StrokeText ma = (StrokeText)downloader.getWindow().findViewById(R.id.textView_main);
		ma.setText(message);
		bt1.setText(btMessage);
		bt1.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				downloader.cancel();
				Log.i("test","appName = "+appname+", fileUrl = "+fileUrl+", downCode = "+downCode); 
				LocalSourceFile(appname,fileUrl,downCode);
		}});
		bt2.setText("取消");
		bt2.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {downloader.cancel();}
		});
	}
    // Queues a download with DownloadManager and opens the download list. Code 0 saves an APK as
    // preinstall/<name><timestamp>.apk. Other codes use the URL's last segment in the folder from
    // getLocalDir. Without network it only sends NET_ERROR.
    private void LocalSourceFile(String appName,String fileUrl,int downCode){
		if(Nets.checkNetWork(this)){
			String localFile = "";
			if(downCode!=0){
				String showName = fileUrl.substring(fileUrl.lastIndexOf("/")+1);
				localFile = checkSD.getSdResourcePath()+LauncherTools.getLocalDir(downCode)+showName;
				appName = showName;
				// Codes 2 and 3 add ".temp" and switch to mode 1, while codes 1 and 4 to 50 switch
				// to mode 2. For example, code 3 with ".../x.zip" saves to <dir>x.zip.temp in mode
				// 1. Codes above 50 are passed on unchanged.
				if(downCode > 1 && downCode <=3){
					localFile = localFile+".temp";
					downCode = 1;
				}else if(downCode==1 || (downCode >=4 && downCode <= 50)){
					downCode = 2;
				}
			}else{
				String toSaveFile = appName+SystemTime.getUserDate("yyyyMMddhhmmss")+".apk";
				localFile = checkSD.getSdResourcePath()+File.separator+"preinstall"+File.separator+toSaveFile;
			}
			downloadManager = DownloadService.getDownloadManager(this.getApplicationContext());
			try {
				// A failure to queue is ignored, and the download list opens regardless.
				downloadManager.addNewDownload(fileUrl, appName, localFile, downCode, true, false, null);
			} catch (Exception e) {
				
			}
			handler.post(exitProgressDialog);
			Intent intent = new Intent(this,DownloadListActivity.class);
			startActivity(intent);
		}else{
			Message msg = new Message();
			msg.what = NET_ERROR;
			handler.sendMessage(msg);
		}
    }
	@Override protected void onDestroy() {
		super.onDestroy();
		// Unbinding throws when the service was never bound or is already unbound, and that
		// exception is swallowed.
		try{ unbindService(conn);}catch(Exception e){}
	}
	// Asks any image picker for a cropped picture returned inline, using RESULT_MAINBG as the
	// request code.
	public void mainBackGroundSetting(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");//选择图片  
        intent.putExtra("crop", true);//设置可裁剪  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, RESULT_MAINBG);
	}
	public void setBackgroundImage(){}
    // 服务器登录模块 
    protected Runnable toLoginSoft = new Runnable(){
		// Three device models open the login dialog directly. Otherwise, if the setup package is
		// installed, an update check starts with isAutoCheckUpdate and isUpdateSetup set, so a "no
		// update" or error reply opens the login dialog through the handler. If the package is
		// absent, the bundled Setup.apk is copied to preinstall/ when needed and the installer
		// starts.
		@Override public void run() {
			try{
				boolean isFilePathAlready = false;
		       	 if(deviceModel.equals(LauncherBean.HOME_DZ) 
		       			 || deviceModel.equals(LauncherBean.HOME_DZ_PHONE) 
				     		 || deviceModel.equals(LauncherBean.HOME_ALL)){
				    	 WindowUtil.dismissProgressDailog();
				    	 LoginSoft();
				     }else{ 
					   	String sPackageName = "mb.setup";
					   	boolean suborIdReady=checkInstall(sPackageName);  
					   	if(suborIdReady){
					   		PackageInfo appInfo = null;
					   		try { 
					   			appInfo = getPackageManager().getPackageInfo(sPackageName, 0);
					   		} catch (NameNotFoundException e) {}
					   		if(appInfo!=null){
					   			int vCode = appInfo.versionCode;//提取本地软件版本的备份，用于判断是否更新
					   			String linkUrl = apkDownloadUrl(sPackageName, "sub", vCode);
					   			isAutoCheckUpdate = true;
					   			isUpdateSetup = true;
					   			UpdateThread myThread = new UpdateThread();
					   			myThread.setAppName("正版注册");
				        		myThread.setAppUrl(linkUrl);
				        		myThread.setHandler(handler);
				        		Thread thread = new Thread(myThread);
				        		thread.start();
					   		}else{
					   			WindowUtil.dismissProgressDailog();
					   			LoginSoft();
					   		}	
					   	}else{
					   		String LoginApkDir = checkSD.getSdResourcePath()+"/preinstall/";
					   		File apkDir = new File(LoginApkDir);
					   		// mkdirs runs only when the folder does not exist yet.
					   		// isFilePathAlready is true when the folder exists or was created.
					   		if(apkDir.exists() || apkDir.mkdirs()) isFilePathAlready = true;
					   		if(isFilePathAlready){
					   			String LoginApkFile = LoginApkDir+"Setup.apk";
					   			File file = new File(LoginApkFile);
					   			// An existing Setup.apk is installed as it is and not copied
					   			// again.
					   			if(!file.exists()) copydb_to_sd(file);
					   			installApk(LoginApkFile);
					   		}else{
					   			handler.sendMessage(new Message());
					   		}
					   	}
				     }
				}catch(Exception e){}
		}
    };
	// Stores the service once bound and registers a listener. Each login state and the service's
	// ID and key logs are packed into a LOGIN_BY_SERVICE message, so the result is handled on the
	// handler's thread whatever thread calls onLogin.
	protected ServiceConnection conn = new ServiceConnection() {
		@Override public void onServiceConnected(ComponentName name, IBinder service) {
			MyRegister = ((RegisterService.LoginBinder)service).getService();  
			MyRegister.setOnLoginStateListener(new OnLoginStateListener(){
				@Override public void onLogin(int loginState) {
					Message msg = new Message();
	        		msg.getData().putInt("LOGINCODE", loginState); 
	        		msg.getData().putString("LOGIN_ID_MESSAGE", MyRegister.getIDLog()); 
	        		msg.getData().putString("LOGINMESSAGE", MyRegister.getKEYLog());
	        		msg.what = LOGIN_BY_SERVICE;
	        		handler.sendMessage(msg);
			}});
		}
		@Override public void onServiceDisconnected(ComponentName name) {}
	};
	// Shows the login dialog, fills it with the decoded stored credentials when both are present,
	// and binds the register service by action, limited to this package. Login only reaches the
	// service after onServiceConnected has set MyRegister.
	public void LoginSoft() {// 服务器验证登录界面呈现
		final AlertDialog builder_login = new AlertDialog.Builder(this).create();
		try{builder_login.show();}catch(Exception e1){return;}
		builder_login.setContentView(R.layout.icox_login); 
		builder_login.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Button login_bt  = (Button)builder_login.getWindow().findViewById(R.id.but_get);
		exit_bt  = (Button)builder_login.getWindow().findViewById(R.id.but_exit);
		final EditText edit_name = (EditText)builder_login.getWindow().findViewById(R.id.edit_name);
		final EditText edit_pwd = (EditText)builder_login.getWindow().findViewById(R.id.edit_pwd);
		mSettings = this.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
		String readXmlUsrName = mSettings.getString("USER_NAME", null);
    	String readXmlUsrPwd = mSettings.getString("PASSWORD", null);
    	String getName = null,getPwd = null;
    	if(readXmlUsrName != null && readXmlUsrPwd!= null){
    		// Stored values are decoded from their byte form with desop. A decode failure leaves
    		// both names null, and the fields stay empty.
    		byte[] name = desop.decode(readXmlUsrName.getBytes()); 
    		byte[] password = desop.decode(readXmlUsrPwd.getBytes());
    		try{ getName = new String(name); getPwd = new String(password);}
    		catch (Exception e1){}
    		if(getName != null && getPwd != null){
    			edit_name.setText(getName); edit_pwd.setText(getPwd);
    		}
    	}
		 try{
    			Intent service = new Intent();
    			service.setAction("SELREZO."+"Register"+".5");  
    			service.setPackage(this.getPackageName()); 
    			bindService(service, conn, Context.BIND_AUTO_CREATE);
    	 }catch(Exception e1){}
		 login_bt.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {			
				String sendUsrName = edit_name.getText().toString().trim();
				String sendUsrPassword = edit_pwd.getText().toString().trim(); 
				// Fixed user names work as commands: "DevInfo" shows device details, "JlfUser"
				// shows the stored credentials, and "icoxwifi" tries a fixed Wi-Fi connection,
				// then waits 3 s on this thread before reporting.
				if(sendUsrName.equals("DevInfo")){
					Message msg = new Message();
					msg.what = DEVICE_ID_CHECK;
					handler.sendMessage(msg);
			    }else if(sendUsrName.equals("JlfUser")){
	    			String readName = "",readPwd = "";
	    			try{
	    				String readXmlUsrName = mSettings.getString("USER_NAME", null);
	    	    		String readXmlUsrPwd = mSettings.getString("PASSWORD", null);
	    	    		if(readXmlUsrName != null && readXmlUsrPwd!= null){
	    		    		byte[] name = desop.decode(readXmlUsrName.getBytes()); 
	    		    		byte[] password = desop.decode(readXmlUsrPwd.getBytes());
	    		    		readName = new String(name); readPwd = new String(password);
	    	    		}
	    	    	} catch(Exception e){}
	    			Message msg = new Message();
	    			msg.what = USERNAME_AND_PWD;
	    			msg.getData().putString("username", readName); 
	    			msg.getData().putString("pwd", readPwd);
	    			handler.sendMessage(msg);
	    	    }else if (sendUsrName.equals("icoxwifi")){  
	    	    	boolean isLink = false;
	    	        try {isLink = Nets.ICOX_WIFI_CONNECT(getBaseContext());} catch (Exception e) {}
	    	        try {Thread.sleep(3000);} catch (InterruptedException e) {}
	    	        if (isLink){  
	    	        	edit_name.setText(null);
	    	        	ToastMessage.showMsg(getBaseContext(),"ICOX Wifi已连接成功！");
	    	        }else{
	    	        	ToastMessage.showMsg(getBaseContext(),"ICOX Wifi连接失败，请重试！");
	    	        }
				}else if(MyRegister != null){ // 服务连上之前不登录
					boolean NETWORK = Nets.checkNetWork(getBaseContext());
					if(NETWORK){
						// Online choices: "demo" with an empty password asks for a trial login.
						// Both fields empty starts OEM registration through OemTools and closes
						// the dialog. Both filled sends a normal login. Exactly one empty shows
						// the "password cannot be empty" toast.
						if(sendUsrName.equals("demo")&&sendUsrPassword.length()==0){
							WindowUtil.showUpdateProgressDialog(TableActivity.this,"申请体验...");
							MyRegister.toLogin(sendUsrName, sendUsrPassword);
						}else if (sendUsrName.length()==0 && sendUsrPassword.length()==0){
							WindowUtil.showUpdateProgressDialog(TableActivity.this,"正在注册...");
							OemTools.setOemToolsContext(TableActivity.this);
							try{
								OemTools OEMInstance = new OemTools(handler);
								OEMInstance.doHttpPostJSON();
							}catch(NullPointerException e){e.printStackTrace();}
							builder_login.cancel();
						}else if (sendUsrName.length()!=0 && sendUsrPassword.length()!=0){
							WindowUtil.showUpdateProgressDialog(TableActivity.this,"正在注册...");
							MyRegister.toLogin(sendUsrName, sendUsrPassword);
						}else {
							ToastMessage.showMsg(getBaseContext(),"密码不能为空！");
						} 	
					}else{
						Message msg = new Message();
						msg.what = NET_ERROR;
						handler.sendMessage(msg);
					}
				}
			}
		});
		// Unbinds before closing. A second unbind throws IllegalArgumentException, which is
		// ignored, so this button and onDestroy can both run safely.
		exit_bt.setOnClickListener(new OnClickListener() {		
			@Override public void onClick(View v) {
				try{unbindService(conn);}
				catch(IllegalArgumentException e){}
				builder_login.cancel();
			}
		});
	}
	
    // 控件焦点变化放大缩小模块  
	public void viewAnimation(View v, boolean hasFocus){
		if(v!=null){
			int animRes = 0;
			if (hasFocus) {animRes = R.anim.enlarge;} 
			else {animRes = R.anim.decrease;}  
			Animation mAnimation = AnimationUtils.loadAnimation(this.getApplication(),animRes);
			mAnimation.setBackgroundColor(Color.TRANSPARENT);
			mAnimation.setFillAfter(hasFocus); 
			v.startAnimation(mAnimation);
			mAnimation.start(); v.bringToFront();
		}
	}
	
	// On focus loss it also forces the view's height and width to the given value. This cast
	// requires RelativeLayout parameters, and any other layout throws ClassCastException.
	public void viewAnimation(View v,int width, boolean hasFocus){
		if(v!=null){
			int animRes = 0;
			if (hasFocus) {animRes = R.anim.enlarge;} 
			else {animRes = R.anim.decrease;}  
			Animation mAnimation = AnimationUtils.loadAnimation(this.getApplication(),animRes);
			mAnimation.setBackgroundColor(Color.TRANSPARENT);
			mAnimation.setFillAfter(hasFocus); 
			v.startAnimation(mAnimation);
			mAnimation.start(); v.bringToFront();
			if(!hasFocus){
				RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) v.getLayoutParams(); //取控件当前的布局参数
				linearParams.height = width;// 控件的高强制设成width 
				linearParams.width = width;// 控件的宽强制设成width
				v.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			}
		}
	}
}
