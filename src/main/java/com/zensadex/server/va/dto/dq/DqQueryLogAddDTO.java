/*
 * Carries the fields for creating one query-execution log entry: the SQL that ran, the query
 * record and data source it belongs to, the outcome, the duration in milliseconds, the statement
 * kind, the row total, the error text and the user group. Lombok generates accessors, equals,
 * hashCode and toString over these fields only, and setters that return this, so a caller can
 * write new DqQueryLogAddDTO().setDatasourceId(1L).setExecuteStatus(1). When bean validation runs,
 * seven fields must be non-null, while sqlStatement and errLog may be null or empty but no longer
 * than 65535 characters. Only nullness is checked for the numeric codes, so a statementType of 7
 * still passes validation.
 */
package com.zensadex.server.va.dto.dq;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * <p>
 * 数据查询-数据查询操作记录日志    DTO对象
 * </p>
 */
@Data
@Schema(description = "数据查询-数据查询操作记录日志(新增时使用)")
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
public class DqQueryLogAddDTO implements Serializable {

    /**
     * Fixed at 1 so the serialized form stays compatible across recompiles; changing it makes
     * instances serialized under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * sql语句
     */
    @Length(min = 0, max = 65535, message = "max length: 65535")
    @Schema(description = "sql语句 (maxLength: 65535)", example = "字符串数据", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String sqlStatement;

    /**
     * 查询记录id，当为临时查询时，没有查询记录ID，默认值为0
     */
    @NotNull(message = "queryRecordId can't be NULL")
    @Schema(description = "查询记录id，当为临时查询时，没有查询记录ID，默认值为0", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long queryRecordId;

    /**
     * 数据源id
     */
    @NotNull(message = "datasourceId can't be NULL")
    @Schema(description = "数据源id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    /**
     * 执行状态：0-失败，1-成功
     */
    @NotNull(message = "executeStatus can't be NULL")
    @Schema(description = "执行状态：0-失败，1-成功", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer executeStatus;

    /**
     * 耗时(单位：毫秒)
     */
    @NotNull(message = "executeTime can't be NULL")
    @Schema(description = "耗时(单位：毫秒)", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer executeTime;

    /**
     * 语句类型：0-查询，1-更新(包含insert和update)，2-删除，3-其他
     */
    @NotNull(message = "statementType can't be NULL")
    @Schema(description = "语句类型：0-查询，1-更新(包含insert和update)，2-删除，3-其他", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer statementType;

    /**
     * 结果总计（单位：条）
     */
    @NotNull(message = "resultTotal can't be NULL")
    @Schema(description = "结果总计（单位：条）", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer resultTotal;

    /**
     * 错误日志
     */
    @Length(min = 0, max = 65535, message = "max length: 65535")
    @Schema(description = "错误日志 (maxLength: 65535)", example = "字符串数据", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String errLog;

    /**
     * 用户组ID
     */
    @NotNull(message = "sysGroupId can't be NULL")
    @Schema(description = "用户组ID", example = "100000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long sysGroupId;

}
