// Stand-in for ActiveAndroid's @Column (com.activeandroid.annotation): the ActiveAndroid library is
// not served by the repositories this build can reach. Marks a Model field stored as a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** What SQLite does when a constraint of the column is broken. */
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    /** Column name; the field's name when empty. */
    String name() default "";

    boolean notNull() default false;

    ConflictAction onNullConflict() default ConflictAction.FAIL;

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
