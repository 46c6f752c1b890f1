/*
 * Describes one chart annotation: the column and alias it applies to, its annotation type, and an
 * optional constant value. It is serializable and has chained Lombok setters.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "数据标注条件 DTO")
public class FeignChartAnnotationConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * REQUIRED only marks the API schema. No validation constraint here enforces it.
     */
    @Schema(description = "字段名称", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;
    @Schema(description = "别名", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;
    @Schema(description = "常量时 value", example = "张三")
    private String value;
    @Schema(description = "标注类型", example = "sum", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationType;

}
