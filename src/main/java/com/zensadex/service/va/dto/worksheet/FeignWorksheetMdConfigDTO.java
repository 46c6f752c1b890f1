/*
 * A serializable request object for one dimension or measure group of a worksheet, holding its
 * sort index, label, item limit, operate type and optional list of column entries. Lombok
 * generates the getters, setters, equals, hashCode and toString, and chained setters return this,
 * so one group can be built in a single expression. Bean-validation annotations reject a group
 * with no index, label, limit or operate type before it is used.
 */
package com.zensadex.service.va.dto.worksheet;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 工作表维度和度量设置
 */
@Data
@Accessors(chain = true)
@Schema(description = "维度和度量设置项(新增时使用)")
public class FeignWorksheetMdConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Carries no constraint, so null passes validation.
     */
    @Schema(description = "用于给dimension_columns或measure_columns中归属关联关系提供关联字段" +
            "", example = "100000000000000000", requiredMode = RequiredMode.NOT_REQUIRED)
    private Long id;

    /**
     * Only null is rejected; zero or negative values pass.
     */
    @NotNull(message = "序号值不能为空")
    @Schema(description = "序号，用于存储排序", example = "1", requiredMode = RequiredMode.REQUIRED)
    private Integer index;

    /**
     * NotBlank rejects null, empty and whitespace-only labels.
     */
    @NotBlank(message = "名称不能为空")
    @Schema(description = "名称", example = "行", requiredMode = RequiredMode.REQUIRED)
    private String label;

    /**
     * Null fails NotNull, and Range is inclusive, so 1 and 9999 pass while 0 or 10000 fail.
     */
    @NotNull(message = "限制数量不能为空")
    @Range(min = 1, max = 9999, message = "限制数量有误")
    @Schema(description = "限制数量，取值范围1~9999，默认为9999", example = "dimension",
            requiredMode = RequiredMode.REQUIRED)
    private Integer limit;

    /**
     * Any non-null integer passes, e.g. 2 is accepted even for a line chart.
     */
    @NotNull(message = "操作类型不能为空")
    @Schema(description = "操作类型：" +
            "基础表格（0-列） " +
            "交叉表（0-行 1-列 2-值） " +
            "折线图（0-行 1-列） " +
            "雷达图（0-X轴 1-Y轴 2-分组） " +
            "漏斗图（0-分类 1-数据）", example = "0", requiredMode = RequiredMode.REQUIRED)
    private Integer operateType;

    /**
     * Null passes, since there is no NotNull.
     */
    @FastFailValid
    @Schema(description = "设置的字段信息", requiredMode = RequiredMode.NOT_REQUIRED)
    private List<FeignWorksheetMdColumnDTO> columns;
}
