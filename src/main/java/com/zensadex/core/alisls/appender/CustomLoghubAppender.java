/*
 * Builds a Logback appender that ships log events to Alibaba Cloud Log Service. It takes its
 * endpoint, credentials, project, log store, topic, MDC fields and producer tuning from one
 * SlsLogProperties object when it is constructed.
 */
package com.zensadex.core.alisls.appender;

import com.aliyun.openservices.log.logback.LoghubAppender;
import com.zensadex.core.alisls.properties.SlsLogProperties;

/**
 * @Description sls 日志appender：按 SlsLogProperties 配置 LoghubAppender，由 aliyun log producer 批量发送到日志库
 */
public class CustomLoghubAppender<E> extends LoghubAppender<E> {

    /**
     * accessId maps to the access key id and accessKey to the secret. The remaining values set
     * batch size, batch count, linger time, buffer memory and blocking limits, I/O thread count,
     * and retry count and backoff.
     */
    public CustomLoghubAppender(SlsLogProperties properties) {
        setEndpoint(properties.getEndpoint());
        setAccessKeyId(properties.getAccessId());
        setAccessKeySecret(properties.getAccessKey());
        setProject(properties.getProjectName());
        setLogStore(properties.getLogStoreName());
        setTopic(properties.getTopic());
        setMdcFields(properties.getMdcFields());
        setTotalSizeInBytes(properties.getTotalSizeInBytes());
        setMaxBlockMs(properties.getMaxBlockMs());
        setIoThreadCount(properties.getIoThreadCount());
        setBatchSizeThresholdInBytes(properties.getBatchSizeThresholdInBytes());
        setBatchCountThreshold(properties.getBatchCountThreshold());
        setLingerMs(properties.getLingerMs());
        setRetries(properties.getRetries());
        setBaseRetryBackoffMs(properties.getBaseRetryBackoffMs());
        setMaxRetryBackoffMs(properties.getMaxRetryBackoffMs());
    }
}
