/*
 * Moves table data between uploaded files and a configured datasource, and streams table contents
 * back as spreadsheet, CSV or INSERT-script downloads. On import, importData checks the parameters
 * and the upload and builds connection info for the datasource and schema. It then either runs a
 * .sql upload as a batched script, or reads any other accepted upload (such as CSV or Excel) into
 * row maps that are checked against the table's column metadata and inserted through one prepared
 * statement in a single transaction. The column list that drives the INSERT text, the parameter
 * binding and the per-row checks is rebuilt from that metadata, so all three share one column
 * order. On export, a SELECT with quoted identifiers is built per database family and run through
 * the plugin executor service, and the resulting ordered row maps are serialized straight to the
 * HTTP response.
 */
package com.zensadex.server.va.service;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.StopWatch;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.utils.DatasourceUtils;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.common.utils.SqlScriptRunner;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.pool.factory.DefaultConnectionPoolFactory;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.dq.DqQueryLogAddDTO;
import com.zensadex.server.va.dto.sql.DataExportParamDTO;
import com.zensadex.server.va.dto.sql.DataImportParamDTO;
import com.zensadex.server.va.enums.ImportFileTypeEnum;
import com.zensadex.server.va.enums.StatementTypeEnum;
import com.zensadex.server.va.service.dq.DqQueryLogService;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.utils.FileUtils;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.SqlSplitterUtils;
import com.zensadex.server.va.vo.OnErrorMessageVO;
import com.zensadex.server.va.vo.model.ColumnDataTypeModel;
import com.zensadex.starter.common.enums.EnvironmentTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Final fields are injected through the Lombok-generated constructor, while the environment is
 * field-injected. Apart from these collaborators and constants the class keeps no state of its
 * own; every method works on its arguments and locals.
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DataImportExportService {

    /**
     * 当前环境
     */
    @Autowired
    private Environment environment;

    /**
     * 数据源自增列异常的 ERROR_MSG
     */
    private static final String ERR_MSG_SQLSERVER_IDENTITY_INSERT_OFF = "when identity_insert is set to off";

    /**
     * SQL 批处理阈值。
     */
    private static final int SQL_BATCH_SIZE = 3000;

    /**
     * Receives the execution record that saveActionLog builds after a non-SQL import; SQL-script
     * imports and both exports write no record.
     */
    private final DqQueryLogService queryLogService;

    /**
     * Supplies column metadata per database family, plus the per-value validation and conversion
     * used while binding import rows.
     */
    private final DataTypeService dataTypeService;

    /**
     * Turns a datasource id plus schema into the connection info used both by the pool factory on
     * import and by JdbcPluginUtils on export.
     */
    private final DsBuildDatabaseService dsBuildDatabaseService;


    @SneakyThrows
    public Result<Void> importData(MultipartFile file, DataImportParamDTO param) {
        if (param == null) {
            return Result.failure("导入参数不能为空");
        }

        String fileName = validateFile(file, param.getImportType());
        if (fileName == null) {
            return Result.failure("文件校验失败");
        }

        BaseConnectionInfo datasourceInfo = dsBuildDatabaseService.buildBaseIConnection(param.getDatasourceId(), param.getSchema());
        if (datasourceInfo == null) {
            return Result.failure("无法获取数据源信息");
        }

        // The branch is chosen from the text after the last dot, lowercased: "dump.backup.SQL"
        // gives "sql" and goes to the script runner. A name with no dot yields the whole name,
        // which only gets here if validateFile accepted it for the import type.
        String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if ("sql".equals(fileSuffix)) {
            return importSqlFile(file, datasourceInfo, param.getDatasourceId());
        } else {
            return importOtherFile(file, param, datasourceInfo);
        }
    }

    /**
     * Runs the whole upload as one script on a pooled connection and turns the first exception's
     * message into the failure text. Timings for parsing, connecting and executing are logged from
     * one stopwatch whose tasks are started and stopped in sequence.
     */
    private Result<Void> importSqlFile(MultipartFile file,
                                       BaseConnectionInfo datasourceInfo,
                                       Long datasourceId) throws IOException, JdbcException, SQLException, BusinessException {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The entire file is held in memory and decoded as UTF-8, regardless of any charset the
        // upload declares.
        String sqlContent = new String(file.getBytes(), StandardCharsets.UTF_8);
        sqlContent = SqlSplitterUtils.cleanSqlServerIdentifiers(sqlContent);
        stopWatch.stop();
        log.info(">>>>>> 语法解析, {}", stopWatch.getLastTaskInfo().getTimeMillis());

        stopWatch.start();
        // 开启批量语句重写
        datasourceInfo.setRewriteBatchedStatements(true);
        // Batch rewriting is set on the info before the connection is requested, so it is part of
        // what the pool factory receives.
        Connection connection = DefaultConnectionPoolFactory.getInstance().getConnection(datasourceInfo);
        stopWatch.stop();
        log.info(">>>>>> 构建连接, {}", stopWatch.getLastTaskInfo().getTimeMillis());
        
        String exceptionMsg = "批量导入成功";
        try {
            assert connection != null;
            
            stopWatch.start();
            SqlScriptRunner sqlScriptRunner = new SqlScriptRunner(connection);
            
            // 设置自动提交为false
            if (!DbTypeEnum.CLICKHOUSE.equals(datasourceInfo.getDbType())) {
                // ClickHouse keeps the runner's default commit behaviour; every other type runs
                // with auto-commit support turned off.
                sqlScriptRunner.setSupportAutoCommit(false);
            }
            sqlScriptRunner.setBatchExecute(true);
            sqlScriptRunner.runScript(sqlContent);
            stopWatch.stop();
            log.info(">>>>>> 批量执行, {}", stopWatch.getLastTaskInfo().getTimeMillis());
            
            // This task spans only the return. The finally block stops whichever task is running:
            // this one on success, or the execution task started earlier when the script throws.
            stopWatch.start();
            log.info(">>>>>> {} 批量导入成功", file.getOriginalFilename());
            return Result.success();
        } catch (Exception e) {
            exceptionMsg = e.getMessage();
        } finally {
            if (connection != null) {
                connection.close();
            }

            stopWatch.stop();
            log.info(">>>>>> {} 批量导入提交/回滚耗时: {} millis", file.getOriginalFilename(), stopWatch.getLastTaskInfo().getTimeMillis());
            log.info(">>>>>> {} 批量导入耗时: {} millis", file.getOriginalFilename(), stopWatch.getTotalTimeMillis());
        }

        // Reached only when the catch block ran, because the success path returns inside try.
        return Result.failure(exceptionMsg);
    }

    /**
     * 按阈值批次执行多条SQL语句，首次失败时停止后续执行。
     * <p> 批量追加SQL，当数量达到 {@link #SQL_BATCH_SIZE} 时触发一次批处理执行。
     * 方法结束时会处理剩余的SQL。
     *
     * @param sqlStatements   SQL语句列表
     * @param statement       Statement对象
     * @return OnErrorMessageVO 批量执行时的错误信息
     */
    private OnErrorMessageVO doExecuteBatchSqlOrFail(List<String> sqlStatements, Statement statement) {
        // Counts only non-blank statements that were actually added, so blank entries never
        // advance the threshold. With 6001 usable statements the batch runs at 3000 and 6000
        // inside the loop, and the final call runs the last one. With exactly 6000 the final call
        // runs an empty batch.
        int batchCounter = 0;

        for (String sql : sqlStatements) {
            sql = sql != null ? sql.trim() : null;
            if (StringUtils.isBlank(sql)) {
                continue;
            }

            try {
                statement.addBatch(sql);
                batchCounter++;
            } catch (SQLException e) {
                log.warn("SQL 添加批处理失败: {}, 错误信息: {}", sql, e.getMessage());
                // An addBatch failure stops the loop at once; statements already executed in
                // earlier batches are not undone here.
                return new OnErrorMessageVO().setFailed(true).setMessage(e.getMessage());
            }

            if (batchCounter % SQL_BATCH_SIZE == 0) {
                OnErrorMessageVO onErrorMessage = executeBatchOrFail(statement);
                if (onErrorMessage.getFailed()) {
                    return onErrorMessage;
                }
            }
        }

        return executeBatchOrFail(statement);
    }

    /**
     * 执行批量SQL
     *
     * @param statement  Statement对象
     */
    private OnErrorMessageVO executeBatchOrFail(Statement statement) {
        // The batch is cleared only after it executes without error. On failure the statement
        // keeps its pending batch and this VO carries the driver message back so the caller stops.
        try {
            statement.executeBatch();
            statement.clearBatch();
            return new OnErrorMessageVO().setFailed(false);
        } catch (SQLException e) {
            log.warn("SQL 批处理执行失败，错误信息: {}", e.getMessage());
            return new OnErrorMessageVO().setFailed(true).setMessage(e.getMessage());
        }
    }

    /**
     * Order matters here. Metadata is read first, initializeColumnInfo rewrites param's column
     * list from it, the INSERT text and the header list are built from that same list, and only
     * then is the file read. Any exception not handled inside, including row validation errors,
     * ends as a failure Result carrying its message.
     */
    private Result<Void> importOtherFile(MultipartFile file, DataImportParamDTO param, BaseConnectionInfo datasourceInfo) {
        try {
            List<ColumnDataTypeModel> columnDataTypeList = getTableColumnDataTypes(datasourceInfo, param);
            if (columnDataTypeList == null || columnDataTypeList.isEmpty()) {
                return Result.failure("获取不到数据类型");
            }

            int dbColumnCount = columnDataTypeList.size();

            // Any column list sent by the caller is replaced, so the insert always names every
            // column the metadata returned, in metadata order.
            initializeColumnInfo(param, columnDataTypeList);
            String sql = generateInsertSql(param, datasourceInfo.dbType);
            if (sql == null || sql.isEmpty()) {
                return Result.failure("生成SQL失败");
            }

            List<String> tableHeaders = columnDataTypeList.stream().map(ColumnDataTypeModel::getColumnName).toList();
            if (tableHeaders.isEmpty()) {
                return Result.failure("获取不到表头");
            }

            // Rows are later looked up by column name, so the header list passed here defines the
            // keys the file reader is expected to produce.
            List<Map<String, Object>> datas = FileUtils.readFileToMap(file, tableHeaders);
            if (datas == null || datas.isEmpty()) {
                return Result.failure("文件内容为空");
            }

            // Only the first row's width is compared: a five-column table with a four-column first
            // row is rejected, while later rows are not checked here.
            int fileColumnCount = datas.getFirst().size();
            // 文件中的列数应为表中的列数，则列数验证通过
            if (dbColumnCount != fileColumnCount) {
                return Result.failure("文件的列数和数据库表的列数不一致，无法导入");
            }

            // Taken before the connection is acquired, so the logged execution time includes
            // getting the connection.
            long startTime = System.currentTimeMillis();
            boolean isSuccess = false;
            String errorLog = "操作成功";

            // The three resources close in reverse order when the block ends. Commit is reached
            // only after every batch and the identity switch-back have run.
            try (Connection connection = DefaultConnectionPoolFactory.getInstance().getConnection(datasourceInfo)
                 ; Statement statement = connection.createStatement()
                 ; PreparedStatement ps = connection.prepareStatement(sql)) {
                // Auto-commit is off so the rows from all batches are committed together by the
                // single commit below.
                connection.setAutoCommit(false);

                // 设置允许自增列插入
                setIdentityInsertMode(datasourceInfo.getSchema(), param.getTableName(),
                                      datasourceInfo.getDbType(), statement, true);

                // The counter is 1-based, so the modulo fires after each 2000th row. For example,
                // 4500 rows execute batches at rows 2000 and 4000, and the remaining 500 run after
                // the loop. This threshold is separate from SQL_BATCH_SIZE.
                for (int i = 1; i <= datas.size(); i++) {
                    Map<String, Object> data = datas.get(i - 1);

                    // 在设置值之前校验数据类型
                    validateDataTypes(datasourceInfo.dbType, data, param, columnDataTypeList);

                    // The validation call just before this throws a plain Exception, and
                    // convertToDate can throw RuntimeException. Neither matches the inner catch,
                    // so both go to the outer catch, which returns the message without writing an
                    // execution record.
                    setPreparedStatementValues(datasourceInfo.dbType, ps, data, param, columnDataTypeList);

                    ps.addBatch();

                    // 阈值: 2K 批量执行
                    if (i % 2000 == 0) {
                        ps.executeBatch();
                        ps.clearBatch();
                    }
                }
                // Flushes the rows left after the last full batch of 2000; with an exact multiple
                // it runs an empty batch.
                ps.executeBatch();
                ps.clearBatch();

                // 关闭自增列允许导入模式
                setIdentityInsertMode(datasourceInfo.getSchema(), param.getTableName(),
                        datasourceInfo.getDbType(), statement, false);

                // 执行成功
                isSuccess = true;

                connection.commit();
            } catch (SQLException | JdbcException e) {
                // The SQL Server identity error is matched case-insensitively against the
                // lowercase constant and replaced by a short user-facing hint; other messages are
                // returned as they are.
                String message = e.getMessage();
                log.error("SQL执行失败: {}", message);
                // 设置常用的操作提示语
                errorLog = ((message != null) && message.toLowerCase().contains(ERR_MSG_SQLSERVER_IDENTITY_INSERT_OFF))
                        ? "自增列不允许插入数据"
                        : e.getMessage();
            }

            // 保存SQL执行记录
            String activeProfile = environment.getProperty("spring.profiles.active");
            // An execution record is written only when spring.profiles.active is set and differs
            // from the client profile's value; with no active profile nothing is logged.
            if (activeProfile != null && !activeProfile.equals(EnvironmentTypeEnum.CLIENT.getActive())) {
                saveActionLog(startTime, sql, param.getDatasourceId(), isSuccess, datas.size(), errorLog);
            }

            return isSuccess ? Result.success() : Result.failure(errorLog);
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    /**
     * 设置自增列允许插入模式
     *
     * @param schema        模式名
     * @param tableName     表名
     * @param dbType        数据库类型
     * @param statement     Statement对象
     * @param enabled       是否启用允许自增列插入模式
     */
    private void setIdentityInsertMode(String schema,
                                       String tableName,
                                       DbTypeEnum dbType,
                                       Statement statement,
                                       boolean enabled) {
        // Only SQL Server gets a statement; other types are a no-op. Names are bracket-quoted with
        // any ] doubled, so schema dbo and table a]b give SET IDENTITY_INSERT [dbo].[a]]b] ON, and
        // a null name becomes the text null. Errors are swallowed, so the import goes on whether
        // or not the switch succeeded.
        if (DbTypeEnum.SQLSERVER.equals(dbType)) {
            try {
                // 启用模式等同于  SET IDENTITY_INSERT [schema].[tableName] ON
                statement.execute("SET IDENTITY_INSERT [" + String.valueOf(schema).replace("]", "]]") + "].["
                        + String.valueOf(tableName).replace("]", "]]") + "] " + (enabled ? "ON" : "OFF"));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Applies up to three checks in order: extension, declared content type and, for CSV, sniffed
     * content. It throws BusinessException with a user-facing message at the first failure, and
     * returns the original file name when all pass.
     */
    private String validateFile(MultipartFile file, int importType) throws BusinessException {
        // fromType yields null for an import type it does not know, which is rejected before the
        // file is touched.
        ImportFileTypeEnum expectedType = ImportFileTypeEnum.fromType(importType);
        if (expectedType == null) {
            log.warn("不支持的导入类型: {}", importType);
            throw new BusinessException("不支持的导入类型:" + importType);
        }

        // 1. 校验文件名与后缀
        String fileName = file.getOriginalFilename();
        if (StringUtils.isBlank(fileName)) {
            log.warn("文件名不能为空");
            throw new BusinessException("文件名不能为空");
        }

        // Same suffix rule as in importData: the text after the last dot, lowercased, so
        // "Report.XLSX" is checked as "xlsx".
        String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if (!expectedType.matchExtension(fileSuffix, importType)) {
            log.warn("文件后缀与类型不匹配。期望：{}，实际：{}", expectedType.getExtension(), fileSuffix);
            throw new BusinessException("非法文件类型，仅支持" + expectedType.getExtension().toUpperCase()
                    + getSuffixFileDesc(expectedType.getExtension()));
        }

        // 2. 校验 MIME 类型
        String contentType = file.getContentType();
        // A missing or blank content type is rejected outright; otherwise it is lowercased so the
        // enum match is case-insensitive.
        if (StringUtils.isBlank(contentType)) {
            throw new BusinessException("文件content-type不能为空");
        }
        contentType = contentType.toLowerCase();
        // Any content type the expected type does not accept is rejected with the same message as
        // an extension mismatch.
        if (!expectedType.matchContentType(contentType)) {
            // octet-stream 即使扩展名已匹配也同样拒绝
            if ("application/octet-stream".equals(contentType) && expectedType.matchExtension(fileSuffix, importType)) {
                throw new BusinessException("非法文件类型，仅支持" + expectedType.getExtension().toUpperCase()
                        + getSuffixFileDesc(expectedType.getExtension()));
            } else {
                throw new BusinessException("非法文件类型，仅支持" + expectedType.getExtension().toUpperCase()
                        + getSuffixFileDesc(expectedType.getExtension()));
            }
        }

        // 3. 文件内容校验
        if (ImportFileTypeEnum.CSV.equals(expectedType)) {
            // 实例化 Tika
            Tika tika = new Tika();
            // 使用 Tika 检测文件实际内容类型
            String detectMimeType = "";
            // Content is sniffed by Tika from the upload's stream; a read failure is only logged
            // and the check continues.
            try {
                detectMimeType = tika.detect(file.getInputStream());
            } catch (IOException e) {
                log.warn("校验文件内容失败: {}", e.getMessage());
            }
            // 实际内容为 Excel 时拒绝
            if (ImportFileTypeEnum.EXCEL.matchContentType(detectMimeType)) {
                // A .csv upload whose sniffed content is a type the Excel enum accepts is refused,
                // so spreadsheet files renamed to .csv do not reach the reader.
                throw new BusinessException(String.format("文件内容校验失败，请检查文件是否是真实的%s文件", fileSuffix));
            }
        }

        return fileName;
    }

    /**
     * Picks the word appended after the uppercased extension in rejection messages: "sql" yields
     * "SQL脚本" and "csv" yields "CSV文件". The "EXCEL" case matches only that exact uppercase text,
     * and any other extension falls to the default.
     */
    private String getSuffixFileDesc(String suffix) {
        return switch (suffix) {
            case "sql" -> "脚本";
            case "xlsx", "xls", "EXCEL", "csv" -> "文件";
            default -> "Excel";
        };
    }

    /**
     * Checks one row against the metadata in three steps: nullability, value type via
     * DataTypeService, then date format. It throws a plain Exception naming the column at the
     * first failure. The name map is rebuilt on every call, and Collectors.toMap throws
     * IllegalStateException if two metadata entries share a name. Lookups here are exact-case,
     * unlike the case-insensitive ones in isDateColumn and setPreparedStatementValues.
     */
    private void validateDataTypes(DbTypeEnum dbType,
                                   Map<String, Object> data,
                                   DataImportParamDTO param,
                                   List<ColumnDataTypeModel> columnTypes) throws Exception {
        Map<String, ColumnDataTypeModel> columnNameMap = columnTypes.stream()
                .collect(Collectors.toMap(ColumnDataTypeModel::getColumnName, v -> v));

        for (int j = 0; j < param.getColumnInfo().size(); j++) {
            DataImportParamDTO.ColumnInfo columnInfo = param.getColumnInfo().get(j);
            String columnName = columnInfo.getColumn();
            Object value = data.get(columnName);
            ColumnDataTypeModel columnType = columnNameMap.get(columnName);

            // 校验不可空字段
            if (value == null && !columnType.getIsNullable()) {
                throw new Exception(columnInfo.getColumn() + " 字段不允许为空");
            }

            // 校验字段值类型一致性
            if (!dataTypeService.isValidType(dbType, columnType, value)) {
                throw new Exception(String.format("%s 字段类型不匹配 （预期：%s 实际：%s）",
                        columnInfo.getColumn(),
                        columnType.getDataType(),
                        value.getClass().getSimpleName())
                );
            }

            // 校验日期格式
            if (isDateColumn(columnTypes, columnInfo.getColumn())) {
                // Because isDateColumn only reports non-nullable columns whose type contains
                // "date", nullable date columns skip this format check.
                if (!isValidDateFormat(value)) {
                    throw new Exception(columnInfo.getColumn() + " 日期格式不符合要求");
                }
            }
        }
    }

    /**
     * Strings must parse with one of four patterns, yyyy-MM-dd or yyyy/MM/dd, each with or without
     * HH:mm:ss. Date values pass, and BigDecimal passes as an Excel day serial that convertToDate
     * later turns into a date. Any other type, for example a Long, fails.
     */
    private boolean isValidDateFormat(Object value) {
        if (value instanceof String) {
            try {
                DateUtil.parse((String) value, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss",
                        "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss");
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return (value instanceof Date) || (value instanceof BigDecimal);
    }

    /**
     * Picks the metadata query by database family. Types not listed yield null, which
     * importOtherFile reports as missing data types. The family groupings match those used by
     * exportExcel.
     */
    private List<ColumnDataTypeModel> getTableColumnDataTypes(BaseConnectionInfo datasourceInfo,
                                                              DataImportParamDTO param) throws JdbcException, BusinessException {
        return switch (datasourceInfo.dbType) {
            case MYSQL, DORIS, MARIADB, STARROCKS, SELECTDB,
                 TIDB, POLARMYSQL, POLARX, TDSQLMYSQL, TDSQLC,
                 AMAZONMYSQL, CLICKHOUSE -> dataTypeService.getMysqlDataType(datasourceInfo, param);
            case ORACLE, DM -> dataTypeService.getOracleDataType(datasourceInfo, param);
            case SQLSERVER -> dataTypeService.getSqlServerDataType(datasourceInfo, param);
            case POSTGRESQL, KINGBASE, TIMESCALEDB, POLARPOSTGRESQL, TDSQLPOSTGRESQL,
                 TDSQLA, AMAZONPOSTGRESQL -> dataTypeService.getPostgreSqlDataType(datasourceInfo, param);
            case IBMDB2 -> dataTypeService.getDb2DataType(datasourceInfo, param);
            case TDENGINE -> dataTypeService.getTdEngineDataType(datasourceInfo, param);
            case IOTDB -> dataTypeService.getIotDbDataType(datasourceInfo, param);
            default -> null;
        };
    }

    /**
     * Builds one ColumnInfo per metadata entry, with index equal to its position.
     * generateInsertSql sorts by this index while setPreparedStatementValues walks the list as
     * stored, so placeholder j+1 lines up with column j only because index equals list position.
     */
    private void initializeColumnInfo(DataImportParamDTO param, List<ColumnDataTypeModel> columnDataTypeList) {
        if (columnDataTypeList == null || columnDataTypeList.isEmpty()) {
            return ;
        }

        List<DataImportParamDTO.ColumnInfo> columnInfoList = new ArrayList<>();
        for (int i = 0; i < columnDataTypeList.size(); i++) {
            DataImportParamDTO.ColumnInfo columnInfo = new DataImportParamDTO.ColumnInfo();
            columnInfo.setColumn(columnDataTypeList.get(i).getColumnName());
            columnInfo.setIndex(i);
            columnInfoList.add(columnInfo);
        }

        param.setColumnInfo(columnInfoList);
    }

    /**
     * Binds one row, column by column in param's list order. Date-column strings become
     * LocalDateTime for IBM DB2 and a Hutool DateTime otherwise, and BigDecimal serials become
     * Date. DataTypeService then converts the value using the case-insensitively matched metadata,
     * which is null when no name matches.
     */
    private void setPreparedStatementValues(DbTypeEnum dbTypeEnum, PreparedStatement ps, Map<String, Object> data,
                                            DataImportParamDTO param, List<ColumnDataTypeModel> columnDataTypeList) throws SQLException {
        for (int j = 0; j < param.getColumnInfo().size(); j++) {
            String columnName = param.getColumnInfo().get(j).getColumn();
            Object value = data.get(columnName);

            // 处理日期类型
            if (isDateColumn(columnDataTypeList, param.getColumnInfo().get(j).getColumn())) {
                value = convertToDate(value, DbTypeEnum.IBMDB2.equals(dbTypeEnum));
            }

            // 根据字段类型进一步转换
            ColumnDataTypeModel columnDataType = columnDataTypeList.stream()
                    .filter(col -> col.getColumnName().equalsIgnoreCase(columnName))
                    .findFirst()
                    .orElse(null);

            Object convertedVal = dataTypeService.dataTypeConvert(dbTypeEnum, columnDataType, value);
            // JDBC parameters are 1-based, so column j goes to placeholder j+1.
            ps.setObject(j + 1, convertedVal);
        }
    }

    private boolean isDateColumn(List<ColumnDataTypeModel> columnDataTypeList, String columnName) {
        // Uses the first case-insensitive name match and answers true only when that column is
        // non-nullable and its type name contains "date". A NOT NULL DATETIME column qualifies; a
        // nullable DATE column or any TIMESTAMP column does not; an unknown name gives false.
        return columnDataTypeList.stream()
                .filter(col -> col.getColumnName().equalsIgnoreCase(columnName))
                .findFirst()
                .map(col -> col.getIsNullable().equals(false) && col.getDataType().toLowerCase().contains("date"))
                .orElse(false);
    }

    /**
     * Strings are parsed with the same four patterns as isValidDateFormat, and a parse failure
     * becomes a RuntimeException. BigDecimal goes through the Excel serial conversion. Other
     * values, including null and existing Date objects, are returned unchanged.
     */
    private Object convertToDate(Object value, boolean toLocalDatetime) {
        if (value instanceof String) {
            try {
                DateTime parse = DateUtil.parse((String) value, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss",
                        "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss");
                if (!toLocalDatetime) {
                    return parse;
                } else {
                    return parse.toLocalDateTime();
                }
            } catch (Exception e) {
                log.error("日期格式转换失败: {}", e.getMessage());
                throw new RuntimeException("日期格式不合法");
            }
        } else if (value instanceof BigDecimal) {
            return bigDecimalToDate((BigDecimal) value);
        }
        return value;
    }

    /**
     * longValue drops the fraction, so 45000.75 and 45000 give the same midnight and any time of
     * day is lost.
     */
    private Date bigDecimalToDate(BigDecimal excelDate) {
        if (excelDate == null) {
            return null;
        }

        long days = excelDate.longValue();

        // 处理 Excel 日期系统中的闰年错误
        // Excel 认为 1900 年是闰年，实际上并不是
        // 所以序号 60 之后的日期需要减去一天
        if (days > 59) {
            // Serials above 59 lose one day, so serials 59 and 60 both map to 59 days after the
            // base, and 61 maps to 60.
            days = days - 1;
        }

        // Excel 序号 1 对应 1900 年 1 月 1 日，因此以 1899 年 12 月 31 日为基准
        long baseTime = -2209075200000L; // 1899-12-31 00:00:00 UTC 的毫秒数

        // 每天有多少毫秒
        long millisPerDay = 24 * 60 * 60 * 1000;

        // 计算目标日期的毫秒时间戳
        long timeInMillis = baseTime + days * millisPerDay;

        // The result is the base plus days times 86,400,000 ms. millisPerDay fits in an int and
        // the product is computed in long, so large serials do not overflow. Example: serial 2
        // gives the base plus 172,800,000 ms.
        return new Date(timeInMillis);
    }

    /**
     * Records one import run: elapsed time since startTime, the success flag as 1 or 0, the
     * statement type derived from the INSERT text, the number of rows read from the file as total,
     * and the error text. Math.toIntExact throws ArithmeticException if the elapsed milliseconds
     * exceed int range.
     */
    private void saveActionLog(long startTime,
                               String sql,
                               Long datasourceId,
                               boolean isSuccess,
                               Integer total,
                               String errorLog) {
        long endTime = System.currentTimeMillis();
        DqQueryLogAddDTO queryLog = new DqQueryLogAddDTO();
        queryLog.setSqlStatement(sql);
        queryLog.setDatasourceId(datasourceId);
        queryLog.setExecuteStatus(isSuccess ? 1 : 0);
        queryLog.setExecuteTime(Math.toIntExact(endTime - startTime));
        StatementTypeEnum statementType = StatementTypeEnum.getStatementType(sql);
        queryLog.setStatementType(statementType.getValue());
        queryLog.setResultTotal(total);
        queryLog.setErrLog(errorLog == null ? "操作成功" : errorLog);
        queryLogService.add(queryLog);
    }

    /**
     * 导出 Excel 数据
     *
     * @param response         响应
     * @param exportType       导出类型(0：xls,1：xlsx: 2：csv)
     * @param param            参数对象
     */
    public void exportExcel(HttpServletResponse response,
                            Integer exportType,
                            DataExportParamDTO param) throws Exception {
        // Declared outside try so the finally block can reach it; it stays null if the failure
        // happens before a connection is obtained, and closeConnection is then called with null.
        Connection connn = null;
        try {
            BaseConnectionInfo datasourceInfo = dsBuildDatabaseService.buildBaseIConnection(param.getDatasourceId(), param.getSchema());

            DbTypeEnum dbType = datasourceInfo.dbType;
            String sql;
            if (param.getColumns() != null && !param.getColumns().isEmpty()) {
                // With a column list, MySQL-family types quote with backticks and use the bare
                // table name, while the other listed types quote with double quotes and prefix the
                // schema. Example on PostgreSQL with schema public, table t and columns id and
                // na"me: SELECT "id", "na""me" FROM "public"."t". Unlisted types throw.
                sql = switch (dbType) {
                    case MYSQL, DORIS, MARIADB, STARROCKS, SELECTDB,
                         TIDB, POLARMYSQL, POLARX, TDSQLMYSQL, TDSQLC,
                         AMAZONMYSQL, CLICKHOUSE -> "SELECT "
                            + param.getColumns().stream().map(column -> quoteIdentifier(column, "`"))
                                    .collect(Collectors.joining(", "))
                            + " FROM " + quoteIdentifier(param.getTableName(), "`");
                    case ORACLE, DM, SQLSERVER, POSTGRESQL, KINGBASE, TIMESCALEDB,
                         POLARPOSTGRESQL, TDSQLPOSTGRESQL, TDSQLA, AMAZONPOSTGRESQL,
                         IBMDB2 -> "SELECT " + param.getColumns().stream().map(column -> quoteIdentifier(column, "\""))
                            .collect(Collectors.joining(", ")) + " FROM " + quoteIdentifier(param.getSchema(), "\"")
                            + "." + quoteIdentifier(param.getTableName(), "\"");
                    default -> throw new Exception("数据源类型不支持");
                };
            } else {
                // Without a column list every column is selected, with the same per-family quoting
                // and schema rules.
                sql = switch (dbType) {
                    case MYSQL, DORIS, MARIADB, STARROCKS, SELECTDB,
                         TIDB, POLARMYSQL, POLARX, TDSQLMYSQL, TDSQLC,
                         AMAZONMYSQL, CLICKHOUSE -> "SELECT * FROM " + quoteIdentifier(param.getTableName(), "`");
                    case ORACLE, DM, SQLSERVER, POSTGRESQL, KINGBASE, TIMESCALEDB,
                         POLARPOSTGRESQL, TDSQLPOSTGRESQL, TDSQLA, AMAZONPOSTGRESQL,
                         IBMDB2 -> "SELECT * FROM " + quoteIdentifier(param.getSchema(), "\"") + "."
                            + quoteIdentifier(param.getTableName(), "\"");
                    default -> throw new Exception("数据源类型不支持");
                };
            }

            // Export connections come from JdbcPluginUtils rather than from the pool factory used
            // on import.
            connn = JdbcPluginUtils.getConnection(datasourceInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }

            Optional<IExecutorService> service = JdbcPluginUtils.getService(
                datasourceInfo.dbType, IExecutorService.class, connn, datasourceInfo.database, datasourceInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            // The cast below is unchecked. The executor is expected to return rows as
            // insertion-ordered maps, and that key order drives the header and column order of the
            // output; a null result stays null.
            Object execResult = service.get().execute(sql);
            List<LinkedHashMap<String, Object>> tempData = null;
            if (execResult != null) {
                tempData = (List<LinkedHashMap<String, Object>>) execResult;
            }

            // Example: table orders yields orders_ followed by the current time in
            // yyyy_MM_dd_HH_mm_ss, and the extension is appended per format below.
            String fileName = param.getTableName() + "_" + DateUtil.format(new Date(),"yyyy_MM_dd_HH_mm_ss");
            // 文件导出
            if (exportType == 0 || exportType == 1) {
                // Type 0 writes legacy .xls and type 1 writes .xlsx; any value other than 0, 1 or
                // 2 writes no body.
                ExcelWriter writer;
                if (exportType == 0) {
                    writer = ExcelUtil.getWriter(false);
                    fileName = fileName + ".xls";
                    response.setContentType("application/vnd.ms-excel;charset=utf-8");
                } else {
                    writer = ExcelUtil.getWriter(true);
                    fileName = fileName + ".xlsx";
                    response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
                }
                //修改sheet名称
                writer.renameSheet(param.getTableName());
                // 一次性写出内容，强制输出标题
                writer.write(tempData, true);
                // Encoding and headers are set before the output stream is obtained, and the whole
                // workbook is then flushed to it in one go.
                response.setCharacterEncoding("utf-8");
                response.setHeader("Content-disposition", "attachment;filename=" + fileName);
                ServletOutputStream excelOut = response.getOutputStream();
                writer.flush(excelOut, true);
                //此处记得关闭输出Servlet流
                IoUtil.close(excelOut);
            }

            // CSV is assembled in memory. It starts with a header line of the first row's keys,
            // unquoted and each followed by a comma, then one CRLF-terminated line per row. A row
            // {id=1, name=a"b} becomes "1","a""b", and with no rows the output is a lone CRLF.
            if (exportType == 2) {
                fileName = fileName + ".csv";
                StringBuffer cvsData = new StringBuffer();
                if (tempData == null) {
                    tempData = new ArrayList<>();
                }
                // Header names come only from the first row, so every row is assumed to share its
                // keys.
                Set<Map.Entry<String, Object>> entries = tempData.isEmpty() ? Set.of() : tempData.get(0).entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    cvsData.append(entry.getKey()).append(",");
                }
                // 换行处理
                cvsData.append("\r\n");
                for (LinkedHashMap<String, Object> tempDatum : tempData) {
                    entries = tempDatum.entrySet();
                    // A null value becomes the text null inside the quotes.
                    for (Map.Entry<String, Object> entry : entries) {
                        // Every value, including null, is wrapped in double quotes; quotes inside
                        // a value are doubled.
                        cvsData.append("\"").append(String.valueOf(entry.getValue()).replace("\"", "\"\"")).append("\",");
                    }
                    cvsData.append("\r\n");
                }

                response.setContentType("application/octet-stream");
                response.setHeader("Content-disposition", "attachment;filename=" + fileName);
                response.setCharacterEncoding("utf-8");
                ServletOutputStream outputStream = response.getOutputStream();
                // 解决中文乱码
                IoUtil.write(outputStream, CharsetUtil.CHARSET_UTF_8, false, cvsData.toString());
                // The stream is written with close set to false and then closed explicitly here.
                IoUtil.close(outputStream);
            }
        } finally {
            // Runs on success and failure alike.
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Exports the whole table as one INSERT per row into a .sql download. Unlike exportExcel, the
     * schema prefix is used for every type, MySQL-family ones included, and an empty result fails
     * with "暂无数据". Any exception is rethrown wrapped in a new Exception.
     */
    public void exportDml(HttpServletResponse response, DataExportParamDTO param) throws Exception {
        Connection connn = null;
        try {
            BaseConnectionInfo datasourceInfo = dsBuildDatabaseService.buildBaseIConnection(param.getDatasourceId(), param.getSchema());
            DbTypeEnum dbType = datasourceInfo.dbType;

            String dql;
            if (DatasourceUtils.mysqlLikeDbType(dbType)) {
                dql = "SELECT * FROM " + quoteIdentifier(param.getSchema(), "`") + "."
                        + quoteIdentifier(param.getTableName(), "`");
            } else {
                dql = "SELECT * FROM " + quoteIdentifier(param.getSchema(), "\"") + "."
                        + quoteIdentifier(param.getTableName(), "\"");
            }

            connn = JdbcPluginUtils.getConnection(datasourceInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }

            Optional<IExecutorService> service = JdbcPluginUtils.getService(
                datasourceInfo.dbType, IExecutorService.class, connn, datasourceInfo.database, datasourceInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            Object execResult = service.get().execute(dql);
            List<LinkedHashMap<String, Object>> tempData = null;
            if (execResult != null) {
                tempData = (List<LinkedHashMap<String, Object>>) execResult;
            }

            if (tempData == null || tempData.isEmpty()) {
                throw new Exception("暂无数据");
            }

            StringBuilder dml = new StringBuilder();
            String symbol;
            boolean backslashEscapes = DatasourceUtils.mysqlLikeDbType(dbType);
            // MySQL-family types get backticks for identifiers and backslash doubling inside
            // string literals; all others get double quotes and only quote doubling.
            if (DatasourceUtils.mysqlLikeDbType(dbType)) {
                symbol = "`";
            } else {
                symbol = "\"";
            }

            // Columns come from each row's own keys, so each statement names exactly the columns
            // present in that row.
            for (LinkedHashMap<String, Object> temp : tempData) {
                StringBuilder prefix = new StringBuilder();
                StringBuilder suffix = new StringBuilder();
                dml.append("INSERT INTO ").append(quoteIdentifier(param.getSchema(), symbol))
                        .append(".").append(quoteIdentifier(param.getTableName(), symbol)).append("(");
                for (Map.Entry<String, Object> entry : temp.entrySet()) {
                    prefix.append(quoteIdentifier(entry.getKey(), symbol)).append(",");
                    // Nulls become the keyword null. Strings and the date and time types are
                    // written as quoted literals of their toString form, and everything else, such
                    // as numbers and booleans, is appended unquoted via toString. Example on MySQL
                    // with schema s, table t and row {id=5, name=O'Brien}: INSERT INTO
                    // `s`.`t`(`id`,`name`) VALUES (5,'O''Brien');
                    if (entry.getValue() == null) {
                        suffix.append("null").append(",");
                    } else if (entry.getValue() instanceof String || entry.getValue() instanceof java.sql.Date
                            || entry.getValue() instanceof Timestamp
                            || entry.getValue() instanceof Time || entry.getValue() instanceof Date) {
                        suffix.append(quoteLiteral(String.valueOf(entry.getValue()), backslashEscapes)).append(",");
                    } else {
                        suffix.append(entry.getValue()).append(",");
                    }
                }
                // Both builders end with a comma, so appending up to length minus one drops it.
                dml.append(prefix, 0, prefix.length() - 1)
                        .append(") VALUES (")
                        .append(suffix, 0, suffix.length() - 1).append(");").append("\n");
            }

            String fileName = param.getTableName() + "_" + DateUtil.format(new Date(), "yyyy_MM_dd_HH_mm_ss") + ".sql";
            response.setContentType("application/octet-stream");
            response.setCharacterEncoding("utf-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName);
            ServletOutputStream servletOutputStream = response.getOutputStream();
            // The whole script is already in memory; the buffer only batches the write, and
            // closing it also closes the servlet stream.
            BufferedOutputStream buff = new BufferedOutputStream(servletOutputStream);
            buff.write(dml.toString().getBytes(StandardCharsets.UTF_8));
            buff.flush();
            buff.close();
        } catch (Exception e) {
            // Wrapping keeps the original as the cause but changes the type callers see to plain
            // Exception.
            throw new Exception(e);
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * 生成插入 SQL
     *
     * @param param      参数对象
     * @param dbType     数据库类型
     * @return 插入SQL
     */
    private String generateInsertSql(DataImportParamDTO param, DbTypeEnum dbType) {
        // Returns null when the table name or column list is missing; importOtherFile turns that
        // into a failure Result.
        if (param.getTableName() == null || param.getTableName().isEmpty() ||
            param.getColumnInfo() == null || param.getColumnInfo().isEmpty()) {
            return null;
        }
        String symbol;
        if (DatasourceUtils.mysqlLikeDbType(dbType)) {
            symbol = "`";
            param.setSchema(param.getSchema());
        } else {
            symbol = "\"";
        }

        // Builds schema.table with the family's quote symbol. For PostgreSQL with schema s, table
        // t and columns a and b, the finished text is INSERT INTO "s"."t" ("a","b") VALUES (?,?).
        StringBuilder sql = new StringBuilder("INSERT INTO " + quoteIdentifier(param.getSchema(), symbol) + "."
                + quoteIdentifier(param.getTableName(), symbol) + " (");

        List<DataImportParamDTO.ColumnInfo> columns = param.getColumnInfo().stream()
                .sorted(Comparator.comparing(DataImportParamDTO.ColumnInfo::getIndex)).collect(Collectors.toList());
        for (DataImportParamDTO.ColumnInfo column : columns) {
            sql.append(quoteIdentifier(column.getColumn(), symbol)).append(",");
        }
        // The builder is rebuilt from the substring to drop the trailing comma; the placeholder
        // list below is trimmed the same way.
        sql = new StringBuilder(sql.substring(0, sql.length() - 1) + ") VALUES (");

        // 参数占位符
        for (DataImportParamDTO.ColumnInfo column : columns) {
            // One placeholder per column in the same sorted list, so the parameter count always
            // equals the column count.
            sql.append("?,");
        }
        sql = new StringBuilder(sql.substring(0, sql.length() - 1) + ")");


        return sql.toString();
    }

    /**
     * 用引用符包裹标识符，标识符内的引用符加倍转义
     */
    private static String quoteIdentifier(String name, String symbol) {
        // Example: the name a`b with a backtick symbol yields `a``b`; a null name becomes the
        // quoted text null.
        return symbol + String.valueOf(name).replace(symbol, symbol + symbol) + symbol;
    }

    /**
     * 用单引号包裹字符串值，值内的单引号加倍转义，必要时转义反斜杠
     */
    private static String quoteLiteral(String value, boolean backslashEscapes) {
        // Example: it's gives 'it''s'. With backslash escaping a\b gives 'a\\b'; without it, the
        // result is 'a\b'.
        String escaped = backslashEscapes ? value.replace("\\", "\\\\") : value;
        return "'" + escaped.replace("'", "''") + "'";
    }

}
