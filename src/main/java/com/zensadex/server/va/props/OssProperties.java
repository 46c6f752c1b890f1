/*
 * Holds object storage settings that Spring Boot binds from properties under zensadex.oss, for
 * example zensadex.oss.bucket-name, by calling the setters. A field stays null when its property
 * is absent, and the class stores the values without checking them.
 */
package com.zensadex.server.va.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @ClassName OssProperties
 * @Desc 对象存储(OSS)配置, 上传到云端的 Excel/Csv 文件从这里读取
 */
@ConfigurationProperties(OssProperties.PREFIX)
public class OssProperties {

    /**
     * 配置前缀
     */
    public static final String PREFIX = "zensadex.oss";

    /**
     * Neither the bucket name nor the endpoint has a default here, so callers must handle null
     * when the property is not set.
     */
    private String bucketName;

    private String endpoint;

    private String accessKey;

    private String secretKey;

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setBucketName(final String bucketName) {
        this.bucketName = bucketName;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setAccessKey(final String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
    }
}
