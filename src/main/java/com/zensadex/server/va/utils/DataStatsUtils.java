/*
 * Reshapes chart query rows in place. For a numeric X column, processData pulls paired X and Y
 * doubles out of the rows by column name. It then replaces the list's contents with one row per
 * distinct X (discrete) or per equal-width X bin (continuous), each holding the mean Y under the
 * columns' aliases. extractAndConvertData, processSingleDataPoint and parseToDouble build the
 * paired lists, and assignBins does the bucketing for the continuous path. The remaining static
 * helpers compute medians and variances, number duplicate aliases, copy query rows into plain maps
 * and validate a chart request.
 */
package com.zensadex.server.va.utils;

import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.server.va.dto.visactor.ChartColumnDTO;
import com.zensadex.server.va.dto.visactor.ChartRequestDTO;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.DataStyleTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>数据统计工具类</p>
 *
 * @package: com.zensadex.server.va.utils
 * @className: DataStatsUtils
 */
public class DataStatsUtils {

    private static final Logger log = LoggerFactory.getLogger(DataStatsUtils.class);

    /**
     * 数据处理方法，支持离散（平均值）或连续（分桶）操作
     *
     * @param dataList      待处理的数据列表
     * @param xColumnInfo   X列配置
     * @param yColumnInfo   Y列配置
     * @param dataStyleType 数据样式（离散/连续）
     * @param binCount      分桶数量（仅连续数据有效）
     */
    public static void processData(List<Map<String, Object>> dataList,
                                   ChartColumnDTO xColumnInfo,
                                   ChartColumnDTO yColumnInfo,
                                   String dataStyleType,
                                   int binCount) {

        // An X data type that GeneralFieldTypeEnum cannot resolve ends processing with dataList
        // untouched.
        GeneralFieldTypeEnum dataTypeEnum = GeneralFieldTypeEnum.getDataType(xColumnInfo.getDataType());
        if (dataTypeEnum == null) {
            log.warn("不支持的数据类型: {}", xColumnInfo.getFieldType());
            return;
        }

        // 仅数值类型支持离散/连续操作
        if (!xColumnInfo.getDataType().equals(GeneralFieldTypeEnum.NUMBER.getCode())) {
            log.warn("只有数值类型(Number)才支持离散/连续操作");
            return;
        }

        // 提取字段别名
        String xField = xColumnInfo.getAlias();
        // Cells are read by column name, but result rows are written under these aliases, so after
        // processing each row holds exactly these two keys.
        String yField = yColumnInfo.getAlias();

        // 提取数据并进行预处理
        Map<String, List<Double>> extractedData = extractAndConvertData(dataList, xColumnInfo, yColumnInfo);
        // Rows with a missing or unparsable value in either column are skipped, so the two
        // lists keep their row pairing.
        List<Double> xValues = extractedData.get("xValues");
        // Both lists are empty when no row has two parsable values, and processing then stops with
        // dataList untouched. A style code that is neither discrete nor continuous also leaves the
        // list unchanged.
        List<Double> yValues = extractedData.get("yValues");

        // 校验提取数据的有效性
        if (xValues.isEmpty() || yValues.isEmpty() || xValues.size() != yValues.size()) {
            log.warn("Extracted data is empty or sizes mismatch. xValues size: {}, yValues size: {}",
                    xValues.size(), yValues.size());
            return;
        }

        // 根据数据样式执行相应的处理
        if (DataStyleTypeEnum.DISCRETE.getCode().equals(dataStyleType)) {
            handelDiscreteData(dataList, xValues, yValues, xField, yField); // 离散处理：按X分组求Y平均值
        } else if (DataStyleTypeEnum.CONTINUOUS.getCode().equals(dataStyleType)) {
            handelContinuousData(dataList, xValues, yValues, xField, yField, binCount); // 连续处理：按X分桶计算平均Y
        }
    }

