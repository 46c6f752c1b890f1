package com.zensadex.starter.i18n.utils;

import java.util.Map;

import cn.hutool.core.util.StrUtil;

/**
 * Example: template "Row {row} failed" with row=5 gives "Row 5 failed".
 */
public class I18nTools {

    /**
     * 用 params 填充文案中的命名占位符 {name}；无对应参数的占位符保持原样
     */
    public static String namedFormatted(String template, Map<String, String> params) {
        // hutool returns a null template as null and leaves it unchanged for null or empty params
        return StrUtil.format(template, params, false);
    }
}
