/*
 * Adds nothing to TableActivity; all behavior comes from it.
 */
package cn.selrezo.launcher4.module.basic;

public class BasicLauncher_zyb extends TableActivity {

}
