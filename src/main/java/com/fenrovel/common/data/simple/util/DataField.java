package com.fenrovel.common.data.simple.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field as a data value. AbstractSimpleData keys the field by name, or by the Java
 * field name when name is empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {
    String name() default "";

    String key() default "";
}
