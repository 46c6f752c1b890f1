/*
 * Turns chart parameters and raw query rows into a faceted plot description. Y_AXIS dimension
 * fields become facet rows, X_AXIS dimension fields become facet columns, and each indicator field
 * gets a chart spec JSON object. getChartConfig checks the measure and dimension layout. It then
 * takes the category dimension as the last ordered dimension on the axis opposite the measure, and
 * leaves that dimension out of the facet list it came from. getIndicators builds one spec per
 * indicator field from its best-scoring matched chart, calling determineFieldsAndDirection,
 * processMarks, setStackProperty and setChartFields in that order on one shared JSONObject, so
 * later steps read or overwrite keys that earlier ones wrote. The first indicator's direction sets
 * indicatorsAsCol, and the raw rows are converted by DataStatsUtils into the records list.
 */
package com.zensadex.tools.charts.adapter.types.faceted;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.tools.charts.adapter.BaseChartAdapter;
import com.zensadex.tools.charts.annotation.ChartAdapterAutoRegistrar;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.DirectionTypeEnum;
import com.zensadex.tools.charts.enums.EncodeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.params.mark.EncodeSetting;
import com.zensadex.tools.charts.model.params.mark.Mark;
import com.zensadex.tools.charts.model.params.mark.MarkEncode;
import com.zensadex.tools.charts.model.params.mark.MarkField;
import com.zensadex.tools.charts.model.response.MatchChart;
import com.zensadex.tools.charts.model.response.faceted.DimensionConfig;
import com.zensadex.tools.charts.model.response.faceted.FacetedPlot;
import com.zensadex.tools.charts.model.response.faceted.IndicatorConfig;
import com.zensadex.tools.charts.utils.DataStatsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 分面图适配器，负责将分面图相关参数转换为适合前端展示的统一数据格式。
 * 支持多种图表类型（如条形图、折线图、散点图等），并根据行列维度配置生成对应的图表规范。
 */
@ChartAdapterAutoRegistrar(type = BasicChartTypeEnum.FACETED_CHART,name = "分面图",description = "分面图表数据适配器")
public class FacetedPlotAdapter  extends BaseChartAdapter {
    /**
     * 支持的 X-Y 坐标图表类型枚举集合。
     * 这些图表类型的数据处理逻辑类似，便于统一处理 xField 和 yField。
     */
    private static final Set<BasicChartTypeEnum> XY_CHART_TYPES = Set.of(BasicChartTypeEnum.BAR_CHART, BasicChartTypeEnum.HORIZONTAL_BAR_CHART, BasicChartTypeEnum.STACKED_BAR_CHART,
            BasicChartTypeEnum.DISCRETE_LINE_CHART, BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART, BasicChartTypeEnum.HISTOGRAM_CHART, BasicChartTypeEnum.SCATTER_CHART
    );

