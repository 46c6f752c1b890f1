/*
 * Runs the dataset operations: saving and publishing canvas (table-and-join) datasets and SQL
 * (DSL) datasets, previewing their results, reading them back, changing publish status, deleting
 * folders and bulk-creating spreadsheet datasets. Writes go through the table, field, relationship
 * and join-condition services in a fixed order. Publishing first builds connection info, then
 * generates or decrypts the SQL and test-runs it as a validation query before the dataset row is
 * updated. Drafts skip SQL generation, and worksheet references block unpublishing, draft saves
 * and folder deletion. The public write methods are Spring transactions that roll back on any
 * exception, so a check that fails late undoes earlier inserts.
 */
package com.zensadex.server.va.service.dataset;

import cn.hutool.core.io.file.FileNameUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMetaInfo;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.dataset.DatasetAddDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasBasicInfoDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasColumnDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasJoinFieldDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasOverviewDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasRelationshipDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSelectFieldDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasUpdateDTO;
import com.zensadex.server.va.dto.dataset.DatasetDslOverviewDTO;
import com.zensadex.server.va.dto.dataset.DatasetDslSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetQuickCreateDTO;
import com.zensadex.server.va.dto.dataset.DatasetStatusUpdateDTO;
import com.zensadex.server.va.dto.sql.QueryOrderByDTO;
import com.zensadex.server.va.dto.sql.SqlExecuteDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFieldJoinConditionEntity;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableRelationshipEntity;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.DatasetListTypeEnum;
import com.zensadex.server.va.enums.DatasetStatusEnum;
import com.zensadex.server.va.enums.DatasetTypeEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.PublishStatusEnum;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.service.ds.DsTableInfoService;
import com.zensadex.server.va.service.sql.SqlExecuteService;
import com.zensadex.server.va.service.worksheet.WorksheetService;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.SqlSplitterUtils;
import com.zensadex.server.va.validate.IValidator;
import com.zensadex.server.va.validate.dataset.ColumnCommentValidatorBuilder;
import com.zensadex.server.va.vo.dataset.DatasetBaseInfoSaveVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasBasicInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasColumnVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasDatatableVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasJoinFieldVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasRelationshipVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasSelectFieldCheckVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasSelectFieldVO;
import com.zensadex.server.va.vo.dataset.DatasetDslExecuteResultVO;
import com.zensadex.server.va.vo.dataset.DatasetDslInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.server.va.vo.dataset.TableContextBinding;
import com.zensadex.server.va.vo.ds.DsDatabaseVO;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.server.va.vo.ds.DsTableFieldVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.enums.CheckedTypeEnum;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.CollectionUtil;
import com.zensadex.starter.common.util.StringUtil;
import com.zensadex.starter.common.vo.DuplicateResult;
import com.zensadex.starter.common.web.Result;
import com.zensadex.tools.calcite.service.SqlMetadataExtractor;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DatasetOptService {

    private static final Logger log = LoggerFactory.getLogger(DatasetOptService.class);
    private static final int VALID_COLUMN_COMMENT_MAX_LENGTH = 1024;
    private static final int VALID_COLUMN_COMMENT_MIN_LENGTH = 1;
    /**
     * Supplies the OSS URL that is prefixed to spreadsheet-derived CSV file names when previewing
     * Excel or CSV datasources.
     */
    private final JdbcPoolProperties jdbcPoolProperties;
    /**
     * Shared comment check used on every publish path: a comment must not be blank and must be
     * within the 1 to 1024 character bounds defined above. The field alias is passed as the first
     * argument to validate, alongside the comment being checked.
     */
    private static final IValidator<String> COLUMN_COMMENT_VALIDATOR = new ColumnCommentValidatorBuilder()
            .lengthRange(VALID_COLUMN_COMMENT_MIN_LENGTH, VALID_COLUMN_COMMENT_MAX_LENGTH, "字段备注不能超过1024个字符")
            .notBlank("字段备注不能为空")
            .build();

    /**
     * Picks the list source by type: FOLD_AND_DATASET goes to the folder service, DATASET goes to
     * the published-dataset query with null as its third argument, and any other type yields a new
     * empty list rather than null. A null type makes the switch throw NullPointerException.
     */
    public List<?> optList(DatasetListTypeEnum type, String keyword, Integer status, Integer isFilterFileSystem) {
        List<?> rets;
        switch (type) {
            case FOLD_AND_DATASET:
                rets = datasetFoldService.getFoldList(keyword, isFilterFileSystem);
                break;
            case DATASET:
                rets = datasetService.getPublishedDatasetList(keyword, status, null, isFilterFileSystem);
                break;
            default:
                rets = new ArrayList<>();
        }
        return rets;
    }

    /**
     * 保存数据集画布
     *
     * @param canvasSaveParam 数据集画布数据
     * @return 操作结果
     * @throws BusinessException 业务异常
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean saveCanvas(DatasetCanvasSaveDTO canvasSaveParam) throws BusinessException {
        // 1. 核心数据校验
        validateCanvasData(canvasSaveParam);

        // 2. 若保存的是未发布的数据（草稿），则不需要生成sql
        if(canvasSaveParam.getStatus() == PublishStatusEnum.NO_PUBLISH.getStatus()){
            // Only the NO_PUBLISH status counts as a draft, which persists the canvas and never
            // generates SQL. Every other status value goes to doPublish with saveCanvas true, so
            // the canvas rows are rewritten only after the generated SQL passes validation.
            return justDoSave(canvasSaveParam);
        }

        // 3. 否则，应当做的是发布动作
        return doPublish(canvasSaveParam, true);

    }

    /**
     * Saves a SQL dataset in a transaction. A draft stores tables, columns and the decrypted SQL
     * without running it, while any non-draft status first validates the SQL against the
     * datasource and stores it as published.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean saveDsl(DatasetDslSaveDTO dslToSave) throws BusinessException {
        // 数据集存在性校验
        boolean datasetExists = datasetService.existsDataset(dslToSave.getDatasetId());
        if (!datasetExists) {
            throw new BusinessException("无权限操作或数据集不存在");
        }

        // 2. 若保存的是未发布的数据（草稿），则只保存
        if(dslToSave.getStatus() == PublishStatusEnum.NO_PUBLISH.getStatus()){
            return justDoSaveDsl(dslToSave);
        }

        // 3. 否则，应当做的是发布动作
        return doPublishDsl(dslToSave);
    }

    /**
     * Transaction boundary for createWithDatasource: if the canvas publish or the SQL validation
     * throws, the dataset row inserted at the start is rolled back too.
     */
    @Transactional(rollbackFor = Exception.class)
    public DatasetBaseInfoSaveVO quickCreate(DatasetQuickCreateDTO data) throws BusinessException {
        return createWithDatasource(data);
    }

    /**
     * Inserts the dataset row first with PUBLISH status, because the canvas or SQL records that
     * follow need its generated id and catalog id. The type code decides the rest: CANVAS builds
     * and publishes a canvas, and every other code, including an unrecognised one, is handled as a
     * SQL dataset. This method declares no transaction of its own, so undoing the inserted row
     * relies on the caller's transaction, such as quickCreate's.
     */
    public DatasetBaseInfoSaveVO createWithDatasource(DatasetQuickCreateDTO data) throws BusinessException {

        // 保存 1. 数据集基本信息
        DatasetAddDTO datasetToAdd = new DatasetAddDTO();
        datasetToAdd.setName(data.getName());
        datasetToAdd.setPid(data.getPid());
        datasetToAdd.setType(data.getType());
        datasetToAdd.setDatasourceId(data.getDatasourceId());
        datasetToAdd.setStatus(PublishStatusEnum.PUBLISH.getStatus());
        datasetToAdd.setDescription(data.getDescription());
        DatasetEntity datasetAdded = datasetService.addDataset(datasetToAdd);

        DatasetTypeEnum datasetType = DatasetTypeEnum.getDatasetType(data.getType());
        // 保存 2. 画布数据集处理逻辑
        if(datasetType == DatasetTypeEnum.CANVAS){
            // The canvas DTO takes its dataset id, catalog id and datasource id from the freshly
            // inserted entity, while tables, relationships and columns are taken straight from the
            // request.
            DatasetCanvasSaveDTO canvasToSave = new DatasetCanvasSaveDTO()
                    .setBasicInfo(new DatasetCanvasBasicInfoDTO()
                            .setDatasetId(datasetAdded.getId())
                            .setCatalogId(datasetAdded.getCatalogId())
                            .setDatasourceId(datasetAdded.getDatasourceId()))
                    .setDatatables(data.getDatatables())
                    .setRelationships(data.getRelationships())
                    .setColumns(data.getColumns())
                    .setStatus(PublishStatusEnum.PUBLISH.getStatus());
            // Runs with PUBLISH status, so alias duplicates and comment rules are enforced before
            // doPublish generates and test-runs the SQL.
            validateCanvasData(canvasToSave);
            boolean canvasSaved = doPublish(canvasToSave, true);
            // doPublish as written returns true or throws; a false result would be turned into a
            // BusinessException here so the transaction still rolls back.
            if(!canvasSaved){
                throw new BusinessException("数据集保存失败");
            }
            return new DatasetBaseInfoSaveVO(datasetAdded.getId(), datasetAdded.getCatalogId());
        }
        // 保存 3. sql数据集处理逻辑
        return createSqlDataset(data, datasetAdded);
    }

    /**
     * Previews an unsaved canvas. The request is validated like a save: the dataset must exist,
     * aliases must be unique, and comments are checked if its status is PUBLISH. Then the join SQL
     * is generated from its JSON form, ORDER BY is appended and the query runs one page at a time
     * through the SQL execute service. Generation and execution failures are logged and returned
     * as failure Results, but an unsupported database type or an invalid sort direction still
     * throws.
     */
    public Result<SqlExecuteResultVO> canvasExecutionOverview(int current, int size, DatasetCanvasOverviewDTO canvasOverviewParam) throws BusinessException {

        // 1. 画布参数校验
        validateCanvasData(canvasOverviewParam);
        // 2. 根据canvasOverviewParam生成sql
        DsDatasourceVO datasourceTypeInfo = dsDatasourceService.getDatasourceTypeInfo(canvasOverviewParam.getBasicInfo().getDatasourceId());
        // The datasource's type code must map to a DbTypeEnum; null means there is no dialect to
        // generate SQL for.
        DbTypeEnum dbType = DbTypeEnum.getDbType(datasourceTypeInfo.getDbType());
        if (dbType == null) {
            throw new BusinessException("数据库类型不支持");
        }
        // 仅当当前数据集为excel或者csv时，datatables中的schema_name应该用oss访问地址代替，且类型需要改为duckdb
        if (dbType.equals(DbTypeEnum.EXCEL) || dbType.equals(DbTypeEnum.CSV)) {
            // Spreadsheet datasources are queried as CSV files through DuckDB, so the dialect is
            // switched before both SQL generation and ORDER BY quoting use it.
            dbType = DbTypeEnum.DUCKDB; // sql语句以duckdb格式生成，点号用双引号标记
            // 每个表对应一个csv文件，文件名格式为：文件名_表名.csv
            for (DatasetCanvasDatatableDTO item : canvasOverviewParam.getDatatables()) {
                // Each table's schema name holds the spreadsheet file name. For schema
                // "report.xlsx" and table "Sheet1", mainName gives "report", so the schema becomes
                // the OSS URL followed by "report_Sheet1.csv". The request's datatables are
                // changed in place, so the rewritten names are also what generation and execution
                // see.
                String name = FileNameUtil.mainName(item.getSchemaName());
                String csvName = String.format("%s_%s.csv", name, item.getName());
                // 设置oss的访问地址
                item.setSchemaName(jdbcPoolProperties.getOssUrl() + csvName);
            }
        }
        String genSql;
        try {
            // The generator receives the whole overview request serialized with fastjson rather
            // than separate parameters.
            genSql = this.sqlGeneratorService.generateJoinSql(JSON.toJSONString(canvasOverviewParam), dbType);
        } catch (Exception e) {
            log.error("sql解析失败", e);
            return Result.failure("获取预览数据失败");
        }

        // 3. 拼接排序
        genSql = genSql + genOrderBy(canvasOverviewParam.getOrderBys(), dbType);

        // 4. 组建执行sql参数
        SqlExecuteDTO sqlExecuteParam = new SqlExecuteDTO();
        sqlExecuteParam.setDatasourceId(canvasOverviewParam.getBasicInfo().getDatasourceId());
        // The database name for execution comes from the first table only, so the table list must
        // be non-empty. After the spreadsheet rewrite above, this is that table's OSS CSV URL.
        sqlExecuteParam.setDatabaseName(canvasOverviewParam.getDatatables().getFirst().getSchemaName());
        // The statement is AES-encrypted for the execute DTO, the same AES form in which DSL text
        // arrives in requests and is decrypted with AesUtils.decrypt.
        sqlExecuteParam.setSqlStatement(AesUtils.encrypt(genSql));
        sqlExecuteParam.setDatasourceId(canvasOverviewParam.getBasicInfo().getDatasourceId());
        sqlExecuteParam.setOrderBys(canvasOverviewParam.getOrderBys());
        try {
            // An exception from execution becomes a failure Result carrying the exception text. A
            // failure reported inside the returned Result is passed back unchanged.
            return this.sqlExecuteService.execute(current, size, sqlExecuteParam, false);
        } catch (Exception e) {
            log.error("sql执行失败", e);
            return Result.failure("获取预览数据失败: " + e.getMessage());
        }
    }

    /**
     * 预览 dsl 结果
     *
     * @param current          当前页
     * @param size             每页条数
     * @param dslOverviewParam 预览参数
     * @param userId           用户id
     * @return 预览结果，失败时执行信息中带有错误原因
     * @throws Exception 异常
     */
    public Result<DatasetDslExecuteResultVO> dslExecutionOverview(Integer current, Integer size, DatasetDslOverviewDTO dslOverviewParam, Long userId) throws Exception {

        // 1 判断库是否存在
        List<DsDatabaseVO> databaseList = this.dsDatasourceService.getDatabaseList(dslOverviewParam.getDatasourceId());
        // A null database list is treated as empty, so the schema check below fails with the
        // "database does not exist" error instead of a NullPointerException.
        List<String> databaseNames = Optional.ofNullable(databaseList).orElse(Collections.emptyList()).stream().map(DsDatabaseVO::getName).toList();
        // The schema must equal a database name exactly, since List.contains is case-sensitive.
        // The check runs before any spreadsheet rewrite, so for file datasources the original file
        // path is compared.
        if (!databaseNames.contains(dslOverviewParam.getSchema())) {
            throw new BusinessException("数据库不存在");
        }
        DsDatasourceVO datasourceTypeInfo = dsDatasourceService.getDatasourceTypeInfo(dslOverviewParam.getDatasourceId());
        DbTypeEnum dbType = DbTypeEnum.getDbType(datasourceTypeInfo.getDbType());
        if (dbType == null) {
            throw new BusinessException("数据库类型不支持");
        }
        // 仅当当前数据集为excel或者csv时，schema应该用oss访问地址代替，且类型需要改为duckdb. 用扩展名去判断文件类型
        if (dbType.equals(DbTypeEnum.EXCEL) || dbType.equals(DbTypeEnum.CSV)) {
            dbType = DbTypeEnum.DUCKDB; // sql语句以duckdb格式生成，点号用双引号标记
            String schemaName = dslOverviewParam.getSchema();
            // 把最后的文件类型取出来
            String suffix = FileNameUtil.getSuffix(schemaName);
            // Only Excel files are renamed, because each sheet is read from its own CSV; a CSV
            // datasource keeps its path and just gets the OSS prefix. The extension returned by
            // getSuffix is tested with endsWith against the XLSX and XLS type values.
            if (suffix.endsWith(FileTypeEnum.XLSX.getValue()) || suffix.endsWith(FileTypeEnum.XLS.getValue())) {
                // =====只在excel类型执行=========
                // 文件名替换为对应的csv文件名，格式为：文件名_表名.csv
                String fileName = FileNameUtil.getName(dslOverviewParam.getSchema());
                // Example: schema "files/report.xlsx" and table "orders" give fileName
                // "report.xlsx", name "report" and csvName "report_orders.csv", so the replace
                // below yields "files/report_orders.csv". String.replace swaps every occurrence of
                // the file name in the path.
                String name = FileNameUtil.mainName(dslOverviewParam.getSchema());
                String csvName = String.format("%s_%s.csv", name, dslOverviewParam.getTableName());
                schemaName = schemaName.replace(fileName, csvName);
            }
            // 设置oss的访问地址
            dslOverviewParam.setSchema(jdbcPoolProperties.getOssUrl() + schemaName);
        }

        String genSql;
        try {
            // The DSL arrives encrypted. A decrypt failure is reported through emptyDslResult,
            // that is, a success Result whose execute message holds the error.
            genSql = AesUtils.decrypt(dslOverviewParam.getDsl());
        } catch (Exception e) {
            log.error("sql解析失败", e);
            return emptyDslResult(e.getMessage());
        }
        // 3. 拼接排序
        genSql = genSql + genOrderBy(dslOverviewParam.getOrderBys(), dbType);
        // 4. 组建执行sql参数
        SqlExecuteDTO sqlExecuteParam = new SqlExecuteDTO();
        // The rewritten schema is used as the execution database name, for the column lookup and
        // inside every table id, so all three agree.
        sqlExecuteParam.setDatasourceId(dslOverviewParam.getDatasourceId());
        sqlExecuteParam.setDatabaseName(dslOverviewParam.getSchema());
        sqlExecuteParam.setSqlStatement(AesUtils.encrypt(genSql));
        sqlExecuteParam.setOrderBys(dslOverviewParam.getOrderBys());
        Result<SqlExecuteResultVO> executeRes;
        // 5. 执行sql获取数据
        try {
            executeRes = this.sqlExecuteService.execute(current, size, sqlExecuteParam, false);
        } catch (Exception e) {
            log.error("sql执行失败", e);
            return emptyDslResult(e.getMessage());
        }
        // Failures are layered: an exception, an outer Result code other than 200, or an inner
        // execute code other than 200 each end the preview with a success Result carrying only
        // that layer's message. Callers must therefore inspect executeMessage rather than the
        // outer code.
        if (executeRes.getCode() != 200) {
            return emptyDslResult(executeRes.getMsg());
        }
        if (executeRes.getData().getCode() != 200) {
            return emptyDslResult(executeRes.getData().getExecuteMessage());
        }
        // 6. 获取列信息
        List<DsTableFieldVO> sqlColumns = this.dsTableInfoService.getTableColumnsBySql(dslOverviewParam.getDatasourceId(), dslOverviewParam.getSchema(), genSql, userId);
        // Column metadata is fetched with the same SQL, ORDER BY included. A null list means the
        // lookup failed and is reported in the same soft way.
        if (sqlColumns == null) {
            return emptyDslResult("获取字段信息失败");
        }
        // 7. 组装数据返回
        DatasetDslExecuteResultVO dslExecuteData = copyDslExecutionData(datasourceTypeInfo.getId(), dslOverviewParam.getSchema(), sqlColumns, executeRes.getData(), genSql, dbType);
        // Table ids are built from the datasource id read back with the type info, and the table
        // parser sees the SQL including the appended ORDER BY text.
        return Result.success(dslExecuteData);
    }

    // 失败时仍返回成功结果，错误原因放在执行信息中
    private Result<DatasetDslExecuteResultVO> emptyDslResult(String msg) {
        DatasetDslExecuteResultVO result = new DatasetDslExecuteResultVO();
        result.setExecuteMessage(msg);
        return Result.success(result);
    }

    /**
     * Rebuilds the canvas view of a saved dataset. The lists are created empty first because the
     * processors receive the result object and add to it; processRelationships, for example,
     * appends to the relationships list without creating it. Tables must be processed first, since
     * processTables returns the map from stored table id to context that the field and
     * relationship steps use to translate ids back to canvas table ids.
     */
    public DatasetCanvasInfoVO getCanvasInfo(Long datasetId) throws BusinessException {
        boolean datasetExists = datasetService.existsDataset(datasetId);
        if (!datasetExists) {
            throw new BusinessException("无权限操作或数据集不存在");
        }

        DatasetCanvasInfoVO canvasInfoRes = new DatasetCanvasInfoVO();
        canvasInfoRes.setDatatables(new ArrayList<>());
        canvasInfoRes.setRelationships(new ArrayList<>());
        canvasInfoRes.setColumns(new ArrayList<>());

        DatasetCanvasBasicInfoVO basicInfo = new DatasetCanvasBasicInfoVO();
        basicInfo.setDatasetId(datasetId);
        canvasInfoRes.setBasicInfo(basicInfo);

        DatasetVO datasetInfo = datasetService.getDatasetInfo(datasetId);
        // getDatasetInfo may return null here, which leaves the catalog id null instead of
        // failing.
        canvasInfoRes.getBasicInfo().setCatalogId(datasetInfo != null ? datasetInfo.getFoldId() : null);
        Map<Long, TableContextBinding> tableContextMap = datasetTableService.processTables(datasetId, canvasInfoRes);
        // 处理表字段信息并组装到上下文中
        datasetTableFieldService.processFields(datasetId, canvasInfoRes, tableContextMap);
        this.processRelationships(datasetId, canvasInfoRes, tableContextMap);

        return canvasInfoRes;
    }

    /**
     * DSL counterpart of getCanvasInfo. No relationships are loaded, the stored SQL is returned
     * re-encrypted with encryptBase64, and tables and fields are rebuilt by the DSL-specific
     * processors.
     */
    public DatasetDslInfoVO getDslInfo(Long datasetId) throws BusinessException {
        boolean datasetExists = datasetService.existsDataset(datasetId);
        if (!datasetExists) {
            throw new BusinessException("无权限操作或数据集不存在");
        }

        DatasetDslInfoVO dslInfoRes = new DatasetDslInfoVO();
        dslInfoRes.setDatatables(new ArrayList<>());
        dslInfoRes.setColumns(new ArrayList<>());
        dslInfoRes.setDatasetId(datasetId);

        DatasetVO datasetInfo = datasetService.getDatasetInfo(datasetId);
        dslInfoRes.setDatasourceId(datasetInfo.getDatasourceId());
        dslInfoRes.setDsl(AesUtils.encryptBase64(datasetInfo.getSqlContent()));
        Map<Long, TableContextBinding> tableContextMap = datasetTableService.processDslTables(datasetId, dslInfoRes);
        // 处理表字段信息并组装到上下文中
        datasetTableFieldService.processDslFields(datasetId, dslInfoRes, tableContextMap);

        return dslInfoRes;
    }

    /**
     * 仅处理发布和取消发布，状态未变化时抛出异常
     * 1. <p> 取消发布的时候，如果数据集关联了工作表就不允许 </p>
     * 2. <p> 发布的时候，根据当前画布数据重新生成sql，经过校验后发布 </p>
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modifyStatus(DatasetStatusUpdateDTO statusUpdateParam) throws BusinessException {
        DatasetVO existedDatasetInfo = datasetService.getDatasetInfo(statusUpdateParam.getId());
        if (existedDatasetInfo == null) {
            throw new BusinessException("数据集不存在或已被删除，请刷新后再次尝试");
        }
        // Requesting the status the dataset already has is rejected, so every successful call
        // changes state. For example, a published dataset asked to publish again gets an error
        // naming that status.
        if (existedDatasetInfo.getStatus().equals(statusUpdateParam.getStatus())) {
            throw new BusinessException(String.format("数据集已处于[ %s ]状态，无需重复操作", DatasetStatusEnum.getDatasetStatusDesc(statusUpdateParam.getStatus())));
        }
        // Unpublishing is refused while worksheets reference the dataset, and otherwise only the
        // status changes. Publishing reloads the stored canvas with getCanvasInfo and converts it
        // to a save DTO, checking comments along the way. It then calls doPublish with saveCanvas
        // false, so the SQL is regenerated and validated but the canvas rows stay as they are.
        if(statusUpdateParam.getStatus() == PublishStatusEnum.NO_PUBLISH.getStatus()){
            // 1. 禁止取消发布
            checkWorksheetReference(existedDatasetInfo.getId(), "禁止取消发布");

            // 2. 更新数据
            boolean statusUpdated = datasetService.modifyStatus(statusUpdateParam.getId(), statusUpdateParam.getStatus());
            if (!statusUpdated) {
                throw new BusinessException("数据集状态更新失败");
            }
            return true;
        }

        // 发布的时候，生成SQL
        // 当前的画布情况
        DatasetCanvasSaveDTO canvasPublishInfo = buildCanvasPublishData(existedDatasetInfo);
        // 执行校验 以及 发布
        return doPublish(canvasPublishInfo, false);
    }

    /**
     * 删除分组
     * 1. 分组本身是数据集时，数据集被工作表引用则禁止删除，否则连同数据集一起删除
     * 2. 子级分组中含有数据集时，禁止删除
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteFold(Long id) throws BusinessException {
        // 1 query the fold, only the creator can delete it
        DatasetFoldEntity currentFold = datasetFoldService.getOne(new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, id)
                .eq(DatasetFoldEntity::getCreateBy, datasetFoldService.getUserId())
                .select(DatasetFoldEntity::getName, DatasetFoldEntity::getType));
        // The lookup filters on both id and creator, so a folder created by another user is
        // reported as missing. Only name and type are selected because nothing else is read below.
        if (currentFold == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }

        // 2 if fold type is dataset, check dataset had relationship with worksheet or not
        if (currentFold.getType() == FoldTypeEnum.DATASET.getType()) {
            // For a dataset-type folder, the dataset returned by getDatasetByFoldId is deleted
            // after the worksheet check. If the child check below then throws, the transaction
            // rolls this deletion back as well.
            DatasetVO datasetByFoldId = datasetService.getDatasetByFoldId(id);
            this.checkWorksheetReference(datasetByFoldId.getId(), "禁止删除，若切实需要进行删除，请前往工作表及引用关联工作表的仪表盘删除引用再对数据集进行删除");

            boolean datasetRemoved = datasetService.deleteById(datasetByFoldId.getId());
            if (!datasetRemoved) {
                throw new BusinessException("数据集删除失败");
            }
        }

        // 3 judge children folds has datasets or not，if so ,throw exception
        List<DatasetFoldEntity> childFolds = datasetFoldService.getChildFolds(id);
        // Any child of dataset type blocks the whole deletion, and a null child list counts as
        // empty. The set is only tested for emptiness, and the error names the parent folder, not
        // the children.
        Set<DatasetFoldEntity> existsDatasetList = Optional.ofNullable(childFolds).orElse(Collections.emptyList())
                .stream()
                .filter(cfe -> FoldTypeEnum.DATASET.getType() == cfe.getType())
                .collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(existsDatasetList)) {
            throw new BusinessException(String.format("当前分组[%s]子级含有数据集，禁止删除", currentFold.getName()));
        }

        // 4. 删除分组
        List<Long> idsToDelete = Stream.concat(Stream.of(id), Optional.ofNullable(childFolds)
                .orElse(Collections.emptyList()).stream().map(FoldEntity::getId)).toList();
        // The folder and every child returned above are removed in one call; folder 7 with
        // children 8 and 9 deletes ids [7, 8, 9]. A false result aborts the deletion and rolls it
        // back.
        boolean foldRemoved = datasetFoldService.removeByIds(idsToDelete);
        if (!foldRemoved) {
            throw new BusinessException("分组删除失败");
        }
        return true;
    }

    /**
     * Gives repeated table names increasing alias indexes in list order, starting from 0, so
     * self-joins get distinct table ids. Example: [orders, users, orders] becomes indexes 0, 0, 1.
     * Names are compared exactly, so "Orders" and "orders" are counted separately.
     */
    public void processTablesAliases(List<SqlMetadataExtractor.TableInfo> tables) {
        // 用于追踪同一名称的表出现的次数
        Map<String, Integer> aliasIndexMap = new HashMap<>(tables.size());
        // 处理每张表，设置别名索引
        tables.forEach(column -> {
            String alias = column.getTableName();
            int count = aliasIndexMap.getOrDefault(alias, 0);
            // 将当前索引值设置为表索引
            column.setAliasIndex(Math.max(count, 0));
            // 更新内部索引，为下一次相同表名做准备
            aliasIndexMap.put(alias, count + 1);
        });
    }

    /**
     * 组装数据返回
     *
     * @param datasourceId  数据源id
     * @param schemaName    库名
     * @param sqlColumns    列
     * @param sqlExecuteData 执行的 sql 的执行结果
     * @param sql           sql执行语句
     * @param dbType        数据库类型
     * @return 预览结果，含表和列信息
     */
    private DatasetDslExecuteResultVO copyDslExecutionData(Long datasourceId, String schemaName, List<DsTableFieldVO> sqlColumns, SqlExecuteResultVO sqlExecuteData, String sql, DbTypeEnum dbType) throws Exception {
        // Paging total, result code, rows and headers are copied from the execution result as they
        // are; only columns and tables are derived here.
        DatasetDslExecuteResultVO dslExecuteData = new DatasetDslExecuteResultVO();
        dslExecuteData.setTotal(sqlExecuteData.getTotal());
        dslExecuteData.setCode(sqlExecuteData.getCode());
        dslExecuteData.setData(sqlExecuteData.getData());
        // 原来的sql预览结果中是有header的
        List<String> tableHeaders = sqlExecuteData.getTableHeaders();
        dslExecuteData.setTableHeaders(tableHeaders);

        // 2. 组装列
        List<DatasetCanvasColumnVO> columns = new ArrayList<>();
        // Tables are parsed from the final SQL with the resolved dialect (DuckDB for
        // spreadsheets). Alias indexes must be set before any table id is built, since the index
        // is the last part of every id.
        List<SqlMetadataExtractor.TableInfo> parserSqlTables = SqlMetadataExtractor.extractTableInfo(sql, dbType);
        // 相同的表名设置不同的别名，下标从0开始递增
        processTablesAliases(parserSqlTables);

        // Each result column becomes a checked canvas column whose alias starts equal to its name.
        // Its owner is the first parsed table whose name or alias matches the column's reported
        // table name, ignoring case. A column with no matching or no reported table name falls
        // back to the first parsed table, so the parser must have found at least one table.
        for (DsTableFieldVO field : sqlColumns) {
            DatasetCanvasColumnVO column = new DatasetCanvasColumnVO();
            column.setColumnName(field.getName());
            column.setColumnAlias(field.getName());
            // The implicit alias is the column name, a hyphen and 21 random characters, for
            // example "amount-" followed by 21 characters. It therefore differs on every preview,
            // even for the same column.
            String randomString = RandomUtil.randomString(21); // 生成长度为 21 的随机字符串
            column.setImplicitAlias(field.getName() + "-" + randomString);
            column.setColumnDataType(field.getType());
            column.setDataType(field.getConvertDataType());
            column.setComment(field.getComment());
            String tableName = Optional.ofNullable(field.getTableName()).orElse("").toLowerCase(); // 全转小写

            // Find TableInfo with matching tableName or tableAlias (case-insensitive)
            SqlMetadataExtractor.TableInfo tableInfo = parserSqlTables.stream()
                    .filter(t -> (t.getTableName() != null && t.getTableName().equalsIgnoreCase(tableName)) ||
                            (t.getTableAlias() != null && t.getTableAlias().equalsIgnoreCase(tableName)))
                    .findFirst()
                    .orElse(null);

            String tableId;
            // Table ids have the form datasourceId-schema-tableName-aliasIndex; for example,
            // "5-sales-orders-1" is the second occurrence of orders in schema sales on datasource
            // 5. The table loop below rebuilds the same format, and columns are attached to tables
            // by exact string equality of these ids.
            if (tableInfo == null) {
                //  没有找到的情况下，取第一条的表名
                tableId = datasourceId + "-" + schemaName + "-" + parserSqlTables.getFirst().getTableName() + "-" + parserSqlTables.getFirst().getAliasIndex();
            } else {
                tableId = datasourceId + "-" + schemaName + "-" + tableInfo.getTableName() + "-" + tableInfo.getAliasIndex();
            }
            column.setTableId(tableId);
            column.setChecked(BooleanEnum.YES.getValue());
            columns.add(column);
        }
        // 4. 表
        List<DatasetCanvasDatatableVO> datatables = new ArrayList<>();
        // One canvas table is made per parsed table occurrence, placed at the origin. Its select
        // fields are the columns whose table id equals its own, all checked; a table that no
        // result column maps to gets an empty field list.
        for (SqlMetadataExtractor.TableInfo table : parserSqlTables) {
            DatasetCanvasDatatableVO datatable = new DatasetCanvasDatatableVO();
            datatable.setName(table.getTableName());
            datatable.setAlias(table.getTableAlias());
            String tableId = datasourceId + "-" + schemaName + "-" + table.getTableName() + "-" + table.getAliasIndex();
            datatable.setTableId(tableId);
            // x, y 坐标置为原点
            datatable.setCoordinateX(0.0);
            datatable.setCoordinateY(0.0);
            datatable.setDatasourceId(datasourceId);
            datatable.setSchemaName(schemaName);

            // 处理列
            List<DatasetCanvasColumnVO> filteredColumns = columns.stream().filter(
                    c -> c.getTableId().equals(tableId)
            ).toList();
            List<DatasetCanvasSelectFieldVO> selectFields = new ArrayList<>();
            for (DatasetCanvasColumnVO item : filteredColumns) {
                DatasetCanvasSelectFieldVO selectField = new DatasetCanvasSelectFieldVO()
                        .setName(item.getColumnName())
                        .setType(item.getColumnDataType())
                        .setDataType(item.getDataType())
                        .setComment(item.getComment())
                        .setAlias(item.getColumnAlias())
                        .setImplicitAlias(item.getImplicitAlias())
                        .setChecked(1);
                selectFields.add(selectField);
            }
            datatable.setSelectFields(selectFields);

            datatables.add(datatable);
        }
        dslExecuteData.setDatatables(datatables);
        dslExecuteData.setColumns(columns);
        // 补充返回的其他字段
        dslExecuteData.setEffectRows(sqlExecuteData.getEffectRows());
        dslExecuteData.setExecuteMessage(sqlExecuteData.getExecuteMessage());
        dslExecuteData.setExecuteTime(sqlExecuteData.getExecuteTime());
        dslExecuteData.setQueryLog(sqlExecuteData.getQueryLog());
        return dslExecuteData;
    }

    /**
     * 根据查询出的列元数据组装列信息，已有的列沿用原来的配置
     *
     * @param tableId        表id
     * @param columns        原有的列，用于名称对比
     * @param tableFieldsMap 各表已勾选的字段
     * @param columnMeta     列元数据
     * @return 列信息
     */
    private List<DatasetCanvasColumnVO> copyDslColumns(String tableId, List<DatasetCanvasColumnDTO> columns, Map<String, Set<String>> tableFieldsMap, Map<String, ColumnMetaInfo> columnMeta) {
        // Existing columns are indexed by column name, and separately from alias to name.
        // Collectors.toMap throws IllegalStateException if two columns share a name or two share
        // an alias, so both must be unique in the input.
        Map<String, DatasetCanvasColumnDTO> columnNameMap = Optional.ofNullable(columns).orElse(Collections.emptyList()).stream().collect(Collectors.toMap(DatasetCanvasColumnDTO::getColumnName, v -> v));
        // key: alias ,value: name
        Map<String, String> aliasFieldNameMap = columnNameMap.entrySet().stream().collect(Collectors.toMap(k -> k.getValue().getColumnAlias(), Map.Entry::getKey));
        // 组装数据
        return Optional.ofNullable(columnMeta).orElse(Collections.emptyMap()).entrySet().stream().map(entry -> {
            // The saved configuration wins for each metadata entry. A direct name match reuses
            // that column's settings. Otherwise the key is tried as an alias: key "total" matches
            // a saved column with alias "total" and name "amount", whose settings are then reused.
            // Only when both lookups fail is a new, checked column created.
            DatasetCanvasColumnVO datasetColumnInfo = new DatasetCanvasColumnVO();
            String fieldName = entry.getKey();
            datasetColumnInfo.setColumnName(fieldName);
            // 查询出来的 columnName 匹配上实际名字
            if (columnNameMap.containsKey(fieldName)) {
                // 原来的别名、备注、字段类型等等一个都不能变，只有勾选状态要做一个变更
                setUpUnchangedColumns(tableId, tableFieldsMap, columnNameMap, fieldName, datasetColumnInfo);
                return datasetColumnInfo;
            }
            // 别名匹配到 columnName 的名称
            String actualFieldName = aliasFieldNameMap.getOrDefault(fieldName, fieldName);
            if (columnNameMap.containsKey(actualFieldName)) {
                setUpUnchangedColumns(tableId, tableFieldsMap, columnNameMap, actualFieldName, datasetColumnInfo);
                return datasetColumnInfo;
            }

            // 如果比对下来，没有这个字段，那么才是真正的新增
            ColumnMetaInfo columnMetaInfo = entry.getValue();
            // A new column takes the metadata column name for its alias, implicit alias and
            // comment. Its data type comes from determineDataType, which receives the whole
            // metadata map and the entry key twice.
            datasetColumnInfo.setColumnAlias(columnMetaInfo.getColumnName());
            datasetColumnInfo.setImplicitAlias(columnMetaInfo.getColumnName());
            datasetColumnInfo.setComment(columnMetaInfo.getColumnName());
            datasetColumnInfo.setColumnDataType(columnMetaInfo.getColumnType());
            datasetColumnInfo.setDataType(datasetTableFieldService.determineDataType(columnMeta, entry.getKey(),entry.getKey()));
            datasetColumnInfo.setTableId(tableId);
            datasetColumnInfo.setChecked(CheckedTypeEnum.CHECKED.getValue());
            return datasetColumnInfo;

        }).toList();
    }

    /**
     * Copies the saved settings of the matched column and recomputes only the checked flag. The
     * column is checked when tableFieldsMap lists the field name under this table id, and
     * unchecked otherwise, including when the table id has no entry.
     */
    private static void setUpUnchangedColumns(String tableId, Map<String, Set<String>> tableFieldsMap, Map<String, DatasetCanvasColumnDTO> columnNameMap, String fieldName, DatasetCanvasColumnVO datasetColumnInfo) {
        DatasetCanvasColumnDTO originColumn = columnNameMap.get(fieldName);
        datasetColumnInfo.setColumnAlias(originColumn.getColumnAlias());
        datasetColumnInfo.setImplicitAlias(originColumn.getImplicitAlias());
        datasetColumnInfo.setComment(originColumn.getComment());
        datasetColumnInfo.setColumnDataType(originColumn.getColumnDataType());
        datasetColumnInfo.setDataType(originColumn.getDataType());
        datasetColumnInfo.setTableId(tableId);
        datasetColumnInfo.setChecked(tableFieldsMap.getOrDefault(tableId, Collections.emptySet()).contains(fieldName) ?
                CheckedTypeEnum.CHECKED.getValue() :
                CheckedTypeEnum.UNCHECKED.getValue());
    }

    /**
     * Rebuilds each request table with its own name, alias, datasource, schema and id. Every
     * table's select fields are recomputed from the same column metadata, with checked state
     * looked up under the first table's id.
     */
    private List<DatasetCanvasDatatableVO> copyDslDatatables(List<DatasetCanvasDatatableDTO> datatables, Map<String, Set<String>> tableFieldsMap, Map<String, ColumnMetaInfo> columnMeta) {
        return Optional.ofNullable(datatables).orElse(Collections.emptyList()).stream().map(item -> {
            DatasetCanvasDatatableVO datasetTableInfo = new DatasetCanvasDatatableVO();
            datasetTableInfo.setName(item.getName());
            datasetTableInfo.setAlias(item.getAlias());
            datasetTableInfo.setDatasourceId(item.getDatasourceId());
            datasetTableInfo.setSchemaName(item.getSchemaName());
            datasetTableInfo.setSelectFields(copyDslSelectFields(datatables.getFirst().getTableId(), item.getSelectFields(), tableFieldsMap, columnMeta));
            datasetTableInfo.setTableId(item.getTableId());
            return datasetTableInfo;
        }).toList();
    }

    /**
     * Applies the copyDslColumns matching to select fields. The type always comes from metadata; a
     * name or alias match reuses the saved data type, comment and aliases. A new field is checked,
     * its comment is the metadata key and its aliases are the metadata column name. Duplicate
     * names or aliases among the saved fields make toMap throw.
     */
    private List<DatasetCanvasSelectFieldVO> copyDslSelectFields(String tableId, List<DatasetCanvasSelectFieldDTO> selectFields, Map<String, Set<String>> tableFieldsMap, Map<String, ColumnMetaInfo> columnMeta) {
        Map<String, DatasetCanvasSelectFieldDTO> filedNameMap = Optional.ofNullable(selectFields).orElse(Collections.emptyList()).stream().collect(Collectors.toMap(DatasetCanvasSelectFieldDTO::getName, v -> v));
        // key 是别名，value 是字段名
        Map<String, String> aliasFieldNameMap = filedNameMap.entrySet().stream().collect(Collectors.toMap(k -> k.getValue().getAlias(), Map.Entry::getKey));
        return Optional.ofNullable(columnMeta).orElse(Collections.emptyMap()).entrySet().stream().map(entry -> {
            DatasetCanvasSelectFieldVO selectField = new DatasetCanvasSelectFieldVO();
            String fieldName = entry.getKey();
            selectField.setName(fieldName);
            ColumnMetaInfo columnMetaInfo = entry.getValue();
            selectField.setType(columnMetaInfo.getColumnType());

            // 如果存在，只更新 checked
            if (filedNameMap.containsKey(fieldName)) {
                setUpUnchangedFields(tableId, tableFieldsMap, filedNameMap, fieldName, selectField);
                return selectField;
            }
            // 比对别名是否被更改，若被更改，则沿用之前的字段名
            // key : alias  value : columnName
            String actualFieldName = aliasFieldNameMap.getOrDefault(fieldName, fieldName);
            if (filedNameMap.containsKey(actualFieldName)) {
                setUpUnchangedFields(tableId, tableFieldsMap, filedNameMap, actualFieldName, selectField);
                return selectField;
            }
            selectField.setDataType(datasetTableFieldService.determineDataType(columnMeta, entry.getKey(),entry.getKey()));
            selectField.setComment(entry.getKey());
            selectField.setAlias(columnMetaInfo.getColumnName());
            selectField.setImplicitAlias(columnMetaInfo.getColumnName());
            selectField.setChecked(CheckedTypeEnum.CHECKED.getValue());
            return selectField;
        }).toList();
    }

    /**
     * Field counterpart of setUpUnchangedColumns; the type is left alone because the caller
     * already set it from metadata.
     */
    private static void setUpUnchangedFields(String tableId, Map<String, Set<String>> tableFieldsMap, Map<String, DatasetCanvasSelectFieldDTO> filedNameMap, String fieldName, DatasetCanvasSelectFieldVO selectField) {
        DatasetCanvasSelectFieldDTO datasetCanvasSelectField = filedNameMap.get(fieldName);
        selectField.setDataType(datasetCanvasSelectField.getDataType());
        selectField.setComment(datasetCanvasSelectField.getComment());
        selectField.setAlias(datasetCanvasSelectField.getAlias());
        selectField.setImplicitAlias(datasetCanvasSelectField.getImplicitAlias());
        selectField.setChecked(tableFieldsMap.getOrDefault(tableId, Collections.emptySet()).contains(fieldName) ?
                CheckedTypeEnum.CHECKED.getValue() :
                CheckedTypeEnum.UNCHECKED.getValue());
    }

    // sql 数据集则只是会使用到的参数类型为 1. 名称 2. 类型 3. 文件夹 id 4. 数据源id 5. 库名 6. sql，datatables 对象列表的字段名称
    //    7. schemaName 供生成表 id；columns 对象列表用来展示
    private DatasetBaseInfoSaveVO createSqlDataset(DatasetQuickCreateDTO data, DatasetEntity datasetAdded) throws BusinessException {
        // 对sql进行解密
        String sql = null;
        // A blank DSL leaves sql null, which validateSql then rejects, so a SQL dataset cannot be
        // created without a statement. A decrypt failure is reported without its cause.
        if (StringUtils.isNotBlank(data.getDsl())) {
            try {
                sql = AesUtils.decrypt(data.getDsl());
            } catch (Exception e) {
                throw new BusinessException("解密数据失败");
            }
        }
        // sql校验前连接数据源
        String schemaName = data.getDatatables().getFirst().getSchemaName();
        BaseConnectionInfo baseConnection;

        try {
            // Connection info is built for the first table's schema, so the table list must be
            // non-empty; any failure becomes the generic datasource error.
            baseConnection = buildDatabaseService.buildBaseIConnection(data.getDatasourceId(), schemaName);
        } catch (Exception e) {
            throw new BusinessException("数据源获取失败");
        }
        // 校验sql, 传递要校验的sql
        validateSql(baseConnection, sql, true);

        // 3:保存数据集表信息，map的key为表在画布中的 tableId, value 为保存成功后的数据
        Map<String, DatasetTableEntity> tableIdMap = new HashMap<>();
        // Tables are saved first because saveDatatableBatch fills tableIdMap (canvas table id to
        // saved entity), and the field save needs it to link columns to stored tables. The SQL,
        // which passed validation with empty results allowed, is written last with PUBLISH status.
        datasetTableService.saveDatatableBatch(datasetAdded.getId(), data.getDatatables(), tableIdMap);
        // 4. 保存表字段信息并收集到上下文中
        datasetTableFieldService.saveTableFieldBatch(datasetAdded.getId(), data.getDatatables(), data.getColumns(), tableIdMap);
        // 6. 保存sql信息到数据集
        updateDatasetInfo(datasetAdded.getId(), data.getDatasourceId(), sql, PublishStatusEnum.PUBLISH.getStatus());

        return new DatasetBaseInfoSaveVO(datasetAdded.getId(), datasetAdded.getCatalogId());
    }

    // 根据当前画布数据组装发布参数，并校验字段备注
    private DatasetCanvasSaveDTO buildCanvasPublishData(DatasetVO existedDatasetInfo) throws BusinessException {
        // 当前的画布
        DatasetCanvasInfoVO canvasInfo = this.getCanvasInfo(existedDatasetInfo.getId());
        // 画布的结构
        List<DatasetCanvasDatatableDTO> datatableList = new ArrayList<>();
        // Copies every stored table, select field, column and relationship into the DTO shape that
        // doPublish expects. Comments are validated during the copy because this publish path does
        // not go through validateCanvasData, so this is where a blank or over-long comment stops a
        // status change.
        for (DatasetCanvasDatatableVO datatableInfo : canvasInfo.getDatatables()) {
            DatasetCanvasDatatableDTO datatableToCheck = new DatasetCanvasDatatableDTO();
            datatableToCheck.setTableId(datatableInfo.getTableId());
            datatableToCheck.setCoordinateX(datatableInfo.getCoordinateX());
            datatableToCheck.setCoordinateY(datatableInfo.getCoordinateY());
            datatableToCheck.setAlias(datatableInfo.getAlias());
            datatableToCheck.setName(datatableInfo.getName());
            datatableToCheck.setSchemaName(datatableInfo.getSchemaName());
            datatableToCheck.setDatasourceId(datatableInfo.getDatasourceId());

            List<DatasetCanvasSelectFieldDTO> selectFields = new ArrayList<>();
            for (DatasetCanvasSelectFieldVO selectFieldInfo : datatableInfo.getSelectFields()) {
                COLUMN_COMMENT_VALIDATOR.validate(selectFieldInfo.getAlias(), selectFieldInfo.getComment());
                DatasetCanvasSelectFieldDTO selectFieldsToCheck = new DatasetCanvasSelectFieldDTO()
                        .setAlias(selectFieldInfo.getAlias())
                        .setComment(selectFieldInfo.getComment())
                        .setType(selectFieldInfo.getType())
                        .setName(selectFieldInfo.getName())
                        .setDataType(selectFieldInfo.getDataType());
                selectFields.add(selectFieldsToCheck);
            }
            datatableToCheck.setSelectFields(selectFields);
            datatableList.add(datatableToCheck);
        }
        List<DatasetCanvasColumnDTO> columnsList = new ArrayList<>();
        for (DatasetCanvasColumnVO columnInfo : canvasInfo.getColumns()) {
            COLUMN_COMMENT_VALIDATOR.validate(columnInfo.getColumnAlias(), columnInfo.getComment());
            DatasetCanvasColumnDTO columnToCheck = new DatasetCanvasColumnDTO()
                    .setColumnAlias(columnInfo.getColumnAlias())
                    .setTableId(columnInfo.getTableId())
                    .setComment(columnInfo.getComment())
                    .setColumnName(columnInfo.getColumnName())
                    .setDataType(columnInfo.getDataType())
                    .setColumnDataType(columnInfo.getColumnDataType());
            columnsList.add(columnToCheck);
        }
        List<DatasetCanvasRelationshipDTO> relationshipList = new ArrayList<>();
        // Join types and join fields are copied as read back, so a join type stored as 0 arrives
        // here as null from processRelationships.
        for (DatasetCanvasRelationshipVO relationshipInfo : canvasInfo.getRelationships()) {
            DatasetCanvasRelationshipDTO relationshipToCheck = new DatasetCanvasRelationshipDTO()
                    .setJoinType(relationshipInfo.getJoinType())
                    .setSrcTableId(relationshipInfo.getSrcTableId())
                    .setTgtTableId(relationshipInfo.getTgtTableId());
            List<DatasetCanvasJoinFieldDTO> joinFieldList = new ArrayList<>();
            for (DatasetCanvasJoinFieldVO joinField : relationshipInfo.getJoinFields()) {
                DatasetCanvasJoinFieldDTO joinFieldToCheck = new DatasetCanvasJoinFieldDTO()
                        .setSrcTableField(joinField.getSrcTableField())
                        .setTgtTableField(joinField.getTgtTableField())
                        .setOptionType(joinField.getOptionType());
                joinFieldList.add(joinFieldToCheck);
            }
            relationshipToCheck.setJoinFields(joinFieldList);
            relationshipList.add(relationshipToCheck);
        }
        // 组装 请求参数
        return new DatasetCanvasSaveDTO()
                .setBasicInfo(new DatasetCanvasBasicInfoDTO()
                        .setDatasetId(canvasInfo.getBasicInfo().getDatasetId())
                        .setCatalogId(canvasInfo.getBasicInfo().getCatalogId())
                        .setDatasourceId(canvasInfo.getBasicInfo().getDatasourceId()))
                .setDatatables(datatableList)
                .setRelationships(relationshipList)
                .setColumns(columnsList)
                .setStatus(PublishStatusEnum.PUBLISH.getStatus());

    }

    /**
     * 生成排序字段的sql语句
     *
     * @param orderBys 排序字段
     * @param dbType   数据库类型
     * @return order by的sql语句
     */
    private String genOrderBy(List<QueryOrderByDTO> orderBys, DbTypeEnum dbType) throws BusinessException {
        // 0. 前置校验
        if (orderBys == null || orderBys.isEmpty()) {
            // With no sort requested the suffix is empty, so the SQL stays unchanged and no
            // dialect lookup happens.
            return "";
        }
        // 1. 初始化
        StringBuilder orderByBuilder = new StringBuilder();
        // Identifier quoting depends on the dialect, so a DbTypeEnum without a registered
        // SqlDialectService is an error even though the SQL itself was already generated.
        Optional<SqlDialectService> dialect = JdbcPluginUtils.getDatabaseService(dbType, SqlDialectService.class);
        if (dialect.isEmpty()) {
            throw new BusinessException("Unsupported database type: " + dbType);
        }
        SqlDialectService sqlDialectService = dialect.get();
        // 2. 初始化
        orderByBuilder.append(" ORDER BY ");
        // 3. 字段
        for (QueryOrderByDTO orderBy : orderBys) {
            // 3.1 获取字段
            List<String> quotedColumns = orderBy.getColumns().stream()
                    .map(sqlDialectService::quoteIdentifier)
                    .toList();
            // Each entry adds its quoted columns joined by commas, a space, its direction and ",
            // ", so all columns of one entry share that direction. With quoting shown as q(),
            // [{[a, b], DESC}, {[c], none}] builds " ORDER BY q(a),q(b) DESC, q(c) , ", and the
            // step below cuts this to " ORDER BY q(a),q(b) DESC, q(c) ".
            orderByBuilder.append(String.join(",", quotedColumns))
                    .append(" ")
                    .append(orderDirection(orderBy.getOrderBySymbol()))
                    .append(", ");
        }
        // 4. 删除最后的分隔符
        int length = orderByBuilder.length();
        if (length >= 2 && ", ".equals(orderByBuilder.substring(length - 2))) {
            orderByBuilder.delete(length - 2, length);
        }
        return orderByBuilder.toString();
    }

    /**
     * 解析排序方向，仅支持 ASC / DESC，为空时使用数据库默认排序
     */
    private static String orderDirection(Object symbol) throws BusinessException {
        // The symbol is compared only as trimmed text. Null or whitespace yields no keyword, so
        // the database's default order applies. "asc" or " Desc " are normalised to upper case,
        // and anything else throws, so only ASC, DESC or nothing is appended.
        if (symbol == null || symbol.toString().trim().isEmpty()) {
            return "";
        }
        String direction = symbol.toString().trim();
        if ("ASC".equalsIgnoreCase(direction)) {
            return "ASC";
        }
        if ("DESC".equalsIgnoreCase(direction)) {
            return "DESC";
        }
        throw new BusinessException("不支持的排序方式");
    }

    /**
     * <p> 仅保存数据集 </p>
     *
     * @param canvasSaveParam 保存数据集参数
     * @return 是否保存成功
     * @throws BusinessException 业务异常
     */
    private boolean justDoSave(DatasetCanvasSaveDTO canvasSaveParam) throws BusinessException {
        // 如果关联有工作表，该动作将会禁止仅保存
        checkWorksheetReference(canvasSaveParam.getBasicInfo().getDatasetId(), "禁止仅保存");
        // 方言获取
        DsDatasourceVO datasourceTypeInfo = dsDatasourceService.getDatasourceTypeInfo(canvasSaveParam.getBasicInfo().getDatasourceId());
        // The dialect is looked up only to pass on to doSaveCanvas. The dataset row is then
        // updated with null SQL and NO_PUBLISH status.
        DbTypeEnum dbType = DbTypeEnum.getDbType(datasourceTypeInfo.getDbType());
        // 保存画布
        this.doSaveCanvas(canvasSaveParam, dbType);
        // 保存数据集表信息
        this.updateDatasetInfo(canvasSaveParam.getBasicInfo().getDatasetId(), canvasSaveParam.getBasicInfo().getDatasourceId(), null, PublishStatusEnum.NO_PUBLISH.getStatus());
        return true;
    }

    private boolean justDoSaveDsl(DatasetDslSaveDTO dslSaveParam) throws BusinessException {

        // 如果关联有工作表，该动作将会禁止仅保存
        checkWorksheetReference(dslSaveParam.getDatasetId(), "禁止仅保存");

        // A draft stores the decrypted SQL without running it against the datasource, and its
        // tables and fields are saved as on publish.
        String decryptSql = AesUtils.decrypt(dslSaveParam.getDsl());

        // 保存表、列的信息
        Map<String, DatasetTableEntity> tableIdMap = new HashMap<>();
        datasetTableService.saveDatatableBatch(dslSaveParam.getDatasetId(), dslSaveParam.getDatatables(), tableIdMap);
        datasetTableFieldService.saveTableFieldBatch(dslSaveParam.getDatasetId(), dslSaveParam.getDatatables(), dslSaveParam.getColumns(), tableIdMap);
        // 保存数据集表信息
        this.updateDatasetInfo(dslSaveParam.getDatasetId(), dslSaveParam.getDatasourceId(), decryptSql, PublishStatusEnum.NO_PUBLISH.getStatus());
        return true;
    }

    /**
     * 校验数据集是否被工作表引用，被引用时禁止该操作
     *
     * @param datasetId 数据集id
     * @param operation 被禁止的操作的提示信息
     * @throws BusinessException 数据集被工作表引用
     */
    private void checkWorksheetReference(Long datasetId, String operation) throws BusinessException {
        // A null or empty worksheet list means no reference. Otherwise the message names every
        // referencing worksheet, joined by "， ", followed by the operation text; for example,
        // worksheets A and B give "A， B".
        List<WorksheetVO> worksheets = worksheetService.getByDatasetId(datasetId);
        // 空，代表没有引用
        if (CollectionUtils.isEmpty(worksheets)) {
            return;
        }
        // 存在引用，禁止操作
        List<String> worksheetNames = worksheets.stream().map(WorksheetVO::getName).toList();
        String noticeMsg = String.format("数据集被工作表【%s】引用，%s",
                String.join("， ", worksheetNames), operation);
        throw new BusinessException(noticeMsg);
    }

    /**
     * Each check throws on failure, in this order: the dataset row must exist; tables and a
     * datasource id must be set; the datasource must exist; several tables need relationships;
     * connection info must build; a select field must exist; there must be at least tables minus
     * one relationships; every relationship needs join fields. Only then is SQL generated and
     * test-run. saveCanvas decides whether the canvas rows are rewritten before the dataset row
     * gets the SQL and PUBLISH status.
     */
    private boolean doPublish(DatasetCanvasSaveDTO canvasSaveParam, boolean saveCanvas) throws BusinessException {
        DatasetEntity dataset = datasetService.getById(canvasSaveParam.getBasicInfo().getDatasetId());
        if (dataset == null) {
            throw new BusinessException("数据集不存在或已被删除");
        }
        // ps1:空白的数据集禁止发布，言外之意是：要发布的数据集一定要有【数据表】、【数据源】
        if(CollectionUtils.isEmpty(canvasSaveParam.getDatatables()) || canvasSaveParam.getBasicInfo().getDatasourceId() == null) {
            throw new BusinessException("数据集[" + dataset.getName() + "]为空白数据集，禁止发布");
        }
        boolean datasourceExist = dsDatasourceService.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, canvasSaveParam.getBasicInfo().getDatasourceId()));
        if (!datasourceExist) {
            throw new BusinessException("数据集关联数据源不存在或已被删除");
        }
        // ps2:多数据表的发布要求必须设置有表的关联关系
        if (canvasSaveParam.getDatatables().size() > 1 && CollectionUtils.isEmpty(canvasSaveParam.getRelationships())) {
            throw new BusinessException("当前数据集设置多数据表，但未关联了多个数据表，禁止发布");
        }

        // 获取库名进行sql校验
        String schemaName = canvasSaveParam.getDatatables().getFirst().getSchemaName();
        BaseConnectionInfo baseConnection;

        try {
            baseConnection = buildDatabaseService.buildBaseIConnection(canvasSaveParam.getBasicInfo().getDatasourceId(), schemaName);
        } catch (Exception e) {
            throw new BusinessException("数据源获取失败");
        }
        // ps3:选择字段应该至少有一个字段才可以上传
        List<DatasetCanvasSelectFieldDTO> selectFields = canvasSaveParam.getDatatables().stream().flatMap(datatable -> datatable.getSelectFields().stream()).toList();
        // Select fields from all tables are pooled, so fields on one table are enough; each
        // table's select-field list must be non-null for the flatMap.
        if(CollectionUtils.isEmpty(selectFields)) {
            throw new BusinessException("未选择字段");
        }
        // 关联数量不能少于表数量减一，否则校验不通过
        int relationCount = CollectionUtils.isEmpty(canvasSaveParam.getRelationships()) ? 0 : canvasSaveParam.getRelationships().size();
        int tableCount = canvasSaveParam.getDatatables().size();
        // Example: three tables with one relationship give 1 < 2 and fail, while three tables with
        // two relationships pass. Only the count is compared.
        if (relationCount < tableCount - 1) {
            throw new BusinessException("未设置表关联关系");
        }

        // ps5:关联关系可能存在，但是可能并未设置某关联关系所关联的字段
        List<DatasetCanvasRelationshipDTO> relationshipToValidate = Optional.ofNullable
                (canvasSaveParam.getRelationships()).orElseGet(Collections::emptyList);
        for (DatasetCanvasRelationshipDTO relationValid : relationshipToValidate) {
            if (CollectionUtils.isEmpty(relationValid.getJoinFields())) {
                throw new BusinessException("未设置关联字段");
            }
        }

        // 5. 生成sql
        String canvasSaveParamStr = JSON.toJSONString(canvasSaveParam);
        // For DuckDB connections the generator must see the connection's schema in every table
        // instead of the saved schema names. A deep copy is made through a JSON round trip and
        // only the copy is changed, so the original DTO, which is saved afterwards, keeps its own
        // schema names.
        if (baseConnection.dbType.equals(DbTypeEnum.DUCKDB)) {
            DatasetCanvasSaveDTO canvasSaveParamCopy = JSON.parseObject(canvasSaveParamStr, DatasetCanvasSaveDTO.class);
            // 设置每一个schema_name 为连接的schema
            for (DatasetCanvasDatatableDTO item : canvasSaveParamCopy.getDatatables()) {
                item.setSchemaName(baseConnection.getSchema());
            }
            canvasSaveParamStr = JSON.toJSONString(canvasSaveParamCopy);
        }
        String genSql;
        try {
            // SQL is generated for the connection's database type and validated without ORDER BY;
            // empty results are accepted for canvas publishing.
            genSql = sqlGeneratorService.generateJoinSql(canvasSaveParamStr, baseConnection.getDbType());
        } catch (Exception e) {
            throw new BusinessException("构建sql失败");
        }
        // 6. 校验sql, 校验的时候，是不需要orderBy字段的
        this.validateSql(baseConnection, genSql, true);

        // 7. 执行保存动作
        // 保存画布
        if (saveCanvas) {
            // Canvas rows are saved only after the SQL passed validation, so a failing query
            // leaves them untouched. modifyStatus passes false because it republishes the stored
            // canvas unchanged.
            this.doSaveCanvas(canvasSaveParam, baseConnection.getDbType());
        }
        // 保存数据集表信息
        this.updateDatasetInfo(canvasSaveParam.getBasicInfo().getDatasetId(),
                canvasSaveParam.getBasicInfo().getDatasourceId(), genSql, PublishStatusEnum.PUBLISH.getStatus());
        return true;
    }

    /**
     * Unlike canvas publishing, the SQL comes decrypted from the request and is validated with
     * allowEmptyResultSet false, so a statement that returns no rows cannot be published. Tables,
     * fields and SQL are stored only after that check.
     */
    private boolean doPublishDsl(DatasetDslSaveDTO dslSaveParam) throws BusinessException {
        // 解密sql，验证通过则解密的 sql 可用
        String decryptSql = AesUtils.decrypt(dslSaveParam.getDsl());

        // 获取库名进行sql校验
        BaseConnectionInfo baseConnection;
        // 保存schema是库名
        try {
            // The request's schema chooses the database for the connection info; any failure
            // becomes the generic datasource error.
            baseConnection = this.buildDatabaseService.buildBaseIConnection(dslSaveParam.getDatasourceId(), dslSaveParam.getSchema());
        } catch (Exception e) {
            throw new BusinessException("数据源获取失败");
        }
        // 校验sql
        this.validateSql(baseConnection, decryptSql, false);

        // 保存表、列的信息
        Map<String, DatasetTableEntity> tableIdMap = new HashMap<>();
        datasetTableService.saveDatatableBatch(dslSaveParam.getDatasetId(), dslSaveParam.getDatatables(), tableIdMap);
        datasetTableFieldService.saveTableFieldBatch(dslSaveParam.getDatasetId(), dslSaveParam.getDatatables(), dslSaveParam.getColumns(), tableIdMap);
        // 保存数据集表信息
        this.updateDatasetInfo(dslSaveParam.getDatasetId(), dslSaveParam.getDatasourceId(), decryptSql, PublishStatusEnum.PUBLISH.getStatus());
        return true;
    }

    /**
     * 更新数据集的sql、数据源和状态
     */
    private boolean updateDatasetInfo(Long datasetId, Long datasourceId, String genSql, Integer status) throws BusinessException {
        // Sets SQL, datasource and status in one modifyWithCanvas call; the method returns true or
        // throws.
        DatasetCanvasUpdateDTO datasetUpdateParam = new DatasetCanvasUpdateDTO()
                .setId(datasetId)
                .setSqlContent(genSql)
                .setDatasourceId(datasourceId)
                .setStatus(status);
        boolean datasetModified = datasetService.modifyWithCanvas(datasetUpdateParam);
        if (!datasetModified) {
            throw new BusinessException("数据集表sql更新失败");
        }
        return true;
    }

    /**
     * 校验sql
     */
    private void validateSql(BaseConnectionInfo datasourceInfo, String genSql, boolean allowEmptyResultSet) throws BusinessException {
        // Blank SQL, including null, is rejected before any connection is opened.
        if (StringUtil.isBlank(genSql)) {
            throw new BusinessException("要校验的sql不能为空");
        }

        // 执行最终sql
        Connection connn = null;
        try {
            // The connection opened here is closed in finally whether validation passes or throws.
            // A null connection is raised inside the try, so its error goes through the same
            // message formatting.
            connn = JdbcPluginUtils.getConnection(datasourceInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            Optional<ISqlGenerateService> sqlGenService = JdbcPluginUtils.getService(datasourceInfo.dbType, ISqlGenerateService.class, connn, datasourceInfo.database, datasourceInfo.getSchema());
            if (sqlGenService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            // Trailing semicolons are stripped so that the dialect's wrapValidationQuery receives
            // a bare statement.
            genSql = SqlSplitterUtils.removeTrailingSemicolons(genSql);
            genSql = sqlGenService.get().wrapValidationQuery(datasourceInfo.getDbType(), genSql);

            Optional<IExecutorService> metaService = JdbcPluginUtils.getService(datasourceInfo.dbType, IExecutorService.class, connn, datasourceInfo.database, datasourceInfo.getSchema());
            if (metaService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            // Both services are bound to the same connection, database and schema. The rows are
            // read only to test for emptiness when allowEmptyResultSet is false.
            List<List<Object>> execRes = metaService.get().executeQuery(genSql, null);
            if (!allowEmptyResultSet && CollectionUtils.isEmpty(execRes)) {
                throw new BusinessException("执行结果为空，禁止保存");
            }
        } catch (Exception e) {
            // Every exception from the block, including the BusinessExceptions thrown above, is
            // logged with the SQL and rethrown as a BusinessException with text from formatErrMsg,
            // so callers see a single exception type.
            log.warn("sql执行校验失败, sql: {}, 异常信息: {}", genSql, e.getMessage());
            String errMsg = formatErrMsg(e);
            throw new BusinessException(errMsg);
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Reports the message from at most two levels of causes, so the message of a wrapped cause
     * surfaces. For an exception caused by X, itself caused by Y, Y's message is used and anything
     * deeper is ignored; the result is null if that throwable has no message.
     */
    private static String formatErrMsg(Exception e) {
        String errMsg = e.getMessage();
        Throwable cause0 = e.getCause();
        if(cause0 != null){
            errMsg = cause0.getMessage();
            Throwable cause1 = cause0.getCause();
            if(cause1 != null){
                errMsg = cause1.getMessage();
            }
        }
        return errMsg;
    }



    /**
     * Order matters: tables are saved first to fill tableIdMap, which the field and relationship
     * saves use to resolve canvas table ids. Join conditions need the relationshipIdMap that the
     * relationship save returns.
     */
    private boolean doSaveCanvas(DatasetCanvasSaveDTO canvasSaveParam, DbTypeEnum dbTypeEnum) throws BusinessException {
        // 添加数据集存在性校验
        boolean datasetExists = datasetService.existsDataset(canvasSaveParam.getBasicInfo().getDatasetId());
        if (!datasetExists) {
            throw new BusinessException("数据集不存在");
        }
        // 1、保存数据集信息， map的key为表在画布中的 tableId, value 为保存成功后的数据
        Map<String, DatasetTableEntity> tableIdMap = new HashMap<>();
        datasetTableService.saveDatatableBatch(canvasSaveParam, tableIdMap);
        // 3. 保存表字段信息并收集到上下文中
        datasetTableFieldService.saveTableFieldBatch(canvasSaveParam, tableIdMap);
        // 4. 保存关联关系，主表，从表 id也保存在内部方法，另外 map 的值为保存成功后的结果
        Map<String, DatasetTableRelationshipEntity> relationshipIdMap = datasetTableRelationshipService.saveRelationshipBatch(canvasSaveParam, tableIdMap);
        datasetFieldJoinConditionService.saveJoinConditionBatch(canvasSaveParam, relationshipIdMap);
        return true;
    }

    /**
     * Loads the dataset's relationships, then all of their join conditions with a single IN query
     * grouped by relationship id, instead of one query per relationship.
     */
    private void processRelationships(Long datasetId, DatasetCanvasInfoVO canvasInfo, Map<Long, TableContextBinding> tableContextMap) {
        List<DatasetTableRelationshipEntity> relationships =
                datasetTableRelationshipService.list(new LambdaQueryWrapper<DatasetTableRelationshipEntity>()
                        .eq(DatasetTableRelationshipEntity::getDatasetId, datasetId)
                );

        if(CollectionUtils.isEmpty(relationships)){
            return;
        }

        // 批量获取关联条件
        List<Long> relationshipIds = relationships.stream()
                .map(DatasetTableRelationshipEntity::getId)
                .toList();
        Map<Long, List<DatasetFieldJoinConditionEntity>> conditionMap = new HashMap<>();
        if (!relationshipIds.isEmpty()) {
            List<DatasetFieldJoinConditionEntity> conditions =
                    datasetFieldJoinConditionService.list(new LambdaQueryWrapper<DatasetFieldJoinConditionEntity>()
                            .in(DatasetFieldJoinConditionEntity::getRelationshipId, relationshipIds)
                    );
            conditions.forEach(c -> conditionMap
                    .computeIfAbsent(c.getRelationshipId(), k -> new ArrayList<>())
                    .add(c));
        }

        for (DatasetTableRelationshipEntity relationship : relationships) {
            DatasetCanvasRelationshipVO relationshipData = new DatasetCanvasRelationshipVO();
            // 获取源表和目标表的 VO 对象
            TableContextBinding sourceCtx = tableContextMap.get(relationship.getSourceTableId());
            TableContextBinding targetCtx = tableContextMap.get(relationship.getTargetTableId());
            // A relationship whose source or target stored table id is missing from
            // tableContextMap is skipped. Each remaining one is translated back to canvas table
            // ids, and a stored join type of 0 is returned as null.
            if (sourceCtx == null || targetCtx == null) {
                continue;
            }
            // 设置关联表信息
            relationshipData.setSrcTableId(sourceCtx.getDatatable().getTableId())
                    .setTgtTableId(targetCtx.getDatatable().getTableId())
                    .setJoinType(relationship.getJoinType() == 0 ? null : relationship.getJoinType())
                    .setJoinFields(new ArrayList<>());

            // 处理关联条件
            List<DatasetFieldJoinConditionEntity> conditions = conditionMap
                    .getOrDefault(relationship.getId(), Collections.emptyList());

            for (DatasetFieldJoinConditionEntity condition : conditions) {
                DatasetCanvasJoinFieldVO joinField = new DatasetCanvasJoinFieldVO()
                        .setSrcTableField(condition.getSourceField())
                        .setTgtTableField(condition.getTargetField())
                        .setOptionType(condition.getOperatorType());
                relationshipData.getJoinFields().add(joinField);
            }
            canvasInfo.getRelationships().add(relationshipData);
        }
    }

    /**
     * 校验画布数据
     */
    private void validateCanvasData(DatasetCanvasSaveDTO canvasSaveParam) throws BusinessException {
        // 添加数据集存在性校验
        boolean datasetExists = datasetService.existsDataset(canvasSaveParam.getBasicInfo().getDatasetId());
        // After the existence check, select fields are gathered from every table with a non-empty
        // field list, together with their table name for the error message.
        if (!datasetExists) {
            throw new BusinessException("无权限操作或数据集不存在");
        }

        // 校验字段别名是否重复
        List<DatasetCanvasSelectFieldCheckVO> selectFieldCheckList = canvasSaveParam.getDatatables()
                .stream()
                .filter(datatable -> !CollectionUtils.isEmpty(datatable.getSelectFields()))
                .flatMap(datatable -> datatable.getSelectFields()
                        .stream()
                        .map(selectField -> {
                            DatasetCanvasSelectFieldCheckVO fieldCheckParam = new DatasetCanvasSelectFieldCheckVO();
                            fieldCheckParam.setName(selectField.getName());
                            fieldCheckParam.setType(selectField.getType());
                            fieldCheckParam.setAlias(selectField.getAlias());
                            fieldCheckParam.setComment(selectField.getComment());
                            fieldCheckParam.setTableName(datatable.getName());
                            return fieldCheckParam;
                        }))
                .toList();
        // 按别名（忽略大小写）取出重复的字段
        List<DuplicateResult<DatasetCanvasSelectFieldCheckVO, String>> duplicateList = CollectionUtil.findDuplicates(
                selectFieldCheckList, DatasetCanvasSelectFieldCheckVO::getAlias, String.CASE_INSENSITIVE_ORDER
        );
        // Aliases are compared across all tables ignoring case, and only the first duplicate group
        // is reported. Example: orders.amount aliased "Amount" and refunds.amount aliased "amount"
        // fail with "orders.amount,refunds.amount".
        if (!CollectionUtils.isEmpty(duplicateList)) {
            DuplicateResult<DatasetCanvasSelectFieldCheckVO, String> firstDuplicate = duplicateList.getFirst();
            throw new BusinessException(String.format(
                    "字段别名重复，别名: %s，重复的表字段: %s",
                    firstDuplicate.getDuplicateValue(),
                    firstDuplicate.getDuplicateList().stream().map(fd -> String.format("%s.%s", fd.getTableName(), fd.getName())).
                            collect(Collectors.joining(","))));
        }
        // Comment rules apply only for PUBLISH status, so drafts can keep blank comments.
        if(canvasSaveParam.getStatus() == PublishStatusEnum.PUBLISH.getStatus()) {
            validatePublishData(canvasSaveParam);
        }
    }

    /**
     * Checks every column's comment, then every table's select fields. Each table's select-field
     * list must be non-null here, although the duplicate check above skipped null lists.
     */
    private static void validatePublishData(DatasetCanvasSaveDTO canvasSaveParam) throws BusinessException {
        // 字段校验，若为发布动作，则校验列和字段
        for (DatasetCanvasColumnDTO column : canvasSaveParam.getColumns()) {
            COLUMN_COMMENT_VALIDATOR.validate(column.getColumnAlias(), column.getComment());
        }
        for (DatasetCanvasDatatableDTO datatable : canvasSaveParam.getDatatables()){
            for (DatasetCanvasSelectFieldDTO selectField : datatable.getSelectFields()){
                COLUMN_COMMENT_VALIDATOR.validate(selectField.getAlias(), selectField.getComment());
            }
        }
    }

    /**
     * 创建excel或csv 类型的dataset数据集
     *
     * @param datasourceId 数据源id
     * @param sheetNames   要创建的数据集名称
     * @param description  数据集描述
     * @return 操作结果
     */
    public List<DatasetVO> createExcelOrCsvDataset(Long datasourceId, List<String> sheetNames, String description) throws BusinessException {
        // Creates one dataset per sheet name at the root (pid 0), named after the sheet, with the
        // YES value as both type and status. Only id and name are set on the returned views.
        List<DatasetVO> datasets = new ArrayList<>();
        for (String sheetName : sheetNames) {
            DatasetAddDTO datasetAddParam = new DatasetAddDTO();
            // 使用 sheet 名称作为数据集名称
            datasetAddParam.setName(sheetName);
            datasetAddParam.setPid(0L);
            datasetAddParam.setType(BooleanEnum.YES.getValue());
            datasetAddParam.setDescription(description);
            datasetAddParam.setDatasourceId(datasourceId);
            datasetAddParam.setStatus(BooleanEnum.YES.getValue());

            DatasetBaseInfoSaveVO datasetToSave = datasetService.add(datasetAddParam);
            DatasetVO dataset = new DatasetVO();
            dataset.setId(datasetToSave.getId());
            dataset.setName(sheetName);
            datasets.add(dataset);
        }
        return datasets;
    }

    /**
     * 所有依赖组件的构造函数
     *
     * @param jdbcPoolProperties          jdbc连接池属性
     * @param datasetService              数据集服务
     * @param datasetFoldService          数据集文件夹服务
     * @param datasetTableService         数据集表服务
     * @param datasetTableFieldService    数据集表字段服务
     * @param datasetTableRelationshipService 数据集表关联关系服务
     * @param datasetFieldJoinConditionService 数据集关联条件服务
     * @param dsDatasourceService         数据源服务
     * @param buildDatabaseService        构建数据库连接服务
     * @param sqlGeneratorService        SQL 生成服务
     * @param sqlExecuteService          SQL 执行服务
     * @param worksheetService           工作表服务
     * @param dsTableInfoService         数据源表信息服务
     */
    @Autowired
    public DatasetOptService(final JdbcPoolProperties jdbcPoolProperties,
                             final DatasetService datasetService,
                             final DatasetFoldService datasetFoldService,
                             final DatasetTableService datasetTableService,
                             final DatasetTableFieldService datasetTableFieldService,
                             final DatasetTableRelationshipService datasetTableRelationshipService,
                             final DatasetFieldJoinConditionService datasetFieldJoinConditionService,
                             final DsDatasourceService dsDatasourceService,
                             final DsBuildDatabaseService buildDatabaseService,
                             final SQLGeneratorService sqlGeneratorService,
                             final SqlExecuteService sqlExecuteService,
                             final WorksheetService worksheetService,
                             final DsTableInfoService dsTableInfoService) {
        // Dependencies arrive through constructor injection; the fields they fill are declared at
        // the end of the class.
        this.jdbcPoolProperties = jdbcPoolProperties;
        this.datasetService = datasetService;
        this.datasetFoldService = datasetFoldService;
        this.datasetTableService = datasetTableService;
        this.datasetTableFieldService = datasetTableFieldService;
        this.datasetTableRelationshipService = datasetTableRelationshipService;
        this.datasetFieldJoinConditionService = datasetFieldJoinConditionService;
        this.dsDatasourceService = dsDatasourceService;
        this.buildDatabaseService = buildDatabaseService;
        this.sqlGeneratorService = sqlGeneratorService;
        this.sqlExecuteService = sqlExecuteService;
        this.worksheetService = worksheetService;
        this.dsTableInfoService = dsTableInfoService;
    }

    /**
     * Checks existence of dataset rows, reads, adds, updates status and SQL, and deletes them.
     */
    private final DatasetService datasetService;

    private final DatasetFoldService datasetFoldService;

    private final DatasetTableService datasetTableService;

    private final DatasetTableFieldService datasetTableFieldService;

    private final DatasetTableRelationshipService datasetTableRelationshipService;

    private final DatasetFieldJoinConditionService datasetFieldJoinConditionService;

    private final DsDatasourceService dsDatasourceService;

    /**
     * Builds connection info from a datasource id and schema; every SQL validation starts with it.
     */
    private final DsBuildDatabaseService buildDatabaseService;

    /**
     * Turns a serialized canvas into join SQL for a given DbTypeEnum.
     */
    private final SQLGeneratorService sqlGeneratorService;

    private final SqlExecuteService sqlExecuteService;

    /**
     * Lists the worksheets that reference a dataset; a non-empty list blocks unpublishing, draft
     * saves and folder deletion.
     */
    private final WorksheetService worksheetService;

    /**
     * Resolves the result columns of a SQL statement for DSL previews.
     */
    private final DsTableInfoService dsTableInfoService;


}
