/*
 * One dimension or measure slot of a chart template, such as the row slot. It gives the slot's
 * sort position, label, the kind of field it accepts and how many fields it admits.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Schema(description = "图表维度和度量设置信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class ChartTemplateMdSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "序号，用于存储排序", example = "1")
    private Integer index;

    @Schema(description = "名称", example = "行")
    private String label;

    /**
     * Held as a plain string; one of none, dimension or measure.
     */
    @Schema(description = "支持的类型：none-不限制, dimension-维度，measure-度量", example = "dimension")
    private String supportType;

    @Schema(description = "操作类型", example = "dimension")
    private Integer operateType;

    /**
     * The range of 1 to 9999 and the default of 9999 are stated only in the schema; the field
     * itself starts null.
     */
    @Schema(description = "限制数量，取值范围1~9999，默认为9999", example = "1000")
    private Integer limit;

}
