/*
 * Full-screen game page with eight tiles and a back title. Focusing a tile or the title brings it
 * to the front and plays a short scale-up. Registers with LauncherAppState on create and
 * unregisters in finish, so the back key and the back title, which both call finish, remove it.
 */
package cn.selrezo.home_jtb.other_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import cn.selrezo.home_jtb.R;
import cn.selrezo.launcher4.module.basic.TableActivity;
import cn.selrezo.utils.ScaleAnimEffect;

import com.android.launcher3.LauncherAppState;

public class icox_home_game extends TableActivity implements View.OnFocusChangeListener {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitCreate();
      //初始化单例
        LauncherAppState.getInstance().addActivity(this);
        
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.icox_home_games);
        
      //游戏页面按键监听
      	ItemsFocusChangeListener();
    }
	
	// game页面item按钮监听
	private void ItemsFocusChangeListener() {
		this.findViewById(R.id.home_home_title_back).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		this.findViewById(R.id.home_home_game_01).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_02).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_03).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_04).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_05).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_06).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_07).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_home_game_08).setOnFocusChangeListener(this);
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		view.bringToFront();
		ScaleAnimEffect animEffect = new ScaleAnimEffect();
		animEffect.setAttributs(1.0F, 1.06F, 1.0F, 1.06F, 100L);
		Animation animation = animEffect.createAnimation();
		if (hasFocus) {
			view.startAnimation(animation);
		} else {
			view.startAnimation(animEffect.alphaAnimation(1.0F, 1.0F, 100L, 0L));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back finishes through the overridden finish, so the unregistering still runs, and the
		// key is consumed; other keys go to the parent class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
	public void finish() {
		super.finish();
		//退出时从数组中移除
		LauncherAppState.getInstance().removeActivity(this);
	}
}
