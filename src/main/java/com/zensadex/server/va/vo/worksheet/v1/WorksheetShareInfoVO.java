/*
 * Worksheet view returned for sharing. It holds the identity, remark, dataset and datasource,
 * chart template and version, publish state, and the full chart setup: filters, annotations, data
 * limits, style, data config, dimension and measure settings, columns and marks. It mirrors
 * WorksheetVO but has no foldId, parentName or isFilterFileSystem, so it does not expose where the
 * worksheet is filed.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分享的工作表信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "分享的工作表信息")
public class WorksheetShareInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "工作表ID")
    private Long id;

    @Schema(description = "工作表名称")
    private String name;

    @Schema(description = "备注")
    private String description;

    @Schema(description = "数据集ID")
    private Long datasetId;

    @Schema(description = "数据源ID")
    private Long datasourceId;

    @Schema(description = "图表模板ID")
    private Long templateId;

    @Schema(description = "图表模板版本ID")
    private Long templateVersionId;

    @Schema(description = "图表模板名称")
    private String templateName;

    @Schema(description = "图表模板版本号")
    private String version;

    @Schema(description = "发布状态 0-未发布 1-已发布")
    private Integer status;

    @Schema(description = "筛选器配置")
    private List<WorksheetFilterSettingVO> filterSetting;

    @Schema(description = "图表注释配置")
    private List<WorksheetChartAnnotationConfigVO> chartAnnotationConfig;

    @Schema(description = "数据限制配置")
    private List<WorksheetDataLimitVO> dataLimit;

    @Schema(description = "图表样式配置")
    private List<ChartTemplateConfigVO> styleSetting;

    /**
     * chartDataConfig and markConfig are fastjson structures with no fixed schema in this class;
     * the getters return the same objects, so a caller's edits change this VO.
     */
    @Schema(description = "图表数据配置")
    private JSONObject chartDataConfig;

    /**
     * Spelled with a capital S, so the JSON key is workSheetMdConfig.
     */
    @Schema(description = "维度度量配置")
    private List<WorksheetMdConfigVO> workSheetMdConfig;

    @Schema(description = "字段配置")
    private List<WorksheetColumnVO> columns;

    /**
     * dimensionColumns, measureColumns and valueColumns hold one object per role, next to
     * workSheetMdConfig, which lists slots by index 1, 2 and 3 for the same three roles.
     */
    @Schema(description = "维度字段")
    private WorksheetMdConfigColumnsVO dimensionColumns;

    @Schema(description = "度量字段")
    private WorksheetMdConfigColumnsVO measureColumns;

    @Schema(description = "值字段")
    private WorksheetMdConfigColumnsVO valueColumns;

    @Schema(description = "标记配置")
    private JSONArray markConfig;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
