/*
 * Constraint for optional text fields or parameters, checked by NotBlankIfPresentValidator. groups
 * and payload are the attributes Bean Validation requires on every constraint, and message is what
 * a failure reports.
 */
package com.zensadex.starter.validation.annotation;

import com.zensadex.starter.validation.validator.NotBlankIfPresentValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可不传（null），但传了就不能是空串或纯空格
 */
@Documented
@Constraint(validatedBy = NotBlankIfPresentValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlankIfPresent {

    String message() default "不能为空字符串或纯空格";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
