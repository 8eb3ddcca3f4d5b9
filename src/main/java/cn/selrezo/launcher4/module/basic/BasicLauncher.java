/*
 * Activity that loads basic_launcher and adds one add-app fragment to its page container, choosing
 * the variant from the static isPri flag when it is created.
 */
package cn.selrezo.launcher4.module.basic;

import android.annotation.SuppressLint;
import android.os.Bundle;

import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.addPageView.AddAppFragment;
import cn.selrezo.launcher4.module.addPageView.AddAppFragment_globalPri;

@SuppressLint({ "ValidFragment", "InlinedApi", "ClickableViewAccessibility" })
public class BasicLauncher extends TableActivity {
	// Also read by SelectAddApkAdapter. It must be set before this activity is created to pick the
	// globalPri fragment.
	public static boolean isPri = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_launcher);
		getSupportFragmentManager().beginTransaction().add(R.id.basic_launcher_page, isPri
				? AddAppFragment_globalPri.newInstance(this, R.drawable.global_pri_background)
				: AddAppFragment.newInstance(this, new int[] { R.color.add_tile_1,
						R.color.add_tile_2, R.color.add_tile_3, R.color.add_tile_4 })).commit();
	}
}
