/*
 * Returns a chart template with its configuration items and its dimension and measure settings.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图表模版返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "图表模版返回信息")
public class FeignChartTemplateOutVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键")
    private Long id;

    @Schema(description = "模版名称")
    private String name;

    /**
     * For example, 12 falls in the basic range and 1001 in the smart range; nothing here enforces
     * either range.
     */
    @Schema(description = "类型 1~1000-基本图表，1001~9999-智能图表")
    private Integer type;

    @Schema(description = "备注信息")
    private String description;

    /**
     * Reversed from the usual flag: 0 means listed and 1 means delisted.
     */
    @Schema(description = "上架状态 0-上架 1-下架")
    private Integer publishStatus;

    @Schema(description = "当前启用版本ID")
    private Long currentActiveVersionId;

    @Schema(description = "配置项")
    private List<FeignChartTemplateConfigVO> config;

    /**
     * Kept as raw text, while mdSetting holds parsed setting objects.
     */
    @Schema(description = "维度和度量支持配置")
    private String mdConfig;

    @Schema(description = "维度和度量设置")
    private List<FeignChartTemplateMdSettingVO> mdSetting;
}
