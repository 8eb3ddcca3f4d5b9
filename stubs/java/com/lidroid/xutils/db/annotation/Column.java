// Stands in for xUtils 2's com.lidroid.xutils.db.annotation.Column (the library has no package
// here): marks a field DbUtils keeps, under the given column name (the field's name when empty).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String column() default "";
}
