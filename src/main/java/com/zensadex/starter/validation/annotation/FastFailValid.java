/*
 * Marks a field or parameter for cascaded, stop-at-first-error validation by FastFailValidator.
 * When the check fails, the validator disables this default message and reports the first nested
 * violation's message instead; null elements of a collection are skipped.
 */
package com.zensadex.starter.validation.annotation;

import com.zensadex.starter.validation.validator.FastFailValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 代替 @Valid 的快速失败校验：对对象（或集合中每个元素）做级联校验，遇到第一个不合格的约束即停止，
 * 并以该约束的提示作为结果；null 视为通过。用于参数时，所在类需标注 @Validated。
 */
@Documented
@Constraint(validatedBy = FastFailValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface FastFailValid {

    String message() default "参数校验失败";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
