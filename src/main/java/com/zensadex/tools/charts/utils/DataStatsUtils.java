/*
 * Reshapes chart query rows, which are lists of string-keyed maps, and computes summary statistics
 * over them. processData is the main path. It reads x and y by column name, parses both to
 * doubles, then averages y either per distinct x or per equal-width x bin (via assignBins), and
 * refills the caller's list in place with rows keyed by the aliases. Other helpers compute median,
 * variance, percentiles and box-plot summaries, normalise values to shares of a total, sort rows,
 * coerce numeric strings, make duplicate aliases unique and validate chart parameters. Several of
 * them change the list or rows passed in rather than building new ones.
 */
package com.zensadex.tools.charts.utils;

import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.DataStyleTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 数据统计工具类
 */
public class DataStatsUtils {

    private static final Logger log = LoggerFactory.getLogger(DataStatsUtils.class);


    /**
     * @description 按离散/连续方式处理数值数据
     */
    public static void processData(List<Map<String, Object>> dataList, ChartField xColumnInfo, ChartField yColumnInfo, String dataStyleType, int binCount) {
        // The type code is checked twice: it must first resolve to a known GeneralFieldTypeEnum
        // and then equal the NUMBER code exactly; on either failure dataList is left untouched
        // after a warning.
        GeneralFieldTypeEnum dataTypeEnum = GeneralFieldTypeEnum.getDataType(xColumnInfo.getDataType());
        if (dataTypeEnum == null) {
            log.warn("不支持的数据类型: {}", xColumnInfo.getFieldType());
            return;
        }
        // 验证数据类型是否为 Number
        if (!xColumnInfo.getDataType().equals(GeneralFieldTypeEnum.NUMBER.getCode())) {
            log.warn("只有数值类型(Number)才支持离散/连续操作");
            return;
        }

        // Output rows are keyed by these aliases, while extractAndConvertData reads input rows by
        // column name, so the rewritten rows carry alias keys only.
        String xField = xColumnInfo.getAlias();
        String yField = yColumnInfo.getAlias();

        // 提取和转换数据
        Map<String, List<Double>> extractedData = extractAndConvertData(dataList, xColumnInfo, yColumnInfo);
        // The two lists are index-aligned: a row contributes only when both its x and y parse to
        // numbers, so rows with a missing or unparsable value on either side are dropped before
        // aggregation.
        List<Double> xValues = extractedData.get("xValues");
        List<Double> yValues = extractedData.get("yValues");

        // 检查数据是否为空
        if (xValues.isEmpty() || yValues.isEmpty() || xValues.size() != yValues.size()) {
            log.warn("Extracted data is empty or sizes mismatch. xValues size: {}, yValues size: {}", xValues.size(), yValues.size());
            return;
        }

        // A style code matching neither enum leaves dataList as it was; only the two branches
        // below rewrite it.
        if (DataStyleTypeEnum.DISCRETE.getCode().equals(dataStyleType)) {
            handelDiscreteData(dataList, xValues, yValues, xField, yField);
        } else if (DataStyleTypeEnum.CONTINUOUS.getCode().equals(dataStyleType)) {
            handelContinuousData(dataList, xValues, yValues, xField, yField, binCount);
        }
    }

