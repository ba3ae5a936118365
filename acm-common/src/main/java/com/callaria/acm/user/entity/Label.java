/*
 * Runtime-retained annotation for fields that carries a display name readable through reflection;
 * the name is empty when omitted.
 */
package com.callaria.acm.user.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>用于标注字段的注解.</p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Label {
    String name() default "";
}
