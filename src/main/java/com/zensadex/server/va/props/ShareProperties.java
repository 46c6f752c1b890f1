/*
 * Holds sharing settings bound from zensadex.share: the dashboard and worksheet share paths, two
 * key prefixes for counting password failures and for access locking, and the attempt limit and
 * lock time. Because the bean is @RefreshScope, it is rebuilt on a context refresh, so new values
 * apply without a restart.
 */
package com.zensadex.server.va.props;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * @ClassName ShareProperties
 * @Desc 分享配置
 */
@Component
@RefreshScope
@ConfigurationProperties(prefix = ShareProperties.PREFIX)
public class ShareProperties {

    /**
     * Used as the annotation prefix, so property names take the form
     * zensadex.share.pwd-max-attempts.
     */
    public static final String PREFIX = "zensadex.share";

    private String dashboardUrl = "/share/dashboard";

    private String worksheetUrl = "/share/worksheet";

    /**
     * Both key defaults end with the :: separator.
     */
    private String failurePwdCounterKey = "zensadex::share::pwd-failures::";

    private String accessLockKey = "zensadex::share::access-lock::";

    /**
     * The defaults are ten attempts and a lock time of 30; this class does not fix the unit of the
     * lock time.
     */
    private Integer pwdMaxAttempts = 10;

    private Integer accessLockTime = 30;

    public String getDashboardUrl() {
        return dashboardUrl;
    }

    public String getWorksheetUrl() {
        return worksheetUrl;
    }

    public String getFailurePwdCounterKey() {
        return failurePwdCounterKey;
    }

    public String getAccessLockKey() {
        return accessLockKey;
    }

    public Integer getPwdMaxAttempts() {
        return pwdMaxAttempts;
    }

    public Integer getAccessLockTime() {
        return accessLockTime;
    }

    public void setDashboardUrl(final String dashboardUrl) {
        this.dashboardUrl = dashboardUrl;
    }

    public void setWorksheetUrl(final String worksheetUrl) {
        this.worksheetUrl = worksheetUrl;
    }

    public void setFailurePwdCounterKey(final String failurePwdCounterKey) {
        this.failurePwdCounterKey = failurePwdCounterKey;
    }

    public void setAccessLockKey(final String accessLockKey) {
        this.accessLockKey = accessLockKey;
    }

    public void setPwdMaxAttempts(final Integer pwdMaxAttempts) {
        this.pwdMaxAttempts = pwdMaxAttempts;
    }

    /**
     * Replaces the lock time; a refresh rebuilds the bean and binds this value again from the
     * current environment.
     */
    public void setAccessLockTime(final Integer accessLockTime) {
        this.accessLockTime = accessLockTime;
    }
}
