/*
 * Describes one field of a canvas table: its name, alias, raw source type, comment and a coded
 * data type. Chained setters return this for fluent building.
 */
package com.zensadex.service.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 字段配置 ReplyVO
 *
 */
@Data
@EqualsAndHashCode
@Schema(description = "获取画布表字段接口返回")
@Accessors(chain = true)
public class FeignDatasetCanvasFieldsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "字段名称", example = "0")
    private String fieldName;

    @Schema(description = "字段别名", example = "0")
    private String fieldAlias;

    /**
     * Coded 1 for string, 2 for time, 3 for number; as a plain Integer, null or other codes are
     * not rejected here.
     */
    @Schema(description = "数据类型：1-字符(String)，2-时间(Time)，3-数字(Number)", example = "0")
    private Integer convertDataType;

    @Schema(description = "原始字段类型", example = "Varchar")
    private String dataType;

    @Schema(description = "原始字段类型", example = "商品名称")
    private String fieldComment;

}
