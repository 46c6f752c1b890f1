/*
 * Reads Excel and CSV files registered as data sources, either from object storage or from a local
 * path. Both public methods load the data source row, take excelCsvOptions out of its
 * connectRecipe JSON, derive a file type from a name suffix and build a FileReadRequest that
 * carries OSS credentials. The uploadToCloud flag chooses between the OSS and local reader
 * factories. getExcelCsvFields maps field metadata, while singleExcelOrCsvTableExecute first
 * checks ownership and names and then returns one filtered, sorted page of rows.
 */
package com.zensadex.server.va.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.server.va.dto.sql.QueryFilterDTO;
import com.zensadex.server.va.dto.sql.QueryOrderByDTO;
import com.zensadex.server.va.dto.sql.QuerySqlExecuteDTO;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.props.OssProperties;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.service.va.vo.FeignTableFieldVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.FileUtils;
import com.zensadex.starter.common.util.StringUtil;
import com.zensadex.starter.common.web.Result;
import com.zensadex.tools.excelcsv.adapter.FileAdapter;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.factory.LocalFileReaderFactory;
import com.zensadex.tools.excelcsv.factory.OssFileReaderFactory;
import com.zensadex.tools.excelcsv.request.ExcelCsvFilter;
import com.zensadex.tools.excelcsv.request.ExcelCsvOssConfig;
import com.zensadex.tools.excelcsv.request.ExcelCsvQueryOrderBy;
import com.zensadex.tools.excelcsv.request.FileReadRequest;
import com.zensadex.tools.excelcsv.result.FieldFieldResult;
import com.zensadex.tools.excelcsv.result.FileReadResult;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Excel/Csv 执行服务
 */
@Service
public class ExcelCsvFileService {

    /**
     * Supplies the bucket, endpoint and key pair that buildOssConfig attaches to every
     * FileReadRequest.
     */
    private final OssProperties ossProperties;
    private final DsDatasourceMapper dsDatasourceMapper;
    private final DatasetTableMapper datasetTableMapper;

    /**
     * 获取 Excel/Csv 文件的字段（fields）
     *
     * @param datasourceId 数据源id
     * @param fileName 文件名称
     * @param sheetName 页名称
     * @return 字段（fields）
     */
    public List<FeignTableFieldVO> getExcelCsvFields(Long datasourceId, String fileName, String sheetName) {

        // 0.获取数据源信息
        DsDatasourceVO dsDatasourceInfo = dsDatasourceMapper.findByPrimaryKey(datasourceId);
        // Every configuration gap in this method throws FileException, unlike
        // singleExcelOrCsvTableExecute, which returns most of them as failure results.
        if (dsDatasourceInfo == null) {
            throw new FileException("数据源不存在");
        }
        JSONObject connectRecipe = dsDatasourceInfo.getConnectRecipe();
        if (connectRecipe == null) {
            throw new FileException("数据库连接配置异常");
        }
        JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
        if (excelCsvOptions == null) {
            throw new FileException("数据源excelCsvOptions 配置不能为空！");
        }

        // uploadToCloud must be present, and a missing entry stops the call before any file is
        // touched.
        Boolean uploadToCloud = excelCsvOptions.getBoolean("uploadToCloud");
        if (uploadToCloud == null) {
            throw new FileException("获取uploadToCloud失败！");
        }

        // 0.获取文件后缀名
        String suffix = FileUtils.getFileSuffix(fileName);

        // The suffix comes from the fileName argument even in the local branch, where the file
        // actually read is the configured fileUrl.
        if (StringUtil.isBlank(suffix)) {
            throw new FileException("获取文件后缀失败！");
        }

        // 判断文件类型
        FileTypeEnum fileType = FileTypeEnum.getFileType(suffix);

        // 构造请求
        FileReadRequest request = new FileReadRequest();
        // Paging is fixed at page 1 with size 100, whatever the caller wants.
        request.setPageNum(1);
        request.setPageSize(100);
        request.setOssConfig(buildOssConfig());

        List<FieldFieldResult> excelcsvFieldList;
        // Unboxing cannot meet null here because null was rejected above; true reads from object
        // storage by fileName, and false reads the local path in fileUrl.
        if (uploadToCloud) {
            // 使用配置
            OssFileReaderFactory factory = new OssFileReaderFactory(request);
            // 读取内容
            FileAdapter adapter = factory.getFileAdapter(fileType);
            // getFileAdapter may return null for a type the factory has no reader for; that case
            // becomes a FileException naming the type.
            if (adapter == null) {
                throw new FileException("不支持的文件类型: " + fileType);
            }
            excelcsvFieldList = adapter.getFieldList(fileName, sheetName);
        } else {
            LocalFileReaderFactory factory = new LocalFileReaderFactory(request);
            // 读取内容
            FileAdapter adapter = factory.getFileAdapter(fileType);
            if (adapter == null) {
                throw new FileException("不支持的文件类型: " + fileType);
            }
            // The local branch ignores fileName when reading and uses the path stored in the data
            // source options.
            String filePath = excelCsvOptions.getString("fileUrl");
            excelcsvFieldList = adapter.getFieldList(filePath, sheetName);
        }

        List<FeignTableFieldVO> fields = new ArrayList<>();
        for (FieldFieldResult excelCsvField : excelcsvFieldList) {
            FeignTableFieldVO feignColumn = new FeignTableFieldVO();
            feignColumn.setName(excelCsvField.getFieldName());
            feignColumn.setType(excelCsvField.getDataType());
            // The file supplies no size, so the column size is the constant string 0.
            feignColumn.setColumnSize("0");
            feignColumn.setConvertDataType(excelCsvField.getFieldType());
            // The comment repeats the field name; no other description is taken from the file.
            feignColumn.setComment(excelCsvField.getFieldName());
            fields.add(feignColumn);
        }
        return fields;
    }

