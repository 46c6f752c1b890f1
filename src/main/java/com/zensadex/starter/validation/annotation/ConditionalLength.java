/*
 * Declares a length check for any value, which ConditionalLengthValidator applies to the value's
 * String.valueOf text. With the defaults of 0 and Integer.MAX_VALUE, every non-null value passes,
 * so set min or max to make the check mean something.
 */
package com.zensadex.starter.validation.annotation;

import com.zensadex.starter.validation.validator.ConditionalLengthValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 有值时校验其文本长度在 [min, max]；null 视为通过。可用于非字符串（如 Long 按十进制位数）。
 */
@Documented
@Constraint(validatedBy = ConditionalLengthValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConditionalLength {

    int min() default 0;

    int max() default Integer.MAX_VALUE;

    String message() default "长度不符合要求";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
