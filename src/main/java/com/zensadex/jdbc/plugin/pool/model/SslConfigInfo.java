/*
 * SSL switches and certificate texts. Its mere presence makes the version detector use properties
 * built by the adapter.
 */
package com.zensadex.jdbc.plugin.pool.model;

import lombok.Data;

/**
 * SSL 配置（证书均为 PEM 文本）
 */
@Data
public class SslConfigInfo {

    private Boolean useSSL;

    private Boolean requireSSL;

    private Boolean verifyServerCertificate;

    private String caCertContent;

    private String clientCertContent;

    private String clientKeyContent;
}
