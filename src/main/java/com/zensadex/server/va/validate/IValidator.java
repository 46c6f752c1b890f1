/*
 * Contract for two-argument string checks that report failure as BusinessException.
 */
package com.zensadex.server.va.validate;

import com.zensadex.starter.common.exception.BusinessException;

@FunctionalInterface
public interface IValidator<T> {
    void validate(T columnName, T valueToCheck) throws BusinessException;
}
