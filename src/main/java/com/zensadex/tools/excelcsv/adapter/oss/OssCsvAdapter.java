/*
 * Reads a CSV object from an Alibaba Cloud OSS bucket with EasyExcel, either to derive its column
 * names and types or to return one filtered, sorted page of rows. readFile first calls
 * getFieldList, which downloads the object on its own and passes sampled rows to inferFieldTypes.
 * readFile then streams the object again through ExcelCsvDataListener with the resulting
 * name-to-type map. readFile and getFieldList each build and shut down their own OSS client from
 * the request's ossConfig, which the constructor requires to be complete.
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
 * OSS文件CSV类型
 */
public class OssCsvAdapter extends BaseAdapter {

    /**
     * Supplies the OSS connection values, bucket, paging, filters and sort order to every read; it
     * is set once in the constructor.
     */
    private final FileReadRequest request;

    /**
     * Fails fast with FileException when ossConfig, any of its four connection fields, pageNum or
     * pageSize is null, so later methods dereference them without checks; a null request itself
     * ends in a NullPointerException on the first getter.
     */
    public OssCsvAdapter(FileReadRequest request) {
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
    public FileReadResult readFile(String filePath, String sheetName) {
        if (sheetName == null) {
            throw new FileException("sheetName can't be NULL");
        }
        if (request.getPageNum() == null) {
            throw new FileException("pageNum can't be NULL");
        }
        // This client serves only the data pass; getFieldList opens a second client and downloads
        // the same object again, so each call fetches the file twice.
        OSS ossClient = new OSSClientBuilder().build(request.getOssConfig().getEndpoint(),
                request.getOssConfig().getAccessKeyId(), request.getOssConfig().getAccessKeySecret());

        try {
            OSSObject ossObject = ossClient.getObject(request.getOssConfig().getBucketName(), filePath);
            InputStream inputStream = ossObject.getObjectContent();

            // 结果列表
            List<Map<String, Object>> result = new ArrayList<>();

            // 获取字段列表和数据类型
            List<FieldFieldResult> fieldList = getFieldList(filePath, sheetName);
            // Collectors.toMap throws IllegalStateException on a duplicate column name and
            // NullPointerException on a null type; the catch below turns both into FileException.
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
            ExcelReader excelReader = EasyExcel.read(inputStream)
                    .autoCloseStream(true)
                    .mandatoryUseInputStream(true)
                    .excelType(ExcelTypeEnum.CSV)
                    .charset(StandardCharsets.UTF_8)
                    .registerReadListener(listener).build();

            // A CSV has only one sheet, so index 0 is always read and sheetName is used only for
            // the null check.
            ReadSheet readSheet = EasyExcel.readSheet(0).build();
            // autoCloseStream(true) closes the OSS stream when reading ends, and
            // mandatoryUseInputStream(true) makes EasyExcel parse the stream directly instead of
            // copying it to a temporary file first.
            excelReader.read(readSheet);
            // finish must follow read so EasyExcel releases what it holds for this file.
            excelReader.finish();

            FileReadResult fileReadResult = new FileReadResult();
            // The total count and headers are read from the listener only after the whole file has
            // passed through it; data is the list the listener filled in place.
            fileReadResult.setTotalCount(listener.getTotalCount());
            fileReadResult.setHeaders(listener.getHeaders());
            fileReadResult.setData(result);

            return fileReadResult;
        } catch (Exception e) {
            // Every failure is rewrapped, including a FileException already thrown by
            // getFieldList, so such a message carries the prefix twice.
            throw new FileException("读取文件失败: " + e.getMessage(), e);
        } finally {
            if (ossClient != null) {
                // Runs on success and failure alike and releases only this call's client;
                // getFieldList shuts down its own.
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
        // The constructor guarantees these four values are non-null.
        String endpoint = request.getOssConfig().getEndpoint();
        String accessKeyId = request.getOssConfig().getAccessKeyId();
        String accessKeySecret = request.getOssConfig().getAccessKeySecret();
        String bucketName = request.getOssConfig().getBucketName();

        // 创建OSS客户端
        OSS ossClient = new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);

        try {
            // 获取OSS文件流
            OSSObject ossObject = ossClient.getObject(bucketName, fileName);
            InputStream inputStream = ossObject.getObjectContent();

            //采样数据
            List<Map<String, Object>> sampleData = new ArrayList<>();
            // 创建采样监听器
            SampleDataListener listener = new SampleDataListener(sampleData, getReaderLimitCount());

            //构建文件读取器
            ExcelReader reader = EasyExcel.read(inputStream).charset(StandardCharsets.UTF_8).excelType(ExcelTypeEnum.CSV).registerReadListener(listener).build();
            //读取Sheet
            ReadSheet readSheet = EasyExcel.readSheet(0).build();
            //读取Sheet数据
            reader.read(readSheet);
            // There is no inner catch around read here, so a malformed CSV fails the whole call
            // instead of returning partial samples.
            reader.finish();
            // With no sampled data rows, the header names alone are returned, each typed as STRING
            // with data type VARCHAR; for example, headers id and name give two VARCHAR fields,
            // and a null header list gives an empty list. toList() returns an unmodifiable list.
            if (CollectionUtils.isEmpty(sampleData)) {
                List<String> headList = listener.getHeadList();
                return Optional.ofNullable(headList).orElse(Collections.emptyList()).stream().map(head -> new FieldFieldResult(head, DataTypeEnum.STRING.getCode(), "VARCHAR")).toList();
            } else {
                // With at least one sampled row, the types come from the sampled values.
                return inferFieldTypes(sampleData);
            }
        } catch (Exception e) {
            throw new FileException("读取文件失败: " + e.getMessage(), e);
        } finally {
            if (ossClient != null) {
                ossClient.shutdown();
            }
        }
    }

    @Override
    public List<FieldFieldResult> inferFieldTypes(List<Map<String, Object>> sampleData) {
        List<FieldFieldResult> fieldInfos = new ArrayList<>();
        // A null or empty sample yields a new, empty, mutable list.
        if (sampleData == null || sampleData.isEmpty()) {
            return fieldInfos;
        }
        // Column names come only from the first sampled row's keys, in that map's iteration order;
        // a key that appears only in later rows is not reported.
        Map<String, Object> headerRow = sampleData.getFirst();
        List<String> fieldNames = new ArrayList<>(headerRow.keySet());
        for (String fieldName : fieldNames) {
            // Both the type code and the data type string for a column are computed over all
            // sampled rows, not just the first.
            Integer fieldType = ExcelCsvDataTypeConvertUtils.inferFieldType(sampleData, fieldName);
            String dataType = ExcelCsvDataTypeConvertUtils.inferDataType(sampleData, fieldName);
            fieldInfos.add(new FieldFieldResult(fieldName, fieldType, dataType));
        }
        return fieldInfos;
    }

}
