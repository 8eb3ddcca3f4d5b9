/*
 * Empty Activity that Launcher starts for the ZYB_PRO sign; it declares nothing itself.
 */
package cn.selrezo.launcher4.module;

import android.app.Activity;

public class zyb_pro extends Activity{
}
