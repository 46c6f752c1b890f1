package com.zensadex.starter.common.constant;

/**
 * 签名接入方 {appId, secret}（zensadex.sign.enabled=true 时由 AppSignatureInterceptor 校验）
 */
public final class AppIdSecretConstant {

    /**
     * Index 0 is the appId and index 1 the secret.
     */
    public static final String[] STUDENT_APPID_SECRET = {"zensadex-student", "zensadex-student-secret"};

    public static final String[] TEACHER_APPID_SECRET = {"zensadex-teacher", "zensadex-teacher-secret"};

    public static final String[] ORG_APPID_SECRET = {"zensadex-org", "zensadex-org-secret"};

    /**
     * Throws even when called through reflection.
     */
    private AppIdSecretConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
