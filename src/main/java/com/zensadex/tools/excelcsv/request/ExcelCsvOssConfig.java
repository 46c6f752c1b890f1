package com.zensadex.tools.excelcsv.request;

import lombok.Data;

/**
 * oss配置
 *
 */
@Data
public class ExcelCsvOssConfig {

    /**
     * oss访问地址
     */
    private String endpoint;

    /**
     * 存储桶名称
     */
    private String bucketName;

    /**
     * 访问密钥ID
     */
    private String accessKeyId;

    /**
     * 访问密钥
     */
    private String accessKeySecret;
}
