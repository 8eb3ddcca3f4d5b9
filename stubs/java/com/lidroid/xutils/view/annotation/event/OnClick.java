// Stands in for xUtils 2's com.lidroid.xutils.view.annotation.event.OnClick (the library has no
// package here): ViewUtils.inject makes a click on the views with these ids call the method.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
