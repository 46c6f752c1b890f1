/*
 * Builds a paged SELECT over a single table or file-backed source, runs it, and records the run in
 * the query log. singleTableExecute works in a fixed order: it quotes every identifier in the
 * request DTO in place (preprocessParameters), builds a base SELECT for the database type, then
 * appends WHERE filters, column-to-column filters, GROUP BY and ORDER BY. executeAndLog then calls
 * executeQuerySql, which opens one connection for the row count and column headers and a second
 * for the paged query, and closes each one. Most database failures come back as failure Results
 * rather than exceptions, so they are logged like successful runs.
 */
package com.zensadex.server.va.service.sql;

import cn.hutool.core.io.file.FileNameUtil;

import com.zensadex.jdbc.plugin.common.adapter.SqlAdapter;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DuckDbTableColumnTypesContextHolder;
import com.zensadex.jdbc.plugin.common.utils.DatasourceUtils;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.dq.DqQueryLogAddDTO;
import com.zensadex.server.va.dto.sql.QueryDiffColumnFilterDTO;
import com.zensadex.server.va.dto.sql.QueryFilterDTO;
import com.zensadex.server.va.dto.sql.QueryGroupByDTO;
import com.zensadex.server.va.dto.sql.QueryOrderByDTO;
import com.zensadex.server.va.dto.sql.QuerySqlExecuteDTO;
import com.zensadex.server.va.enums.SqlFilterTypeEnum;
import com.zensadex.server.va.enums.StatementTypeEnum;
import com.zensadex.server.va.service.FileService;
import com.zensadex.server.va.service.dq.DqQueryLogService;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.vo.dq.DqQueryLogVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.common.web.ResultCode;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose only fields are the three injected collaborators, so each request's state
 * lives in the DTO and local builders.
 */
@Service
public class SingleTableExecuteService {

    private static final Logger log = LoggerFactory.getLogger(SingleTableExecuteService.class);

    /**
     * Turns a datasource id plus database name into the connection info used for dialect choice,
     * connections and paging.
     */
    private final DsBuildDatabaseService dsBuildDatabaseService;

    /**
     * Only used to read the file suffix of a DuckDB source, to tell Excel workbooks from CSV
     * files.
     */
    private final FileService fileService;

    /**
     * Receives one log record from executeAndLog for every query that reaches execution.
     */
    private final DqQueryLogService dqQueryLogService;

