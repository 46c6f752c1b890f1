/*
 * Decrypts a submitted SQL text, runs it against a configured datasource through the JDBC plugin
 * layer, and writes a query log entry once execution returns. Statements that parse or start as
 * SELECT, SHOW or DESC go to the read path. There, only the first split statement runs: SELECTs go
 * through a count query, a header lookup and a paged query, while SHOW and DESC run unpaged. Any
 * other text is sent to a script runner as one script with auto-commit on. A StopWatch times the
 * work from connection building to the end of execution. That time, the outcome and, for SELECTs,
 * the returned row count go into the log before the result is handed back.
 */
package com.zensadex.server.va.service.sql;

import cn.hutool.core.date.StopWatch;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
import com.zensadex.jdbc.plugin.common.utils.SqlScriptRunner;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.dq.DqQueryLogAddDTO;
import com.zensadex.server.va.dto.sql.SqlExecuteDTO;
import com.zensadex.server.va.enums.StatementTypeEnum;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.service.dq.DqQueryLogService;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.SqlSplitterUtils;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.common.web.ResultCode;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 采用JSQLParser解析SQL语句
 */
@Service
public class SqlExecuteService {

    private static final Logger log = LoggerFactory.getLogger(SqlExecuteService.class);


    /**
     * Read by primary key to check that the datasource row and its connect recipe exist before any
     * connection info is built.
     */
    private final DsDatasourceMapper dsDatasourceMapper;

    /**
     * Builds the BaseConnectionInfo for a datasource id and database name; every execution path
     * takes its connections from that object.
     */
    private final DsBuildDatabaseService dsBuildDatabaseService;

    /**
     * Receives the log entry written at the end of each execution in executeSingleSql.
     */
    private final DqQueryLogService dqQueryLogService;

    private static final int SQL_BATCH_SIZE = 3000;

    // Doris特有的SQL子句
    private static final Set<String> DORIS_SPECIFIC_CLAUSES = Set.of(
            "ENGINE=OLAP",
            "DUPLICATE KEY",
            "DISTRIBUTED BY HASH",
            "PROPERTIES"
    );

    // Doris特有的数据类型
    private static final Set<String> DORIS_SPECIFIC_DATA_TYPES = Set.of(
            "LARGEINT",
            "STRING",
            "VARIANT",
            "JSON"
    );

    /**
     * sql执行
     *
     * @param pageNum
     * @param pageSize
     * @param param
     * @throws Exception
     */
    public Result<SqlExecuteResultVO> execute(int pageNum, int pageSize, SqlExecuteDTO param) throws Exception {
        return execute(pageNum, pageSize, param, true);
    }

    /**
     * sql执行
     *
     * @param pageNum
     * @param pageSize
     * @param param
     * @throws Exception
     */
    public Result<SqlExecuteResultVO> execute(int pageNum, int pageSize, SqlExecuteDTO param, boolean needParse) throws Exception {
        // The SQL text arrives AES-encrypted. A decryption failure is answered with a successful
        // Result that carries only an execute message, so callers must read the message rather
        // than the Result status.
        SqlExecuteResultVO result = new SqlExecuteResultVO();
        String sql;
        try {
            sql = AesUtils.decrypt(param.getSqlStatement());
        } catch (Exception e) {
            log.error("解密数据失败: {}", e.getMessage(), e);
            result.setExecuteMessage("解密数据失败");
            return Result.success(result);
        }
        // A null decryption result is answered the same way; blank text is caught later in
        // executeSingleSql.
        if (sql == null) {
            result.setExecuteMessage("SQL语句为空");
            return Result.success(result);
        }
        // Only the datasource id, database name and decrypted text are passed on; the page values
        // matter only for SELECT statements.
        return executeSingleSql(param.getDatasourceId(), param.getDatabaseName(), sql, pageNum, pageSize);
    }


