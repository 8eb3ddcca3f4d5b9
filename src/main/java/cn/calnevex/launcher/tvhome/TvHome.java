/*
 * Activity showing the activity_tvhome layout; everything else comes from TableActivity.
 */
package cn.calnevex.launcher.tvhome;

import android.os.Bundle;

import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.basic.TableActivity;

public class TvHome extends TableActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvhome);
	}
	
}
