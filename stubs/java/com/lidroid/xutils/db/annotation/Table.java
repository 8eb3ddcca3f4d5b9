// Stands in for xUtils 2's com.lidroid.xutils.db.annotation.Table (the library has no package
// here): names an entity's table and the SQL run once right after DbUtils creates that table.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";

	String execAfterTableCreated() default "";
}