    /**
     * Throws BusinessException when the datasource row or its connect recipe is missing; otherwise
     * builds the connection info for the given database.
     */
    private BaseConnectionInfo getConnectionInfo(Long datasourceId, String databaseName) throws Exception {
        // 查询数据库配置
        DsDatasourceVO datasourceInfo = dsDatasourceMapper.findByPrimaryKey(datasourceId);
        if (datasourceInfo == null) {
            throw new BusinessException("数据源查询失败");
        }
        JSONObject connectRecipe = datasourceInfo.getConnectRecipe();
        if (connectRecipe == null) {
            throw new BusinessException("数据库连接配置异常");
        }
        return dsBuildDatabaseService.buildBaseIConnection(datasourceId, databaseName);
    }




    /**
     * 执行SQL语句
     *
     * @param datasourceId 数据库配置
     * @param databaseName
     * @param sql          SQL语句
     * @return 执行结果
     */
    private Result<SqlExecuteResultVO> executeSingleSql(Long datasourceId, String databaseName, String sql, int pageNum, int pageSize) throws Exception {
        // Returns early without a log entry for blank text, an unknown statement type, a missing
        // datasource, a missing recipe or an unmapped db type.
        SqlExecuteResultVO result = new SqlExecuteResultVO();
        if (StringUtils.isBlank(sql)) {
            result.setExecuteMessage("SQL语句为空");
            return Result.success(result);
        }
        StopWatch stopWatch = new StopWatch();

        // 识别SQL类型
        StatementTypeEnum statementType = StatementTypeEnum.getStatementType(sql);
        if (statementType == null) {
            result.setExecuteMessage("无法识别的 SQL 类型");
            return Result.success(result);
        }


        // 查询数据库配置
        DsDatasourceVO datasourceInfo = dsDatasourceMapper.findByPrimaryKey(datasourceId);
        if (datasourceInfo == null) {
            result.setExecuteMessage("数据源不存在");
            return Result.success(result);
        }
        JSONObject connectRecipe = datasourceInfo.getConnectRecipe();
        if (connectRecipe == null) {
            return Result.success("数据库连接配置异常");
        }

        // Timing starts before the connection info is built. The logged time therefore includes
        // that step plus execution, and for SELECTs also the count and header queries.
        stopWatch.start("sql执行时间");

        BaseConnectionInfo connectionInfo = dsBuildDatabaseService.buildBaseIConnection(datasourceId, databaseName);

        // The plugin's db type value is mapped back to a DbTypeEnum; an unmapped value ends the
        // call here.
        DbTypeEnum dbType = DbTypeEnum.getDbType(connectionInfo.dbType.getValue());
        if (dbType == null) {
            result.setExecuteMessage("数据源类型不支持");
            return Result.success(result);
        }

        // For DB2 the database name is used as a schema and placed in DataSourceContextHolder
        // before any plugin connection is taken.
        if (DbTypeEnum.IBMDB2.equals(dbType)) {
            DataSourceContextHolder.setSchema(databaseName);
        }
        // Comments are stripped first so a leading comment does not hide the statement keyword
        // from the type checks; e.g. '-- note\nSELECT 1' becomes '\nSELECT 1\n', which trims to a
        // SELECT.
        String cleanedSql = removeComments(sql);
        Result<SqlExecuteResultVO> sqlExecuteResult;
        // Read statements run through the plugin executor and return rows. SELECT is tested again
        // to choose the paged path; SHOW and DESC results are returned whole.
        if (isSelectSql(cleanedSql) || isShowSql(cleanedSql) || isDescribeSql(cleanedSql)) {
            // Only the first element the splitter returns is run, with one trailing semicolon
            // removed; if it returned ['SELECT 1;', 'SELECT 2'], only 'SELECT 1' would run.
            List<String> sqlSplitStatement = SqlSplitterUtils.parseScript(cleanedSql);
            if (CollectionUtils.isEmpty(sqlSplitStatement)) {
                throw new BusinessException("SQL语句为空");
            }
            String statement = sqlSplitStatement.getFirst();
            statement = removeTrailingSemicolon(statement);
            sqlExecuteResult = isSelectSql(cleanedSql) ? executeQuerySql(connectionInfo, statement, pageNum, pageSize) : executeQuerySqlNoPage(connectionInfo, statement);
        } else {
            // Everything else goes to SqlScriptRunner on a fresh connection, which the finally
            // block closes whether the script succeeds or fails.
            Connection connn = null;
            try {
                connn = JdbcPluginUtils.getConnection(connectionInfo);
                if (connn == null) {
                    throw new JdbcException("获取数据库连接失败");
                }
                if (DbTypeEnum.IBMDB2.equals(connectionInfo.getDbType())) {
                    // On DB2 the schema is set on this raw connection as well as in the context
                    // holder.
                    connn.setSchema(databaseName);
                }
                SqlScriptRunner sqlScriptRunner = new SqlScriptRunner(connn);

                // 设置自动提交，确保DDL语句能立即生效
                sqlScriptRunner.setAutoCommit(true);

                // 设置发送完整语句，避免语句被错误分割
                sqlScriptRunner.setSendFullScript(true);
                // The decrypted text with its comments is run here, not cleanedSql; only trailing
                // semicolons are stripped from it.
                sql = SqlSplitterUtils.removeTrailingSemicolons(sql);
                // Escape processing is switched off for IoTDB so the JDBC driver does not rewrite
                // escape syntax in the script.
                if (DbTypeEnum.IOTDB.equals(connectionInfo.getDbType())) {
                    sqlScriptRunner.setSupportEscapeProcessing(false);
                }
                sqlScriptRunner.runScript(sql);
                result.setCode(ResultCode.SUCCESS.getCode());
                result.setExecuteMessage("execute sql success");
                sqlExecuteResult = Result.success(result, result.getExecuteMessage());
            } catch (Exception e) {
                result.setCode(ResultCode.ERROR.getCode());
                String errMsg = formatExecErrMsg(e);
                result.setExecuteMessage(errMsg);
                sqlExecuteResult = Result.success(result.getExecuteMessage());
            } finally {
                JdbcResourceUtils.closeConnection(connn);
            }
        }
        stopWatch.stop();
        // The logged statement is the semicolon-stripped text on the script path, or the raw
        // decrypted text on the read path.
        log.info("执行 {} 耗时：{}", sql, stopWatch.getTotalTimeMillis());
        DqQueryLogAddDTO queryLog = new DqQueryLogAddDTO();
        queryLog.setSqlStatement(sql);
        queryLog.setDatasourceId(datasourceId);
        // The status is YES only when the branch Result's code equals the success code.
        queryLog.setExecuteStatus(
                sqlExecuteResult.getCode() == ResultCode.SUCCESS.getCode() ? BooleanEnum.YES.getValue() : BooleanEnum.NO.getValue());
        queryLog.setExecuteTime((int) stopWatch.getTotalTimeMillis());
        queryLog.setStatementType(statementType.getValue());
        // A row count is logged only for SELECT. It is the size of the returned data list, which
        // on the paged path holds only the current page's rows, not the total.
        if (statementType.equals(StatementTypeEnum.SELECT) && sqlExecuteResult.getData() != null && sqlExecuteResult.getData().getData() != null) {
            queryLog.setResultTotal(((List<?>) sqlExecuteResult.getData().getData()).size());
        }
        // The branch Result's message is stored as the error log on success too.
        queryLog.setErrLog(sqlExecuteResult.getMsg());
        dqQueryLogService.add(queryLog);

        // The caller gets the branch's result object when it has one; otherwise the local result
        // is flagged as an error. Its message and elapsed milliseconds are then overwritten from
        // the branch Result and the stopwatch.
        if (sqlExecuteResult.getData() != null) {
            result = sqlExecuteResult.getData();
        } else {
            result.setCode(ResultCode.ERROR.getCode());
        }
        result.setExecuteMessage(sqlExecuteResult.getMsg());
        result.setExecuteTime(stopWatch.getTotalTimeMillis());
        return Result.success(result, sqlExecuteResult.getMsg());
    }

