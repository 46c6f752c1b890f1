/*
 * Lists the spring.profiles.active values under which SLS log upload is on by default.
 */
package com.zensadex.core.alisls.constants;

/**
 * @Description sls 常量
 */
public class Constants {

    /**
     * 默认开启sls日志收集的环境（spring.profiles.active）
     */
    public static final String[] ALLOW_UPLOAD_LOG_ACTIVE = {"test", "preview", "prod"};

    private Constants() {
    }
}
