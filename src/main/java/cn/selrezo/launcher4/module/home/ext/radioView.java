/*
 * An activity showing two radio tiles that grow slightly while focused and, when clicked, open the
 * first installed app from a fixed list of package and activity names. Both tiles share one focus
 * listener. The click handler checks the clicked view's id: radio_item_0 tries two candidates and
 * any other view tries four, in order. If no candidate is installed, the intent carries no
 * component, and the launch failure is shown as a toast.
 */
package cn.selrezo.launcher4.module.home.ext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import cn.selrezo.launcher4.R;
import cn.selrezo.message.ToastMessage;
import cn.selrezo.utils.ScaleAnimEffect;

import com.calnevex.util.SystemGetData;
import com.calnevex.util.WindowUtil;

public class radioView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_view_layout);
		findViewById(R.id.radio_item_0).setOnFocusChangeListener(
				focusChangeListener);
		findViewById(R.id.radio_item_1).setOnFocusChangeListener(
				focusChangeListener);
	}

	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Bringing the view to the front keeps the enlarged tile drawn above its neighbours
			// instead of being clipped under them.
			v.bringToFront();
			ScaleAnimEffect sae = new ScaleAnimEffect();
			sae.setAttributs(1f, 1.06f, 1f, 1.06f, 100);
			Animation animation = sae.createAnimation();
			if (hasFocus) {
				v.startAnimation(animation);
			} else {
				// Starting a new animation replaces the running scale animation on the view. The
				// alpha stays at 1, so the tile does not fade.
				v.startAnimation(sae.alphaAnimation(1f, 1f, 100, 0));
			}
		}
	};

	public void radioItemClicked(View v) {
		// Clicks that come too soon after the previous one are dropped entirely: no press
		// animation and no launch.
		if (!WindowUtil.isFastDoubleClick()) {
			ScaleAnimEffect sae = new ScaleAnimEffect();
			sae.setAttributs(1.07f, 1.0f, 1.07f, 1.0f, 100);
			v.startAnimation(sae.createAnimation());
			Intent intent = new Intent();
			// Only radio_item_0 uses the first list; every other clicked view, including
			// radio_item_1, goes to the second list.
			if (v.getId() == R.id.radio_item_0) {
				if (SystemGetData.isAppInstalled(this, "com.itings.myradio")) {
					intent.setClassName("com.itings.myradio",
							"com.itings.myradio.kaolafm.home.FlashActivity");
				} else if (SystemGetData.isAppInstalled(this, "cn.anyradio.pad")) {
					intent.setClassName("cn.anyradio.pad", "cn.anyradio.pad.Welcome");
				}
			} else {
				if (SystemGetData.isAppInstalled(this,
						"com.broadcom.bt.app.fm")) {
					intent.setClassName("com.broadcom.bt.app.fm",
							"com.broadcom.bt.app.fm.rx.FmRadio");
				} else if (SystemGetData.isAppInstalled(this,
						"com.yunos.FMRadio")) {
					intent.setClassName("com.yunos.FMRadio",
							"com.yunos.FMRadio.FMRadioActivity");
				} else if (SystemGetData.isAppInstalled(this, "com.rda.FMRadio")) {
					intent.setClassName("com.rda.FMRadio",
							"com.rda.FMRadio.FMRadioActivity");
				} else if (SystemGetData.isAppInstalled(this, "com.mediatek.FMRadio")) {
					intent.setClassName("com.mediatek.FMRadio",
							"com.mediatek.FMRadio.FMRadioActivity");
				}
			}
			try {
				// When nothing matched, the empty intent cannot be resolved, and the
				// ActivityNotFoundException is caught below.
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastMessage.showMsg(radioView.this,
						"该模块缺失，请先安装对应功能！");
			}
		}
	}
	

}
