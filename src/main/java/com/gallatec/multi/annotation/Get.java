/*
 * CLASS retention keeps this annotation in class files but hides it from reflection at run time;
 * defaultBoolean matters only for boolean getters.
 */
package com.gallatec.multi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a table getter with its stored key, and for a boolean the value an unset key reads as.
 */
@Documented
@Inherited
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Get {
    String name();

    boolean defaultBoolean() default false;
}
