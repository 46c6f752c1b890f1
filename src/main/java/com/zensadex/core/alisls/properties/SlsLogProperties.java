/*
 * Holds the settings bound from zensadex.sls.* properties, with defaults for every field except
 * endpoint, accessId, accessKey, projectName and logStoreName. The auto configuration reads the
 * switch, allowed environments, level and connection fields, fills blank project and logstore
 * names, and passes the whole object to the appender. SlsLogService checks the enabled flag before
 * each call on the shared client.
 */
package com.zensadex.core.alisls.properties;

import com.zensadex.core.alisls.constants.Constants;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @Description sls 日志配置
 */
@ConfigurationProperties(SlsLogProperties.PREFIX)
public class SlsLogProperties {

    /**
     * 前缀
     */
    public static final String PREFIX = "zensadex.sls";

    /**
     * 是否启用sls日志收集
     */
    private boolean enabled = false;
    /**
     * 默认或者指定哪些环境开启sls日志收集
     */
    private String[] allowEnv = Constants.ALLOW_UPLOAD_LOG_ACTIVE;
    /**
     * 日志级别
     */
    private String level = "WARN";

    /**
     * Used with accessId and accessKey to build the shared Client bean; these three have no
     * default and stay null unless configured.
     */
    private String endpoint;
    private String accessId;
    private String accessKey;
    /**
     * A blank value is replaced by spring.application.name during setup.
     */
    private String projectName;
    /**
     * A blank value becomes the application name plus '-logstore'.
     */
    private String logStoreName;
    /**
     * Defaults to an empty string rather than null.
     */
    private String topic = "";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, well within int range.
     */
    private int totalSizeInBytes = 100 * 1024 * 1024;

    /**
     * The L suffix makes the product a long: 60,000 ms.
     */
    private long maxBlockMs = 60 * 1000L;

    private int ioThreadCount = 8;

    /**
     * 512 * 1024 = 524,288 bytes.
     */
    private int batchSizeThresholdInBytes = 512 * 1024;

    private int batchCountThreshold = 4096;

    private int lingerMs = 2000;

    private int retries = 1;

    /**
     * Base and max backoff share the same default of 100 ms.
     */
    private int baseRetryBackoffMs = 100;

    private int maxRetryBackoffMs = 100;

    /**
     * One comma-separated string; the default lists two entries.
     */
    private String mdcFields = "THREAD_ID,MDC_KEY";

    /**
     * Defaults to false, yet the auto configuration loads only when it is true, and the service
     * rejects its shared-client calls while it is false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the stored array itself; null or empty makes setup skip the appender entirely.
     */
    public String[] getAllowEnv() {
        return allowEnv;
    }

    /**
     * Any name Logback does not recognize is applied as WARN.
     */
    public String getLevel() {
        return level;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getLogStoreName() {
        return logStoreName;
    }

    public String getTopic() {
        return topic;
    }

    public int getTotalSizeInBytes() {
        return totalSizeInBytes;
    }

    public long getMaxBlockMs() {
        return maxBlockMs;
    }

    public int getIoThreadCount() {
        return ioThreadCount;
    }

    public int getBatchSizeThresholdInBytes() {
        return batchSizeThresholdInBytes;
    }

    public int getBatchCountThreshold() {
        return batchCountThreshold;
    }

    public int getLingerMs() {
        return lingerMs;
    }

    public int getRetries() {
        return retries;
    }

    public int getBaseRetryBackoffMs() {
        return baseRetryBackoffMs;
    }

    public int getMaxRetryBackoffMs() {
        return maxRetryBackoffMs;
    }

    public String getMdcFields() {
        return mdcFields;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the caller's array reference as given.
     */
    public void setAllowEnv(final String[] allowEnv) {
        this.allowEnv = allowEnv;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setAccessId(final String accessId) {
        this.accessId = accessId;
    }

    public void setAccessKey(final String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * Setup calls this with the application name when the value is blank.
     */
    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public void setLogStoreName(final String logStoreName) {
        this.logStoreName = logStoreName;
    }

    public void setTopic(final String topic) {
        this.topic = topic;
    }

    public void setTotalSizeInBytes(final int totalSizeInBytes) {
        this.totalSizeInBytes = totalSizeInBytes;
    }

    public void setMaxBlockMs(final long maxBlockMs) {
        this.maxBlockMs = maxBlockMs;
    }

    public void setIoThreadCount(final int ioThreadCount) {
        this.ioThreadCount = ioThreadCount;
    }

    public void setBatchSizeThresholdInBytes(final int batchSizeThresholdInBytes) {
        this.batchSizeThresholdInBytes = batchSizeThresholdInBytes;
    }

    public void setBatchCountThreshold(final int batchCountThreshold) {
        this.batchCountThreshold = batchCountThreshold;
    }

    public void setLingerMs(final int lingerMs) {
        this.lingerMs = lingerMs;
    }

    public void setRetries(final int retries) {
        this.retries = retries;
    }

    public void setBaseRetryBackoffMs(final int baseRetryBackoffMs) {
        this.baseRetryBackoffMs = baseRetryBackoffMs;
    }

    public void setMaxRetryBackoffMs(final int maxRetryBackoffMs) {
        this.maxRetryBackoffMs = maxRetryBackoffMs;
    }

    public void setMdcFields(final String mdcFields) {
        this.mdcFields = mdcFields;
    }
}
