/*
 * Tells which deployment environment is running from the active Spring profiles. It also gives
 * static access to beans and messages through the context stored when Spring calls
 * setApplicationContext. getActiveProfile picks a single profile name. The is-methods compare that
 * name with an EnvironmentTypeEnum value's active text, while getEnv maps it to a constant by a
 * fixed list of names.
 */
package com.zensadex.starter.web.service;

import com.zensadex.starter.common.enums.EnvironmentTypeEnum;

import java.util.Locale;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class EnvironmentService implements ApplicationContextAware {

    /**
     * Static and shared; null until Spring injects the context, so the static methods fail if
     * called earlier.
     */
    private static ApplicationContext context = null;

    /**
     * 普通方式获取Bean对象
     *
     * @param beanName bean名字
     * @param <T>      类型
     * @return bean对象
     */
    public static <T> T getBean(String beanName) {
        return (T) context.getBean(beanName);
    }


    public static String getMessage(String key) {
        // Passes no message arguments and resolves for the JVM default locale, not the current
        // request's locale.
        return context.getMessage(key, null, Locale.getDefault());
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * 获取当前启用的配置
     *
     * @return 配置文件类型
     */
    public String getActiveProfile() {
        final String[] profiles = context.getEnvironment().getActiveProfiles();

        // With no active profile, the name "dev" is used.
        if (profiles.length == 0) {
            return "dev";
        }

        // The last active profile wins: with "prod" and "test" both active, the result is "test".
        return profiles[profiles.length - 1];
    }

    /**
     * 配置文件是不是 生产环境
     *
     * @return true：是
     */
    public boolean isProdEnvironment() {
        // Exact, case-sensitive comparison, unlike getEnv, which lowercases first.
        return EnvironmentTypeEnum.PROD.getActive().equals(getActiveProfile());
    }

    /**
     * 配置文件是不是 测试环境
     *
     * @return true：是
     */
    public boolean isTestEnvironment() {
        return EnvironmentTypeEnum.TEST.getActive().equals(getActiveProfile());
    }

    /**
     * 配置文件是不是 预览环境
     *
     * @return true：是
     */
    public boolean isPreviewEnvironment() {
        return EnvironmentTypeEnum.SHOW.getActive().equals(getActiveProfile());
    }

    /**
     * 配置文件是不是 开发环境
     *
     * @return true：是
     */
    public boolean isDevEnvironment() {
        return EnvironmentTypeEnum.DEV.getActive().equals(getActiveProfile());
    }

    /**
     * 获取配置
     *
     * @return 环境类型
     */
    public EnvironmentTypeEnum getEnv() {
        // Lowercased, so "PROD" and "prod" both map to PROD; any unlisted name, including the
        // "dev" fallback, gives DEV.
        String active = getActiveProfile().toLowerCase();
        EnvironmentTypeEnum ete;

        switch (active) {
            case "prod":
                ete = EnvironmentTypeEnum.PROD;
                break;

            // The profile name "preview" maps to the SHOW constant.
            case "preview":
                ete = EnvironmentTypeEnum.SHOW;
                break;

            case "test":
                ete = EnvironmentTypeEnum.TEST;
                break;

            default:
                ete = EnvironmentTypeEnum.DEV;
        }

        return ete;
    }
}
