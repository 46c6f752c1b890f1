/*
 * Carries one column of a dataset table back to callers: the dataset and table it belongs to, its
 * name and raw database type, its display aliases, and two small integer codes. Lombok generates
 * getters, setters, equals, hashCode and toString, and with chain = true each setter returns the
 * instance.
 */
package com.zensadex.server.va.vo.dataset.field;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据集字段返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集字段返回信息")
public class GetDataSetTableFieldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "主键")
    private Long id;

    @Schema(description = "数据集ID")
    private Long datasetId;

    @Schema(description = "数据集数据表ID")
    private Long tableId;

    @Schema(description = "表名")
    private String tableName;

    @Schema(description = "字段名")
    private String fieldName;

    @Schema(description = "字段原始类型")
    private String fieldType;

    @Schema(description = "字段别名")
    private String alias;

    @Schema(description = "字段隐式别名")
    private String implicitAlias;

    @Schema(description = "字段备注")
    private String comment;

    /**
     * This is an Integer code, so callers compare against 1, 2 or 3 rather than a name; nothing
     * here rejects other values.
     */
    @Schema(description = "数据类型：1-字符串 2-时间 3-数值")
    private Integer dataType;

    @Schema(description = "是否勾选：0-否 1-是")
    private Integer checked;
}
