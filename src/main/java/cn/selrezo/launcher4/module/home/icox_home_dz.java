/*
 * An empty activity that adds nothing to the base Activity.
 */
package cn.selrezo.launcher4.module.home;

import android.app.Activity;

public class icox_home_dz extends Activity{
}
