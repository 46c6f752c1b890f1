/*
 * Rejects a null, empty or whitespace-only value with the configured message. The column name is
 * ignored, so the message itself must identify the field.
 */
package com.zensadex.server.va.validate;

import com.zensadex.starter.common.exception.BusinessException;

import org.apache.commons.lang3.StringUtils;

public class NotBlankValidator implements IValidator<String> {
    private final String errMsg;

    public NotBlankValidator(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public void validate(String columnName, String valueToCheck) throws BusinessException {
        if (StringUtils.isBlank(valueToCheck)) {
            throw new BusinessException(errMsg);
        }
    }
}
