/*
 * Adds nothing to TableActivity; all behaviour comes from it.
 */
package cn.selrezo.launcher4.module.home;

import cn.selrezo.launcher4.module.basic.TableActivity;

public class icox_home_grand extends TableActivity {
}
