/*
 * Accepts a null value and rejects a present value that is empty or all whitespace.
 */
package com.zensadex.starter.validation.validator;

import com.zensadex.starter.validation.annotation.NotBlankIfPresent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class NotBlankIfPresentValidator implements ConstraintValidator<NotBlankIfPresent, CharSequence> {

    @Override
    public boolean isValid(CharSequence value, ConstraintValidatorContext context) {
        // Null passes, so the check only applies once a value is given; "" and "  " fail because
        // isBlank is true for both.
        return value == null || !value.toString().isBlank();
    }
}
