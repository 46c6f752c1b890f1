package com.zensadex.starter.common.util;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;

/**
 * 前后端约定的 AES 加解密（SQL、DSL、分享密码）
 * <p>
 * ECB without IV on purpose: the same input always gives the same text, which the share-password
 * check (encrypt(input).equals(stored)) relies on. The key must match the front end's.
 */
public final class AesUtils {

    /**
     * Sixteen UTF-8 bytes, so AES-128. A key that is not 16, 24 or 32 bytes cannot be used.
     */
    private static final String KEY = "zensadex-va-aes1";

    private static final AES AES = new AES(Mode.ECB, Padding.PKCS5Padding, KEY.getBytes(StandardCharsets.UTF_8));

    /**
     * 加密，返回十六进制密文；null 返回 null
     */
    public static String encrypt(String content) {
        // PKCS5 pads to 16-byte blocks. A 5-character ASCII input gives one block, which is 32 hex
        // characters.
        return content == null ? null : AES.encryptHex(content, StandardCharsets.UTF_8);
    }

    /**
     * 加密，返回 Base64 密文；null 返回 null
     */
    public static String encryptBase64(String content) {
        // Same cipher bytes as encrypt, only encoded differently. Compare hex with hex and Base64
        // with Base64.
        return content == null ? null : AES.encryptBase64(content, StandardCharsets.UTF_8);
    }

    /**
     * 解密，密文可以是十六进制或 Base64
     */
    public static String decrypt(String content) {
        return AES.decryptStr(content, StandardCharsets.UTF_8);
    }

    private AesUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