    /**
     * 处理离散数据
     */
    private static void handelDiscreteData(List<Map<String, Object>> dataList,
                                           List<Double> xValues,
                                           List<Double> yValues,
                                           String xField,
                                           String yField) {

        // 按 X 值将对应的 Y 值分组
        Map<Double, List<Double>> xToyList = new HashMap<>(xValues.size());
        // Rows with equal X are grouped and then averaged. For example, x [1, 1, 2] with y [10,
        // 20, 5] gives groups {1: [10, 20], 2: [5]} and averages {1: 15, 2: 5}.
        for (int i = 0; i < xValues.size(); i++) {
            double x = xValues.get(i);
            double y = yValues.get(i);
            xToyList.computeIfAbsent(x, k -> new ArrayList<>()).add(y);
        }

        // 计算每个分组中 Y 值的平均数
        Map<Double, Double> xToAvgY = new HashMap<>(xToyList.size());
        for (Map.Entry<Double, List<Double>> entry : xToyList.entrySet()) {
            double sum = 0;
            for (double value : entry.getValue()) {
                sum += value;
            }
            double avg = sum / entry.getValue().size();
            xToAvgY.put(entry.getKey(), avg);
        }
        // Clearing is possible here because the values were already copied into xValues and
        // yValues. The new rows follow HashMap iteration order, so they are not sorted by X.
        dataList.clear();
        for (Map.Entry<Double, Double> entry : xToAvgY.entrySet()) {
            Map<String, Object> newItem = new HashMap<>(xToAvgY.size());
            newItem.put(xField, entry.getKey());
            newItem.put(yField, entry.getValue());
            dataList.add(newItem);
        }
    }

    /**
     * 处理连续数据
     */
    private static void handelContinuousData(List<Map<String, Object>> dataList,
                                             List<Double> xValues,
                                             List<Double> yValues,
                                             String xField,
                                             String yField,
                                             int binCount) {

        // 分桶表
        Map<Integer, List<Double>> bins = assignBins(xValues, binCount);
        // 分组后的统计值
        Map<Integer, Double> binToAvgY = new HashMap<>(binCount);

        // 遍历每个桶，计算该桶内 Y 值的平均数
        for (Map.Entry<Integer, List<Double>> binEntry : bins.entrySet()) {
            // Bins hold X values rather than row positions, so the Y for each value has to be
            // found again by searching xValues for its index.
            List<Double> yList = new ArrayList<>();
            List<Double> xListInBin = binEntry.getValue();
            double sum;
            Map<Double, Integer> nextFrom = new HashMap<>();

            for (double x : xListInBin) {
                // Duplicate X values are matched to successive occurrences, so each takes its own Y.
                int from = nextFrom.getOrDefault(x, 0);
                // nextFrom remembers, per value, where the last match ended. With xValues [3, 5,
                // 3] and a bin holding [3, 3], the first 3 matches index 0, and the second
                // searches from index 1 and matches index 2, so each takes its own Y. One map per
                // bin is enough because assignBins always puts equal values into the same bin.
                int found = xValues.subList(from, xValues.size()).indexOf(x);
                int index = found < 0 ? -1 : from + found;
                nextFrom.put(x, index + 1);
                if (index >= 0 && index < yValues.size()) {
                    yList.add(yValues.get(index));
                }
            }

            // Empty bins produce no output row, so the result can have fewer rows than binCount.
            if (yList.isEmpty()) {
                continue;
            }

            sum = 0;
            for (double value : yList) {
                sum += value;
            }
            double avg = sum / yList.size();
            binToAvgY.put(binEntry.getKey(), avg);
        }

        // A zero binCount makes assignBins return no bins, so the list ends up empty. A negative
        // binCount already fails when binToAvgY is created, because HashMap rejects a negative
        // capacity.
        dataList.clear();

        // 构建最终结果数据
        for (Map.Entry<Integer, Double> entry : binToAvgY.entrySet()) {
            Map<String, Object> newItem = new HashMap<>(binToAvgY.size());
            // The X written out is the bin index as a double, not a value from the bin. With X
            // from 0 to 10 and 5 bins, a row with X 3 lands in bin 1 and is reported at X 1.0.
            newItem.put(xField, entry.getKey().doubleValue());
            newItem.put(yField, entry.getValue());
            dataList.add(newItem);
        }
    }

