/*
 * Launcher's fallback for unmatched signs; it inherits BasicLauncher unchanged.
 */
package cn.selrezo.launcher4.module;

import cn.selrezo.launcher4.module.basic.BasicLauncher;

public class icox_global extends BasicLauncher {
}
