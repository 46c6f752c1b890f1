/*
 * Checks the length of a value's String.valueOf text against the bounds that initialize copies
 * from its annotation.
 */
package com.zensadex.starter.validation.validator;

import com.zensadex.starter.validation.annotation.ConditionalLength;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class ConditionalLengthValidator implements ConstraintValidator<ConditionalLength, Object> {

    private int min;

    private int max;

    @Override
    public void initialize(ConditionalLength constraint) {
        this.min = constraint.min();
        this.max = constraint.max();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }
        // Non-strings are measured by their printed form: Long 12345 has length 5, -12 has length
        // 3 including the sign, and a List [1, 2] has length 6.
        int length = String.valueOf(value).length();
        return length >= min && length <= max;
    }
}
