/*
 * Records one executed SQL statement for the data query log: the statement text, the data source
 * and optional saved query it came from, outcome, duration, row count, error text, creator,
 * creation time and user group. Chained setters return the instance.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;

@Schema(description = "数据查询-数据查询操作记录日志返回信息")
@Data
@Accessors(chain = true)
public class FeignQueryLogVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "sql语句", example = "字符串数据")
    private String sqlStatement;

    /**
     * Zero, not null, marks an ad-hoc query that has no saved query record.
     */
    @Schema(description = "查询记录id，当为临时查询时，没有查询记录ID，默认值为0", example = "0")
    private Long queryRecordId;

    @Schema(description = "数据源id", example = "1000000000")
    private Long datasourceId;

    /**
     * 0 means failed and 1 means succeeded.
     */
    @Schema(description = "执行状态：0-失败，1-成功", example = "0")
    private Integer executeStatus;

    /**
     * Stored in milliseconds as an Integer.
     */
    @Schema(description = "耗时(单位：毫秒)", example = "0")
    private Integer executeTime;

    @Schema(description = "语句类型：0-查询，1-更新(包含insert和update)，2-删除，3-其他", example = "0")
    private Integer statementType;

    @Schema(description = "结果总计（单位：条）", example = "0")
    private Integer resultTotal;

    @Schema(description = "错误日志", example = "字符串数据")
    private String errLog;

    @Schema(description = "创建人id", example = "0")
    private Long createBy;

    @Schema(description = "创建日期", example = "1745729775418")
    private LocalDateTime createTime;

    @Schema(description = "用户组ID", example = "100000")
    private Long sysGroupId;

}
