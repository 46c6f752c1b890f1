/*
 * Describes one chart query: chart and series type codes, the dataset and worksheet to read, the
 * column list, marks, filters, annotations and query settings. Lombok's @Data supplies accessors
 * and a no-arg constructor, and the chained setters return this. When validated, chartType must be
 * non-null and within 1 to 1000 inclusive. seriesType may be null because @Range alone accepts
 * null, so its 0 to 50 bound is checked only when a value is present. datasetId and workTable
 * reject null, empty and whitespace-only strings. @Valid on columns, filterSetting and
 * chartAnnotationConfig applies each element's own constraints, while markConfig and settings are
 * not cascaded.
 */
package com.zensadex.server.va.dto.visactor;

import com.zensadex.server.va.dto.worksheet.v1.MarkItemDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 图表请求 DTO
 *
 */
@Data
@Schema(description = "图表请求 DTO")
@Accessors(chain = true)
public class ChartRequestDTO implements Serializable {

    /**
     * Serialization version id: keeping it at 1L lets instances serialized earlier be read back
     * after compatible field changes, and changing it makes such reads throw
     * InvalidClassException.
     */
    @Serial
    private static final long serialVersionUID = 1L;


    /**
     * 1-基础表格、2-交叉表、3-折线图 ...
     */
    @NotNull(message = "图表类型不能为空")
    @Range(min = 1, max = 1000, message = "图表类型范围在1-1000之间")
    @Schema(description = "1-基础表格、2-交叉表、3-折线图 ... ", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer chartType;


    /**
     * 系列类型，列如玫瑰图则：0-基础玫瑰图 1-分组玫瑰图 2-堆叠玫瑰图 3-分组堆叠玫瑰图
     */
    @Range(min = 0, max = 50, message = "系列类型范围在0-50之间")
    @Schema(description = "系列类型，列如玫瑰图则：0-基础玫瑰图 1-分组玫瑰图 2-堆叠玫瑰图 3-分组堆叠玫瑰图", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer seriesType;

    /**
     * 数据集 Id
     */
    @NotBlank(message = "数据集 Id 不能为空")
    @Schema(description = "数据集 Id", example = "454515212122112121212", requiredMode = Schema.RequiredMode.REQUIRED)
    private String datasetId;

    /**
     * 工作表名称
     */
    @NotBlank(message = "工作表名称不能为空")
    @Schema(description = "工作表名称", example = "xxx工作表", requiredMode = Schema.RequiredMode.REQUIRED)
    private String workTable;

    /**
     * 字段列表
     */
    @Valid
    @NotNull(message = "字段列表")
    @Schema(description = "字段列表", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ChartColumnDTO> columns;

    /**
     * 标记列表
     */
    @Schema(description = "标记列表", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<MarkItemDTO> markConfig;

    /**
     * 数据过滤条件
     */
    @Valid
    @Schema(description = "数据过滤条件")
    private List<FilterSettingDTO> filterSetting;


    /**
     * 数据标注条件
     */
    @Valid
    @Schema(description = "数据标注条件")
    private List<ChartAnnotationConfigDTO> chartAnnotationConfig;

    /**
     * 查询设置
     */
    @Schema(description = "查询设置")
    private SettingsDTO settings;


}
