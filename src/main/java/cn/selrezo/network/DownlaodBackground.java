/*
 * Runs while downloads are active and shows a small animated download icon floating over other
 * apps near the top-right corner. onCreate adds the overlay and schedules a check that first runs
 * after 10 seconds and then every 30 seconds. The check stops the service once the download
 * manager is missing or reports no downloads. Each start command restarts the animation, tapping
 * the icon opens the download list, and onDestroy cancels the check and removes the overlay.
 */
package cn.selrezo.network;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.selrezo.launcher4.R;

public class DownlaodBackground extends Service {  
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    LinearLayout mFloatLayout;
    ImageButton mFloatView;
    AnimationDrawable anim;
    
    private Handler handler = new Handler();
    private DownloadManager downloadManager;
    /**
     * Reposts itself even after calling stopSelf; removeCallbacks in onDestroy is what clears the
     * pending repost.
     */
    private Runnable checkDownloadDone = new Runnable() {
        @Override
        public void run() {
            if (downloadManager != null) {
                int downloadListSize=downloadManager.getDownloadInfoListCount();

                if (downloadListSize==0) {
                    stopSelf();
                }
            } else {
                stopSelf();
            }

            handler.postDelayed(this, 30 * 1000);
        }
    };
    
    @Override  
    public void onCreate() {
        super.onCreate();

        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        createFloatView();

        handler.postDelayed(checkDownloadDone, 10000);
    }  
    
    @Override  
    public IBinder onBind(Intent intent) {  
        return null;  
    }  
    
    @Override  
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback first keeps the check from running again once the service is
        // destroyed.
        handler.removeCallbacks(checkDownloadDone);
        
        anim.stop();
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }  
    
    @SuppressWarnings("static-access")   
    private void createFloatView()  
    {  
        wmParams = new WindowManager.LayoutParams();  
          
        mWindowManager = (WindowManager)getApplication().getSystemService(getApplication().WINDOW_SERVICE);  
        // TYPE_PHONE places the view above ordinary app windows.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;   //设置window type
        wmParams.format =PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
         
        // Not focusable leaves key input to the window below, and not touch modal passes touches
        // outside the icon through to it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.RIGHT|Gravity.TOP;   //调整悬浮窗口至右上角
        //设置宽高及x、y初始值
        wmParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;   
        wmParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // With right and top gravity, these offsets place the icon 30 pixels in from the right
        // edge and 30 down from the top.
        wmParams.x = 30; 
        wmParams.y = 30; 
        
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.download_float_layout, null);
        mWindowManager.addView(mFloatLayout, wmParams);
        
        mFloatView = (ImageButton)mFloatLayout.findViewById(R.id.float_id);
        mFloatView.setBackgroundResource(android.R.drawable.stat_sys_download);
        // The animation is read from the background just set, so onStart and onDestroy can use
        // anim only after createFloatView has run.
        anim = (AnimationDrawable)mFloatView.getBackground();
    
        mFloatView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(DownlaodBackground.this, DownloadListActivity.class);
				// The new-task flag is needed because the activity is started from the application
				// context rather than from an activity.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(mIntent);
			}
		});
    }  
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        // Stopping before starting makes every start command replay the animation from its first
        // frame.
        anim.stop(); 
        anim.start();
    }
}
