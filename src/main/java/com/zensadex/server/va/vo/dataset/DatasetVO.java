/*
 * The complete dataset as returned to callers: its identity, type, folder, datasource, publish
 * status, description, SQL text, folder path and timestamps.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据集返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集返回信息")
public class DatasetVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据集ID")
    private Long id;

    @Schema(description = "数据集名称")
    private String name;

    /**
     * A type of 0 is an SQL dataset and 1 is a canvas dataset; a status of 0 means waiting to be
     * published and 1 means published.
     */
    @Schema(description = "数据集类型：0-SQL数据集，1-画布数据集")
    private Integer type;

    /**
     * catalogId and foldId are both documented as the containing folder node, yet they are
     * separate fields that are set independently, so one does not fill in the other.
     */
    @Schema(description = "所属分组节点ID")
    private Long catalogId;

    @Schema(description = "所属分组节点ID")
    private Long foldId;

    @Schema(description = "数据源ID")
    private Long datasourceId;

    @Schema(description = "0-待发布 1-已发布")
    private Integer status;

    @Schema(description = "备注")
    private String description;

    /**
     * sqlContent holds the dataset's SQL as one unparsed string.
     */
    @Schema(description = "数据集SQL")
    private String sqlContent;

    @Schema(description = "所属分组路径")
    private String parentName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