    /**
     * Takes the message from the deepest of up to two cause levels. For example, a wrapper whose
     * cause wraps a driver exception reports the driver's text. The chosen text then goes through
     * the TDengine mapping.
     */
    private String formatExecErrMsg(Exception e) {
        String errMsg;
        errMsg = e.getMessage();
        Throwable cause1 = e.getCause();
        if (cause1 != null) {
            Throwable cause2 = cause1.getCause();
            errMsg = cause2 != null ? cause2.getMessage() : cause1.getMessage();
        }
        return formatTdEngineError(errMsg);
    }

    /**
     * Replaces messages that contain one of the listed TDengine error codes with a short English
     * phrase; other text is returned unchanged, and null stays null.
     */
    private String formatTdEngineError(String errMsg) {
        if (errMsg == null) {
            return null;
        }
        if (errMsg.contains("TDengine ERROR (0x2600)")){
            return "sql syntax error";
        } else if (errMsg.contains("TDengine ERROR (0x603)")) {
            return "table already exists";
        } else if (errMsg.contains("TDengine ERROR (0x2616)")) {
            return "Database not specified";
        } else if (errMsg.contains("TDengine ERROR (0x2602)")) {
            return "Invalid column name";
        } else if (errMsg.contains("TDengine ERROR (0x2603)")) {
            return "Table does not exist";
        }
        return errMsg;
    }

