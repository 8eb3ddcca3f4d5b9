package cn.selrezo.launcher4.module.home_all;

import android.app.Activity;

/**
 * An empty activity with nothing beyond the base Activity.
 */
public class home_all extends Activity {
}
