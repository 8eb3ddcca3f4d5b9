/*
 * Shows and dismisses progress and message dialogs through static helpers that share one
 * ProgressDialog reference, and throttles repeated clicks. Each progress-show call overwrites pd
 * and mContext, so dismissProgressDailog only cancels the most recently shown dialog. Failures
 * while building or showing a dialog are swallowed.
 */
package com.calnevex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WindowUtil {
	private static Context mContext ;
	private static ProgressDialog pd = null;  
	/**********************************************  
     * update progress dialog methods  
     **********************************************/
     public static void showUpdateProgressDialog(Context mContext,String title,String message) {   
         try { 
        	 WindowUtil.mContext = mContext;
             // Cancelable by the user, so the dialog may already be gone when
             // dismissProgressDailog runs.
             pd = ProgressDialog.show(WindowUtil.mContext, title, message, false, true);    
             pd.show();   
         } catch (Exception e) {}  
     }
     public static void dismissProgressDailog(){
    	 try {
			// pd is not cleared after cancel, so later calls cancel the same dialog again.
			if(pd != null){
				pd.cancel();
			}
		} catch (Exception e) {
		}
     }
     public static void showUpdateProgressDialog(Context context, String message) {  
         createProgressDialog(context, message, true);  
     }
     /**********************************************  
      * progress dialog methods  
      **********************************************/  
      public static void showProgressDialog(Context context, String message) {  
    	  // Not cancelable; only dismissProgressDailog closes it.
    	  createProgressDialog(context, message, false);  
      }  
      private static void createProgressDialog(Context context, String message, boolean cancelable) {  
          try {  
        	  WindowUtil.mContext = context;
              pd = new ProgressDialog(WindowUtil.mContext, AlertDialog.THEME_HOLO_LIGHT);  
              pd.setMessage(message);  
              pd.setCancelable(cancelable);  
              pd.show();  
          } catch (Exception e) {}  
      }
	/**
	 * sign picks the OK action: OFF kills the app's own process, END calls System.exit, any other
	 * value just closes the dialog. sign must be non-null, because it is first read in the click
	 * handler, outside the try.
	 */
	public static void clickDialog(final Context context, final String title,final String content, final String sign) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(content)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮
								public void onClick(DialogInterface dialog,
										int which) {
									if (sign.equals("OFF")) {
										// 如果选了确定 ,进来
										android.os.Process.killProcess(android.os.Process.myPid());
									} else if (sign.equals("END")) {
										System.exit(0);
									} else {
										dialog.cancel();
									}
								}
							}).show();
		} catch (Exception e) {}
	}
	 private static long lastClickTime;
	 /**
	  * Returns true when called within 600 ms of the last accepted click. A true result does not
	  * move lastClickTime, so calls at T, T+400 and T+900 give false, true, false.
	  */
	 public static boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();
	        long timeD = time - lastClickTime;
	        if ( 0 < timeD && timeD < 600) {   
	            return true;   
	        }   
	        lastClickTime = time;   
	        return false;   
	 }   
}
