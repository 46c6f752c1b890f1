/*
 * Holds one group of dimension or measure settings sent when a worksheet is created: an order
 * index, a display label, a row limit, an operate type code and an optional list of column
 * settings. Bean Validation rejects a null index, limit or operateType, a blank label, and a limit
 * outside 1 to 9999, so 0 and 10000 both fail. The id may be null. The meaning of operateType
 * depends on the chart type: 0 means column in a basic table but X-axis in a radar chart. Lombok
 * generates accessors, and chained setters return this, as in setIndex(1).setLimit(9999).
 */
package com.zensadex.server.va.dto.worksheet.v1;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * （新增时使用）
 *
 */
@Schema(description = "维度和度量设置项(新增时使用)")
@Data
@Accessors(chain = true)
public class WorksheetMdConfigDTO implements Serializable {

    /**
     * Pinned at 1 so serialized instances stay readable after recompiling; changing it makes older
     * serialized forms fail with InvalidClassException.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 为dimension_columns或measure_columns中的归属关联关系提供关联字段
     */
    @Schema(description = "用于给dimension_columns或measure_columns中归属关联关系提供关联字段", example = "100000000000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long id;

    /**
     * 序号，用于存储排序
     */
    @NotNull(message = "序号值不能为空")
    @Schema(description = "序号，用于存储排序", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

    /**
     * 名称
     */
    @NotBlank(message = "名称不能为空")
    @Schema(description = "名称", example = "行", requiredMode = Schema.RequiredMode.REQUIRED)
    private String label;

    /**
     * 限制数量，取值范围1~9999，默认为9999
     */
    @NotNull(message = "限制数量不能为空")
    @Schema(description = "限制数量，取值范围1~9999，默认为9999", example = "dimension", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 9999, message = "限制数量有误")
    private Integer limit;

    /**
     * 操作类型
     * 基础表格（0-列）
     * 交叉表（0-行 1-列 2-值）
     * 折线图（0-行 1-列）
     * 雷达图（0-X轴 1-Y轴 2-分组）
     * 漏斗图（0-分类 1-数据）
     */
    @NotNull(message = "操作类型不能为空")
    @Schema(description = "操作类型：" +
            "基础表格（0-列） " +
            "交叉表（0-行 1-列 2-值） " +
            "折线图（0-行 1-列） " +
            "雷达图（0-X轴 1-Y轴 2-分组） " +
            "漏斗图（0-分类 1-数据）",
            example = "0",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer operateType;

    /**
     * 设置的字段信息
     */
    @FastFailValid
    @Schema(description = "设置的字段信息", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<WorksheetMdColumnDTO> columns;
}
