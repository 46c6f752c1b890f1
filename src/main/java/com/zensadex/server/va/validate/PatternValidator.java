/*
 * Checks a value against a regular expression compiled once in the constructor. Null values pass,
 * and a mismatch raises BusinessException naming the column.
 */
package com.zensadex.server.va.validate;

import com.zensadex.starter.common.exception.BusinessException;

import java.util.regex.Pattern;

public class PatternValidator implements IValidator<String> {
    private final Pattern pattern;
    private final String errMsg;

    public PatternValidator(String regex, String errMsg) {
        this.pattern = Pattern.compile(regex);
        this.errMsg = errMsg;
    }

    @Override
    public void validate(String columnName, String valueToCheck) throws BusinessException {
        if(null==valueToCheck){
            return;
        }
        // matches() needs the whole value to match; for example, [a-z]+ rejects "abc1".
        if (!pattern.matcher(valueToCheck).matches()) {
            throw new BusinessException("字段["+columnName+"]备注校验不通过,"+this.errMsg);
        }
    }
}
