/*
 * Declares one public authority string constant for other code to reference.
 */
package com.android.launcher3.config;

public class ProviderConfig {
	public static final String AUTHORITY = "cn.selrezo.launcher4.settings";
}
