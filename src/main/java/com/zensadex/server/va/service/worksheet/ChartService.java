/*
 * Turns a chart request against a saved dataset into chart configuration. chartData loads the
 * dataset's SQL and its first table's schema, opens a JDBC connection, probes the dataset SQL for
 * column metadata and publishes it through ColumnInfoContextHolder, shortens aliases where the
 * database needs it, then has ChartGenSqlService build the chart query, which is rewritten for
 * IoTDB when needed. The rows it returns, together with fields built from the request columns and
 * mark configuration, go to ChartStrategyFactory, which picks a chart type, and to that type's
 * ChartAdapter, which shapes the output. The metadata step runs before alias shortening and SQL
 * generation, and every failure leaves chartData as a ChartException.
 */
package com.zensadex.server.va.service.worksheet;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.common.handler.ColumnMetaDataContextHolder;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMetaInfo;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.sql.SqlExecuteDTO;
import com.zensadex.server.va.dto.visactor.ChartAnnotationConfigDTO;
import com.zensadex.server.va.dto.visactor.ChartColumnDTO;
import com.zensadex.server.va.dto.visactor.ChartRequestDTO;
import com.zensadex.server.va.dto.visactor.FilterSettingDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkItemDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkSettingDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.service.sql.SqlExecuteService;
import com.zensadex.server.va.service.worksheet.vchart.common.ChartGenSqlService;
import com.zensadex.server.va.utils.DataStatsUtils;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.SqlSplitterUtils;
import com.zensadex.server.va.vo.vchart.ChartResVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.tools.calcite.enums.ColumnTimeTypeEnum;
import com.zensadex.tools.calcite.handel.ColumnInfoContextHolder;
import com.zensadex.tools.calcite.model.ColumnMetaData;
import com.zensadex.tools.charts.adapter.ChartAdapter;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.factory.ChartAdapterFactory;
import com.zensadex.tools.charts.factory.ChartStrategyFactory;
import com.zensadex.tools.charts.model.params.ChartAnnotationConfig;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.params.FilterSetting;
import com.zensadex.tools.charts.model.params.mark.EncodeSetting;
import com.zensadex.tools.charts.model.params.mark.Mark;
import com.zensadex.tools.charts.model.params.mark.MarkEncode;
import com.zensadex.tools.charts.model.params.mark.MarkField;
import com.zensadex.tools.charts.model.response.ChartRecommend;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChartService {

    private static final Logger log = LoggerFactory.getLogger(ChartService.class);

    /**
     * Reads dataset rows; chartData selects only the id, datasource id and SQL content.
     */
    private final DatasetMapper datasetMapper;

    /**
     * Reads the tables linked to a dataset; only the first table's schema name is used.
     */
    private final DatasetTableMapper datasetTableMapper;

    /**
     * Builds connection info from a datasource id and a schema name.
     */
    private final DsBuildDatabaseService dsBuildDatabaseService;

    /**
     * Used only for the one-row probe in executeGetColumnTypes; its return value is discarded, and
     * getAndSetColumnMetaData then reads ColumnMetaDataContextHolder.
     */
    private final SqlExecuteService       sqlExecuteService;
    /**
     * Produces the chart query from the request, database type, dataset SQL, chart type and server
     * version.
     */
    private final ChartGenSqlService      chartGenSqlService;

    /**
     * The connection is closed right after the query, so adapter work runs without it, and the
     * outer finally also calls closeConnection when an earlier step fails. Every exception,
     * including BusinessException, is rethrown as a ChartException that carries only the message.
     */
    public ChartResVO<?> chartData(ChartRequestDTO param) {
        Connection connection = null;
        try {
            // The requested chart type feeds SQL generation, the recommendation strategy and the
            // ChartParam; the recommended type can differ from it.
            BasicChartTypeEnum checkChartType = BasicChartTypeEnum.getChartType(param.getChartType());
            log.warn("请求参数JSON数据：=>{} ", JSON.toJSONString(param));
            // 查询数据集
            DatasetEntity dataset = datasetMapper.selectOne(new LambdaQueryWrapper<DatasetEntity>()
                    .select(DatasetEntity::getId, DatasetEntity::getDatasourceId, DatasetEntity::getSqlContent)
                    .eq(DatasetEntity::getId, param.getDatasetId()));
            // A missing dataset stops the request here, before any connection is opened.
            if (dataset == null) {
                throw new BusinessException("数据集不存在或已被删除");
            }
            // 查询数据集关联表
            List<DatasetTableEntity> datasetTables = datasetTableMapper.selectList(
                    new LambdaQueryWrapper<DatasetTableEntity>()
                            .select(DatasetTableEntity::getSchemaName, DatasetTableEntity::getTableName)
                            .eq(DatasetTableEntity::getDatasetId, dataset.getId()));
            if (datasetTables.isEmpty()) {
                throw new BusinessException("数据集没有关联表或关联表已被删除");
            }
            // 获取第一个表的Schema名称
            String schemaName = datasetTables.getFirst().getSchemaName();
            // 构建数据库连接信息
            BaseConnectionInfo baseConnectionInfo = dsBuildDatabaseService.buildBaseIConnection(dataset.getDatasourceId(), schemaName);
            connection = JdbcPluginUtils.getConnection(baseConnectionInfo);
            Optional<IExecutorService> executor = JdbcPluginUtils.getService(baseConnectionInfo.dbType, IExecutorService.class, connection, baseConnectionInfo.database, baseConnectionInfo.getSchema());
            if (executor.isEmpty()) {
                throw new BusinessException("获取sql 执行器服务失败！");
            }
            // 获取和设置返回列字段信息
            this.getAndSetColumnMetaData(baseConnectionInfo, connection, schemaName, dataset.getSqlContent());
            // 处理列别名逻辑
            this.handleColumnAlias(param, baseConnectionInfo.getDbType());
            // Runs after handleColumnAlias, so on PostgreSQL, TimescaleDB and Kingbase it sees
            // aliases already cut to ten characters.
            DataStatsUtils.processColumnAliases(param.getColumns());
            // 生成查询SQL
            String sql = chartGenSqlService.generateBaseSql(param, baseConnectionInfo.dbType, dataset.getSqlContent(), checkChartType, baseConnectionInfo.version);
            // Rewriting applies only to IoTDB; for other types the generated SQL passes through
            // unchanged.
            sql = processIotDbSql(baseConnectionInfo, sql);
            Object data;
            try {
                // 执行查询
                data = executor.get().execute(sql);
            } catch (Exception e) {
                // The message used is the one two causes down, not the wrapper exception's own
                // message.
                throw new ChartException(e.getCause().getCause().getMessage());
            } finally {
                // Closing here frees the connection before chart building; the outer finally calls
                // closeConnection on it as well.
                JdbcResourceUtils.closeConnection(connection);
            }
            // 构建图表字段
            List<ChartField> chartColumns = buildChartRecommend(param);
            // 确定图表类型
            ChartRecommend chartRecommend = ChartStrategyFactory.getStrategy(chartColumns, data, checkChartType);
            // A null recommended type ends the request here, before any adapter is looked up.
            if (Objects.isNull(chartRecommend.getChartType())) {
                throw new BusinessException("图表推荐失败");
            }
            log.error("***************推荐图表：{} ******************", chartRecommend.getChartType().getRemark());
            log.error("****************所有匹配的图标：{} ****************************", chartRecommend.getMachCharts().toString());
            // 获取适配器并构建结果
            ChartAdapter chartAdapter = ChartAdapterFactory.getAdapter(chartRecommend.getChartType());
            // buildChartParam builds the chart fields again from the request, so they are separate
            // objects from chartColumns used for the recommendation.
            ChartParam chartParam = buildChartParam(param, dataset.getSqlContent());
            // The work table name is passed through SqlPageUtils.rename for this database type
            // before the adapter sees it.
            chartParam.setWorkTable(SqlPageUtils.rename(baseConnectionInfo.dbType, param.getWorkTable()));
            chartParam.setDataSetSqlContent( dataset.getSqlContent());
            // The adapter receives the recommended type, the list of all matching types and the
            // originally requested type.
            chartParam.setChartType(chartRecommend.getChartType());
            chartParam.setMachCharts(chartRecommend.getMachCharts());
            chartParam.setCheckChartType(checkChartType);
            // 转换成图表配置
            Object convertedData = chartAdapter.getChartConfig(chartParam, data);
            return new ChartResVO<>(
                    chartRecommend.getChartType().getCode(),
                    convertedData,
                    chartRecommend.getMarkTypes()
            );
        } catch (Exception e) {
            // BusinessException texts such as the missing-dataset message reach the caller as the
            // message of this ChartException.
            throw new ChartException(e.getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connection);
        }
    }

    /**
     * 处理IoTDB的SQL逻辑
     * 如果是IoTDB，则处理SQL中的TIMESTAMP和FETCH NEXT部分
     * @param baseConnectionInfo 数据库连接信息
     * @param sql 原始SQL
     * @return 处理后的SQL
     */
    private String processIotDbSql(BaseConnectionInfo baseConnectionInfo, String sql) {
        // Only IoTDB SQL is altered; for any other database type the input is returned as is.
        if (DbTypeEnum.IOTDB.equals(baseConnectionInfo.getDbType())) {
            // Literal rewriting is tried only when TIMESTAMP appears with a single space on each
            // side.
            if (sql.contains(" TIMESTAMP ")) {
                sql = replaceTimestampFormat(sql);
            }
            // The search is case-sensitive, so a lowercase fetch clause is not found and the SQL
            // is returned unchanged.
            int fetchNextIndex = sql.indexOf("FETCH NEXT");
            if (fetchNextIndex == -1) {
                return sql;
            }

            String previous = sql.substring(0, fetchNextIndex);
            String suffix = sql.substring(fetchNextIndex);
            // The row count is the third space-separated token of the clause: FETCH NEXT 100 ROWS
            // ONLY splits into FETCH, NEXT, 100, ROWS, ONLY, giving 100. A non-numeric token in
            // that position makes parseInt throw.
            int rows = Integer.parseInt(suffix.split(" ")[2]);

            // Everything from FETCH NEXT onwards is replaced, so SELECT a FROM t FETCH NEXT 100
            // ROWS ONLY becomes SELECT a FROM t followed by OFFSET 0 LIMIT 100.
            sql = String.format("%s OFFSET 0 LIMIT %d", previous, rows);
        }
        return sql;
    }

    /**
     * Drops the TIMESTAMP keyword and the quotes around datetime literals and keeps the bare
     * value, so TIMESTAMP 'yyyy-MM-dd HH:mm:ss' becomes yyyy-MM-dd HH:mm:ss without quotes.
     * Literals with fractional seconds or any other layout do not match and stay as written.
     */
    private String replaceTimestampFormat(String sql) {
        if (sql == null || sql.isEmpty()) {
            return sql;
        }

        // 匹配TIMESTAMP 'YYYY-MM-DD HH:MM:SS'格式的正则表达式
        String regex = "TIMESTAMP\\s+'(\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2})'";
        // Matching ignores case, although processIotDbSql only calls this when the uppercase
        // keyword is present.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sql);

        // 使用SB逐步构建结果
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            // 获取捕获组中的时间戳（不含单引号）
            String timestampValue = matcher.group(1);
            // The captured value holds only digits, dashes, colons and whitespace, so it contains
            // no dollar sign or backslash for appendReplacement to read as a group reference or
            // escape.
            matcher.appendReplacement(sb, timestampValue);
        }
        // Copies the text after the last match; without it the SQL would end at the final literal.
        matcher.appendTail(sb);

        return sb.toString();
    }
    /**
     * 获取和设置返回列字段信息
     * @param baseConnectionInfo 数据库连接信息
     * @param connection 数据库连接
     * @param schemaName 数据库名称
     * @param sql SQL语句
     * @throws BusinessException 业务异常
     */
    private void getAndSetColumnMetaData(BaseConnectionInfo baseConnectionInfo, Connection connection,
                                          String schemaName, String sql) throws BusinessException {
        // The converter is needed only to map each column's native type to a time type; an
        // unsupported database type fails here, before the probe runs.
        Optional<FieldTypeConverterService> fieldTypeConverterServiceOpt = JdbcPluginUtils.getService(baseConnectionInfo.dbType, FieldTypeConverterService.class, connection, baseConnectionInfo.database, baseConnectionInfo.getSchema());
        if (fieldTypeConverterServiceOpt.isEmpty()) {
            throw new BusinessException("数据源类型不支持该服务");
        }
        FieldTypeConverterService fieldTypeConverterService = fieldTypeConverterServiceOpt.get();
        // The probe's own result is not used; the metadata is read back from
        // ColumnMetaDataContextHolder right after it.
        executeGetColumnTypes(baseConnectionInfo.getDatasourceId(), schemaName, sql);
        Map<String, ColumnMetaInfo> columnMeta = ColumnMetaDataContextHolder.getColumnMeta();
        // A null holder map counts as empty, so the published map may have no entries; each entry
        // keeps its key and copies the name, type and value.
        Map<String, ColumnMetaData> columnInfo =
                Optional.ofNullable(columnMeta).orElse(new HashMap<>()).entrySet().stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, entry -> {
                            ColumnMetaData cmd = new ColumnMetaData();
                            cmd.setColumnName(entry.getValue().getColumnName());
                            cmd.setColumnType(entry.getValue().getColumnType());
                            cmd.setColumnValue(entry.getValue().getColumnValue());
                            TimeTypeEnum timeTypeEnum = fieldTypeConverterService.convertTimeType(entry.getValue().getColumnType());
                            // A column whose type the converter maps to no time type is left
                            // without one.
                            if (timeTypeEnum != null) {
                                cmd.setTimeType(ColumnTimeTypeEnum.getByValue(timeTypeEnum.getValue()));
                            }
                            return cmd;
                        }));
        // chartData calls this before handleColumnAlias and SQL generation, so the metadata is
        // already set when they run.
        ColumnInfoContextHolder.setColumnMeta(columnInfo);
    }

    /**
     * 执行SQL获取列类型信息
     * @param datasourceId 数据源ID
     * @param schemaName 数据库名称
     * @param sqlContent SQL语句
     */
    private void executeGetColumnTypes(Long datasourceId, String schemaName, String sqlContent) {
        // A trailing semicolon would break the SQL once it is nested as a subquery.
        sqlContent = SqlSplitterUtils.removeTrailingSemicolons(sqlContent);
        // Fetching at most one row is enough to capture column types; for example, select id from
        // t; becomes select tttt.* from (select id from t) as tttt limit 1.
        String wrappedSql = String.format("select tttt.* from (%s) as tttt limit 1", sqlContent);
        SqlExecuteDTO sqlExecuteParam = new SqlExecuteDTO();
        sqlExecuteParam.setDatasourceId(datasourceId);
        sqlExecuteParam.setDatabaseName(schemaName);
        // The statement is passed to SqlExecuteService AES-encrypted through AesUtils.
        sqlExecuteParam.setSqlStatement(AesUtils.encrypt(wrappedSql));
        sqlExecuteParam.setOrderBys(new ArrayList<>());
        // Any exception from the probe is caught and dropped, so chartData continues and reads
        // whatever metadata the holder then has.
        try {
            // 获取列类型
            sqlExecuteService.execute(1, 10, sqlExecuteParam,false);
        }  catch (Exception e) {
        }
    }

    /**
     * 处理列别名逻辑
     * @param param 图表请求参数
     * @param dbType 数据库类型
     */
    private void handleColumnAlias(ChartRequestDTO param, DbTypeEnum dbType) {
        // Only PostgreSQL, TimescaleDB and Kingbase columns are changed. An alias longer than ten
        // characters keeps its first ten, and the full alias moves to originalAlias, so
        // total_sales_amount becomes total_sale. Every alias must be non-null on these types.
        int maxAliasLength = 10;
        if (dbType == DbTypeEnum.POSTGRESQL || dbType == DbTypeEnum.TIMESCALEDB || dbType == DbTypeEnum.KINGBASE) {
            param.getColumns().forEach(column -> {
                if (column.getAlias().length() > maxAliasLength) {
                    String sqlAlias = column.getAlias().substring(0, maxAliasLength);
                    column.setOriginalAlias(column.getAlias());
                    column.setAlias(sqlAlias);
                }
            });
        }
    }

    /**
     * 构建图表参数
     * @param param 图表请求参数
     * @param sqlContent SQL语句
     * @return 图表参数
     */
    private ChartParam buildChartParam(ChartRequestDTO param, String sqlContent) {
        // The fields come from buildChartRecommend, so they include the extra series fields
        // derived from color encodes.
        ChartParam chartParam = new ChartParam();
        chartParam.setColumns(buildChartRecommend(param));
        // The annotation, filter and mark lists are looped over directly, so each must be
        // non-null; an empty list gives an empty result.
        List<ChartAnnotationConfigDTO> chartAnnotationConfig = param.getChartAnnotationConfig();
        List<ChartAnnotationConfig> chartAnnotationConfigs = new ArrayList<>();
        for (ChartAnnotationConfigDTO dto : chartAnnotationConfig) {
            ChartAnnotationConfig config = new ChartAnnotationConfig(
                    dto.getColumnName(),
                    dto.getAlias(),
                    dto.getValue(),
                    dto.getChartAnnotationType()
            );
            chartAnnotationConfigs.add(config);
        }
        chartParam.setChartAnnotationConfig(chartAnnotationConfigs);
        chartParam.setDataSetSqlContent(sqlContent);
        List<FilterSettingDTO> filterSetting = param.getFilterSetting();
        List<FilterSetting> convertedFilterSetting = new ArrayList<>();
        for (FilterSettingDTO dto : filterSetting) {
            FilterSetting entity = new FilterSetting(
                    dto.getColumnName(),
                    dto.getColumnType(),
                    dto.getAlias(),
                    dto.getFilterType(),
                    dto.getDataType(),
                    dto.getRegexType(),
                    dto.getRegex(),
                    dto.getFilterNormalType(),
                    dto.getFilterValues(),
                    dto.getMatchValue()
            );
            convertedFilterSetting.add(entity);
        }
        chartParam.setFilterSetting(convertedFilterSetting);
        List<Mark> marks = new ArrayList<>();
        for (MarkItemDTO markItem : param.getMarkConfig()) {
            List<MarkEncode> encodes = markItem.getEncodes().stream().map(item -> {
                List<MarkField> fields = item.getFields().stream()
                        .map(field -> new MarkField(
                                field.getAggregateRule(),
                                field.getAlias(),
                                field.getColumnName(),
                                field.getDataStyleType(),
                                field.getDataType(),
                                field.getFieldType(),
                                field.getIndex(),
                                field.getMdType(),
                                field.getOrderByRule()
                        ))
                        .toList();

                // An encode without settings still gets an EncodeSetting, with every property set
                // to null.
                MarkSettingDTO setting = item.getSettings();
                return new MarkEncode(
                        item.getEncode(),
                        fields,
                        new EncodeSetting(
                                setting != null ? setting.getType() : null,
                                setting != null ? setting.getColor() : null,
                                setting != null ? setting.getTheme() : null,
                                setting != null ? setting.getFontSize() : null,
                                setting != null ? setting.getFontColor() : null,
                                setting != null ? setting.getFontBold() : null,
                                setting != null ? setting.getFontItalic() : null,
                                setting != null ? setting.getTextUnderline() : null,
                                setting != null ? setting.getMax() : null,
                                setting != null ? setting.getMin() : null,
                                setting != null ? setting.getValue() : null
                        )
                );
            }).toList();

            // Marks keep request order, each with its field, alias, type and converted encodes.
            marks.add(new Mark(markItem.getField(), markItem.getAlias(), markItem.getMarkType(), encodes));
        }
        chartParam.setMarks(marks);
        return chartParam;
    }

    /**
     * 构建图表字段列表
     * @param param 图表请求参数
     * @return 图表字段列表
     */
    private List<ChartField> buildChartRecommend(ChartRequestDTO param) {
        List<ChartField> chartColumns = new ArrayList<>();
        // With exactly one mark item, its mark type is given to every column, whatever the
        // column's name.
        long markFieldCount = param.getMarkConfig().size();
        for (ChartColumnDTO column : param.getColumns()) {
            ChartField chartField = createChartField(column);
            if (markFieldCount == 1) {
                chartField.setMarkType(param.getMarkConfig().getFirst().getMarkType());
            } else {
                // Otherwise a column takes the type of the first mark item whose field and alias
                // both equal its name and alias, and gets none if no item matches. For example,
                // with marks sales/Sales and profit/Profit, the column profit/Profit takes the
                // second mark's type.
                param.getMarkConfig().stream()
                        .filter(p -> p.getField().equals(column.getColumnName()) &&
                                p.getAlias().equals(column.getAlias()))
                        .findFirst()
                        .ifPresent(markItem -> chartField.setMarkType(markItem.getMarkType()));
            }
            chartColumns.add(chartField);
        }
        // Extra series columns come from the color encodes of each mark, one per encode, using
        // only its first non-null field. Each gets group rule none and SERIES_TYPE as its operate
        // type, and the field alias serves as both alias and original alias.
        Set<ChartColumnDTO> markColumnSets = new HashSet<>();
        if (param.getMarkConfig() != null && !param.getMarkConfig().isEmpty()) {
            param.getMarkConfig().stream()
                    .filter(Objects::nonNull)
                    .flatMap(markItem -> Optional.ofNullable(markItem.getEncodes())
                            .orElse(Collections.emptyList())
                            .stream()
                            .filter(Objects::nonNull)
                            .filter(encodes -> "color".equals(encodes.getEncode())))
                    .flatMap(encodes -> Optional.ofNullable(encodes.getFields())
                            .orElse(Collections.emptyList())
                            .stream()
                            .filter(Objects::nonNull)
                            .limit(1))
                    .map(item -> new ChartColumnDTO(
                            item.getIndex(),
                            item.getColumnName(),
                            item.getFieldType(),
                            item.getOrderByRule(),
                            "none",
                            item.getAggregateRule(),
                            item.getDataStyleType(),
                            item.getMdType(),
                            ChartColumnTypeEnum.SERIES_TYPE.getCode(),
                            Integer.valueOf(item.getDataType()),
                            item.getAlias(),
                            item.getAlias()))
                    .forEach(markColumnSets::add);
        }

        if (param.getMarkConfig() != null && !param.getMarkConfig().isEmpty()) {
            // These are appended after the request columns in the HashSet's iteration order, not
            // in mark order.
            markColumnSets.stream()
                    .map(item -> new ChartField(
                            item.getIndex(),
                            item.getColumnName(),
                            item.getFieldType(),
                            item.getOrderByRule(),
                            item.getGroupByRule(),
                            item.getAggregateRule(),
                            item.getDataStyleType(),
                            item.getMdType(),
                            item.getOperateType(),
                            item.getDataType(),
                            item.getAlias(),
                            item.getOriginalAlias(),
                            null,
                            null,
                            0
                    ))
                    .forEach(chartColumns::add);
        }
        return chartColumns;
    }

    /**
     * 创建图表字段
     * @param column 图表列
     * @return 图表字段
     */
    private ChartField createChartField(ChartColumnDTO column) {
        // Copies the column field by field; the mark type is set afterwards by
        // buildChartRecommend, and the last three arguments are always null, null and 0.
        return new ChartField(
                column.getIndex(),
                column.getColumnName(),
                column.getFieldType(),
                column.getOrderByRule(),
                column.getGroupByRule(),
                column.getAggregateRule(),
                column.getDataStyleType(),
                column.getMdType(),
                column.getOperateType(),
                column.getDataType(),
                column.getAlias(),
                column.getOriginalAlias(),
                null,
                null,
                0
        );
    }


    /**
     * Spring injects all five collaborators through this constructor.
     */
    @Autowired
    public ChartService(final DatasetMapper datasetMapper, final DatasetTableMapper datasetTableMapper, final DsBuildDatabaseService dsBuildDatabaseService, final SqlExecuteService sqlExecuteService, final ChartGenSqlService chartGenSqlService) {
        this.datasetMapper         = datasetMapper;
        this.datasetTableMapper    = datasetTableMapper;
        this.dsBuildDatabaseService= dsBuildDatabaseService;
        this.sqlExecuteService     = sqlExecuteService;
        this.chartGenSqlService   = chartGenSqlService;
    }
}
