/*
 * Holds SQL Server connection choices: a connection type code, an authentication mode code (1 for
 * user name and password, 2 for Windows, per the schema), and an optional instance name. No
 * validation annotations are present, so required fields and code ranges are not enforced by this
 * class. The setters return this for chaining, and there is no equals or hashCode override.
 */
package com.zensadex.service.va.dto.datasource;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * SqlServer 连接选项参数（请求参数）
 */
@Schema(description = "SqlServer连接选项参数（请求参数）")
public class FeignDsSqlServerOptionsDTO implements Serializable {

    // =========================================================================================================
    // 类属性
    // =========================================================================================================
    private static final long serialVersionUID = 1L;

    /**
     * sqlserver连接类型 1-Default
     */
    @Schema(description = "sqlserver连接类型 1-Default", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer connectionType;

    /**
     * 认证模式 1-用户名密码 2-Windows认证 默认为1
     */
    @Schema(description = "认证模式 1-用户名密码 2-Windows认证 默认为1", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer authMode;

    /**
     * 实例名称
     */
    @Schema(description = "实例名称", example = "instance")
    private String instanceName;

    /**
     * All three fields start as null; authMode is not set to its documented default of 1.
     */
    public FeignDsSqlServerOptionsDTO() {
    }

    public Integer getConnectionType() {
        return this.connectionType;
    }

    public Integer getAuthMode() {
        return this.authMode;
    }

    public String getInstanceName() {
        return this.instanceName;
    }

    public FeignDsSqlServerOptionsDTO setConnectionType(final Integer connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    /**
     * Accepts any Integer, including null or a value other than 1 or 2.
     */
    public FeignDsSqlServerOptionsDTO setAuthMode(final Integer authMode) {
        this.authMode = authMode;
        return this;
    }

    public FeignDsSqlServerOptionsDTO setInstanceName(final String instanceName) {
        this.instanceName = instanceName;
        return this;
    }

    /**
     * Prints all three fields, showing null for any that were never set.
     */
    @Override
    public String toString() {
        return "FeignDsSqlServerOptionsDTO(connectionType=" + this.getConnectionType() + ", authMode=" + this.getAuthMode() + ", instanceName=" + this.getInstanceName() + ")";
    }
}
