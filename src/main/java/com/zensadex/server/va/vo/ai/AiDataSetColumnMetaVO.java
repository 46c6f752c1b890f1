/*
 * Describes one column of a dataset table for the AI features. The name, alias, type and comment
 * are plain strings with chained Lombok setters, and none of them is validated.
 */
package com.zensadex.server.va.vo.ai;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * AI数据集表字段
 */
@Schema(description = "AI数据集表字段")
@Data
@Accessors(chain = true)
public class AiDataSetColumnMetaVO {

    @Schema(description = "字段名称")
    private String name;

    @Schema(description = "字段别名")
    private String alias;

    @Schema(description = "字段类型")
    private String type;

    @Schema(description = "字段注释")
    private String comment;
}
