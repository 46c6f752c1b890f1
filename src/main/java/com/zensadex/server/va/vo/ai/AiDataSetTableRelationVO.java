/*
 * Describes one join between two dataset tables: the source and target tables, the join type, the
 * comparison operator and the column on each side. All values are plain strings, and nothing here
 * checks that the named tables or columns exist.
 */
package com.zensadex.server.va.vo.ai;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * AI数据集表关联关系
 */
@Schema(description = "AI数据集表关联关系")
@Data
@Accessors(chain = true)
public class AiDataSetTableRelationVO {

    @Schema(description = "源表")
    private String sourceTable;

    @Schema(description = "目标表")
    private String targetTable;

    @Schema(description = "关联方式")
    private String type;

    @Schema(description = "关联运算符")
    private String operator;

    @Schema(description = "源表字段")
    private String sourceColumn;

    @Schema(description = "目标表字段")
    private String targetColumn;
}
