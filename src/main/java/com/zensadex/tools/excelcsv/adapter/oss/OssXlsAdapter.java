/*
 * Reads one named sheet of an XLS workbook stored in an Alibaba Cloud OSS bucket with EasyExcel,
 * either to list its columns with inferred types or to return one filtered, sorted page of rows.
 * readFile calls getFieldList to sample the sheet and build a name-to-type map. It then streams
 * the object a second time through ExcelCsvDataListener to produce the page, the total count and
 * the headers. Sampling tolerates read errors and keeps whatever rows arrived first. Each of the
 * two reading methods creates its own OSS client and always shuts it down.
 */
package com.zensadex.tools.excelcsv.adapter.oss;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.OSSObject;
import com.zensadex.tools.excelcsv.adapter.BaseAdapter;
import com.zensadex.tools.excelcsv.enums.DataTypeEnum;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.listener.ExcelCsvDataListener;
import com.zensadex.tools.excelcsv.listener.SampleDataListener;
import com.zensadex.tools.excelcsv.request.FileReadRequest;
import com.zensadex.tools.excelcsv.result.FieldFieldResult;
import com.zensadex.tools.excelcsv.result.FileReadResult;
import com.zensadex.tools.excelcsv.utils.ExcelCsvDataTypeConvertUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * OSS文件XLS类型
 */
public class OssXlsAdapter extends BaseAdapter {

    /**
     * The request carries the OSS connection values, bucket, paging, filters and sort order used
     * by both reading methods.
     */
    private final FileReadRequest request;

    /**
     * Rejects a request whose ossConfig, bucket, endpoint, key id, key secret, pageNum or pageSize
     * is null, each with its own FileException message, so the reading methods can use these
     * without further checks.
     */
    public OssXlsAdapter(FileReadRequest request) {
        super();
        if (request.getOssConfig() == null) {
            throw new FileException("ossconfig not null");
        }
        if (request.getOssConfig().getBucketName() == null) {
            throw new FileException("bucketName not null");
        }
        if (request.getOssConfig().getEndpoint() == null) {
            throw new FileException("endpoint not null");
        }
        if (request.getOssConfig().getAccessKeyId() == null) {
            throw new FileException("accessKeyId not null");
        }
        if (request.getOssConfig().getAccessKeySecret() == null) {
            throw new FileException("accessKeySecret not null");
        }
        if (request.getPageNum() == null) {
            throw new FileException("pageNum can't be NULL");
        }
        if (request.getPageSize() == null) {
            throw new FileException("pageSize can't be NULL");
        }
        this.request = request;
    }


    @Override
    public FileReadResult readFile(String fileName, String sheetName) {
        if (sheetName == null) {
            throw new FileException("sheetName can't be NULL");
        }
        if (fileName == null) {
            throw new FileException("fileName can't be NULL");
        }

        // 创建OSS客户端
        OSS ossClient = new OSSClientBuilder().build(request.getOssConfig().getEndpoint(),
                request.getOssConfig().getAccessKeyId(), request.getOssConfig().getAccessKeySecret());

        try {
            // 获取OSS文件流
            OSSObject ossObject = ossClient.getObject(request.getOssConfig().getBucketName(), fileName);
            // This stream stays open while getFieldList downloads the same object again with a
            // separate client, and it is consumed only in the data pass below.
            InputStream inputStream = ossObject.getObjectContent();

            // 结果列表
            List<Map<String, Object>> result = new ArrayList<>();

            // 获取字段列表和数据类型
            List<FieldFieldResult> fieldList = getFieldList(fileName, sheetName);
            // A duplicate column name makes toMap throw IllegalStateException, and a null type
            // makes it throw NullPointerException; the catch below reports either as
            // FileException.
            Map<String, Integer> fieldTypeMap = fieldList.stream()
                    .collect(Collectors.toMap(FieldFieldResult::getFieldName, FieldFieldResult::getFieldType));


            // 创建分页监听器
            ExcelCsvDataListener listener = new ExcelCsvDataListener(
                    result,  // 使用同一个可修改列表
                    request.getFilters(),
                    request.getOrderBys(),
                    fieldTypeMap,
                    request.getPageSize().intValue(),
                    request.getPageNum().intValue()
            );

            // 读取文件 - 使用ExcelReader方式，与getFieldList保持一致
            ExcelReader excelReader = EasyExcel.read(inputStream).autoCloseStream(true)
                    .mandatoryUseInputStream(true)
                    .excelType(ExcelTypeEnum.XLS)
                    .charset(StandardCharsets.UTF_8)
                    .registerReadListener(listener).build();

            // The sheet is chosen by its name rather than by index, so a name not found in the
            // workbook yields no rows from this read.
            ReadSheet readSheet = EasyExcel.readSheet(sheetName).build();
            excelReader.read(readSheet);
            // finish is called after read to release the workbook resources held by EasyExcel.
            excelReader.finish();

            FileReadResult fileReadResult = new FileReadResult();
            // Count and headers are taken from the listener only after the whole sheet has been
            // processed; data is the same list the listener appended to.
            fileReadResult.setTotalCount(listener.getTotalCount());
            fileReadResult.setData(result);
            fileReadResult.setHeaders(listener.getHeaders());
            return fileReadResult;
        } catch (Exception e) {
            // All errors, including those from getFieldList, surface as FileException with the
            // original as cause.
            throw new FileException("读取文件失败: " + e.getMessage(), e);
        } finally {
            if (ossClient != null) {
                // Shuts down this call's client whether the read succeeded or not.
                ossClient.shutdown();
            }
        }
    }

