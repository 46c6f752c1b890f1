/*
 * Holds Oracle connection choices: a connection type code, which the schema pairs with 1-SID,
 * 2-service name or 3-TNS, plus a driver type code and the SID, service name, TNS alias and TNS
 * admin strings. The class has no validation annotations, so nothing here enforces the code
 * ranges. Nothing here requires the string matching the chosen connection type either, or clears
 * the others. The setters chain by returning this. There is no equals or hashCode override.
 */
package com.zensadex.service.va.dto.datasource;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * Oracle 连接选项参数（请求参数）
 */
@Schema(description = "Oracle连接选项参数（请求参数）")
public class FeignDsOracleOptionsDTO implements Serializable {

    // =========================================================================================================
    // 类属性
    // =========================================================================================================
    private static final long serialVersionUID = 1L;

    /**
     * oracle连接类型 1-SID 2-服务名 3-TNS
     */
    @Schema(description = "oracle连接类型 1-SID 2-服务名 3-TNS", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer connectionType;

    /**
     * 驱动类型 1-Thin驱动 2-OCI驱动 3-OCI8驱动 默认为1
     */
    @Schema(description = "驱动类型 1-Thin驱动 2-OCI驱动 3-OCI8驱动 默认为1", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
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
     * Leaves every field null, including driverType, even though its schema description gives 1 as
     * the default.
     */
    public FeignDsOracleOptionsDTO() {
    }

    public Integer getConnectionType() {
        return this.connectionType;
    }

    public Integer getDriverType() {
        return this.driverType;
    }

    public String getSid() {
        return this.sid;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getTnsAlias() {
        return this.tnsAlias;
    }

    public String getTnsAdmin() {
        return this.tnsAdmin;
    }

    /**
     * Stores any Integer, including null or codes outside 1–3, without checking it.
     */
    public FeignDsOracleOptionsDTO setConnectionType(final Integer connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    /**
     * Like the connection type, the driver code is not range-checked here; the schema lists 1–3.
     */
    public FeignDsOracleOptionsDTO setDriverType(final Integer driverType) {
        this.driverType = driverType;
        return this;
    }

    public FeignDsOracleOptionsDTO setSid(final String sid) {
        this.sid = sid;
        return this;
    }

    public FeignDsOracleOptionsDTO setServiceName(final String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public FeignDsOracleOptionsDTO setTnsAlias(final String tnsAlias) {
        this.tnsAlias = tnsAlias;
        return this;
    }

    public FeignDsOracleOptionsDTO setTnsAdmin(final String tnsAdmin) {
        this.tnsAdmin = tnsAdmin;
        return this;
    }

    /**
     * Prints all six fields, so with connection type 1 the unused serviceName and tnsAlias values
     * appear as null or as whatever was set.
     */
    @Override
    public String toString() {
        return "FeignDsOracleOptionsDTO(connectionType=" + this.getConnectionType() + ", driverType=" + this.getDriverType() + ", sid=" + this.getSid() + ", serviceName=" + this.getServiceName() + ", tnsAlias=" + this.getTnsAlias() + ", tnsAdmin=" + this.getTnsAdmin() + ")";
    }
}
