/*
 * Marks the field TableManager uses as the key and says whether the code or SQLite assigns it;
 * runtime retention lets reflection read it.
 */
package com.zalsara.lbase.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The entity's key field and who assigns it.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        /** the code sets the key before saving */
        BY_MYSELF,
        /** the database numbers rows on insert */
        AUTO_INCREMENT
    }
}
