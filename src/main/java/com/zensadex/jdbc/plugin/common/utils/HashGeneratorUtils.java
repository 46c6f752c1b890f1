/*
 * Returns the 32-character lowercase hex MD5 of a string, computed by commons-codec over its UTF-8
 * bytes.
 */
package com.zensadex.jdbc.plugin.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 哈希生成工具
 */
public class HashGeneratorUtils {

    /**
     * 生成字符串的 MD5（十六进制小写）
     */
    public static String generateMD5(String value) {
        return DigestUtils.md5Hex(value);
    }
}
