/*
 * Bundles one chart request: type codes for the chart and its series, the dataset and worksheet,
 * the field list and mark configuration, and optional filters, annotations and query settings.
 * Lombok supplies accessors with chainable setters and equals/hashCode. No constructor is
 * declared, so only the default no-arg one exists. requiredMode only marks fields in the generated
 * API schema; nothing in this class checks them at runtime.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Schema(description = "图表请求 DTO")
@Data
@Accessors(chain = true)
public class FeignChartRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "1-基础表格、2-交叉表、3-折线图 ... ", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    private Integer chartType;

    @Schema(description = "系列类型，列如玫瑰图则：0-基础玫瑰图 1-分组玫瑰图 2-堆叠玫瑰图 3-分组堆叠玫瑰图", requiredMode = Schema.RequiredMode.REQUIRED, example = "0")
    private Integer seriesType;

    /**
     * Kept as a String because ids like the 21-digit example exceed long's 19-digit maximum and
     * would not fit in a numeric type.
     */
    @Schema(description = "数据集 Id", requiredMode = Schema.RequiredMode.REQUIRED, example = "454515212122112121212")
    private String datasetId;

    @Schema(description = "工作表名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "xxx工作表")
    private String workTable;

    @Schema(description = "字段列表", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<FeignChartColumnDTO> columns;

    @Schema(description = "标记列表", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<FeignMarkItemDTO> markConfig;

    @Schema(description = "数据过滤条件")
    private List<FeignFilterSettingDTO> filterSetting;

    @Schema(description = "数据标注条件")
    private List<FeignChartAnnotationConfigDTO> chartAnnotationConfig;

    @Schema(description = "查询设置")
    private FeignSettingsDTO settings;


}
