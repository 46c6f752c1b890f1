/*
 * Encrypts a string with AES-GCM under a key taken from a system property, and wraps the Base64 of
 * the IV plus ciphertext in ENC( ). decrypt reverses this, and isEncrypted decides by the marker
 * alone, so a value without the marker passes through decrypt unchanged.
 */
package com.zensadex.starter.common.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据源密码入库前的第二层加密；输出带 ENC( ) 标记，以便识别已加密的值
 */
public final class CustomEncryptionUtils {

    private static final String PREFIX = "ENC(";

    private static final String SUFFIX = ")";

    /**
     * 存储密钥：JVM 参数 -Dzensadex.store.key（16、24 或 32 字节）；未给出时用默认值，已用它加密的存储因此仍可读取
     */
    private static final byte[] KEY = System.getProperty("zensadex.store.key", "zensadex-va-store-key-0123456789")
            .getBytes(StandardCharsets.UTF_8);

    /**
     * GCM's standard 96-bit nonce; decrypt reads exactly this many leading bytes back as the IV.
     */
    private static final int IV_LENGTH = 12;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV per call keeps equal plaintexts from giving equal outputs and
            // avoids reusing an IV under the one key.
            RANDOM.nextBytes(iv);
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The layout is the IV followed by the ciphertext with its 16-byte tag; a 3-byte
            // plaintext gives 12 + 3 + 16 = 31 bytes, which is 44 Base64 characters and 49 with
            // the marker.
            byte[] out = ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array();
            return PREFIX + Base64.getEncoder().encodeToString(out) + SUFFIX;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("加密失败", e);
        }
    }

    /**
     * A value without the marker is returned as it is.
     */
    public static String decrypt(String text) {
        if (!isEncrypted(text)) {
            return text;
        }
        // Strips the 4-character prefix and the 1-character suffix before decoding; a malformed
        // Base64 body throws IllegalArgumentException, which is not wrapped.
        byte[] in = Base64.getDecoder().decode(text.substring(PREFIX.length(), text.length() - SUFFIX.length()));
        try {
            // The first IV_LENGTH bytes are the IV that encrypt wrote; the rest is ciphertext plus
            // tag.
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH));
            // A wrong key or altered text fails the tag check with a GeneralSecurityException,
            // which is rethrown as IllegalStateException.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("解密失败", e);
        }
    }

    public static boolean isEncrypted(String text) {
        // Any non-null text shaped like ENC(...) counts as encrypted, including a plain value that
        // happens to look that way.
        return text != null && text.startsWith(PREFIX) && text.endsWith(SUFFIX);
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        // Creates a new Cipher for each call because Cipher instances keep state and cannot be
        // shared across threads.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key length selects AES-128, AES-192 or AES-256, and any other length makes init
        // throw, which surfaces as IllegalStateException; the tag is 128 bits.
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private CustomEncryptionUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
