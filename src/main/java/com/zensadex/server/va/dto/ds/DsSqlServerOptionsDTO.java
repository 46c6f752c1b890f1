/*
 * Holds the SQL Server-specific connection options of a data source request. Its Bean Validation
 * annotations limit the connection type to a single value and the authentication mode to two.
 * instanceName is free text with no constraint, and the chaining setters return the same instance.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

/**
 * sqlserver连接选项参数
 */
@Schema(description = "SqlServer连接选项参数（请求参数）")
public class DsSqlServerOptionsDTO implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * sqlserver连接类型 1-Default
     */
    @NotNull(message = "sqlserver连接类型不能为空")
    @Schema(description = "sqlserver连接类型 1-Default", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 1, message = "sqlserver连接类型有误")
    private Integer connectionType;

    /**
     * 认证模式 1-用户名密码 2-Windows认证 默认为1
     */
    @NotNull(message = "认证模式不能为空")
    @Schema(description = "认证模式 1-用户名密码 2-Windows认证 默认为1", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 2, message = "sqlserver认证模式有误")
    private Integer authMode;

    /**
     * 实例名称
     */
    @Schema(description = "实例名称", example = "instance")
    private String instanceName;

    /**
     * 获取 sqlserver连接类型 1-Default
     */
    public Integer getConnectionType() {
        // @Range(min = 1, max = 1) accepts only 1, so a request sending 2 fails validation with
        // the connection-type message; null is left to @NotNull.
        return connectionType;
    }

    /**
     * 获取 认证模式 1-用户名密码 2-Windows认证 默认为1
     */
    public Integer getAuthMode() {
        // Validation accepts 1 or 2; as with the connection type, the default named in the
        // description is never assigned, so an omitted value is null and rejected.
        return authMode;
    }

    /**
     * 获取 实例名称
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     *
     * @param connectionType sqlserver连接类型 1-Default
     */
    public DsSqlServerOptionsDTO setConnectionType(final Integer connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    /**
     *
     * @param authMode 认证模式 1-用户名密码 2-Windows认证 默认为1
     */
    public DsSqlServerOptionsDTO setAuthMode(final Integer authMode) {
        this.authMode = authMode;
        return this;
    }

    /**
     *
     * @param instanceName 实例名称
     */
    public DsSqlServerOptionsDTO setInstanceName(final String instanceName) {
        this.instanceName = instanceName;
        return this;
    }

    @Override
    public String toString() {
        return "DsSqlServerOptionsDTO(connectionType=" + getConnectionType() + ", authMode=" + getAuthMode() + ", instanceName=" + getInstanceName() + ")";
    }
}
