/*
 * Describes one dataset table together with its columns, given as AiDataSetColumnMetaVO entries.
 * Although the field is named comment, its schema documents it as the table alias.
 */
package com.zensadex.server.va.vo.ai;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * AI数据集表结构
 */
@Schema(description = "AI数据集表结构")
@Data
@Accessors(chain = true)
public class AiDataSetTableMetaDTO {

    @Schema(description = "表名称")
    private String name;

    @Schema(description = "表别名")
    private String comment;

    @Schema(description = "字段列表")
    private List<AiDataSetColumnMetaVO> columns;
}