    /**
     * Creates a new config for each request from the current OssProperties values, mapping access
     * key and secret key to AccessKeyId and AccessKeySecret.
     */
    private ExcelCsvOssConfig buildOssConfig() {
        ExcelCsvOssConfig ossConfig = new ExcelCsvOssConfig();
        ossConfig.setBucketName(ossProperties.getBucketName());
        ossConfig.setEndpoint(ossProperties.getEndpoint());
        ossConfig.setAccessKeyId(ossProperties.getAccessKey());
        ossConfig.setAccessKeySecret(ossProperties.getSecretKey());
        return ossConfig;
    }

    /**
     * 执行 Excel/Csv 表内相关数据
     */
    public Result<SqlExecuteResultVO> singleExcelOrCsvTableExecute(@Min(1) int current,
                                                                   @Range(min = 1, max = 10000) int size,
                                                                   @Valid QuerySqlExecuteDTO data,
                                                                   Long userId) throws BusinessException {
        // 权限检查
        boolean permissionCheck = dsDatasourceMapper.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, data.getDatasourceId())
                .eq(DsDatasourceEntity::getCreateBy, userId));
        // Ownership is checked first: the call goes on only when a data source row has this id and
        // was created by userId; otherwise BusinessException is thrown before anything is loaded.
        if (!permissionCheck) {
            throw new BusinessException("无权限访问");
        }

        Long datasourceId = data.getDatasourceId();
        // 0.获取数据源信息
        DsDatasourceVO dsDatasourceInfo = dsDatasourceMapper.findByPrimaryKey(datasourceId);
        if (dsDatasourceInfo == null) {
            return Result.failure("数据源不存在");
        }
        JSONObject connectRecipe = dsDatasourceInfo.getConnectRecipe();
        if (connectRecipe == null) {
            return Result.failure("数据库连接配置异常");
        }
        JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
        if (excelCsvOptions == null) {
            return Result.failure("数据源excelCsvOptions 配置不能为空！");
        }

        // 校验数据库是否存在
        String configFileName = excelCsvOptions.getString("fileName");
        // The configured fileName serves as both the database name and the schema name, so a
        // request for sales.csv must send sales.csv in both fields, compared case-sensitively. A
        // null databaseName or schema throws NullPointerException at these calls.
        if (!data.getDatabaseName().equals(configFileName)) throw new BusinessException("The database name does not exist");
        // 校验Schema是否存在
        if (!data.getSchema().equals(configFileName)) throw new BusinessException("The schema does not exist");
        // 0.获取文件名称或后缀名
        String suffix = FileUtils.getFileSuffix(data.getSchema() == null ? data.getDatabaseName(): data.getSchema());

        // 校验表是否存在
        JSONArray sheetNames = excelCsvOptions.getJSONArray("sheetNames");
        // The table name is a sheet name and must appear in the configured sheetNames array,
        // matched by JSONArray.contains.
        if (!sheetNames.contains(data.getTable())) throw new BusinessException("The table does not exist");

        // Unlike the checks above, a missing uploadToCloud throws FileException instead of
        // returning a failure.
        Boolean uploadToCloud = excelCsvOptions.getBoolean("uploadToCloud");
        if (uploadToCloud == null) {
            throw new FileException("获取uploadToCloud失败！");
        }

        if (StringUtil.isBlank(suffix)) {
            return Result.failure("获取文件后缀失败！");
        }

        // 判断文件类型
        FileTypeEnum fileType = FileTypeEnum.getFileType(suffix);
        // 获取文件名称或 url
        String fileName = data.getSchema();
        // 获取 sheet名称
        String sheetName = data.getTable();

        // 构造请求
        FileReadRequest request = new FileReadRequest();
        // current and size pass straight through as page number and page size; for example,
        // current 3 with size 50 asks the adapter for the third page of 50 rows.
        request.setPageNum(current);
        request.setPageSize(size);
        // Null filter or order lists become empty lists, so the request never carries null for
        // them.
        request.setFilters(buildFilters(data.getFilters()));
        request.setOrderBys(buildOrderBys(data.getOrderBys()));
        request.setOssConfig(buildOssConfig());
        // 读取内容
        FileReadResult fileReadResult;
        // This is the same branch as in getExcelCsvFields: the OSS reader reads by the schema
        // value, which equals the configured fileName, and the local reader reads fileUrl; the
        // sheet comes from the table name.
        if (uploadToCloud) {
            // 使用配置
            OssFileReaderFactory factory = new OssFileReaderFactory(request);
            // 读取内容
            FileAdapter adapter = factory.getFileAdapter(fileType);
            if (adapter == null) return Result.failure("不支持的文件类型: " + fileType);
            fileReadResult = adapter.readFile(fileName, sheetName);
        } else {
            LocalFileReaderFactory factory = new LocalFileReaderFactory(request);
            // 读取内容
            FileAdapter adapter = factory.getFileAdapter(fileType);
            if (adapter == null) return Result.failure("不支持的文件类型: " + fileType);
            String filePath = excelCsvOptions.getString("fileUrl");
            fileReadResult = adapter.readFile(filePath, sheetName);
        }
        // Only the response mapping is inside try; exceptions thrown by readFile above are not
        // caught here and propagate to the caller.
        try {
            SqlExecuteResultVO responseData = new SqlExecuteResultVO();
            responseData.setTotal(fileReadResult.getTotalCount().longValue());
            // executeTime holds the wall-clock time in epoch milliseconds at the moment the result
            // is built, not a duration.
            responseData.setExecuteTime(System.currentTimeMillis());
            responseData.setExecuteMessage("执行成功");
            // total counts all matching rows and effectRows counts this page; for example, 120
            // matches with 50 rows returned gives total 120 and effectRows 50.
            responseData.setEffectRows((long) fileReadResult.getData().size());
            responseData.setTableHeaders(fileReadResult.getHeaders());
            responseData.setData(fileReadResult.getData());
            return Result.success(responseData);
        } catch (Exception e) {
            return Result.failure("文件读取失败: " + e.getMessage());
        }
    }

    private List<ExcelCsvFilter> buildFilters(List<QueryFilterDTO> filters) {
        // Null input yields an immutable empty list; any other input, even an empty one, yields a
        // new mutable list with one filter per DTO, copying column, filter and value in order.
        if (filters == null) return List.of();
        List<ExcelCsvFilter> copyFilters = new ArrayList<>();
        for (QueryFilterDTO filterDTO : filters) {
            ExcelCsvFilter filter = new ExcelCsvFilter();
            filter.setColumn(filterDTO.getColumn());
            filter.setFilter(filterDTO.getFilter());
            filter.setValue(filterDTO.getValue());
            copyFilters.add(filter);
        }
        return copyFilters;
    }

    private List<ExcelCsvQueryOrderBy> buildOrderBys(List<QueryOrderByDTO> orderBys) {
        // Uses the same null handling as buildFilters; each order-by keeps its symbol and the
        // columns list as the DTO gives it.
        if (orderBys == null) return List.of();
        List<ExcelCsvQueryOrderBy> copyOrderBys = new ArrayList<>();
        for (QueryOrderByDTO orderByDTO : orderBys) {
            ExcelCsvQueryOrderBy orderBy = new ExcelCsvQueryOrderBy();
            orderBy.setOrderBySymbol(orderByDTO.getOrderBySymbol());
            List<String> columns = orderByDTO.getColumns();
            orderBy.setColumns(columns);
            copyOrderBys.add(orderBy);
        }
        return copyOrderBys;
    }

    @Autowired
    public ExcelCsvFileService(final OssProperties ossProperties, final DsDatasourceMapper dsDatasourceMapper, final DatasetTableMapper datasetTableMapper) {
        this.ossProperties = ossProperties;
        this.dsDatasourceMapper = dsDatasourceMapper;
        this.datasetTableMapper = datasetTableMapper;
    }
}