    /**
     * 获取图表类型（分面图）。
     *
     * @return 返回基础图表类型枚举值：BasicChartTypeEnum.FACETED_CHART
     */
    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.FACETED_CHART;
    }

    /**
     * 根据图表参数构建分面图配置（FacetedPlot），包括行/列维度配置、指标配置以及图表数据。
     *
     * <p><b>处理流程：</b></p>
     * <ol>
     *   <li>解析行/列维度结构（是否存在度量字段、是否存在分类字段等）；</li>
     *   <li>校验并获取分类维度字段；</li>
     *   <li>构造 [FacetedPlot] 对象，填充 [rows]、[columns]、[indicators] 和 [records] 字段；</li>
     *   <li>将查询结果转换为适合前端渲染的数据格式。</li>
     * </ol>
     *
     * @param mdChartParam      图表参数 [ChartParam] ，包含字段列定义、图表类型、度量与维度信息、标记配置等
     * @param rawChartDataList  查询结果原始数据，用于填充图表数据内容
     * @return                  分面图 [FacetedPlot] 结果对象，可直接用于前端渲染
     * @throws IllegalArgumentException 当行和列同时存在度量字段时抛出异常
     * @throws ChartException 当缺少维度、无法确定分类维度或指标配置为空时抛出异常
     */
    @Override
    public FacetedPlot<?> getChartConfig(ChartParam mdChartParam, Object rawChartDataList) {

        // 判断行/列是否存在度量字段，并根据 checkChartType 校验维度结构
        boolean rowContainsMeasure = mdChartParam.getColumns().stream()
                .anyMatch(col -> col.getMdType().equals(MdTypeEnum.MEASURE.getType()) && col.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()));
        // Throughout this class "row" means the Y_AXIS role and "column" means the X_AXIS role:
        // rowContainsMeasure tested Y_AXIS measures, and this line tests X_AXIS measures.
        boolean colContainsMeasure = mdChartParam.getColumns().stream()
                .anyMatch(col -> col.getMdType().equals(MdTypeEnum.MEASURE.getType()) && col.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()));
        // Only the listed check types are checked, and every listed case rejects the same layout,
        // a measure on both axes; the cases differ only in their message. A null check type, or
        // any other type, skips the check, and both flags may then be true.
        if (mdChartParam.getCheckChartType() != null) {
            switch (mdChartParam.getCheckChartType()) {
                case FACETED_CHART:
                    // 不能同时 存在 行和列 度量字段
                    if (rowContainsMeasure && colContainsMeasure) {
                        throw new IllegalArgumentException("分面图行和列不能同时存在度量字段");
                    }
                    break;
                case PIE_CHART:
                case RADAR_CHART:
                case ROSE_CHART:
                    // 值和分类不能同时存在度量字段（行或列）
                    if (rowContainsMeasure && colContainsMeasure) {
                        throw new IllegalArgumentException("分面图值和分类不能同时存在度量字段");
                    }
                    break;
                case BAR_CHART:
                case HORIZONTAL_BAR_CHART:
                case DISCRETE_LINE_CHART:
                case DISCRETE_STACKED_AREA_CHART:
                case RANGE_BAR_CHART:
                case RANGE_COLUMN_CHART:
                case HISTOGRAM_CHART:
                case SCATTER_CHART:
                    // X轴和Y轴不能同时存在度量字段
                    if (rowContainsMeasure && colContainsMeasure) {
                        throw new IllegalArgumentException("分面图X轴和Y轴不能同时存在度量字段");
                    }
                    break;
            }
        }

        // 判断是否存在维度字段（行或列）
        boolean rowContainsDimension = mdChartParam.getColumns().stream()
                .anyMatch(col -> col.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && col.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()));
        // Dimension presence is computed with the same role split as the measure flags above,
        // Y_AXIS for rows and X_AXIS for columns.
        boolean colContainsDimension = mdChartParam.getColumns().stream()
                .anyMatch(col -> col.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && col.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()));

        // 行轴和列轴至少有一个为维度
        if (!rowContainsDimension && !colContainsDimension) {
            // A layout with no dimension on either axis is rejected here, before any facet or
            // category work starts.
            throw new ChartException("行轴和列轴至少有一个为维度");
        }

        // 获取分类维度字段（如柱子、点、折线、环形、气泡等表示分类的字段）
        ChartField categoryDimension = getCategoryDimensionsField(mdChartParam, rowContainsMeasure, colContainsMeasure);

        // Null comes back when neither axis carries a measure, because the category is only taken
        // from the axis opposite a measure; a layout made only of dimensions therefore fails here.
        if (categoryDimension == null) {
            throw new ChartException("获取分类字段失败！");
        }

        // 构建最终返回对象
        FacetedPlot<Object> result = new FacetedPlot<>();
        // Rows drop their last dimension only when the columns hold a measure, which is exactly
        // when getCategoryDimensionsField took the category from the rows, so the category is not
        // also a facet. Example: row dimensions city, district with a measure on columns give rows
        // [city] and category district.
        result.setRows(getRows(mdChartParam, colContainsMeasure));
        // Mirror of the rows step: columns drop their last dimension only when the rows hold a
        // measure, the case where the category came from the columns.
        result.setColumns(getColumns(mdChartParam, rowContainsMeasure));
        // Indicators are built after the category is known because every spec uses its alias as an
        // axis, category or series field.
        result.setIndicators(getIndicators(mdChartParam, categoryDimension));

        // 校验指标配置是否存在
        if (result.getIndicators() == null || result.getIndicators().isEmpty()) {
            throw new ChartException("指标配置不能为空");
        }

        // 提取第一个指标的图表配置，并判断指标是否以列方式展示
        JSONObject rawChartSpec = (JSONObject) result.getIndicators().getFirst().getChartSpec();
        // The cast holds because getIndicators stores a JSONObject as every chart spec. Only the
        // first indicator is read, and which one is first follows the group order in
        // getIndicators, which groupingBy does not fix.
        if (rawChartSpec == null) {
            throw new ChartException("图表规格配置不能为空");
        }
        // determineFieldsAndDirection sets a direction in every branch, so this normally yields
        // true for a horizontal first indicator and false for a vertical one.
        result.setIndicatorsAsCol(getIndicatorsAsCol(rawChartSpec));

        // 转换查询结果为前端所需格式
        List<Map<String, Object>> chartLineData = DataStatsUtils.convertQueryResult((List<Map<String, Object>>) rawChartDataList);
        // rawChartDataList must be a List of row maps; the unchecked cast throws
        // ClassCastException for any other non-null object.
        result.setRecords(chartLineData);

        return result;
    }

    /**
     * 判断指标是否以列方式展示。
     *
     * @param rawChartSpec 图表规格配置对象，包含指标展示方向信息
     * @return 如果指标以水平（列）方向展示，则返回 true；否则返回 false 或 null
     */
    private Boolean getIndicatorsAsCol(JSONObject rawChartSpec) {
        // 参数校验：图表规格为空时直接返回 null
        if (rawChartSpec == null) {
            // Returns null rather than false, so a missing spec or direction stays distinct from a
            // vertical one.
            return null;
        }
        // 从图表规格中获取方向配置
        String direction = rawChartSpec.getString("direction");
        // 方向为空时返回 null
        if (direction == null) {
            return null;
        }
        // 判断方向是否为水平方向（列），是则返回 true，否则返回 false
        return DirectionTypeEnum.HORIZONTAL.getCode().equals(direction);
    }

    /**
     * 构建指标配置列表。
     *
     * <p><b>功能说明：</b></p>
     * <ul>
     *   <li>基于匹配到的最佳图表类型进行指标配置；</li>
     *   <li>根据分类字段和图表类型确定 X/Y 轴字段及方向；</li>
     *   <li>配置每个指标的图表规格（[chartSpec]），包括维度、方向、数据源等。</li>
     * </ul>
     *
     * @param mdChartParam 图表参数 [ChartParam] ，包含字段、图表类型、度量和维度信息等
     * @param categoryDimension 分类维度字段（如分组字段），用于构建 X/Y 轴
     * @return 构建完成的指标配置列表
     */
    private List<IndicatorConfig> getIndicators(ChartParam mdChartParam, ChartField categoryDimension) {
        // The stream below keeps one match per indicator field. Example: (sales, BAR, 0.8),
        // (sales, LINE, 0.9), (profit, PIE, 0.5) reduce to LINE for sales and PIE for profit,
        // giving two indicators.
        List<IndicatorConfig> indicators = new ArrayList<>();

        // 每个字段只保留得分最高的匹配图表
        List<MatchChart> matchCharts = mdChartParam.getMachCharts().stream()
                .collect(Collectors.groupingBy(MatchChart::getField))
                .values()
                .stream()
                .map(list -> list.stream().max(Comparator.comparingDouble(MatchChart::getScore)).orElse(null))
                .filter(Objects::nonNull)
                .toList();

        // The mark count is read once and passed to processMarks, where a count above one switches
        // to matching marks by indicator alias.
        long size = mdChartParam.getMarks().size();

        // 遍历每个匹配到的图表类型，构建对应的指标配置
        for (MatchChart matchChart : matchCharts) {
            // A new spec is made for each indicator. All helper calls below write into this same
            // object, so their order decides which value a shared key ends with.
            JSONObject chartSpec = new JSONObject();
            JSONObject dataObj = new JSONObject();
            // Every spec points its data at the fixed id "data".
            dataObj.put("id", "data");

            // 决定 X/Y 轴字段及其方向
            FieldAndDirection fieldAndDirection = determineFieldsAndDirection(matchChart.getField(), categoryDimension, matchChart.getChartType());

            // 处理标记样式（颜色、大小、文本等）
            processMarks(mdChartParam, matchChart, chartSpec, size);


            // 特殊处理：饼图不支持颜色标记
            if (matchChart.getChartType().equals(BasicChartTypeEnum.PIE_CHART) && chartSpec.getString("seriesField") != null) {
                // processMarks is the only earlier step that can set seriesField, so this rejects
                // a pie whose color mark or series column supplies a series. The category default
                // added later never applies to pie.
                throw new ChartException("饼图不支持颜色标记字段！");
            }

            // 设置堆积属性
            setStackProperty(matchChart, chartSpec);

            // 设置图表类型及方向
            chartSpec.put("type", matchChart.getChartType().getCode());
            // setStackProperty has already run and setChartFields comes next, so a seriesField
            // defaulted there from the category does not turn on stacking. stack reflects only
            // series fields from marks or columns.
            chartSpec.put("direction", fieldAndDirection.direction);

            // 根据图表类型设置 X/Y 字段
            setChartFields(matchChart, categoryDimension, fieldAndDirection, chartSpec, mdChartParam.getMarks());

            // 特殊处理：玫瑰图、区间柱图、区间条形图如果无 seriesField，则默认使用分类字段
            if ((matchChart.getChartType().equals(BasicChartTypeEnum.ROSE_CHART) || matchChart.getChartType().equals(BasicChartTypeEnum.RANGE_COLUMN_CHART) || matchChart.getChartType().equals(BasicChartTypeEnum.RANGE_BAR_CHART)) && chartSpec.getString("seriesField") == null) {
                // setChartFields gives XY types a category series itself but leaves rose and range
                // charts without one, so they get it here. Example: a rose chart with no color
                // mark uses the category alias as seriesField.
                chartSpec.put("seriesField", categoryDimension.getAlias());
            }

            chartSpec.put("data", dataObj);
            // The indicator field is passed twice, alongside three fixed strings and the spec.
            // Because fields were grouped earlier, each indicator field yields one config.
            IndicatorConfig indicatorConfig = new IndicatorConfig(
                    matchChart.getField(),
                    "auto",
                    "chart",
                    matchChart.getField(),
                    "vchart",
                    chartSpec
            );
            indicators.add(indicatorConfig);
        }
        return indicators;
    }

    /**
     * 判断指定图表类型是否需要 seriesField（系列字段）。
     *
     * @param chartType 图表类型 [BasicChartTypeEnum]
     * @return 如果该图表类型支持并需要 seriesField 字段，则返回 true；否则返回 false
     */
    private boolean isChartRequireSeriesField(BasicChartTypeEnum chartType) {
        // Used only in processMarks, to decide whether a color encode may become seriesField.
        // Line, area, histogram, radar and word cloud charts never take a series from a color
        // encode.
        return chartType.equals(BasicChartTypeEnum.ROSE_CHART) || // 玫瑰图支持系列字段
                chartType.equals(BasicChartTypeEnum.PIE_CHART) || // 饼图支持系列字段
                chartType.equals(BasicChartTypeEnum.HORIZONTAL_BAR_CHART) || // 水平条形图支持系列字段
                chartType.equals(BasicChartTypeEnum.BAR_CHART) || // 垂直条形图支持系列字段
                chartType.equals(BasicChartTypeEnum.RANGE_BAR_CHART) || // 范围条形图支持系列字段
                chartType.equals(BasicChartTypeEnum.RANGE_COLUMN_CHART) || // 范围柱形图支持系列字段
                chartType.equals(BasicChartTypeEnum.SCATTER_CHART); // 散点图支持系列字段
    }

    /**
     * 根据图表类型设置图表是否堆积（stack）属性。
     *
     * @param matchChart 匹配的图表对象，包含图表类型信息
     * @param chartSpec  图表规格配置对象，用于设置堆积属性
     */
    private void setStackProperty(MatchChart matchChart, JSONObject chartSpec) {
        // 读取图表类型
        BasicChartTypeEnum chartType = matchChart.getChartType();
        // Line and area charts always get stack false, and range charts get no stack key at all.
        // Any other type stacks only if processMarks set a seriesField. Example: a bar with a
        // color field gets true and one without gets false, even though setChartFields later gives
        // it the category as series.
        if (chartType.equals(BasicChartTypeEnum.DISCRETE_LINE_CHART) || chartType.equals(BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART)) {
            // 离散线图和离散堆积区域图不使用堆积，设置 stack=false
            chartSpec.put("stack", false);
        } else if (chartType.equals(BasicChartTypeEnum.RANGE_BAR_CHART) || chartType.equals(BasicChartTypeEnum.RANGE_COLUMN_CHART)) {
            // 范围柱图和范围条形图不设置堆积属性
        } else {
            // 其余图表：是否存在系列字段决定是否堆积
            String seriesField = chartSpec.getString("seriesField");
            // Depends on processMarks having run first; called earlier, every chart here would get
            // false.
            chartSpec.put("stack", seriesField != null);
        }
    }

    /**
     * 设置图表中的 X/Y 字段。
     *
     * <p><b>处理逻辑：</b></p>
     * <ul>
     *   <li>若属于散点图或其他 X-Y 坐标图表类型，则根据指标配置设置 [xField] 和 [yField] ；</li>
     *   <li>若为范围条形图或范围柱形图，则分别设置范围值的最小和最大值字段；</li>
     *   <li>词云图使用名称字段和值字段，其他图表使用默认的分类字段和指标字段。</li>
     * </ul>
     *
     * @param matchChart        匹配的图表对象，包含图表类型等信息
     * @param categoryDimension 分类维度字段，如分组字段
     * @param fieldAndDirection 包含 X/Y 字段及方向的配置对象
     * @param chartSpec         图表规格配置对象，用于设置 X/Y 字段
     * @param marks             标记配置列表，用于处理散点图中的 size 编码字段
     */
    private void setChartFields(MatchChart matchChart, ChartField categoryDimension, FieldAndDirection fieldAndDirection, JSONObject chartSpec, List<Mark> marks) {
        // 读取图表类型
        BasicChartTypeEnum chartType = matchChart.getChartType();

        // Only XY types use the x and y aliases from determineFieldsAndDirection. The other
        // branches build their fields directly and use that helper only for direction.
        if (XY_CHART_TYPES.contains(chartType)) {
            // 处理散点图：设置大小字段（如果有 marks 配置）
            if (chartType.equals(BasicChartTypeEnum.SCATTER_CHART)) {
                if (!marks.isEmpty()) {
                    // The size field is searched across all marks, not only the mark matching this
                    // indicator. The first size encode with fields supplies sizeField, and any
                    // later ones are ignored.
                    marks.stream()
                            .filter(mark -> mark.getEncodes() != null && !mark.getEncodes().isEmpty())
                            .flatMap(mark -> mark.getEncodes().stream())
                            .filter(encode -> "size".equals(encode.getEncode()) && encode.getFields() != null && !encode.getFields().isEmpty())
                            .findFirst() // 取第一个匹配的大小字段
                            .map(encode -> encode.getFields().getFirst())
                            .ifPresent(sizeField -> chartSpec.put("sizeField", sizeField.getAlias()));
                }
            }
            // 设置 X/Y 字段
            chartSpec.put("xField", fieldAndDirection.xField);
            chartSpec.put("yField", fieldAndDirection.yField);

            // 若未设置系列字段且图表不是折线或堆积面积图，则设置为分类字段别名
            if (chartSpec.getString("seriesField") == null && !chartType.equals(BasicChartTypeEnum.DISCRETE_LINE_CHART) && !chartType.equals(BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART)) {
                // Line and area charts keep no series unless a mark or column set one. Other XY
                // types fall back to the category alias, so bars and scatters are always split by
                // category.
                chartSpec.put("seriesField", categoryDimension.getAlias());
            }
        } else if (chartType.equals(BasicChartTypeEnum.RANGE_BAR_CHART)) {
            // 范围条形图：X 轴包含最小值和最大值字段
            chartSpec.put("xField", List.of(matchChart.getField(), matchChart.getField() + "_max"));
            // Range bars expect each row to carry the minimum under the indicator alias and the
            // maximum under that alias plus "_max". For indicator sales, xField becomes [sales,
            // sales_max] and the category goes on y.
            chartSpec.put("yField", categoryDimension.getAlias());
        } else if (chartType.equals(BasicChartTypeEnum.RANGE_COLUMN_CHART)) {
            // 范围柱形图：X 轴为分类字段，Y 轴包含最小值和最大值字段
            chartSpec.put("xField", categoryDimension.getAlias());
            // Same min/max pair as range bars, moved to the y axis, which replaces the null yField
            // that determineFieldsAndDirection left for this type.
            chartSpec.put("yField", List.of(matchChart.getField(), matchChart.getField() + "_max"));
        } else if (chartType.equals(BasicChartTypeEnum.WORD_CLOUD_CHART)) {
            // 词云图：使用 name（分类字段）和 value（指标字段）
            chartSpec.put("nameField", categoryDimension.getAlias());
            // Word clouds take their words from the category and their weights from the indicator
            // field; no x or y keys are written.
            chartSpec.put("valueField", matchChart.getField());
        } else {
            // 默认处理：使用 categoryField（分类字段）和 valueField（指标字段）
            chartSpec.put("categoryField", categoryDimension.getAlias());
            // Remaining types, such as pie, radar and rose, use categoryField and valueField, and
            // their xField and yField values are not written.
            chartSpec.put("valueField", matchChart.getField());
        }
    }


    /**
     * 从图表参数中获取分类维度字段(分类字段必须是行或列维度中的最后一个)。
     *
     * <p><b>逻辑说明：</b></p>
     * <ul>
     *   <li>若列中包含度量字段，则从行维度中获取分类字段；</li>
     *   <li>若行中包含度量字段，则从列维度中获取分类字段；</li>
     *   <li>分类字段是所在维度列表中最后一个字段。</li>
     * </ul>
     *
     * @param mdChartParam 图表参数对象，包含字段结构信息
     * @param rowHasMeasure row 中是否包含度量字段
     * @param colHasMeasure col 中是否包含度量字段
     * @return 分类维度字段对象，若无法确定则返回 null
     * @throws ChartException 当必要的行或列维度字段缺失时抛出异常
     */
    private ChartField getCategoryDimensionsField(ChartParam mdChartParam, boolean rowHasMeasure, boolean colHasMeasure) {
        // Stays null when neither flag is set. A measure on columns is tested first, so if both
        // flags are true the category comes from the rows.
        ChartField categoryDimensionField = null;

        // 从行和列中获取维度，默认假设行和列不同时存在度量
        if (colHasMeasure) {
            // 列有度量，行只有维度，那么行的最后一个维度就是分类字段
            List<ChartField> rowList = mdChartParam.getColumns().stream().filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode())).sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE)).toList();
            // Fields are ordered by index, with null indexes placed last via Integer.MAX_VALUE.
            // Example: indexes 2, null, 0 sort as 0, 2, null, so the field without an index
            // becomes the category.
            if (rowList.isEmpty()) {
                throw new ChartException("缺失行字段");
            }
            // The last field by index is the innermost split. getRows with excludeLast removes the
            // same field, because it filters and sorts the same way.
            categoryDimensionField = rowList.getLast();
        } else if (rowHasMeasure) {
            // 行有度量，列只有维度，那么列的最后一个维度就是分类字段

            List<ChartField> colList = mdChartParam.getColumns().stream().filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode())).sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE)).toList();
            if (colList.isEmpty()) {
                throw new ChartException("缺失列字段");

            }
            // Same ordering and choice as the row case; getColumns with excludeLast removes this
            // field from the facet columns.
            categoryDimensionField = colList.getLast();
        }

        return categoryDimensionField;
    }

    /**
     * 处理图表标记配置（marks），包括系列字段和样式编码（颜色、大小、文本等）。
     *
     * <p><b>功能说明：</b></p>
     * <ul>
     *   <li>遍历标记配置，将有效编码的样式设置写入 chartSpec 中；</li>
     *   <li>根据标记数量和是否存在系列字段，决定是否添加 seriesField；</li>
     *   <li>支持的标记编码包括：COLOR（颜色）、SIZE（大小）、TEXT（文本）等。</li>
     * </ul>
     *
     * @param mdChartParam 图表参数对象，包含标记配置、字段定义等信息
     * @param matchChart 匹配的图表对象，包含当前图表类型字段信息
     * @param chartSpec 图表规格配置对象，用于设置样式和系列字段
     * @param size 标记配置数量，用于判断是否只有一个标记
     */
    private void processMarks(ChartParam mdChartParam, MatchChart matchChart, JSONObject chartSpec, long size) {
        // 遍历所有标记配置；存在多个标记时，仅处理与当前指标字段匹配且编码非空的标记
        for (Mark mark : mdChartParam.getMarks()) {
            // With one mark or none, that single mark is applied whatever its alias. With several,
            // a mark styles only the indicator whose field equals its alias, and marks without
            // encodes are skipped.
            if (size > 1) {
                if (!matchChart.getField().equals(mark.getAlias()) || mark.getEncodes().isEmpty()) {
                    continue;
                }
            }
            // 处理每个 mark 的编码列表
            List<MarkField> markFields = new ArrayList<>();
            List<MarkEncode> markEncodes = mark.getEncodes();
            for (MarkEncode markEncode : markEncodes) {
                // Null encodes and encodes without fields are skipped, so a setting with no bound
                // field writes nothing to the spec.
                if (markEncode != null && !markEncode.getFields().isEmpty()) {
                    markFields.addAll(markEncode.getFields());
                    handleEncode(markEncode, chartSpec);
                }
            }
        }
        // 判断是否存在系列字段（用于图例）
        boolean seriesTypeExist = mdChartParam.getColumns().stream().anyMatch(p -> p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()));
        // 从 marks 中提取颜色字段作为系列字段
        List<Mark> marks = mdChartParam.getMarks();
        // Series selection runs after the style loop. A single mark may supply seriesField from
        // its first color encode with fields, but only for chart types that
        // isChartRequireSeriesField accepts.
        if(marks.size() == 1){
            marks.stream().filter(mark -> isChartRequireSeriesField(matchChart.getChartType()))
                    .filter(mark -> mark.getEncodes() != null && !mark.getEncodes().isEmpty())
                    .flatMap(mark -> mark.getEncodes().stream())
                    // 筛选颜色编码且包含有效字段的元素
                    .filter(encode -> "color".equals(encode.getEncode()) && encode.getFields() != null && !encode.getFields().isEmpty())
                    // 取第一个匹配的字段
                    .findFirst()
                    // 提取第一个 MarkField
                    .map(encode -> encode.getFields().getFirst())
                    .ifPresent(seriesField -> chartSpec.put("seriesField", seriesField.getAlias()));
        }else if(marks.size() > 1){
            // With several marks, only the mark whose alias equals the indicator field is
            // searched. The first color encode with fields wins.
            mdChartParam.getMarks().stream()
                    .filter(mark -> mdChartParam.getMarks().size()>1 && matchChart.getField().equals(mark.getAlias()) && isChartRequireSeriesField(matchChart.getChartType()))
                    .filter(mark -> mark.getEncodes() != null && !mark.getEncodes().isEmpty())
                    .flatMap(mark -> mark.getEncodes().stream())
                    // 筛选颜色编码且包含有效字段的元素
                    .filter(encode -> "color".equals(encode.getEncode()) && encode.getFields() != null && !encode.getFields().isEmpty())
                    // 取第一个匹配的字段
                    .findFirst()
                    // 提取第一个 MarkField
                    .map(encode -> encode.getFields().getFirst())
                    .ifPresent(seriesField -> chartSpec.put("seriesField", seriesField.getAlias()));
        }else {
            // 没有标记配置时，尝试从 columns 中查找是否存在系列字段
            if (seriesTypeExist) {
                // A column with the SERIES_TYPE role becomes the series only when there are no
                // marks; the first such column in list order wins.
                mdChartParam.getColumns().stream()
                        .filter(p -> p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                        .findFirst()
                        .ifPresent(chartField -> chartSpec.put("seriesField", chartField.getAlias()));
            }
        }
    }

    /**
     * 根据 MarkEncode 类型进行处理，如处理颜色、大小、文本等样式编码。
     *
     * @param markEncode 单个标记编码对象，包含 encode 类型和设置参数
     * @param chartSpec 图表规格配置对象，用于设置相应样式
     */
    private void handleEncode(MarkEncode markEncode, JSONObject chartSpec) {
        // 根据 encode 类型分发处理
        EncodeEnum encodeEnum = EncodeEnum.getEncodeType(markEncode.getEncode());
        // A null result from getEncodeType is ignored; the explicit case null keeps the switch
        // from throwing NullPointerException. Any EncodeEnum constant other than COLOR, SIZE or
        // TEXT throws.
        switch (encodeEnum) {
            case null:
                break;
            case COLOR:
                handleColorEncode(markEncode, chartSpec);
                break;
            case SIZE:
                handleSizeEncode(markEncode, chartSpec);
                break;
            case TEXT:
                handleTextEncode(markEncode, chartSpec);
                break;
            default:
                throw new IllegalArgumentException("未找到该标记类型：" + markEncode.getEncode());
        }
    }

    /**
     * 处理颜色编码设置，如颜色类型和颜色。
     *
     * @param markEncode 标记编码对象，包含 color 相关设置
     * @param chartSpec 图表规格配置对象，用于设置颜色方案
     */
    private void handleColorEncode(MarkEncode markEncode, JSONObject chartSpec) {
        EncodeSetting setting = markEncode.getSetting();
        if (setting == null) return;
        if (setting.getType() != null) {
            // getIndicators writes the chart type code under "type" after processMarks returns, so
            // this value is replaced in the final spec.
            chartSpec.put("type", setting.getType());
        }
        if (setting.getColor() != null) {
            chartSpec.put("color", setting.getColor());
        }
    }

    /**
     * 处理大小编码设置，如最大最小值、固定值等。
     *
     * @param markEncode 标记编码对象，包含 size 相关设置
     * @param chartSpec 图表规格配置对象，用于设置大小策略
     */
    private void handleSizeEncode(MarkEncode markEncode, JSONObject chartSpec) {
        EncodeSetting setting = markEncode.getSetting();
        if (setting == null) return;
        // Each setting is copied only when non-null. When several size encodes apply to one spec,
        // later ones overwrite the keys of earlier ones.
        if (setting.getMax() != null) {
            chartSpec.put("max", setting.getMax());
        }
        if (setting.getMin() != null) {
            chartSpec.put("min", setting.getMin());
        }
        if (setting.getValue() != null) {
            chartSpec.put("value", setting.getValue());
        }
    }

    /**
     * 处理文本样式编码，如字体大小、颜色、加粗、斜体、下划线等。
     *
     * @param markEncode 标记编码对象，包含 text 样式设置
     * @param chartSpec 图表规格配置对象，用于设置文本样式
     */
    private void handleTextEncode(MarkEncode markEncode, JSONObject chartSpec) {
        EncodeSetting setting = markEncode.getSetting();
        if (setting == null) return;
        // Text settings follow the same rule: non-null values only, and a later text encode
        // overwrites the same keys.
        if (setting.getFontSize() != null) {
            chartSpec.put("fontSize", setting.getFontSize());
        }
        if (setting.getFontColor() != null) {
            chartSpec.put("fontColor", setting.getFontColor());
        }
        if (setting.getFontBold() != null) {
            chartSpec.put("fontBold", setting.getFontBold());
        }
        if (setting.getFontItalic() != null) {
            chartSpec.put("fontItalic", setting.getFontItalic());
        }
        if (setting.getTextUnderline() != null) {
            chartSpec.put("textUnderline", setting.getTextUnderline());
        }
    }

    /**
     * 用于封装 X/Y 轴字段及图表方向信息的数据类。
     *
     * <p>字段说明：</p>
     * <ul>
     *   <li>[xField] -- X 轴字段别名</li>
     *   <li>[yField] -- Y 轴字段别名</li>
     *   <li>[direction] -- 图表的方向（垂直/水平）</li>
     * </ul>
     */
    private static class FieldAndDirection {
        /**
         * Holds aliases from determineFieldsAndDirection. yField stays null for range column
         * charts, whose y range is set in setChartFields.
         */
        final String xField;
        final String yField;
        final String direction;

        /**
         * 构造函数，初始化 X/Y 字段及方向。
         *
         * @param xField     X 轴字段别名
         * @param yField     Y 轴字段别名
         * @param direction  图表方向（垂直/水平）
         */
        FieldAndDirection(String xField, String yField, String direction) {
            this.xField = xField;
            this.yField = yField;
            this.direction = direction;
        }
    }

    /**
     * 根据图表类型、分类维度字段所在轴，决定 X/Y 轴字段及方向。
     *
     * <p>不同图表类型处理逻辑：</p>
     * <ul>
     *   <li>[BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART] -- 根据分类字段所在轴决定方向；</li>
     *   <li>[BasicChartTypeEnum.BAR_CHART] -- 根据分类字段所在轴决定是垂直还是水平柱图；</li>
     *   <li>[BasicChartTypeEnum.RANGE_BAR_CHART] -- 范围条形图，X 轴为指标字段，Y 轴为分组字段；</li>
     *   <li>[BasicChartTypeEnum.RANGE_COLUMN_CHART] -- 范围柱形图，X 轴为分组字段，Y 轴不在此设置；</li>
     *   <li>[BasicChartTypeEnum.SCATTER_CHART] -- 散点图，根据分类字段所在轴决定方向；</li>
     *   <li>其他图表（如饼图等）-- 根据分类字段所在轴决定 X/Y 轴分配。</li>
     * </ul>
     *
     * @param fieldAlias      字段别名
     * @param categoryDimension       分类维度字段，通常为分组字段
     * @param basicChartTypeEnum 图表类型枚举值，决定轴配置方式
     * @return 包含 X/Y 轴字段及图表方向的 [FieldAndDirection] 对象
     */
    private FieldAndDirection determineFieldsAndDirection(String fieldAlias, ChartField categoryDimension, BasicChartTypeEnum basicChartTypeEnum) {

        String yField = null;
        String xField = null;
        String direction = null;


        // Area charts test the category's operateType against the YES value of BooleanEnum,
        // whereas bar, line and scatter test against the NO value. Any value that matches neither
        // lands in the else branch of each.
        if (basicChartTypeEnum.equals(BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART)) {
            // 离散堆积面积图：根据分类字段所在轴决定方向
            if (categoryDimension.getOperateType().equals(BooleanEnum.YES.getValue())) {
                // Category on the y axis with the indicator along x, giving a horizontal area.
                yField = categoryDimension.getAlias();
                xField = fieldAlias;
                direction = DirectionTypeEnum.HORIZONTAL.getCode();
            } else {
                xField = categoryDimension.getAlias();
                yField = fieldAlias;
                direction = DirectionTypeEnum.VERTICAL.getCode();
            }
        } else if (basicChartTypeEnum.equals(BasicChartTypeEnum.BAR_CHART)) {
            // 根据分类字段所在轴决定柱图方向
            if (categoryDimension.getOperateType().equals(BooleanEnum.NO.getValue())) {
                // Example: an operateType equal to the NO value puts the category on x and the
                // indicator on y, giving a vertical bar. Any other value gives a horizontal bar
                // with the category on y.
                yField = fieldAlias;
                xField = categoryDimension.getAlias();
                direction = DirectionTypeEnum.VERTICAL.getCode();
            } else {
                xField = fieldAlias;
                yField = categoryDimension.getAlias();
                direction = DirectionTypeEnum.HORIZONTAL.getCode();
            }
        } else if (basicChartTypeEnum.equals(BasicChartTypeEnum.DISCRETE_LINE_CHART)) {
            // 离散线图，根据轴类型决定方向
            if (categoryDimension.getOperateType().equals(BooleanEnum.NO.getValue())) {
                // Same mapping as bar charts: NO gives a vertical line with the category on x.
                yField = fieldAlias;
                xField = categoryDimension.getAlias();
                direction = DirectionTypeEnum.VERTICAL.getCode();
            } else {
                xField = fieldAlias;
                yField = categoryDimension.getAlias();
                direction = DirectionTypeEnum.HORIZONTAL.getCode();
            }
        } else if (basicChartTypeEnum.equals(BasicChartTypeEnum.HORIZONTAL_BAR_CHART)) {
            // 水平柱状图，默认设置
            xField = fieldAlias;
            // Horizontal bars ignore the category's operateType and always put the category on y.
            yField = categoryDimension.getAlias();
            direction = DirectionTypeEnum.HORIZONTAL.getCode();
        } else if (basicChartTypeEnum.equals(BasicChartTypeEnum.RANGE_BAR_CHART)) {
            // 范围条形图：X 轴为指标字段，Y 轴为分组字段
            xField = fieldAlias;
            // Direction is fixed to horizontal; setChartFields replaces this xField with the
            // min/max list and keeps the category on y.
            yField = categoryDimension.getAlias();        // 分组字段（如城市）
            direction = DirectionTypeEnum.HORIZONTAL.getCode();
        } else if (basicChartTypeEnum.equals(BasicChartTypeEnum.RANGE_COLUMN_CHART)) {
            // 范围柱形图：X 轴为分组字段，Y 轴范围字段在 setChartFields 中设置
            xField = categoryDimension.getAlias();        // 分组字段（如城市）
            // yField is left null on purpose; setChartFields supplies the min/max pair.
            direction = DirectionTypeEnum.VERTICAL.getCode();
        } else if (basicChartTypeEnum.equals(BasicChartTypeEnum.SCATTER_CHART)) {
            // 散点图：根据分类字段所在轴决定方向
            if (categoryDimension.getOperateType().equals(BooleanEnum.NO.getValue())) {
                // Same mapping as bar and line charts.
                yField = fieldAlias;
                xField = categoryDimension.getAlias();
                direction = DirectionTypeEnum.VERTICAL.getCode();
            } else {
                xField = fieldAlias;
                yField = categoryDimension.getAlias();
                direction = DirectionTypeEnum.HORIZONTAL.getCode();
            }
        } else {
            // 默认处理其他图表类型，根据分类字段所在轴决定方向
            if (categoryDimension.getOperateType().equals(BooleanEnum.NO.getValue())) {
                // The default branch maps NO the opposite way from bar, line and scatter: category
                // on y, horizontal. For pie, radar, rose and word cloud, only this direction is
                // used later, through the spec and indicatorsAsCol.
                yField = categoryDimension.getAlias();
                xField = fieldAlias;
                direction = DirectionTypeEnum.HORIZONTAL.getCode();
            } else {
                xField = categoryDimension.getAlias();
                yField = fieldAlias;
                direction = DirectionTypeEnum.VERTICAL.getCode();
            }
        }

        return new FieldAndDirection(xField, yField, direction);
    }


    /**
     * 获取图表行维度配置列表。
     *
     * <p><b>维度选择逻辑：</b></p>
     * <ul>
     *   <li>若 excludeLast 为 true，则排除最后一个维度（通常为分类字段）；</li>
     *   <li>否则包含所有维度字段。</li>
     * </ul>
     *
     * @param mdChartParam     图表参数对象，包含字段信息
     * @param excludeLast  是否排除最后一个维度字段
     * @return 行维度配置列表
     */
    private List<DimensionConfig> getRows(ChartParam mdChartParam, boolean excludeLast) {
        // Null fields and fields without an mdType are filtered out here, unlike the anyMatch
        // checks in getChartConfig. The index ordering matches getCategoryDimensionsField, so the
        // excluded last field is the category.
        List<ChartField> allDimFields = mdChartParam.getColumns().stream()
                .filter(f -> f != null &&
                        f.getMdType() != null &&
                        f.getMdType().equals(MdTypeEnum.DIMENSION.getType()) &&
                        f.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                .toList();

        // Example: three row dimensions with excludeLast give endIndex 2 and keep the first two.
        // An empty list gives -1, which Math.max clamps to 0, since Stream.limit throws on a
        // negative size.
        int endIndex = excludeLast ? allDimFields.size() - 1 : allDimFields.size();

        // The first DimensionConfig value is the alias as it is; the second falls back to the
        // column name when the alias is null.
        return allDimFields.stream()
                .limit(Math.max(0, endIndex)) // 防止负数
                .map(f -> new DimensionConfig(
                        f.getAlias(),
                        f.getAlias() != null ? f.getAlias() : f.getColumnName()
                ))
                .collect(Collectors.toList());
    }


    /**
     * 获取图表列维度配置列表，excludeLast 为 true 时排除最后一个维度。
     *
     * @param mdChartParam 图表参数对象，包含字段信息
     * @param excludeLast  是否排除最后一个维度字段
     * @return 列维度配置列表
     */
    private List<DimensionConfig> getColumns(ChartParam mdChartParam, boolean excludeLast) {
        // Same filtering and ordering as getRows, but for the X_AXIS role, so with excludeLast the
        // category taken from the columns is left out.
        List<ChartField> allDimFields = mdChartParam.getColumns().stream()
                .filter(f -> f != null &&
                        f.getMdType() != null &&
                        f.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()) &&
                        f.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                .toList();

        // Same clamping as rows: no column dimensions with excludeLast gives -1, which limit
        // receives as 0.
        int endIndex = excludeLast ? allDimFields.size() - 1 : allDimFields.size();

        return allDimFields.stream()
                .limit(Math.max(0, endIndex)) // 防止负数
                .map(f -> new DimensionConfig(
                        f.getAlias(),
                        f.getAlias() != null ? f.getAlias() : f.getColumnName()
                ))
                .collect(Collectors.toList());
    }


}
