/*
 * Reads a required string setting from a fastjson object; a missing, empty or whitespace-only
 * value raises BusinessException with the caller's message.
 */
package com.zensadex.server.va.utils;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.starter.common.exception.BusinessException;

import org.apache.commons.lang3.StringUtils;

public class ValidateUtils {
    public static String validateAndGet(JSONObject config, String key, String errorMessage) throws BusinessException {
        String value = config.getString(key);
        if (StringUtils.isBlank(value)) {
            throw new BusinessException(errorMessage);
        }
        return value;
    }
}
