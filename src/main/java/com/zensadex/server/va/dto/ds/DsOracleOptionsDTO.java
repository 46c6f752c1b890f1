/*
 * Holds the Oracle-specific connection options of a data source request, checked by Bean
 * Validation annotations before use. connectionType and driverType must each be present and within
 * 1 to 3. The four name fields carry no constraints, so nothing here ties sid, serviceName or
 * tnsAlias to the chosen connection type. Setters return the same instance, so a request can be
 * built in one chained expression.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

/**
 * oracle连接选项参数
 */
@Schema(description = "Oracle连接选项参数（请求参数）")
public class DsOracleOptionsDTO implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * oracle连接类型 1-SID 2-服务名 3-TNS
     */
    @NotNull(message = "oracle连接类型不能为空")
    @Schema(description = "oracle连接类型 1-SID 2-服务名 3-TNS", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 3, message = "oracle连接类型有误")
    private Integer connectionType;

    /**
     * 驱动类型 1-Thin驱动 2-OCI驱动 3-OCI8驱动 默认为1
     */
    @NotNull(message = "驱动类型不能为空")
    @Schema(description = "驱动类型 1-Thin驱动 2-OCI驱动 3-OCI8驱动 默认为1", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 3, message = "oracle驱动类型有误")
    private Integer driverType;

    /**
     * SID
     */
    @Schema(description = "SID", example = "XE")
    private String sid;

    /**
     * 服务名
     */
    @Schema(description = "服务名", example = "XE")
    private String serviceName;

    /**
     * TNS名称
     */
    @Schema(description = "TNS名称", example = "XE")
    private String tnsAlias;

    /**
     * TNS管理员
     */
    @Schema(description = "TNS管理员", example = "XE")
    private String tnsAdmin;

    /**
     * 获取 oracle连接类型 1-SID 2-服务名 3-TNS
     */
    public Integer getConnectionType() {
        // Returns the raw value; @Range only runs during validation, so an unvalidated instance
        // may hold null or a value such as 4.
        return connectionType;
    }

    /**
     * 获取 驱动类型 1-Thin驱动 2-OCI驱动 3-OCI8驱动 默认为1
     */
    public Integer getDriverType() {
        // The description names 1 as the default, but the field has no initializer, so a request
        // that omits it arrives as null and fails @NotNull rather than becoming 1.
        return driverType;
    }

    /**
     * 获取 SID
     */
    public String getSid() {
        return sid;
    }

    /**
     * 获取 服务名
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 获取 TNS名称
     */
    public String getTnsAlias() {
        return tnsAlias;
    }

    /**
     * 获取 TNS管理员
     */
    public String getTnsAdmin() {
        return tnsAdmin;
    }

    /**
     *
     * @param connectionType oracle连接类型 1-SID 2-服务名 3-TNS
     */
    public DsOracleOptionsDTO setConnectionType(final Integer connectionType) {
        this.connectionType = connectionType;
        // Returning this lets calls chain, e.g. new
        // DsOracleOptionsDTO().setConnectionType(2).setServiceName("XE").
        return this;
    }

    /**
     *
     * @param driverType 驱动类型 1-Thin驱动 2-OCI驱动 3-OCI8驱动 默认为1
     */
    public DsOracleOptionsDTO setDriverType(final Integer driverType) {
        this.driverType = driverType;
        return this;
    }

    /**
     *
     * @param sid SID
     */
    public DsOracleOptionsDTO setSid(final String sid) {
        // Stored as given; blank or null strings are accepted because the field has no constraint.
        this.sid = sid;
        return this;
    }

    /**
     *
     * @param serviceName 服务名
     */
    public DsOracleOptionsDTO setServiceName(final String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    /**
     *
     * @param tnsAlias TNS名称
     */
    public DsOracleOptionsDTO setTnsAlias(final String tnsAlias) {
        this.tnsAlias = tnsAlias;
        return this;
    }

    /**
     *
     * @param tnsAdmin TNS管理员
     */
    public DsOracleOptionsDTO setTnsAdmin(final String tnsAdmin) {
        this.tnsAdmin = tnsAdmin;
        return this;
    }

    @Override
    public String toString() {
        // Builds the text from the getters, so null fields print as "null".
        return "DsOracleOptionsDTO(connectionType=" + getConnectionType() + ", driverType=" + getDriverType() + ", sid=" + getSid() + ", serviceName=" + getServiceName() + ", tnsAlias=" + getTnsAlias() + ", tnsAdmin=" + getTnsAdmin() + ")";
    }
}
