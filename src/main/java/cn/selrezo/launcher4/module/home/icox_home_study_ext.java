package cn.selrezo.launcher4.module.home;

import cn.selrezo.launcher4.module.basic.TableActivity;

/**
 * Adds nothing to TableActivity; everything is taken from it.
 */
public class icox_home_study_ext extends TableActivity {
}