    /**
     * 处理离散数据
     */
    private static void handelDiscreteData(List<Map<String, Object>> dataList, List<Double> xValues, List<Double> yValues, String xField, String yField) {
        // 将 X 和 Y 的值进行聚合，计算每个 X 对应的 Y 的平均值

        Map<Double, List<Double>> xToyList = new HashMap<>(xValues.size());
        // Groups y values under their exact double x. Example: x=[1,1,2], y=[4,6,5] gives
        // {1.0:[4,6], 2.0:[5]} and then averages {1.0:5.0, 2.0:5.0}; each group has at least one
        // y, so the division below never divides by zero.
        for (int i = 0; i < xValues.size(); i++) {
            double x = xValues.get(i);
            double y = yValues.get(i);
            xToyList.computeIfAbsent(x, k -> new ArrayList<>()).add(y);
        }

        // 计算每个 X 对应的 Y 的平均值
        Map<Double, Double> xToAvgY = new HashMap<>(xToyList.size());
        for (Map.Entry<Double, List<Double>> entry : xToyList.entrySet()) {
            double sum = 0;
            for (double value : entry.getValue()) {
                sum += value;
            }
            double avg = sum / entry.getValue().size();
            xToAvgY.put(entry.getKey(), avg);
        }

        // 清空原始数据
        dataList.clear();

        // dataList is cleared and refilled in place with one row per distinct x holding only the
        // two alias keys, so other columns are lost, and rows come out in HashMap iteration order,
        // not sorted by x.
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
                                             String xField, String yField,
                                             int binCount) {

        // Bins come from the x values alone; with binCount of zero or less the map is empty, so no
        // averages are made and dataList ends up empty after the clear below.
        Map<Integer, List<Double>> bins = assignBins(xValues, binCount);

        Map<Integer, Double> binToAvgY = new HashMap<>(binCount);
        // These lists are emptied by the removes below; popping last-first cannot change any
        // average, because every occurrence of one x value lands in the same bin.
        Map<Double, List<Double>> xToYList = new HashMap<>(xValues.size());
        for (int i = 0; i < xValues.size(); i++) {
            xToYList.computeIfAbsent(xValues.get(i), k -> new ArrayList<>()).add(yValues.get(i));
        }
        for (Map.Entry<Integer, List<Double>> binEntry : bins.entrySet()) {
            List<Double> yList = new ArrayList<>();
            List<Double> xListInBin = binEntry.getValue();
            for (double x : xListInBin) {
                // Each occurrence of an x value takes one of the y values paired with that x,
                // so repeated x values each contribute their own y value.
                List<Double> yForX = xToYList.get(x);
                if (yForX != null && !yForX.isEmpty()) {
                    yList.add(yForX.remove(yForX.size() - 1));
                }
            }
            // A bin that received no x values produces no output row.
            if (yList.isEmpty()) continue;
            double sum = 0;
            for (Double value : yList) {
                sum += value;
            }
            double avg = sum / yList.size();
            binToAvgY.put(binEntry.getKey(), avg);
        }
        // 清空原始数据
        dataList.clear();

        // The x written out is the bin index as a double (0.0, 1.0, ...), not a bin boundary or
        // centre, and skipped empty bins leave gaps in the indices.
        for (Map.Entry<Integer, Double> entry : binToAvgY.entrySet()) {
            Map<String, Object> newItem = new HashMap<>(binToAvgY.size());
            newItem.put(xField, entry.getKey().doubleValue());
            newItem.put(yField, entry.getValue());
            dataList.add(newItem);
        }
    }


    /**
     * @description 分箱处理
     */
    public static Map<Integer, List<Double>> assignBins(List<Double> values, int bins) {

        // Null or empty input, or a non-positive bin count, gives an immutable empty map.
        if (values == null || values.isEmpty() || bins <= 0) {
            return Collections.emptyMap();
        }

        Double min = Collections.min(values);
        Double max = Collections.max(values);

        //处理所有值相同的特殊情况
        if (min.equals(max)) {
            // All values go into bin 0 and no other bins are created, whatever count was asked
            // for; this also keeps the step below from being zero.
            Map<Integer, List<Double>> result = new HashMap<>(values.size());
            result.put(0, new ArrayList<>(values));
            return result;
        }

        // Equal-width bins. Example: values 0, 5, 10 with bins=2 give step 5; 0 maps to index 0, 5
        // to 1, and 10 to 2, which is clamped to 1.
        double step = (max - min) / bins;
        Map<Integer, List<Double>> binMap = new HashMap<>(bins);


        // Every bin is pre-created, so empty bins still appear in the result with empty lists.
        for (int i = 0; i < bins; i++) {
            binMap.put(i, new ArrayList<>());
        }

        //统计每个数所属的分箱序号
        for (double value : values) {
            // Since value is never below min the index is never negative; the cast truncates
            // toward zero.
            int binIndex = (int) ((value - min) / step);
            //处理边界情况，确保最后一个分箱能包含最大值
            binIndex = Math.min(bins - 1, binIndex);
            binMap.get(binIndex).add(value);
        }

        return binMap;
    }


