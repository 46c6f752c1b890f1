/*
 * Checks that a value's length lies within an inclusive minimum and maximum; null values pass.
 */
package com.zensadex.server.va.validate;

import com.zensadex.starter.common.exception.BusinessException;

public class TextLengthValidator implements IValidator<String> {
    private final int minLen;
    private final int maxLen;
    private final String errMsg;

    public TextLengthValidator(int minLen, int maxLen, String errMsg) {
        this.minLen = minLen;
        this.maxLen = maxLen;
        this.errMsg = errMsg;
    }

    @Override
    public void validate(String columnName, String valueToCheck) throws BusinessException {
        if(null==valueToCheck){
            return;
        }
        // Length counts UTF-16 chars; with min 1 and max 3, "" and "abcd" fail while "abc" passes.
        if(valueToCheck.length() < minLen || valueToCheck.length() > maxLen) {
            throw new BusinessException("字段" + columnName + "长度校验失败" + this.errMsg);
        }
    }
}
