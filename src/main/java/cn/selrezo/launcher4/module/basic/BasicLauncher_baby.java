/*
 * Loads the shared basic_launcher layout and adds baby_AddAppFragment to its page container, with
 * no choice between variants.
 */
package cn.selrezo.launcher4.module.basic;

import android.os.Bundle;

import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.addPageView.baby_AddAppFragment;

/**
 * Subclass of TableActivity that hosts the children's add-app page.
 */
public class BasicLauncher_baby extends TableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_launcher);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.basic_launcher_page, baby_AddAppFragment.newInstance(this)).commit();
	}
}