    /**
     * 移除SQL语句末尾的一个分号
     *
     * @param sql
     * @return
     */
    public String removeTrailingSemicolon(String sql) {
        // Removes just one semicolon at the very end: 'SELECT 1;;' becomes 'SELECT 1;', and
        // 'SELECT 1; ' is returned unchanged because of the trailing space.
        if (sql != null && sql.endsWith(";")) {
            return sql.substring(0, sql.length() - 1);
        }
        return sql;
    }


    /**
     * 执行查询SQL
     *
     * @param connectionInfo 数据库配置
     * @param sql            SQL语句
     * @param pageNum        当前页
     * @param pageSize       每页大小
     * @return 查询结果
     */
    private Result<SqlExecuteResultVO> executeQuerySql(BaseConnectionInfo connectionInfo,
                                            String sql, int pageNum, int pageSize) throws BusinessException {
        // Runs three queries: a count query built by the plugin's SQL generator and a header
        // lookup on the original text, both on one connection, then the paged query on a second
        // connection. The first connection is closed before the page text is built.
        SqlExecuteResultVO result = new SqlExecuteResultVO();

        long total = 0;
        List<String> tableHeaders;
        Connection connn = null;
        try {

            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            String tempSql;
            // 获取结果集总条数
            Optional<ISqlGenerateService> sqlGenService = JdbcPluginUtils.getService(connectionInfo.dbType, ISqlGenerateService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            if(sqlGenService.isEmpty()){
                throw new JdbcException("数据源类型不支持该服务");
            }
            // The count query's first row is expected to hold the total under the key 'total' or
            // 'TOTAL'.
            tempSql = sqlGenService.get().wrapWithCountSql(connectionInfo.dbType, sql);

            Optional<IExecutorService> service = JdbcPluginUtils.getService(connectionInfo.dbType, IExecutorService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            if(service.isEmpty()){
                throw new JdbcException("数据源类型不支持该服务");
            }
            Object execData;
            try{
                 execData = service.get().execute(tempSql);
            }catch (Exception e){
                throw new BusinessException(e.getCause().getCause().getMessage());
            }
            if(Objects.nonNull(execData)){
                // The count result is read as a list of row maps; an empty list leaves total at 0.
                List<LinkedHashMap<String, Long>> tempTotalData = (List) execData;
                if (!tempTotalData.isEmpty()) {
                    Object tempTotal = tempTotalData.getFirst().get("total");
                    if (tempTotal == null) {
                        tempTotal = tempTotalData.getFirst().get("TOTAL");
                    }
                    // The value is parsed from its string form, so numeric types such as a
                    // BigDecimal 42 become 42L.
                    total = Long.parseLong(tempTotal.toString());
                }
            }

            // 获取表头
            Optional<IMetaDataService> metaDataService = JdbcPluginUtils.getService(connectionInfo.dbType, IMetaDataService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());

            try{
                // Headers are taken from the unpaged text; the first header is later passed to the
                // page builder.
                tableHeaders = metaDataService.get().getTableHeaders(sql);
            }catch (JdbcException e){
                throw new BusinessException(e.getCause().getCause().getMessage());
            }

        } catch (JdbcException e) {
            // A JdbcException from the connection or service lookup becomes a failure Result,
            // which executeSingleSql logs as a failed run.
            return Result.failure(e.getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
        // An empty header list ends the query here with a failure, before any page text is built.
        if (CollectionUtils.isEmpty(tableHeaders)) {
            return Result.failure("获取表字段失败");
        }
        // 格式化SQL语句
        sql = formatLimitSql(sql);
        // 获取分页sql
        sql = SqlPageUtils.getPageSql(connectionInfo.dbType, sql, pageNum, pageSize, tableHeaders.getFirst(), connectionInfo.version);
        try {
            // A new connection is taken because the earlier finally block closed the first one.
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            //执行分页sql
            Optional<IExecutorService> service = JdbcPluginUtils.getService(connectionInfo.dbType, IExecutorService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            if(service.isEmpty()){
                throw new JdbcException("数据源类型不支持");
            }
            Object execResult = service.get().execute(sql);

            result.setTotal(total);
            result.setData(execResult);
            result.setTableHeaders(tableHeaders);
            result.setCode(ResultCode.SUCCESS.getCode());
            return Result.success(result);

        } catch (JdbcException e) {
            throw new BusinessException(e.getCause().getCause().getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }

    }

    /**
     * 执行查询SQL (非分页)
     *
     * @param connectionInfo 数据库配置
     * @param sql            SQL语句
     * @return 查询结果
     */
    private Result<SqlExecuteResultVO> executeQuerySqlNoPage(BaseConnectionInfo connectionInfo, String sql) throws BusinessException {
        // Used for SHOW and DESC: runs the text once and returns every row. Headers are the keys
        // of the first row map in insertion order. With no rows, the only header is the
        // placeholder label and total is 0.
        SqlExecuteResultVO result = new SqlExecuteResultVO();
        Connection connn = null;
        try {

            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }

            //执行sql
            Optional<IExecutorService> service = JdbcPluginUtils.getService(connectionInfo.dbType, IExecutorService.class,
                    connn, connectionInfo.database, connectionInfo.getSchema());
            if(service.isEmpty()){
                throw new JdbcException("数据源类型不支持");
            }
            Object execResult = service.get().execute(sql);

            List<LinkedHashMap<String,Object>> execResToCheck = (List) execResult;
            List<String> tableHeaders;
            if (!(CollectionUtils.isEmpty(execResToCheck))) {
                tableHeaders = execResToCheck.getFirst().keySet().stream().toList();
            }else{
                tableHeaders = List.of("结果");
            }
            result.setTotal((long) execResToCheck.size());
            result.setData(execResult);
            result.setTableHeaders(tableHeaders);
            result.setCode(ResultCode.SUCCESS.getCode());
            return Result.success(result);

        } catch (JdbcException e) {
            // Plugin failures come back as a successful Result whose execute message is the nested
            // cause's text.
            result.setExecuteMessage(e.getCause().getCause().getMessage());
            return Result.success(result);
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }

    }


    /**
     * 格式化SQL中的LIMIT子句，以便在子查询中使用
     * <p>
     * 处理逻辑:
     * 1. 检测SQL中是否包含LIMIT、OFFSET或FETCH子句
     * 2. 如果存在，将整个SQL包装到子查询中
     * 3. 如果不存在，返回原始SQL
     *
     * @param sql 原始SQL语句
     * @return 处理后的SQL语句
     */
    private String formatLimitSql(String sql) {
        // The keyword checks need a space on each side, so 'SELECT * FROM t LIMIT 10' becomes
        // 'SELECT ttt.* FROM (SELECT * FROM t LIMIT 10) ttt', while 'LIMIT' right after a newline
        // is not matched.
        if (StringUtils.isBlank(sql)) {
            return sql;
        }

        // 检查SQL中是否包含LIMIT、OFFSET或FETCH子句
        if (!sql.toUpperCase().contains(" LIMIT ") &&
                !sql.toUpperCase().contains(" OFFSET ") &&
                !sql.toUpperCase().contains(" FETCH FIRST ") &&
                !sql.toUpperCase().contains(" FETCH NEXT ")) {
            return sql;
        }

        // 将原始SQL包装在子查询中
        return "SELECT ttt.* FROM (" + sql + ") ttt";
    }



    /**
     * 判断是否是查询SQL
     *
     * @param sql SQL语句
     * @return 是否是查询SQL
     */
    private boolean isSelectSql(String sql) {
        // A JSQLParser parse decides when it succeeds. If parsing fails, text that starts with
        // 'select' in any letter case still counts as a query. A WITH query therefore counts only
        // when the parser accepts it.
        if (StringUtils.isBlank(sql)) {
            return false;
        }
        sql = sql.trim();
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            return statement instanceof Select;
        } catch (JSQLParserException ignore) {
            //如果无法解析 则可能有一些sql的语法不合法的场景
            return sql.toLowerCase().startsWith("select");
        }
    }

    /**
     * 判断是否是show语句
     *
     * @param sql SQL语句
     * @return 是否是show语句
     */
    private boolean isShowSql(String sql) {
        if (StringUtils.isBlank(sql)) {
            return false;
        }
        // A plain prefix check: any text that starts with 'show' after trimming and lowercasing
        // goes to the unpaged path.
        String trimSql = sql.trim().toLowerCase();
        return trimSql.startsWith("show");
    }

    /**
     * 判断是否是describe语句
     *
     * @param sql SQL语句
     * @return 是否是describe语句
     */
    private boolean isDescribeSql(String sql) {
        if (StringUtils.isBlank(sql)) {
            return false;
        }
        String trimSql = sql.trim().toLowerCase();
        // The 'desc' prefix covers both DESC and DESCRIBE.
        return trimSql.startsWith("desc");
    }



    /**
     * 移除SQL语句中的注释
     *
     * @param sql 原始SQL语句
     * @return 移除注释后的SQL语句
     */
    private String removeComments(String sql) {
        if (StringUtils.isBlank(sql)) {
            // Blank input gives an empty string, which every statement-type check reports as no
            // match.
            return "";
        }

        String result = sql;

        // 首先移除块注释(/* ... */)
        result = result.replaceAll("/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/", "");

        // 然后处理行尾注释(-- ...)
        String[] lines = result.split("\n");
        StringBuilder sb = new StringBuilder();

        // Everything from the first '--' on a line is dropped, and every line, the last one
        // included, gets a newline appended; e.g. 'SELECT 1 -- x' becomes 'SELECT 1 \n'.
        for (String line : lines) {
            int commentPos = line.indexOf("--");
            if (commentPos >= 0) {
                sb.append(line.substring(0, commentPos)).append("\n");
            } else {
                sb.append(line).append("\n");
            }
        }

        return sb.toString();
    }


    /**
     * Spring injects the three collaborators through this constructor; they are held in final
     * fields and shared by all calls to this service.
     */
    @Autowired
    public SqlExecuteService(final DsDatasourceMapper dsDatasourceMapper,
                             final DsBuildDatabaseService dsBuildDatabaseService,
                             final DqQueryLogService dqQueryLogService) {
        this.dsDatasourceMapper = dsDatasourceMapper;
        this.dsBuildDatabaseService = dsBuildDatabaseService;
        this.dqQueryLogService = dqQueryLogService;
    }


}
