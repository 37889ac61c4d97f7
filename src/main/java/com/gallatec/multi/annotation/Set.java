/*
 * Method annotation carrying a name. CLASS retention records it in class files, but the VM does
 * not keep it for runtime reflection.
 */
package com.gallatec.multi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Set {
    String name();
}