    /**
     * 将 X 值分配到不同的桶中
     *
     * @param values 待分桶的 X 列表
     * @param bins   分桶数量
     * @return 一个映射，其中 Key 是桶的索引，Value 是对应桶内的 X 值列表
     */
    public static Map<Integer, List<Double>> assignBins(List<Double> values, int bins) {
        // A null or empty list, or a bin count of zero or less, gives an immutable empty map.
        if (values == null || values.isEmpty() || bins <= 0) {
            return Collections.emptyMap();
        }

        Double min = Collections.min(values);
        Double max = Collections.max(values);

        // 当最小值与最大值相同时，所有元素归入同一桶
        if (min.equals(max)) {
            // Only key 0 exists in this case, whereas the general case creates keys 0 to bins-1.
            Map<Integer, List<Double>> result = new HashMap<>(values.size());
            result.put(0, new ArrayList<>(values));
            return result;
        }

        // 计算每个桶的宽度（步长）
        double step = (max - min) / bins;
        // Every bin index is created up front so that binMap.get below never returns null, and
        // empty bins still appear in the result.
        Map<Integer, List<Double>> binMap = new HashMap<>(bins);
        for (int i = 0; i < bins; i++) {
            binMap.put(i, new ArrayList<>());
        }

        // 遍历所有值，根据其数值确定所属的桶索引
        for (Double value : values) {
            // Truncating (value - min) / step gives the bin. For example, with min 0, max 10 and 4
            // bins, step is 2.5, so 7 maps to bin 2. The value 10 computes to 4, which the clamp
            // moves into the last bin, 3.
            int binIndex = (int) ((value - min) / step);
            binIndex = Math.min(bins - 1, binIndex);  // 防止边界越界
            binMap.get(binIndex).add(value);
        }

        return binMap;
    }

    /**
     * 计算数值列表的中位数
     *
     * @param values 输入的数值列表
     * @return 中位数，若列表为空则返回 0.0
     */
    public static Double calculateMedian(List<Double> values) {
        // 处理空集合
        if (values == null || values.isEmpty()) {
            return 0.0;
        }

        // 对数据进行排序
        List<Double> sortedValues = values.stream()
                .sorted()
                .toList();
        // Sorting produces a new list, so the caller's list keeps its order. For example, [4, 1,
        // 3, 2] sorts to [1, 2, 3, 4], and the even size gives (2 + 3) / 2.0 = 2.5.
        int size = sortedValues.size();

        // 根据元素个数的奇偶性来计算中位数
        return size % 2 == 0
                ? (sortedValues.get(size / 2 - 1) + sortedValues.get(size / 2)) / 2.0
                : sortedValues.get(size / 2);
    }

    /**
     * 计算数据的方差
     *
     * @param values 输入的数值列表
     * @param avgVar 平均值
     * @return 方差值
     */
    public static Double calculateVariance(List<Double> values, Double avgVar) {
        // Squared deviations are divided by the count, not the count minus one, which gives the
        // population variance. For example, [1, 3] with average 2 gives (1 + 1) / 2 = 1.0, and an
        // empty list gives NaN.
        return values.stream()
                .mapToDouble(Double::doubleValue)
                .map(v -> Math.pow(v - avgVar, 2))
                .sum() / values.size();
    }

    /**
     * 格式化输出值，保留小数点后两位
     *
     * @param value 需要格式化的数值
     * @return 格式化后的字符串（例如：100.00）
     */
    private static String formatValue(double value) {
        // String.format without a Locale uses the default locale, which can change the decimal
        // separator.
        return String.format("%.2f", value);
    }

    /**
     * 从数据中提取并转换指定字段的值
     *
     * @param dataList    数据列表
     * @param xColumnInfo X轴列配置
     * @param yColumnInfo Y轴列配置
     * @return 包含xValues和yValues的Map
     */
    private static Map<String, List<Double>> extractAndConvertData(List<Map<String, Object>> dataList,
                                                                   ChartColumnDTO xColumnInfo,
                                                                   ChartColumnDTO yColumnInfo) {
        // 提取字段名
        String xField = xColumnInfo.getColumnName();
        String yField = yColumnInfo.getColumnName();
        // 初始化结果列表
        List<Double> xValues = new ArrayList<>();
        List<Double> yValues = new ArrayList<>();

        // 遍历数据列表并处理每个数据点
        for (Map<String, Object> dataPoint : dataList) {
            processSingleDataPoint(dataPoint, xField, yField, xValues, yValues);
        }

        // 返回包含xValues和yValues的Map
        Map<String, List<Double>> result = new HashMap<>();
        // These key names must match the ones processData reads back.
        result.put("xValues", xValues);
        result.put("yValues", yValues);
        return result;
    }

