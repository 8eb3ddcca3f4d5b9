/*
 * A BasicLauncher variant that changes only the isPri flag.
 */
package cn.selrezo.launcher4.module;

import android.os.Bundle;

import cn.selrezo.launcher4.module.basic.BasicLauncher;

/**
 * BasicLauncher showing the private add-app page.
 */
public class icox_global_pri extends BasicLauncher {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base class already sees it during setup.
		isPri = true;
		super.onCreate(savedInstanceState);
	}
}
