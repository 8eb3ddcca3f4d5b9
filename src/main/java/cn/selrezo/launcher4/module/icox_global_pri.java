package cn.selrezo.launcher4.module;

import cn.selrezo.launcher4.module.basic.BasicLauncher;

/**
 * Activity with all its behaviour inherited from BasicLauncher.
 */
public class icox_global_pri extends BasicLauncher {

}