    /**
     * 处理单个数据点的x和y值
     *
     * @param dataPoint 数据点
     * @param xField    X轴字段名
     * @param yField    Y轴字段名
     * @param xValues   X值列表
     * @param yValues   Y值列表
     */
    private static void processSingleDataPoint(Map<String, Object> dataPoint,
                                               String xField,
                                               String yField,
                                               List<Double> xValues,
                                               List<Double> yValues) {
        // 获取原始值
        Object xObj = dataPoint.get(xField);
        // A missing key or a null cell becomes null without any log, so that row is dropped
        // silently.
        Object yObj = dataPoint.get(yField);

        // 解析 x 和 y 值
        Double xValue = parseToDouble(xObj);
        Double yValue = parseToDouble(yObj);

        // A point is kept only when both sides parse, so the lists stay paired by row.
        if (xValue != null && yValue != null) {
            xValues.add(xValue);
            yValues.add(yValue);
        }
    }

    /**
     * 将对象转换为Double类型
     *
     * @param obj 待转换的对象
     * @return 转换后的Double值，无法转换时返回 null
     */
    private static Double parseToDouble(Object obj) {
        // Any Number subtype is accepted through doubleValue, so long or BigDecimal values may
        // lose precision.
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else if (obj instanceof String) {
            try {
                // Double.parseDouble ignores surrounding whitespace and also accepts forms such as
                // NaN and Infinity. A failure is logged with its stack trace and the method
                // returns null.
                return Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                log.warn("Failed to parse value: {}", obj, e);
            }
        } else if (obj != null) {
            log.warn("Unsupported value type: {}", obj.getClass().getName());
        }
        return null;
    }

    /**
     * Renames repeated aliases in place by appending how many times that alias was seen before, so
     * [a, b, a, a] becomes [a, b, a_1, a_2]. Counts are kept per original alias.
     */
    public static void processColumnAliases(List<ChartColumnDTO> columns) {
        // 用于存储 alias 及其重复次数的 Map
        Map<String, Integer> aliasIndexMap = new HashMap<>(columns.size());

        columns.forEach(column -> {
            String alias = column.getAlias();
            int count = aliasIndexMap.getOrDefault(alias, 0);

            if (count > 0) {
                column.setAlias(alias + "_" + count);  // 更新重复的 alias
            }

            aliasIndexMap.put(alias, count + 1);  // 更新计数
        });
    }

    /**
     * 将查询结果转换为普通 Map 列表
     *
     * @param data 原始查询结果
     * @return 转换后的数据列表
     */
    public static List<Map<String, Object>> convertQueryResult(List<LinkedHashMap<String, Object>> data) {
        // Each row is copied into a new HashMap, so the caller's maps stay unchanged but their
        // column order is lost. The values themselves are the same object references.
        List<Map<String, Object>> chartLineData = new ArrayList<>();
        for (LinkedHashMap<String, Object> row : data) {
            Map<String, Object> entry = new HashMap<>(row.size());
            Set<Map.Entry<String, Object>> entries = row.entrySet();
            for (Map.Entry<String, Object> entrySet : entries) {
                entry.put(entrySet.getKey(), entrySet.getValue());
            }
            chartLineData.add(entry);
        }
        return chartLineData;
    }

    /**
     * 校验图表参数
     *
     * @param param 图表参数
     */
    public static void validateParametersAndChartType(ChartRequestDTO param) throws BusinessException {
        if (param.getColumns() == null || param.getColumns().isEmpty()) {
            throw new BusinessException("columns不能为空！");
        }
        BasicChartTypeEnum basicChartType = BasicChartTypeEnum.getChartType(param.getChartType());
        if (basicChartType == null) {
            throw new BusinessException("不支持的图表类型: " + param.getChartType());
        }
    }

}
