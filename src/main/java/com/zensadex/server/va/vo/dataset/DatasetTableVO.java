/*
 * One table used by a dataset: the dataset and datasource it belongs to, the schema and table
 * names, an alias, and audit fields for who created and updated it and when.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据集数据表信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集数据表信息")
public class DatasetTableVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "主键")
    private Long id;

    @Schema(description = "数据集ID")
    private Long datasetId;

    @Schema(description = "数据源ID")
    private Long datasourceId;

    /**
     * schemaName and tableName together identify the table within the datasource, while tableAlias
     * is a separate name stored next to them.
     */
    @Schema(description = "库名")
    private String schemaName;

    @Schema(description = "表名")
    private String tableName;

    @Schema(description = "表别名")
    private String tableAlias;

    @Schema(description = "创建人")
    private Long createBy;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新人")
    private Long updateBy;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
