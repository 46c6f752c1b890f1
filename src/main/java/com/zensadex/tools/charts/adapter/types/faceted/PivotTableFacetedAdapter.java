/*
 * Builds a cross-tab (pivot table) configuration from a chart request. getChartConfig first
 * rejects three field placements: a measure on the Y_AXIS role, a measure on the X_AXIS role, or a
 * dimension on the SERIES_TYPE role. It then takes row headers from Y_AXIS dimensions, column
 * headers from X_AXIS dimensions and indicators from SERIES_TYPE fields, and attaches the query
 * rows after DataStatsUtils conversion. Every header and indicator uses the field alias as both
 * key and title, falling back to the column name.
 */
package com.zensadex.tools.charts.adapter.types.faceted;

import com.zensadex.tools.charts.adapter.BaseChartAdapter;
import com.zensadex.tools.charts.annotation.ChartAdapterAutoRegistrar;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.response.pivotTable.PivotTableCol;
import com.zensadex.tools.charts.model.response.pivotTable.PivotTableConfig;
import com.zensadex.tools.charts.model.response.pivotTable.PivotTableIndicators;
import com.zensadex.tools.charts.model.response.pivotTable.PivotTableRow;
import com.zensadex.tools.charts.utils.DataStatsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@ChartAdapterAutoRegistrar(
        type = BasicChartTypeEnum.CROSS_TABULATION,
        name = "交叉表",
        description = "交叉表数据适配器"
)
public class PivotTableFacetedAdapter extends BaseChartAdapter {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.CROSS_TABULATION;
    }

    @Override
    public Object getChartConfig(ChartParam param, Object data) {
        // All three checks run before anything is built, so a bad layout throws ChartException
        // with no partial result. After them, getRows and getColumns only need to pick dimensions
        // for headers, and any SERIES_TYPE field reaching getIndicators is not a dimension.
        boolean rowMeasure = param.getColumns().stream().anyMatch(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()));
        if (rowMeasure) {
            throw new ChartException("交叉表行不支持度量字段");
        }

        boolean colMeasure = param.getColumns().stream().anyMatch(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()));
        if (colMeasure) {
            throw new ChartException("交叉表列不支持度量字段");
        }

        boolean valueDimension = param.getColumns().stream().anyMatch(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()));
        if (valueDimension) {
            throw new ChartException("交叉表不支持维度字段作为值字段");
        }


        PivotTableConfig<Object> result = new PivotTableConfig<>();

        // 设置图表类型
        result.setType(BasicChartTypeEnum.CROSS_TABULATION.getCode());
        //行
        List<PivotTableRow> rows = getRows(param);
        result.setRows(rows);

        //列
        List<PivotTableCol> cols = getColumns(param);
        result.setColumns(cols);

        //指标
        List<PivotTableIndicators> indicators = getIndicators(param);
        result.setIndicators(indicators);

        //转换数据
        List<Map<String, Object>> chartLineData = DataStatsUtils.convertQueryResult((List<Map<String, Object>>) data);
        result.setRecords(chartLineData);

        return result;
    }

    private List<PivotTableIndicators> getIndicators(ChartParam param) {

        List<PivotTableIndicators> indicators = new ArrayList<>();

        // 处理指标字段（值字段）
        if (param.getColumns() != null) {
            // Indicators keep the order of param.getColumns(), unlike rows and columns, which are
            // sorted by index. Null fields and fields with a null mdType are skipped; no other
            // mdType test is made here.
            param.getColumns().stream().filter(field -> field != null && field.getMdType() != null && field.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                    .forEach(field -> {
                        PivotTableIndicators indicator = new PivotTableIndicators();
                        // Key and title always share one value: alias "Sales" gives "Sales" for
                        // both, and with no alias a column name such as "amt" is used for both.
                        indicator.setIndicatorKey(field.getAlias() != null ? field.getAlias() : field.getColumnName());
                        indicator.setTitle(field.getAlias() != null ? field.getAlias() : field.getColumnName());

                        indicators.add(indicator);
                    });
        }
        return indicators;
    }

    //多维度就是多行
    private List<PivotTableRow> getRows(ChartParam param) {

        // Keeps only Y_AXIS dimensions and orders them by index. A null index sorts as
        // Integer.MAX_VALUE, so unindexed fields go last, and the stable stream sort keeps input
        // order for ties. Example: indices 2, null, 0 come out as 0, 2, null.
        List<ChartField> dimensionFields = param.getColumns().stream()
                .filter(f -> f != null &&
                        f.getMdType() != null &&
                        f.getMdType().equals(MdTypeEnum.DIMENSION.getType()) &&
                        f.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                .toList();

        // Both arguments use the alias, falling back to the column name when there is no alias.
        return dimensionFields.stream()
                .map(f -> new PivotTableRow(
                        f.getAlias() != null ? f.getAlias() : f.getColumnName(),
                        f.getAlias() != null ? f.getAlias() : f.getColumnName()))
                .collect(Collectors.toList());
    }

    //多维度就是多列
    private List<PivotTableCol> getColumns(ChartParam param) {


        // Same selection and ordering as getRows, but for the X_AXIS role. For example, X_AXIS
        // dimensions with index 1 and 0 give two PivotTableCol entries, with index 0 first.
        List<ChartField> dimensionFields = param.getColumns().stream()
                .filter(f -> f != null &&
                        f.getMdType() != null &&
                        f.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()) &&
                        f.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                .toList();

        return dimensionFields.stream()
                .map(f -> new PivotTableCol(
                        f.getAlias() != null ? f.getAlias() : f.getColumnName(),
                        f.getAlias() != null ? f.getAlias() : f.getColumnName()))
                .collect(Collectors.toList());

    }

}
