/*
 * Flat folder-node data for datasets: id, parent id, name, a type where 0 is a folder and 1 is a
 * dataset, a description, and a sort value.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据集分组信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集分组信息")
public class DatasetFoldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "分组ID")
    private Long id;

    @Schema(description = "所属分组ID")
    private Long pid;

    @Schema(description = "分组名称")
    private String name;

    @Schema(description = "分组类型 0-分组，1-数据集")
    private Integer type;

    @Schema(description = "备注")
    private String description;

    /**
     * The sort value is a Long with no default here, so any code that compares it has to handle
     * null.
     */
    @Schema(description = "排序值")
    private Long sort;
}