    @Override
    public List<FieldFieldResult> getFieldList(String fileName, String sheetName) {
        if (sheetName == null) {
            throw new FileException("sheetName can't be NULL");
        }
        if (fileName == null) {
            throw new FileException("fileName can't be NULL");
        }
        // Non-null by the constructor's checks.
        String endpoint = request.getOssConfig().getEndpoint();
        String accessKeyId = request.getOssConfig().getAccessKeyId();
        String accessKeySecret = request.getOssConfig().getAccessKeySecret();
        String bucketName = request.getOssConfig().getBucketName();

        // 创建OSS客户端
        OSS ossClient = new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);

        try {
            // 获取OSS文件流
            OSSObject ossObject = ossClient.getObject(bucketName, fileName);
            // Unlike the data reader in readFile, this sampling reader sets neither
            // autoCloseStream nor mandatoryUseInputStream, so EasyExcel's defaults apply to this
            // stream.
            InputStream inputStream = ossObject.getObjectContent();

            //采样数据
            List<Map<String, Object>> sampleData = new ArrayList<>();

            // 创建采样监听器
            SampleDataListener listener = new SampleDataListener(sampleData, getReaderLimitCount());
            //构建文件读取器
            ExcelReader reader = EasyExcel.read(inputStream)
                    .excelType(ExcelTypeEnum.XLS)
                    .charset(StandardCharsets.UTF_8).registerReadListener(listener).build();
            //读取Sheet
            ReadSheet readSheet = EasyExcel.readSheet(sheetName).build();
            //读取Sheet数据
            try {
                // Any exception during reading is discarded so that rows sampled before it are
                // still used; if it fails before the first row, the header fallback or an empty
                // list follows.
                reader.read(readSheet);
            } catch (Exception e) {
                // 忽略错误，继续处理已采集的数据
            }
            // finish still runs after a swallowed read error, releasing the reader's resources.
            reader.finish();
            // With no sampled rows, each header becomes a STRING field with data type VARCHAR;
            // headers a and b give two such fields, and a null header list gives an empty
            // unmodifiable list.
            if (CollectionUtils.isEmpty(sampleData)) {
                List<String> headList = listener.getHeadList();
                return Optional.ofNullable(headList).orElse(Collections.emptyList()).stream().map(head -> new FieldFieldResult(head, DataTypeEnum.STRING.getCode(), "VARCHAR")).toList();
            } else {
                // Sampled rows exist, so types are inferred from their values.
                return inferFieldTypes(sampleData);
            }
        } catch (Exception e) {
            // Failures here become RuntimeException, not FileException; readFile wraps them again
            // as FileException.
            throw new RuntimeException("读取文件失败: " + e.getMessage(), e);
        } finally {
            if (ossClient != null) {
                ossClient.shutdown();
            }
        }
    }

    @Override
    public List<FieldFieldResult> inferFieldTypes(List<Map<String, Object>> sampleData) {
        List<FieldFieldResult> fieldInfos = new ArrayList<>();
        // A null or empty sample returns a fresh, empty, mutable list.
        if (sampleData == null || sampleData.isEmpty()) {
            return fieldInfos;
        }
        // The first sampled row defines the reported columns and their order; keys present only in
        // later rows are left out.
        Map<String, Object> headerRow = sampleData.getFirst();
        List<String> fieldNames = new ArrayList<>(headerRow.keySet());
        for (String fieldName : fieldNames) {
            // Each column's type code and data type string are derived from its values across
            // every sampled row.
            Integer fieldType = ExcelCsvDataTypeConvertUtils.inferFieldType(sampleData, fieldName);
            String dataType = ExcelCsvDataTypeConvertUtils.inferDataType(sampleData, fieldName);
            fieldInfos.add(new FieldFieldResult(fieldName, fieldType, dataType));
        }
        return fieldInfos;
    }

}
