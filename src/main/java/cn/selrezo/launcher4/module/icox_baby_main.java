/*
 * Launcher starts this for the BABY5 sign; all behaviour comes from TableActivity.
 */
package cn.selrezo.launcher4.module;

import cn.selrezo.launcher4.module.basic.TableActivity;

public class icox_baby_main extends TableActivity{
}
