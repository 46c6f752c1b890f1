/*
 * Marker for method parameters, kept at runtime so it can be read by reflection; its flag defaults
 * to false.
 */
package com.zensadex.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnableUser {

    /**
     * 是否启用
     */
    boolean value() default false;
}
