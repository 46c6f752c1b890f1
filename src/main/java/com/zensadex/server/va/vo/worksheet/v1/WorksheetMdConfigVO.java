/*
 * One dimension, measure or value slot of a worksheet. index tells which of the three it is, label
 * names it, limit holds a count limit, and columns lists the WorksheetMdColumnVO entries placed in
 * it. Lombok equality walks that list too.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 工作表维度度量配置
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表维度度量配置")
public class WorksheetMdConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "配置ID")
    private Long id;

    @Schema(description = "序号 1-维度 2-度量 3-值")
    private Integer index;

    @Schema(description = "名称")
    private String label;

    @Schema(description = "限制数量")
    private Integer limit;

    @Schema(description = "操作类型")
    private Integer operateType;

    @Schema(description = "字段")
    private List<WorksheetMdColumnVO> columns;
}
