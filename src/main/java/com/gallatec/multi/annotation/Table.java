/*
 * Type annotation giving a table name and a lazy flag, both readable at runtime through
 * reflection. When unset, they fall back to DEFAULT_TABLE and false.
 */
package com.gallatec.multi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name() default "DEFAULT_TABLE";

    /**
     * 单个字段改变才提交事务，否则有任何字段变化都会马上提交事务
     * */
    boolean lazy() default false;
}
