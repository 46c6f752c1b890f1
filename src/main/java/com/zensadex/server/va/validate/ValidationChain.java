package com.zensadex.server.va.validate;

import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its validators in the order they were added; the first failing one throws and stops the
 * chain.
 */
public class ValidationChain<T> implements IValidator<T> {

    /**
     * Validators are kept in insertion order, and an empty chain accepts every input.
     */
    private final List<IValidator<T>> validators = new ArrayList<>();

    public ValidationChain<T> addValidator(IValidator<T> validator) {
        validators.add(validator);
        return this;
    }

    @Override
    public void validate(T columnName, T valueToCheck) throws BusinessException {
        // Both arguments are passed unchanged to each validator in turn.
        for (IValidator<T> validator : validators) {
            validator.validate(columnName, valueToCheck);
        }
    }
}