    public Result<SqlExecuteResultVO> singleTableExecute(Integer pageNum, Integer pageSize, QuerySqlExecuteDTO param) throws BusinessException {
        try {
            // A null column list selects all columns, but a non-null empty list means nothing was
            // chosen, so an empty success comes back without touching the database or the log.
            if (param.getColumns() != null && param.getColumns().isEmpty()) {
                return emptySqlExecuteResultVOResult();
            }
            // 构建基础连接信息
            BaseConnectionInfo connectionInfo = dsBuildDatabaseService.buildBaseIConnection(param.getDatasourceId(), param.getDatabaseName());

            // 预处理参数
            preprocessParameters(param, connectionInfo);

            // 构建基础SQL
            String baseSql = buildBaseQuery(connectionInfo, param);

            // 构建完整SQL
            StringBuilder sqlBuilder = new StringBuilder(baseSql);
            // Filters must be appended first: the length check on the next line is how the diff
            // filters learn whether a WHERE was already written.
            appendFilters(sqlBuilder, param.getFilters(), connectionInfo.dbType);
            // hasWhere is true exactly when appendFilters added text, e.g. "SELECT * FROM t" grows
            // to "SELECT * FROM t WHERE a IS NULL", so the diff filters join with AND instead of
            // starting a second WHERE.
            appendDiffColumnFilters(sqlBuilder, param.getDiffColumnFilter(), sqlBuilder.length() > baseSql.length());
            // GROUP BY has to come before ORDER BY, so these two calls keep this order.
            appendGroupBy(sqlBuilder, param.getGroups());
            appendOrderBy(sqlBuilder, param.getOrderBys());

            // 执行查询
            return executeAndLog(connectionInfo, sqlBuilder.toString(), System.currentTimeMillis(), param, pageNum, pageSize);
        } catch (Exception e) {
            // executeQuerySql rethrows the empty-workbook message as an exception so that it
            // reaches this point, where an xlsx file without data rows becomes an ordinary empty
            // result instead of an error.
            if (e.getMessage().contains("No rows found in xlsx file")) {
                return emptySqlExecuteResultVOResult();
            }
            // Everything else, including the RuntimeExceptions that wrap JdbcException in the
            // escaping lambdas, surfaces as a BusinessException carrying the original message.
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Returns zero counts, empty row and header lists, code 200 and a blank query log. No log
     * record is written for these short-circuited calls.
     */
    private Result<SqlExecuteResultVO> emptySqlExecuteResultVOResult() {
        // 处理成功返回空结果
        SqlExecuteResultVO result = new SqlExecuteResultVO();
        result.setTotal(0L);
        result.setData(new ArrayList<>());
        result.setTableHeaders(new ArrayList<>());
        result.setExecuteTime(0L);
        result.setExecuteMessage("SQL 执行成功");
        result.setEffectRows(0L);
        result.setCode(200);
        result.setQueryLog(new DqQueryLogVO());
        return Result.success(result);
    }

    // 预处理参数
    private void preprocessParameters(QuerySqlExecuteDTO param, BaseConnectionInfo connectionInfo) {
        // Each filter's column is quoted with the target dialect's identifier rule. peek mutates
        // the same DTO objects, which are collected into a new list and set back on param, so the
        // later append methods read already-quoted names.
        if (param.getFilters() != null) {
            param.setFilters(param.getFilters().stream().peek(f -> {
                try {
                    f.setColumn(SqlAdapter.escapeIdentifier(connectionInfo.dbType, f.getColumn()));
                } catch (JdbcException e) {
                    // Lambdas cannot throw the checked JdbcException, so it is wrapped and caught
                    // by the catch block in singleTableExecute.
                    throw new RuntimeException(e);
                }
            }).collect(Collectors.toList()));
        }
        if (param.getGroups() != null) {
            // Groups and order-bys hold lists of columns, so each inner name is mapped through the
            // same escaping and the list is replaced on the group object.
            param.setGroups(param.getGroups().stream()
                    .peek(g -> g.setColumns(g.getColumns().stream().map(c -> {
                        try {
                            return SqlAdapter.escapeIdentifier(connectionInfo.dbType, c);
                        } catch (JdbcException e) {
                            throw new RuntimeException(e);
                        }
                    }).collect(Collectors.toList())))
                    .collect(Collectors.toList()));
        }
        if (param.getOrderBys() != null) {
            param.setOrderBys(param.getOrderBys().stream()
                    .peek(o -> o.setColumns(o.getColumns().stream().map(c -> {
                        try {
                            return SqlAdapter.escapeIdentifier(connectionInfo.dbType, c);
                        } catch (JdbcException e) {
                            throw new RuntimeException(e);
                        }
                    }).collect(Collectors.toList())))
                    .collect(Collectors.toList()));
        }
        if (param.getDiffColumnFilter() != null) {
            // Both sides of a column comparison are identifiers, not values, so each one is quoted
            // separately.
            param.setDiffColumnFilter(param.getDiffColumnFilter().stream()
                    .peek(d -> {
                        try {
                            d.setPrevColumn(SqlAdapter.escapeIdentifier(connectionInfo.dbType, d.getPrevColumn()));
                        } catch (JdbcException e) {
                            throw new RuntimeException(e);
                        }
                        try {
                            d.setNextColumn(SqlAdapter.escapeIdentifier(connectionInfo.dbType, d.getNextColumn()));
                        } catch (JdbcException e) {
                            throw new RuntimeException(e);
                        }
                    })
                    .collect(Collectors.toList()));
        }
    }

    // 构建基础查询
    private String buildBaseQuery(BaseConnectionInfo connectionInfo, QuerySqlExecuteDTO param) throws JdbcException {
        // A null column list gives "*". Otherwise the quoted names are joined with bare commas,
        // e.g. [a, b] becomes the two quoted names separated by ",".
        String fields = param.getColumns() == null ? "*" :
                param.getColumns().stream().map(colum -> {
                            try {
                                return SqlAdapter.escapeIdentifier(connectionInfo.dbType, colum);
                            } catch (JdbcException e) {
                                throw new RuntimeException(e);
                            }
                        })
                        .collect(Collectors.joining(","));

        // For DuckDB the source is a file whose path is held in the connection's schema, and it is
        // queried through the read_csv table function instead of a table name.
        if (connectionInfo.dbType == DbTypeEnum.DUCKDB) {
            // The suffix comes from the request's schema, while the path that is read comes from
            // the connection info.
            String suffix = this.fileService.getFileSuffix(param.getSchema()).toLowerCase();

            String schema = connectionInfo.getSchema();
            // An Excel source is read from a per-sheet CSV beside it. For example, path
            // /d/book.xlsx with table Sheet1 gives fileName book.xlsx, name book, and the path
            // /d/book_Sheet1.csv.
            if (suffix.endsWith(FileTypeEnum.XLSX.getValue()) || suffix.endsWith(FileTypeEnum.XLS.getValue())) {
                String fileName = FileNameUtil.getName(connectionInfo.getSchema());
                String name = FileNameUtil.mainName(connectionInfo.getSchema());
                String csvName = String.format("%s_%s.csv", name, param.getTable());
                schema = schema.replace(fileName, csvName);
            }
            // 路径放进字符串字面量，单引号需转义
            schema = schema.replace("'", "''");
            // 获取字段类型
            String columnTypes = DuckDbTableColumnTypesContextHolder.getColumnTypes();
            // With no column types in the context holder, DuckDB infers the types. Otherwise the
            // held text is inserted verbatim as the types= argument.
            String csvTable = StringUtils.isBlank(columnTypes) ?
                    "read_csv('" + schema + "', ignore_errors=true, encoding='UTF-8', header=true)" :
                    String.format("read_csv('%s', ignore_errors=true, encoding='UTF-8', header=true, types=%s)",
                            schema,
                            columnTypes);
            return "SELECT " + fields + " FROM " + csvTable;
        }

        if (connectionInfo.dbType == DbTypeEnum.IOTDB) {
            // IoTDB takes the same database-qualified form as the general case, with both parts
            // quoted.
            return String.format("SELECT %s FROM %s.%s",
                    fields,
                    SqlAdapter.escapeIdentifier(connectionInfo.dbType, param.getDatabaseName()),
                    SqlAdapter.escapeIdentifier(connectionInfo.dbType, param.getTable()));
        }

        // Every other dialect qualifies the quoted table name with the quoted database name, e.g.
        // SELECT * FROM db.t with each part quoted.
        return "SELECT " + fields + " FROM " +
                SqlAdapter.escapeIdentifier(connectionInfo.dbType, param.getDatabaseName()) + "." +
                SqlAdapter.escapeIdentifier(connectionInfo.dbType, param.getTable());
    }

    // 数字与布尔值原样返回；其余值按字符串转义单引号，反斜杠转义的方言再转义反斜杠
    private Object escapeValue(Object value, DbTypeEnum dbType) {
        if (value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // Doubling single quotes keeps the value inside its literal, e.g. O'Brien becomes
        // O''Brien. Non-numeric objects such as dates are escaped through their toString text.
        String text = String.valueOf(value).replace("'", "''");
        // Only MySQL-like dialects treat backslash as an escape inside literals, so only they get
        // it doubled, e.g. a\b becomes a\\b.
        return DatasourceUtils.mysqlLikeDbType(dbType) ? text.replace("\\", "\\\\") : text;
    }

    // 添加过滤条件
    private void appendFilters(StringBuilder sqlBuilder, List<QueryFilterDTO> filters, DbTypeEnum dbType) {
        if (filters == null || filters.isEmpty()) {
            return;
        }

        StringBuilder filterBuilder = new StringBuilder();
        for (QueryFilterDTO filter : filters) {
            // An unknown filter name stops the whole query before any SQL runs.
            SqlFilterTypeEnum filterType = SqlFilterTypeEnum.getFilterTypeByName(filter.getFilter());
            if (filterType == null) {
                throw new IllegalArgumentException("非法过滤器类型: " + filter.getFilter());
            }

            String column = filter.getColumn();
            Object value = filter.getValue();
            // A null or empty value drops that filter silently, e.g. a FULL_LIKE with value ""
            // adds nothing. IS_NULL and IS_NOT_NULL need no value, so they are kept.
            if ((value == null || "".equals(value)) && filterType != SqlFilterTypeEnum.IS_NULL && filterType != SqlFilterTypeEnum.IS_NOT_NULL) {
                continue;
            }
            // After this line every value except numbers and booleans is an escaped String. The
            // default branch relies on this to decide on quoting.
            value = escapeValue(value, dbType);

            switch (filterType) {
                case FULL_LIKE:
                    filterBuilder.append(column).append(" LIKE '%").append(value).append("%' AND ");
                    break;
                case PREFIX_LIKE:
                    filterBuilder.append(column).append(" LIKE '").append(value).append("%' AND ");
                    break;
                case SUFFIX_LIKE:
                    filterBuilder.append(column).append(" LIKE '%").append(value).append("' AND ");
                    break;
                case IS_NULL:
                    filterBuilder.append(column).append(" IS NULL AND ");
                    break;
                case IS_NOT_NULL:
                    filterBuilder.append(column).append(" IS NOT NULL AND ");
                    break;
                case BETWEEN:
                    // 区间值为 [起始值, 结束值]
                    List<?> range = filter.getValue() instanceof List<?> bounds && bounds.size() == 2 ? bounds : List.of(filter.getValue(), filter.getValue());
                    filterBuilder.append(column).append(" BETWEEN '").append(escapeValue(range.get(0), dbType)).append("' AND '").append(escapeValue(range.get(1), dbType)).append("' AND ");
                    break;
                // IN and NOT_IN are rendered as containing LIKE and NOT LIKE matches on the
                // escaped value, the same pattern FULL_LIKE uses.
                case IN:
                    filterBuilder.append(column).append(" LIKE '%").append(value).append("%' AND ");
                    break;
                case NOT_IN:
                    filterBuilder.append(column).append(" NOT LIKE '%").append(value).append("%' AND ");
                    break;
                default:
                    // filterType.getValue() supplies the operator text. Strings are quoted, while
                    // numbers and booleans are written bare, e.g. column age with value 18 and
                    // operator > gives "age > 18 AND ".
                    if (value instanceof String) {
                        filterBuilder.append(column).append(" ").append(filterType.getValue())
                                .append(" '").append(value).append("' AND ");
                    } else {
                        filterBuilder.append(column).append(" ").append(filterType.getValue())
                                .append(" ").append(value).append(" AND ");
                    }
            }
        }

        // 清理末尾的 AND
        int length = filterBuilder.length();
        // Every clause ends with "AND ", so only the last connector is cut, e.g. "a IS NULL AND b
        // IS NULL AND " becomes "a IS NULL AND b IS NULL".
        if (length >= 4 && filterBuilder.substring(length - 4).equals("AND ")) {
            filterBuilder.delete(length - 4, length);
        }

        // If every filter was skipped, no WHERE is written, and the caller's length check then
        // reports false.
        if (!filterBuilder.isEmpty()) {
            sqlBuilder.append(" WHERE ").append(filterBuilder);
        }
    }

    // 添加差异列过滤条件
    private void appendDiffColumnFilters(StringBuilder sqlBuilder, List<QueryDiffColumnFilterDTO> diffColumnFilters, boolean hasWhere) {
        if (diffColumnFilters == null || diffColumnFilters.isEmpty()) {
            return;
        }

        // The connector is chosen once, from hasWhere, before any comparison is written.
        sqlBuilder.append(hasWhere ? " AND " : " WHERE ");
        for (QueryDiffColumnFilterDTO diffFilter : diffColumnFilters) {
            // The operator is inserted raw between two columns, so SqlPageUtils must accept it
            // first.
            if (SqlPageUtils.illegalFilterOprerator(diffFilter.getOperaror())) {
                throw new IllegalArgumentException("非法操作符: " + diffFilter.getOperaror());
            }

            // Compares two columns of the same row, e.g. prev price, operator >, next cost gives
            // "price > cost AND ".
            sqlBuilder.append(diffFilter.getPrevColumn()).append(" ")
                    .append(diffFilter.getOperaror()).append(" ")
                    .append(diffFilter.getNextColumn()).append(" AND ");
        }

        // 清理末尾的 AND
        int length = sqlBuilder.length();
        // The check runs on the whole SQL builder, and the loop always ends with "AND ", so only
        // the final connector is removed.
        if (length >= 4 && sqlBuilder.substring(length - 4).equals("AND ")) {
            sqlBuilder.delete(length - 4, length);
        }

    }

    // 添加分组
    private void appendGroupBy(StringBuilder sqlBuilder, List<QueryGroupByDTO> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }

        // The columns of all groups are flattened into one list, e.g. groups [a,b] and [c] give "
        // GROUP BY a,b,c".
        sqlBuilder.append(" GROUP BY ").append(groups.stream()
                .map(group -> String.join(",", group.getColumns())).collect(Collectors.joining(",")));
    }

    // 添加排序
    private void appendOrderBy(StringBuilder sqlBuilder, List<QueryOrderByDTO> orderBys) {
        if (orderBys == null || orderBys.isEmpty()) {
            return;
        }

        sqlBuilder.append(" ORDER BY ");
        for (QueryOrderByDTO orderBy : orderBys) {
            Object orderBySymbol = orderBy.getOrderBySymbol();
            // The direction is inserted raw, so only null, blank, ASC or DESC in any case get
            // through.
            if (!isValidOrderBySymbol(orderBySymbol)) {
                throw new IllegalArgumentException("非法排序方式: " + orderBySymbol);
            }
            // Each entry's direction follows its last column, e.g. columns [a,b] with DESC give
            // "a,b DESC". A null symbol becomes "", leaving the database default order.
            sqlBuilder.append(String.join(",", orderBy.getColumns()))
                    .append(" ").append(Objects.toString(orderBySymbol, "")).append(", ");
        }

        // 清理末尾的逗号
        int length = sqlBuilder.length();
        // Each entry ends with ", ", so the final separator is cut.
        if (length >= 2 && sqlBuilder.substring(length - 2).equals(", ")) {
            sqlBuilder.delete(length - 2, length);
        }
    }

    /**
     * A null or blank symbol counts as valid and means no explicit direction.
     */
    private boolean isValidOrderBySymbol(Object orderBySymbol) {
        if (orderBySymbol == null) {
            return true;
        }
        String symbol = orderBySymbol.toString().trim();
        return symbol.isEmpty() || "ASC".equalsIgnoreCase(symbol) || "DESC".equalsIgnoreCase(symbol);
    }

    // 执行SQL并构建查询日志信息
    private Result<SqlExecuteResultVO> executeAndLog(BaseConnectionInfo connectionInfo, String finalSql,
                                                     long startTime, QuerySqlExecuteDTO param, int pageNum,
                                                     int pageSize) throws BusinessException {
        // 执行SQL
        Result<SqlExecuteResultVO> result = executeQuerySql(connectionInfo, finalSql, pageNum, pageSize);
        // The end time is read before the log write, so logging time is not counted in the
        // duration.
        long endTime = System.currentTimeMillis();

        // 构建查询日志
        DqQueryLogAddDTO queryLog = new DqQueryLogAddDTO();
        queryLog.setSqlStatement(finalSql);
        queryLog.setDatasourceId(param.getDatasourceId());
        // Status 1 means the inner Result was a success. Failures come back as failure Results
        // rather than exceptions, so they are logged with status 0.
        queryLog.setExecuteStatus(result.getCode() == ResultCode.SUCCESS.getCode() ? 1 : 0);
        // toIntExact throws ArithmeticException if the duration in milliseconds exceeds the int
        // range.
        queryLog.setExecuteTime(Math.toIntExact(endTime - startTime));
        StatementTypeEnum statementType = StatementTypeEnum.getStatementType(finalSql);
        queryLog.setStatementType(statementType.getValue());
        if (result.getData() != null && result.getData().getData() != null) {
            // Records the number of rows on the returned page, not the count total.
            queryLog.setResultTotal(((List<?>) result.getData().getData()).size());
        }
        // The message is stored as the error log even on success.
        queryLog.setErrLog(result.getMsg());
        dqQueryLogService.add(queryLog);

        // 封装返回结果
        SqlExecuteResultVO vo = result.getData();
        // A failed inner Result carries no data, so an error-coded VO is made to hold the message
        // and timing.
        if (vo == null) {
            vo = new SqlExecuteResultVO();
            vo.setCode(ResultCode.ERROR.getCode());
        }
        vo.setExecuteMessage(result.getMsg());
        vo.setExecuteTime(endTime - startTime);

        // The outer Result is always a success. The VO's code and message carry the real outcome.
        return Result.success(vo, result.getMsg());
    }

    private Result<SqlExecuteResultVO> executeQuerySql(BaseConnectionInfo connectionInfo, String sql, int pageNum,
                                                       int pageSize) throws BusinessException {
        SqlExecuteResultVO result = new SqlExecuteResultVO();
        long total = 0;
        Connection connn = null;
        List<String> tableHeaders = null;

        try {
            // The first connection serves the count and the header lookup, and is closed in the
            // finally block before the page query opens a second one.
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }

            // 1. 获取总记录数
            Optional<ISqlGenerateService> sqlGenService = JdbcPluginUtils.getDatabaseService(connectionInfo.dbType, ISqlGenerateService.class);
            if (sqlGenService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            // The count query wraps the full SQL, so its filters and grouping apply to the total
            // as well.
            String totalSql = sqlGenService.get().wrapWithCountSql(connectionInfo.dbType, sql);

            Optional<IExecutorService> service = JdbcPluginUtils.getService(connectionInfo.dbType, IExecutorService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            Object execData = service.get().execute(totalSql);
            if (execData != null) {
                List<LinkedHashMap<String, Long>> tempTotalData = (List<LinkedHashMap<String, Long>>) execData;
                if (!tempTotalData.isEmpty()) {
                    // Databases differ in the case of the returned alias, so both "total" and
                    // "TOTAL" are tried, e.g. [{total=42}] gives 42.
                    Object tempTotal = tempTotalData.getFirst().get("total");
                    if (tempTotal == null) {
                        tempTotal = tempTotalData.getFirst().get("TOTAL");
                    }
                    total = Long.parseLong(tempTotal.toString());
                }
            }

            // 2. 获取表头
            Optional<IMetaDataService> metaDataService = JdbcPluginUtils.getService(connectionInfo.dbType, IMetaDataService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            // The headers of the built SQL become the table headers, and the first one is passed
            // to SqlPageUtils for paging.
            tableHeaders = metaDataService.get().getTableHeaders(sql);
        } catch (Exception e) {
            String msg = e.getMessage();
            // When a cause chain exists, the message two levels down replaces the top-level one.
            Throwable cause = e.getCause() == null ? null : e.getCause().getCause();
            if (cause != null) {
                msg = cause.getMessage();
            }
            // Only the empty-workbook case is rethrown, so singleTableExecute can turn it into an
            // empty result. Every other error becomes a failure Result.
            if (msg.contains("No rows found in xlsx file")) {
                throw new BusinessException(msg);
            }
            return Result.failure(msg);
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }

        // A query whose headers cannot be read is reported as a failure before any paging.
        if (CollectionUtils.isEmpty(tableHeaders)) {
            return Result.failure("查询表字段失败");
        }

        // 3. 执行分页查询
        String pageSql = SqlPageUtils.getPageSql(connectionInfo.dbType, sql, pageNum, pageSize, tableHeaders.getFirst(), connectionInfo.version);
        try {
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            Object execResult;
            Optional<IExecutorService> service = JdbcPluginUtils.getService(connectionInfo.dbType, IExecutorService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            try {
                execResult = service.get().execute(pageSql);
            } catch (Exception e) {
                // The message is taken from two cause levels down the exception.
                throw new BusinessException(e.getCause().getCause().getMessage());
            } finally {
                // The connection is closed right after the page query runs, before the result is
                // built.
                JdbcResourceUtils.closeConnection(connn);
            }

            // 封装返回结果
            result.setTotal(total);
            result.setData(execResult);
            result.setCode(ResultCode.SUCCESS.getCode());
            result.setTableHeaders(tableHeaders);

            return Result.success(result);
        } catch (Exception e) {
            // Any failure in the paging stage becomes a failure Result with the exception's
            // message.
            return Result.failure(e.getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Constructor injection of the three services.
     */
    @Autowired
    public SingleTableExecuteService(final DsBuildDatabaseService dsBuildDatabaseService, final FileService fileService,
                                     final DqQueryLogService dqQueryLogService) {
        this.dsBuildDatabaseService = dsBuildDatabaseService;
        this.fileService = fileService;
        this.dqQueryLogService = dqQueryLogService;
    }

}
