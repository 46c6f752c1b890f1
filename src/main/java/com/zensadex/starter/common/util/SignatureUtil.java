/*
 * Checks a caller's signature by recomputing it from the shared secret and the original text, then
 * comparing the two.
 */
package com.zensadex.starter.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * 接入方签名：Base64(HmacSHA256(secret, origin))
 */
public final class SignatureUtil {

    @SneakyThrows
    private static String sign(String secret, String origin) {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // A HmacSHA256 digest is 32 bytes, so a valid signature is 44 characters of standard
        // padded Base64, not the URL-safe alphabet.
        return Base64.getEncoder().encodeToString(mac.doFinal(origin.getBytes(StandardCharsets.UTF_8)));
    }

    public static boolean verify(String secret, String origin, String signature) {
        // MessageDigest.isEqual takes the same time wherever the arrays first differ; a null
        // signature throws NullPointerException.
        return MessageDigest.isEqual(sign(secret, origin).getBytes(StandardCharsets.UTF_8),
                signature.getBytes(StandardCharsets.UTF_8));
    }

    private SignatureUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
