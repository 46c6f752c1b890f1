/*
 * Turns canvas JSON describing tables, join relationships and selected fields into one join SQL
 * string for a given database type. The SqlGeneratorUtils builder first receives the tables under
 * their canvas ids with deduplicated aliases, then the relationships that reference those ids,
 * then each table's selected fields, and finally produces the SQL. For DuckDB it also rewrites
 * Excel file schemas to per-sheet CSV paths. It then publishes a column-type map through
 * DuckDbTableColumnTypesContextHolder before the SQL is built.
 */
package com.zensadex.server.va.service.dataset;

import cn.hutool.core.io.file.FileNameUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.JoinOperatorTypeEnum;
import com.zensadex.jdbc.plugin.common.handler.DuckDbTableColumnTypesContextHolder;
import com.zensadex.jdbc.plugin.common.model.sql.JoinField;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.server.va.enums.DatasetDataTypeEnum;
import com.zensadex.server.va.utils.SqlGeneratorUtils;
import com.zensadex.server.va.vo.dataset.DatasetCanvasDatatableVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasVO;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class SQLGeneratorService {
    private final ObjectMapper objectMapper;

    /**
     * 生成连接SQL语句
     *
     * @param json         画布信息json
     * @param dbTypeEnum 生成SQL语句的数据库类型
     * @return 连接SQL
     * @throws JsonProcessingException json解析异常
     */
    public String generateJoinSql(String json, DbTypeEnum dbTypeEnum) throws JsonProcessingException, BusinessException {
        // 1. json解析为实体类
        DatasetCanvasVO dataset = objectMapper.readValue(json, DatasetCanvasVO.class);
        // Jackson yields null only for a JSON null literal; malformed text throws
        // JsonProcessingException instead.
        if (dataset == null) {
            throw new IllegalArgumentException("canvas json解析失败");
        }

        SqlGeneratorUtils.Builder builder = new SqlGeneratorUtils.Builder(dbTypeEnum);

        Map<String, Integer> tableNameCounter = new HashMap<>();
        // 2.1 画布数据表添加
        for (DatasetCanvasDatatableVO datatable : dataset.getDatatables()) {
            String schemaName = datatable.getSchemaName();
            // 若为duckDb数据集（底层数据库为duckDb），需要替换文件后缀：xlsx or xls -> csv
            if (dbTypeEnum.equals(DbTypeEnum.DUCKDB)) {
                // For example, schema data/sales.xlsx with table Sheet1 becomes
                // data/sales_Sheet1.csv. replace swaps every occurrence of the file name in the
                // path.
                String suffix = FileNameUtil.getSuffix(schemaName);
                if (suffix.equalsIgnoreCase(FileTypeEnum.XLSX.getValue()) ||
                        suffix.equalsIgnoreCase(FileTypeEnum.XLS.getValue())) {
                    String fileName = FileNameUtil.getName(schemaName);
                    String name = FileNameUtil.mainName(schemaName);
                    String csvName = String.format("%s_%s.csv", name, datatable.getName());
                    schemaName = schemaName.replace(fileName, csvName);
                }
            }

            TableMeta table = new TableMeta()
                    .setTableId(datatable.getTableId())
                    .setSchemaName(schemaName)
                    .setTableName(datatable.getName())
                    .setTableAlias(datatable.getName());

            // 处理表名重复
            int index = tableNameCounter.getOrDefault(datatable.getName(), 0);
            // The first occurrence keeps the bare name and later ones get a counter, so orders,
            // orders, users are aliased as orders, orders_1, users. This overwrites the alias set
            // just above.
            String alias = (index == 0) ? datatable.getName() : String.format("%s_%d", datatable.getName(), index);
            table.setTableAlias(alias);

            builder.addTable(table);
            tableNameCounter.put(datatable.getName(), index + 1);
        }

        // 2.2 画布表关联关系添加
        Optional.ofNullable(dataset.getRelationships()).orElseGet(Collections::emptyList).forEach(relationship -> {
            JoinRelationship relationshipBuildInfo = new JoinRelationship()
                    .setSrcTableId(relationship.getSrcTableId())
                    .setTgtTableId(relationship.getTgtTableId())
                    .setJoinType(relationship.getJoinType())
                    .setJoinFields(relationship.getJoinFields().stream()
                            .map(f -> new JoinField()
                                    .setSrcTableField(f.getSrcTableField())
                                    .setTgtTableField(f.getTgtTableField())
                                    .setOperator(convertOperatorType(f.getOptionType())))
                            .toList());
            builder.addRelationship(relationshipBuildInfo);
        });

        // 2.3 画布数据表选中字段添加
        dataset.getDatatables().forEach(datatable ->
                datatable.getSelectFields().forEach(selectField ->
                        builder.addSelectedField(datatable.getTableId(), selectField.getName(), selectField.getAlias())
        ));

        // 2.4 针对DuckDb类型下的表，直接使用映射的方式声明字段类型
        if (DbTypeEnum.DUCKDB.equals(dbTypeEnum)) {
            Map<String, String> columnTypes = new HashMap<>();
            // Only the first datatable's selected fields feed the type map, so the list must hold
            // at least one table.
            Optional.ofNullable(dataset.getDatatables()).orElse(Collections.emptyList())
                    .getFirst()
                    .getSelectFields().forEach(selectField -> {
                        // Numbers map to NUMERIC and everything else to VARCHAR, including
                        // datetime fields after the swap below.
                        String castType = castToDbType(selectField.getDataType());
                        columnTypes.put(
                                selectField.getName(),  // 使用JSON中的字段名作为键
                                "DATETIME".equals(castType) ? "VARCHAR" : castType // DuckDb中需要是VARCHAR
                        );
                    });
            // Renders a literal such as {'amount': 'NUMERIC', 'created': 'VARCHAR'}, with entries
            // in HashMap iteration order and quotes doubled, so O'Brien becomes O''Brien.
            String columnTypesStr = columnTypes.entrySet().stream()
                    .map(entry -> String.format(
                            "'%s': '%s'",
                            escapeStringLiteral(entry.getKey()),
                            escapeStringLiteral(entry.getValue())
                    ))
                    .collect(Collectors.joining(", "));
            // The type map is set before build and generateJoinSql are called.
            DuckDbTableColumnTypesContextHolder.setColumnTypes(String.format("{%s}", columnTypesStr));
        }

        // 3. 生成SQL语句
        SqlGeneratorUtils sqlGenerator = builder.build();
        return sqlGenerator.generateJoinSql();
    }

    private static String escapeStringLiteral(String value) {
        // A null becomes an empty string, so a missing name still yields a well-formed quoted
        // entry.
        return value == null ? "" : value.replace("'", "''");
    }

    public String convertOperatorType(Integer operatorType) {
        // Null codes map to an empty operator, and other codes are resolved through
        // JoinOperatorTypeEnum.
        return operatorType != null ? JoinOperatorTypeEnum.getSymbol(operatorType) : "";
    }

    /**
     * Maps dataset data-type codes to type names, with VARCHAR for any code other than datetime or
     * number.
     */
    private String castToDbType(Integer dataType) {
        if (dataType == DatasetDataTypeEnum.DATETIME.getValue()) {
            return "DATETIME";
        } else if (dataType == DatasetDataTypeEnum.NUMBER.getValue()) {
            return "NUMERIC";
        } else {
            return "VARCHAR";
        }
    }
}
