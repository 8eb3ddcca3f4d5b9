/*
 * A TableActivity that is also a focus listener. A focused view is brought to the front and scaled
 * to 1.06. On focus loss, a constant-alpha animation replaces the scale animation, so the view
 * returns to normal size.
 */
package cn.selrezo.launcher4.module.home_all;

import android.view.View;
import android.view.animation.Animation;

import cn.selrezo.launcher4.module.basic.TableActivity;
import cn.selrezo.utils.ScaleAnimEffect;

public class home_study_all extends TableActivity implements View.OnFocusChangeListener{

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		view.bringToFront();
		ScaleAnimEffect sae = new ScaleAnimEffect() ;
		sae.setAttributs(1f, 1.06f, 1f, 1.06f, 100);
		Animation animation = sae.createAnimation();
		if(hasFocus){
			view.startAnimation(animation);
		}else{
			view.startAnimation(sae.alphaAnimation(1f, 1f, 100, 0));
		}
	}

}
