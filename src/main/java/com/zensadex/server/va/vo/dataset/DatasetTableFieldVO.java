/*
 * One field of a dataset as returned to callers. It holds the dataset and dataset table the field
 * belongs to, the source table name and field name, a display alias, a data type code, and who
 * created and updated it and when.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据集字段信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集字段信息")
public class DatasetTableFieldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "主键")
    private Long id;

    @Schema(description = "数据集ID")
    private Long datasetId;

    /**
     * tableId refers to the dataset's table record, and tableName carries that table's name
     * alongside it.
     */
    @Schema(description = "数据集数据表ID")
    private Long tableId;

    @Schema(description = "表名")
    private String tableName;

    @Schema(description = "字段名")
    private String fieldName;

    @Schema(description = "字段别名")
    private String alias;

    /**
     * dataType is a String even though its documented values are the numbers 1 for string, 2 for
     * time and 3 for numeric, so comparisons must use "1", not the integer 1.
     */
    @Schema(description = "数据类型：1-字符串 2-时间 3-数值")
    private String dataType;

    @Schema(description = "创建人")
    private Long createBy;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新人")
    private Long updateBy;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