    /**
     * @description 计算中位数
     */
    public static Double calculateMedian(List<Double> values) {
        if (values == null || values.isEmpty()) {
            return 0D;
        }

        // Sorts a copy, so the caller's list keeps its order. Example: [3,1,2,4] sorts to
        // [1,2,3,4] and gives (2+3)/2 = 2.5; a null or empty list gives 0.
        List<Double> sortedValues = values.stream()
                .sorted()
                .toList();

        int size = sortedValues.size();
        double median;

        if (size % 2 == 0) {
            // 偶数个样本，取中间两个数的平均值
            median = (sortedValues.get(size / 2 - 1) + sortedValues.get(size / 2)) / 2.0;
        } else {
            // 奇数个样本，取中间的数
            median = sortedValues.get(size / 2);
        }

        return median;
    }

    /**
     * @description 计算方差
     */
    public static Double calculateVariance(List<Double> values, Double avgVar) {
        // Population variance around the supplied mean, dividing by n rather than n-1. Example:
        // [1,3] with mean 2 gives (1+1)/2 = 1. An empty list gives 0/0, which is NaN, and a null
        // mean throws on unboxing.
        return values.stream()
                .mapToDouble(Double::doubleValue)
                .map(v -> Math.pow(v - avgVar, 2))
                .sum() / values.size();
    }

    /**
     * 格式化数值为两位小数的字符串
     */
    private static String formatValue(double value) {
        // String.format uses the default locale, so the decimal separator follows that locale.
        return String.format("%.2f", value);
    }


    /**
     * 提取和转换数据
     */
    private static Map<String, List<Double>> extractAndConvertData(List<Map<String, Object>> dataList,
                                                                   ChartField xColumnInfo,
                                                                   ChartField yColumnInfo) {
        // Reads rows by column name, not alias; the results go back to processData under the fixed
        // keys "xValues" and "yValues".
        String xField = xColumnInfo.getColumnName();
        String yField = yColumnInfo.getColumnName();

        List<Double> xValues = new ArrayList<>();
        List<Double> yValues = new ArrayList<>();

        // 提取和转换数据
        for (Map<String, Object> dataPoint : dataList) {
            // 使用辅助方法处理单个数据点
            processSingleDataPoint(dataPoint, xField, yField, xValues, yValues);
        }

        // 返回提取和转换后的数据
        Map<String, List<Double>> result = new HashMap<>();
        result.put("xValues", xValues);
        result.put("yValues", yValues);
        return result;
    }

    /**
     * 处理单个数据点，将提取的数据添加到相应的列表中
     */
    private static void processSingleDataPoint(Map<String, Object> dataPoint, String xField,
                                               String yField, List<Double> xValues, List<Double> yValues) {
        // 提取 X 和 Y 的值
        Object xObj = dataPoint.get(xField);
        Object yObj = dataPoint.get(yField);

        // 转换为数值类型
        Double xValue = parseToDouble(xObj);
        Double yValue = parseToDouble(yObj);

        // 将有效的数值添加到列表中
        if (xValue != null && yValue != null) {
            // Both values are added or neither, which keeps the two lists index-aligned.
            xValues.add(xValue);
            yValues.add(yValue);
        }
    }

    /**
     * 将对象解析为Double
     */
    private static Double parseToDouble(Object obj) {
        // Any Number subclass is widened with doubleValue, so very large longs or BigDecimals may
        // lose precision.
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }

        if (obj instanceof String) {
            try {
                // Double.parseDouble trims surrounding whitespace and accepts forms such as "NaN"
                // and "Infinity"; any other unparsable string is logged and treated as missing.
                return Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                log.warn("Failed to parse value: {}", obj, e);
                return null;
            }
        }

        // A null value returns null without a warning; any other non-numeric, non-string type is
        // logged and skipped.
        if (obj != null) {
            log.warn("Unsupported value type: {}", obj.getClass().getName());
        }

        return null;
    }

    /**
     * 重复别名处理
     *
     * @param columns 列信息
     */
    public static void processColumnAliases(List<ChartField> columns) {
        // 使用HashMap记录每个别名出现的次数
        Map<String, Integer> aliasIndexMap = new HashMap<>(columns.size());

        // 遍历处理每个列
        columns.forEach(column -> {

            // Counts are keyed by the alias as read before renaming. Example: aliases a, a, b, a
            // become a, a_1, b, a_2; the first occurrence is never changed.
            String alias = column.getAlias();
            // 获取当前别名对应的索引值，默认为0
            int count = aliasIndexMap.getOrDefault(alias, 0);

            // 如果count大于0，说明这个别名已经存在，需要添加后缀
            if (count > 0) {
                column.setAlias(alias + "_" + count);
            }
            // 无论是否需要修改，都更新索引计数
            aliasIndexMap.put(alias, count + 1);
        });
    }


    /**
     * Copies each row into a new HashMap, so input rows are untouched but key order is not kept;
     * strings that parse as doubles become Double, and every other value, null included, is copied
     * as is.
     */
    public static List<Map<String, Object>> convertQueryResult(List<? extends Map<String, Object>> data) {
        // 构建 ChartLineData 数据
        List<Map<String, Object>> chartLineData = new ArrayList<>();
        for (Map<String, Object> row : data) {
            Map<String, Object> entry = new HashMap<>(row.size());
            Set<Map.Entry<String, Object>> entries = row.entrySet();
            for (Map.Entry<String, Object> entrySet : entries) {
                Object value = entrySet.getValue();
                if (value instanceof Number) {
                    entry.put(entrySet.getKey(), value);
                } else if (value instanceof String && isNumeric((String) value)) {
                    entry.put(entrySet.getKey(), Double.parseDouble((String) value));
                } else {
                    // 其他类型保持原值
                    entry.put(entrySet.getKey(), value);
                }
            }
            chartLineData.add(entry);
        }
        return chartLineData;
    }

    /**
     * 根据指定字段对数据进行排序
     *
     * @param data      要排序的数据列表，每个元素是一个Map
     * @param fieldName 用于排序的字段名
     * @param ascending true为升序，false为降序
     */
    public static void sortByField(List<Map<String, Object>> data, String fieldName, boolean ascending) {
        // Sorts in place; a null or empty list or field name does nothing. List.sort is stable, so
        // rows that compare equal keep their relative order.
        if (data == null || data.isEmpty() || fieldName == null || fieldName.isEmpty()) {
            return;
        }

        data.sort((map1, map2) -> {
            Object value1 = map1.get(fieldName);
            Object value2 = map2.get(fieldName);

            // 如果值都为null，认为相等
            if (value1 == null && value2 == null) {
                return 0;
            }
            // 如果只有一个为null，升序时null值排在前面，降序时排在后面
            if (value1 == null) {
                // Example: ascending puts rows that lack the field or hold null first, and
                // descending puts them last.
                return ascending ? -1 : 1;
            }
            if (value2 == null) {
                return ascending ? 1 : -1;
            }

            // 根据类型进行不同的比较
            if (value1 instanceof String && value2 instanceof String) {
                // Strings compare lexicographically, so "10" sorts before "9".
                int result = ((String) value1).compareTo((String) value2);
                return ascending ? result : -result;
            } else if (value1 instanceof Number && value2 instanceof Number) {
                // Any two Numbers compare by double value, so an Integer 2 and a Long 10 compare
                // as 2.0 and 10.0.
                double num1 = ((Number) value1).doubleValue();
                double num2 = ((Number) value2).doubleValue();
                int result = Double.compare(num1, num2);
                return ascending ? result : -result;
            } else {
                // 默认转换为字符串比较
                String str1 = value1.toString();
                // Mixed types compare by toString text; for example, the number 5 against the
                // string "40" compares "5" with "40", which puts the string first when ascending.
                String str2 = value2.toString();
                int result = str1.compareTo(str2);
                return ascending ? result : -result;
            }
        });
    }

    private static boolean isNumeric(String str) {
        try {
            // Only non-null strings reach here from convertQueryResult; the parsed value is
            // discarded, and the caller parses it again.
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @description 公共参数和页面参数校验
     */
    public static void validateParametersAndChartType(ChartParam param) throws ChartException {
        // Both checks throw ChartException: columns must be non-empty, and the chart type's code
        // must resolve through BasicChartTypeEnum.
        if (param.getColumns() == null || param.getColumns().isEmpty()) {
            throw new ChartException("columns不能为空！");
        }
        BasicChartTypeEnum basicChartType = BasicChartTypeEnum.getChartType(param.getChartType().getType());
        if (basicChartType == null) {
            throw new ChartException("不支持的图表类型: " + param.getChartType());
        }
    }


    /**
     * @description 判断x轴数据是否连续
     */
    public static boolean isContinuous(List<?> data) {
        if (data == null || data.size() < 2) return false; // 长度不足或为空时直接返回 false

        // Measures how even the gaps between neighbours are: the variance of successive
        // differences must be below one tenth of their mean. Example: [1,2,3,4] has diffs 1,1,1
        // and variance 0 < 0.1, so true; [1,2,4,8] has diffs 1,2,4, mean about 2.33 and variance
        // about 1.56, so false.
        double[] diffs = new double[data.size() - 1];
        for (int i = 1; i < data.size(); i++) {
            // Every element must be a Number or the cast throws ClassCastException; the list's
            // order is used as given.
            diffs[i - 1] = ((Number) data.get(i)).doubleValue() - ((Number) data.get(i - 1)).doubleValue();
        }
        double avgDiff = Arrays.stream(diffs).average().orElse(0.0);
        double variance = Arrays.stream(diffs).map(d -> Math.pow(d - avgDiff, 2)).average().orElse(0.0);
        // A constant or decreasing sequence has a mean diff of zero or less, which no variance can
        // be below, so it gives false.
        return variance < avgDiff * 0.1;
    }

    private boolean isTimeContinuous(List<Date> timestamps) {
        if (timestamps == null || timestamps.size() < 2) {
            return false;
        }

        // 计算相邻时间戳的时间间隔（单位：毫秒）
        long[] intervals = new long[timestamps.size() - 1];
        for (int i = 1; i < timestamps.size(); i++) {
            // Intervals are in milliseconds from Date.getTime; a list out of time order gives
            // negative intervals.
            intervals[i - 1] = timestamps.get(i).getTime() - timestamps.get(i - 1).getTime();
        }

        // Example: stamps at 0, 1000 and 2000 ms give intervals [1000,1000] and true; 0, 1000 and
        // 3000 give differing intervals and false; repeated stamps give a zero interval and false.
        long modeInterval = Arrays.stream(intervals)
                .distinct()
                .count() == 1 ? intervals[0] : 0; // 所有间隔相同则取该间隔，否则为 0

        return modeInterval > 0; // 间隔一致且大于 0 视为连续
    }


    /**
     * @description 将数值字段转换为百分比形式
     */
    public static List<Map<String, Object>> convertDimensionToPercentage(List<Map<String, Object>> rawData, String valueAlias) {
        // 计算总和
        double totalValue = 0.0;
        // Only Number values count toward the total; missing, null or string values are ignored.
        for (Map<String, Object> row : rawData) {
            Object valueObj = row.get(valueAlias);
            if (valueObj instanceof Number) {
                totalValue += ((Number) valueObj).doubleValue();
            }
        }

        for (Map<String, Object> row : rawData) {
            Object valueObj = row.get(valueAlias);
            if (valueObj instanceof Number) {
                double rawValue = ((Number) valueObj).doubleValue();
                // Rows are changed in place and the same list is returned: each numeric row gets a
                // "value" key with its share, clamped to [0,1] and rounded to four decimals.
                // Example: values 1 and 3 give 0.25 and 0.75. A zero total makes 0/0 NaN, which
                // Math.round turns into 0, and a positive value over zero becomes Infinity,
                // clamped to 1.0.
                double normalizedValue = rawValue / totalValue;
                normalizedValue = Math.round(Math.max(0.0, Math.min(1.0, normalizedValue)) * 10000.0) / 10000.0;
                row.put("value", normalizedValue);
            }
        }
        return rawData;
    }

    /**
     * 计算百分位数
     *
     * @param values     已排序的数值列表
     * @param percentile 百分位数 (0.0-1.0)
     * @return 对应的百分位数值
     */
    private static double calculatePercentile(List<Double> values, double percentile) {
        // The list must already be sorted ascending; the result interpolates linearly between the
        // two nearest ranks.
        if (values.isEmpty()) return 0;
        if (values.size() == 1) return values.get(0);

        // Example: [1,2,3,4] at 0.25 gives index 0.75, so 1*0.25 + 2*0.75 = 1.75; at 0.5 it gives
        // index 1.5 and 2.5.
        double index = percentile * (values.size() - 1);
        int lowerIndex = (int) Math.floor(index);
        int upperIndex = (int) Math.ceil(index);
        double weight = index - lowerIndex;

        if (lowerIndex == upperIndex) {
            return values.get(lowerIndex);
        } else {
            return values.get(lowerIndex) * (1 - weight) + values.get(upperIndex) * weight;
        }
    }

    /**
     * 处理箱型图数据，计算五数概括
     *
     * @param rawData        原始数据
     * @param categoryFields 分类字段
     * @param valueField     数值字段
     * @param seriesField    分组字段（可选）
     * @return 处理后的箱型图数据
     */
    public static List<Map<String, Object>> processBoxPlotData(List<Map<String, Object>> rawData, List<String> categoryFields, String valueField, ChartField seriesField) {
        List<Map<String, Object>> result = new ArrayList<>();

        // 确定分组字段名
        String seriesFieldName = null;
        if (seriesField != null) {
            // Series values are read under the original alias when one is set, else the alias, and
            // are written back under the alias.
            seriesFieldName = Optional.ofNullable(seriesField.getOriginalAlias()).orElse(seriesField.getAlias());
        }

        // 按分类字段和可能的分组字段分组
        Map<String, List<Double>> groupedData = new HashMap<>();
        Map<String, List<Map<String, Object>>> originalDataMap = new HashMap<>();

        // 按指定的维度分组处理数据
        for (Map<String, Object> dataEntry : rawData) {
            // 构建组键
            if (categoryFields == null || categoryFields.isEmpty()) {
                // Without category fields every row is skipped, so the result is empty.
                continue;
            }

            // 获取需要分析的字段（对于单个维度，使用唯一的分类字段；对于多个维度，使用最后一个分类字段作为X轴类目）
            String lastCategoryField = categoryFields.get(categoryFields.size() - 1);

            // 获取值
            Object categoryValue = dataEntry.get(lastCategoryField);
            // Only the last category field groups rows; earlier category fields take no part in
            // the key. Rows lacking the category or the value are dropped.
            Object valueObj = dataEntry.get(valueField);
            if (categoryValue == null || valueObj == null) {
                continue;
            }

            // 生成分组键
            String key = categoryValue.toString();
            if (seriesFieldName != null) {
                Object seriesValue = dataEntry.get(seriesFieldName);
                if (seriesValue != null) {
                    // With a series present, the key is category + "_" + series. The category and
                    // series written out below are read back from the group's first row.
                    key = categoryValue + "_" + seriesValue;
                }
            }

            // Every kept row is copied even when its value is not numeric, but only numeric values
            // enter the statistics, so a group with no numeric value produces no output entry.
            originalDataMap.computeIfAbsent(key, k -> new ArrayList<>()).add(new HashMap<>(dataEntry));

            if (valueObj instanceof Number) {
                groupedData.computeIfAbsent(key, k -> new ArrayList<>()).add(((Number) valueObj).doubleValue());
            }
        }

        // 计算每组的五数概括
        for (Map.Entry<String, List<Double>> entry : groupedData.entrySet()) {
            // These lists are sorted in place below, which getFirst, getLast and
            // calculatePercentile rely on.
            List<Double> values = entry.getValue();
            if (values.isEmpty()) continue;

            // 排序
            Collections.sort(values);

            Map<String, Object> boxPlotEntry = new HashMap<>();
            // 解析键获取分类和可能的分组
            Map<String, Object> firstRow = originalDataMap.get(entry.getKey()).getFirst();
            // xField holds the category as a string; the series is copied only when the group's
            // first row has one.
            boxPlotEntry.put("xField", firstRow.get(categoryFields.getLast()).toString());
            if (seriesField != null && firstRow.get(seriesFieldName) != null) {
                boxPlotEntry.put(seriesField.getAlias(), firstRow.get(seriesFieldName).toString());
            }

            // 计算五数概括
            double min = values.getFirst();
            double max = values.getLast();
            // Example: sorted [1,2,3,4,100] gives min 1, q1 2, median 3, q3 4, max 100, IQR 2 and
            // fences -1 and 7, so 100 is listed as an outlier.
            double median = calculatePercentile(values, 0.5);
            double q1 = calculatePercentile(values, 0.25);
            double q3 = calculatePercentile(values, 0.75);

            // 计算IQR和异常值边界
            double iqr = q3 - q1;
            double lowerBound = q1 - 1.5 * iqr;
            double upperBound = q3 + 1.5 * iqr;
            // The 3×IQR bounds are only stored in the entry; outlier detection below uses the
            // 1.5×IQR fences.
            double extremeLowerBound = q1 - 3 * iqr;
            double extremeUpperBound = q3 + 3 * iqr;

            // 找出超出上下边界的异常值
            List<Double> outliers = new ArrayList<>();

            List<Map<String, Object>> originalDataList = originalDataMap.get(entry.getKey());
            // Outliers come from the group's copied rows in row order, unsorted, and duplicates
            // are kept.
            for (Map<String, Object> originalData : originalDataList) {
                Object valueObj = originalData.get(valueField);
                if (!(valueObj instanceof Number)) continue;
                double value = ((Number) valueObj).doubleValue();
                if (value < lowerBound || value > upperBound) {
                    outliers.add(value);
                }
            }

            // 存储五数概括和边界信息
            boxPlotEntry.put("minField", min);
            boxPlotEntry.put("q1Field", q1);
            boxPlotEntry.put("medianField", median);
            boxPlotEntry.put("q3Field", q3);
            boxPlotEntry.put("maxField", max);
            boxPlotEntry.put("iqr", iqr);
            boxPlotEntry.put("lowerBound", lowerBound);
            boxPlotEntry.put("upperBound", upperBound);
            boxPlotEntry.put("extremeLowerBound", extremeLowerBound);
            boxPlotEntry.put("extremeUpperBound", extremeUpperBound);
            boxPlotEntry.put("outliers", outliers);
            // 添加原始数据项
            for (Map<String, Object> originalData : originalDataList) {
                // Row columns are merged last, so a row key named like a statistic, such as
                // "xField" or "outliers", replaces it, and where rows differ the last row's values
                // win.
                boxPlotEntry.putAll(originalData);
            }

            result.add(boxPlotEntry);
        }
        return result;
    }

}
