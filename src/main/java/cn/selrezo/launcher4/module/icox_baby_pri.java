/*
 * A BasicLauncher_baby subclass that declares no members of its own.
 */
package cn.selrezo.launcher4.module;

import cn.selrezo.launcher4.module.basic.BasicLauncher_baby;

public class icox_baby_pri extends BasicLauncher_baby{



}
