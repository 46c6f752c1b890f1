package com.zensadex.starter.validation.validator;

import com.zensadex.starter.validation.annotation.FastFailValid;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.Set;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.constraintvalidation.HibernateConstraintValidatorContext;

/**
 * Runs a fail-fast Hibernate Validator on the annotated value, so nested @FastFailValid fields
 * descend the same way and only the first violation is reported.
 */
public class FastFailValidator implements ConstraintValidator<FastFailValid, Object> {

    /**
     * Built once and shared by every instance. failFast makes each validate() call stop at the
     * first violation, so one message is picked without sorting.
     */
    private static final Validator VALIDATOR = Validation.byProvider(HibernateValidator.class)
            .configure()
            .failFast(true)
            .buildValidatorFactory()
            .getValidator();

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }
        // A collection is checked element by element in iteration order and stops at the first
        // failing element. Any other object is wrapped as a one-item set, and null elements are
        // skipped.
        Iterable<?> items = value instanceof Iterable<?> iterable ? iterable : Set.of(value);
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(item);
            if (!violations.isEmpty()) {
                ConstraintViolation<Object> first = violations.iterator().next();
                // The message goes in as a parameter, so braces or $ in it are not read as a template.
                context.disableDefaultConstraintViolation();
                context.unwrap(HibernateConstraintValidatorContext.class)
                        .addMessageParameter("firstMessage", first.getMessage())
                        .buildConstraintViolationWithTemplate("{firstMessage}")
                        .addConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
