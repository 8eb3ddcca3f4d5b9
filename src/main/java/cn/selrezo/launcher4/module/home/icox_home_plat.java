/*
 * A full-screen TableActivity screen whose fifteen listed tiles scale up on focus and are brought
 * to the front. On creation the activity registers itself with LauncherAppState. It unregisters in
 * finish. The Back key is routed through finish, so leaving by Back keeps that registry in step.
 * All other keys fall through to TableActivity.
 */
package cn.selrezo.launcher4.module.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.basic.TableActivity;
import cn.selrezo.utils.ScaleAnimEffect;

import com.android.launcher3.LauncherAppState;

public class icox_home_plat extends TableActivity implements
		View.OnFocusChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitCreate is TableActivity's setup and runs before the fullscreen flag and the layout
		// are applied.
		InitCreate();
		LauncherAppState.getInstance().addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.icox_home_plat);
		// This must follow setContentView, because findViewById returns null before the layout is
		// inflated and the listener calls would throw.
		ItemsFocusChangeListener();
	}

	/**
	 * Attaches this activity as focus listener to each listed id. An id absent from the layout
	 * makes onCreate throw a NullPointerException.
	 */
	private void ItemsFocusChangeListener() {
		this.findViewById(R.id.home_ext_plat_01).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_02).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_03).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_04).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_05).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_06).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_08).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_09).setOnFocusChangeListener(this);

		this.findViewById(R.id.home_ext_plat_10).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_11).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_12).setOnFocusChangeListener(this);

		this.findViewById(R.id.home_ext_plat_13).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_14).setOnFocusChangeListener(this);
		this.findViewById(R.id.home_ext_plat_15).setOnFocusChangeListener(this);

		this.findViewById(R.id.home_ext_plat_16).setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		view.bringToFront();
		ScaleAnimEffect sae = new ScaleAnimEffect() ;
		// While focused, the tile grows to 1.06 times its size. On focus loss, a constant-alpha
		// animation of the same length replaces the scale animation.
		sae.setAttributs(1f, 1.06f, 1f, 1.06f, 100);
		Animation animation = sae.createAnimation();
		if(hasFocus){
			view.startAnimation(animation);
		}else{
			view.startAnimation(sae.alphaAnimation(1f, 1f, 100, 0));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnSuper = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and sent through finish, so the activity is also removed from
			// LauncherAppState.
			finish();
			returnSuper = true;
			break;

		default:
			returnSuper = super.onKeyDown(keyCode, event);
			break;
		}
		return returnSuper;
	}
	@Override
	public void finish() {
		super.finish();
		// Removal after super.finish pairs with addActivity in onCreate.
		LauncherAppState.getInstance().removeActivity(this);
	}

}
