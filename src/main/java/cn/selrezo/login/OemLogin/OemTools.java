/*
 * Collects a device and OEM identity and posts it as JSON to a configured server to obtain login
 * credentials. The constructor reads several values: the OEM sign from an encrypted key file on a
 * storage volume, the app sign from resources, the device model and ID, and the stored user ID. It
 * then binds RegisterService, and setOemToolsContext must already have been called. doHttpPostJSON
 * runs the request on its own thread. It then either asks the bound service to log in or sends the
 * shared handler message code 5 for login state, 7 for errors, or 8 for credentials with a
 * non-zero state.
 */
package cn.selrezo.login.OemLogin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.selrezo.launcher4.R;
import cn.selrezo.login.OnLoginStateListener;
import cn.selrezo.login.RegisterService;
import cn.selrezo.login.SystemGetId;
import cn.selrezo.utils.LauncherTools;

import com.calnevex.util.checkSD;
import com.jalleza.FileEncrypt.FileEncryptImpal;
import com.jalleza.bean.LauncherBean;
import com.jlftech.launcher.util.CodeTransform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class OemTools {

	/**
	 * Static, so each new instance replaces the handler that every later message goes to,
	 * including messages from the service login callback.
	 */
	private static Handler handler;
	/**
	 * Must be set through setOemToolsContext before any instance is built; the constructor throws
	 * otherwise.
	 */
	private static Context mContext;
	private static OemTools INSTANCE = null;
	private String appSign;
	private String oemSign;
	private String devModel;
	private String deviceId;
	private String uId;
	/**
	 * Set only when the service connection completes, so it is null until then; doHttpPostJSON
	 * calls toLogin on it.
	 */
	private RegisterService MyRegister;
	/**
	 * Scratch result of getLocalKeyFiles, which getDisk reads right after the call.
	 */
	private String mKeyPath = null;
	public static void setOemToolsContext(Context context) {
		mContext = context;
	}

	public OemTools(Handler mHandler) {
		handler = mHandler;
		if (mContext == null) {
			throw new IllegalStateException("App context haven set");
		}
		// With no key file on any volume, the sign falls back to an empty string so the JSON body
		// still carries the field.
		oemSign = ReadOEMKey();
		if(oemSign==null){
			oemSign="";
		}
		appSign = mContext.getResources().getString(R.string.AppUpdateSign);
		devModel = Build.MODEL;
		deviceId =ReadDeviceId();
		LauncherTools lt= new LauncherTools(mContext);
		uId=lt.ReadUid();
		// A missing or empty user ID is reported as code 7, but construction continues and still
		// binds the service.
		if(uId==null||uId.equals("")){
			Message msg = new Message();
			msg.getData().putString("LOGIN_RESULT","数据异常！");
            msg.what = 7;
            handler.sendMessage(msg);
		}
		// Forwards the bound service's login results to the handler as code 5, together with its
		// ID log and key log texts.
		ServiceConnection mConn =new ServiceConnection(){

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				MyRegister = ((RegisterService.LoginBinder)service).getService();
				MyRegister.setOnLoginStateListener(new OnLoginStateListener() {

					@Override
					public void onLogin(int loginState) {
						Message msg = new Message();
						msg.getData().putInt("LOGINCODE", loginState);
						msg.getData().putString("LOGIN_ID_MESSAGE",MyRegister.getIDLog());
						msg.getData().putString("LOGINMESSAGE",MyRegister.getKEYLog());
		            	msg.what = 5;
		            	handler.sendMessage(msg);
					}
				});
			}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}};
			
			Intent service = new Intent();
			// Restricting the intent to this app's own package means the action resolves only to a
			// service inside this app.
			service.setAction("SELREZO.Register.5");
			service.setPackage(mContext.getPackageName());
			mContext.bindService(service, mConn, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Reads the Android ID bytes, runs them through CodeTransform.decode and builds a String with
	 * the platform default charset.
	 */
	private String ReadDeviceId(){
        SystemGetId systemGetId = new SystemGetId(mContext);
        byte[] str=systemGetId.getAndroidId();
        str=CodeTransform.decode(str);
        return  new String(str);
	}
	private String ReadOEMKey(){
		String[] sd=checkSD.getVolumePaths(mContext);
		return getDisk(sd);
	}
	/**
	 * Walks the volumes from last to first and stops at the first one holding a key file. For
	 * paths [internal, card], the card is checked first and the internal volume only if the card
	 * has none.
	 */
	private String getDisk(String[] mSD) {
		String key = null;
		for (int i = mSD.length - 1; i >= 0; i--) {
			String disk = mSD[i];

			File checkDisk = new File(disk);

			if (checkDisk.exists()) {
				Log.e("test", "disk = " + disk);
				// Fills mKeyPath as a side effect; it is reset to null on each call, so a volume
				// with no match leaves it null.
				getLocalKeyFiles(checkDisk);
				if (mKeyPath != null) {
					key = readKey(mKeyPath);
					return key;
				}
			}
		}
		return null;
	}
	/**
	 * The filter is used only for its side effect and the returned array is discarded. The
	 * extension check ignores case, so both .oemkskey and .OEMKSKEY match; if several files match,
	 * mKeyPath keeps the last one the listing visits.
	 */
	private void getLocalKeyFiles(File file) {
		mKeyPath = null;
		file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				String name = file.getName();
				int i = name.lastIndexOf('.');
				if (i != -1) {
					if (name.substring(i).equalsIgnoreCase(".OEMKSKEY")) {
						mKeyPath = file.getAbsolutePath();
						return true;
					}
				}
				return false;
			}
		});
	}
	private String readKey(String key){
		String oem_key =null;
		if(key!=null){
			oem_key=key;
			String AppKey = "icox10086";
			FileEncryptImpal encrypt = new FileEncryptImpal();
			// The DES key is derived from a fixed passphrase, and DESDecrypt receives the key
			// file's path.
			Key appKey = encrypt.getKey(AppKey);
			try {
				byte[] getSaveFile = encrypt.DESDecrypt(oem_key, appKey);
				// The decrypted text is split on the #@# separator and the second field becomes
				// the OEM sign, so "a#@#b#@#c" gives "b".
				String getOem_key = new String(getSaveFile).split("#@#")[1];
				return getOem_key;
			} catch (NullPointerException e) {
				// Reached only on a NullPointerException, after which the method falls through to
				// return null.
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Returns at once; the request, the parsing and every outcome message happen on a new thread.
	 */
	public void doHttpPostJSON() {
		new Thread(new Runnable() {  
			public void run() { 
				// Gives the worker thread its own Looper; the loop() call at the end keeps the
				// thread running its message queue after the request.
				Looper.prepare();
				URL url = null;
				try {
					url = new URL(LauncherBean.GETOEMINFO);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				if(url!=null){
					HttpURLConnection conn;
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("appSign",appSign).put("devModel", devModel)
						.put("oemSign", oemSign).put("deviceId", deviceId)
						.put("uId", uId);
						String content =String.valueOf(jsonObj);
						conn = (HttpURLConnection) url.openConnection();
						// Only a 10 second connect timeout is set; when it expires, the
						// SocketTimeoutException handler reports it.
						conn.setConnectTimeout(10 * 1000);
						conn.setDoOutput(true);
						conn.setInstanceFollowRedirects(false);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("User-Agent", "Fiddler");
						conn.setRequestProperty("Content-Type",
								"application/json");
						conn.setRequestProperty("Charset", "UTF-8");
						OutputStream os = conn.getOutputStream();
						// getBytes() encodes the body with the platform default charset.
						os.write(content.getBytes());
						os.close();
						// Any status other than 200 is reported as a connection failure with code
						// 7.
						int code = conn.getResponseCode();
						if (code == 200) {
							// The response is decoded as GBK and its lines are joined without
							// separators.
							BufferedReader in;
							in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"GBK"));
							String str = "";
							String response = "";
							while ((str = in.readLine()) != null) {
								response += str;
							}
							// Every backslash is removed before parsing, so no escape sequence in
							// the body reaches the JSON parser.
							response = response.replace("\\", "");
							JSONObject jsonObject = new JSONObject(response);
							int StateCode= jsonObject.getInt("StateCode");
							// StateCode 0 means Content is an object with Usr, Pwd and State; any
							// other value means Content is an error text sent with code 7.
							if(StateCode==0){
								JSONObject usrInfo = jsonObject.getJSONObject("Content");
								String usr = usrInfo.getString("Usr");
								String pwd = usrInfo.getString("Pwd");
								int stateType=usrInfo.getInt("State");
								// State 0 logs in directly through the bound service; any other
								// state hands the credentials to the handler as code 8.
								if(stateType==0){
									MyRegister.toLogin(usr, pwd);
								}else{
									Message msg = new Message();
									msg.getData().putString("Usr",usr);
									msg.getData().putString("Pwd",pwd);
					            	msg.what = 8;
					            	handler.sendMessage(msg);
								}
							}else{
								String error =jsonObject.getString("Content");
								Message msg = new Message();
								msg.getData().putString("LOGIN_RESULT",error);
				                msg.what = 7;
				                handler.sendMessage(msg);
							}
							in.close();
						}else{
							Message msg = new Message();
							msg.getData().putString("LOGIN_RESULT","服务器连接失败！");
			                msg.what = 7;
			                handler.sendMessage(msg);
						}
					}catch (SocketTimeoutException e) {
							// This handler must come before the IOException one, since
							// SocketTimeoutException is a subclass of IOException.
							Message msg = new Message();
							msg.getData().putString("LOGIN_RESULT","网络连接超时！");
			                msg.what = 7;
			                handler.sendMessage(msg);
					} catch (IOException e) {
						Message msg = new Message();
						msg.getData().putString("LOGIN_RESULT","程序异常："+e.getMessage());
		                msg.what = 7;
		                handler.sendMessage(msg);
					} catch (JSONException e) {
						// Covers both a malformed body and a missing key such as StateCode,
						// Content, Usr, Pwd or State.
						Message msg = new Message();
						msg.getData().putString("LOGIN_RESULT","数据错误："+e.getMessage());
		                msg.what = 7;
		                handler.sendMessage(msg);
					}
				}
				Looper.loop();
			}  
		}).start();

	}
}
