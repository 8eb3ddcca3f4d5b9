/*
 * A TableActivity subclass that adds nothing; all its behaviour is inherited.
 */
package cn.selrezo.launcher4.module;

import cn.selrezo.launcher4.module.basic.TableActivity;

public class icox_baby_pre  extends TableActivity{

}
