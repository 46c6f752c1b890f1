/*
 * Pairs each fixed appId with a secret that is read once from a system property when the class
 * initializes.
 */
package com.zensadex.starter.common.constant;

/**
 * 签名接入方 {appId, secret}（zensadex.sign.enabled=true 时由 AppSignatureInterceptor 校验）；secret 由 JVM 参数
 * -Dzensadex.sign.student-secret、-Dzensadex.sign.teacher-secret、-Dzensadex.sign.org-secret 给出，须与接入方一致，
 * 未给出的接入方不被接受
 */
public final class AppIdSecretConstant {

    /**
     * Index 0 is the appId and index 1 is the secret, which is null when the property is absent.
     */
    public static final String[] STUDENT_APPID_SECRET = {"zensadex-student", System.getProperty("zensadex.sign.student-secret")};

    public static final String[] TEACHER_APPID_SECRET = {"zensadex-teacher", System.getProperty("zensadex.sign.teacher-secret")};

    public static final String[] ORG_APPID_SECRET = {"zensadex-org", System.getProperty("zensadex.sign.org-secret")};

    private AppIdSecretConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
