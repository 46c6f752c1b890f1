/*
 * Reads a named sheet of a local XLSX workbook through EasyExcel and returns either a filtered,
 * sorted page of rows or the sheet's typed column list. readFile first calls getFieldList, which
 * reads the sheet once for sample rows and infers each column's type. It then reads the sheet
 * again with a listener that filters, orders and pages rows by those types. Paging and filter
 * settings come from the FileReadRequest held since construction.
 */
package com.zensadex.tools.excelcsv.adapter.local;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.zensadex.tools.excelcsv.adapter.BaseAdapter;
import com.zensadex.tools.excelcsv.enums.DataTypeEnum;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.listener.ExcelCsvDataListener;
import com.zensadex.tools.excelcsv.listener.SampleDataListener;
import com.zensadex.tools.excelcsv.request.FileReadRequest;
import com.zensadex.tools.excelcsv.result.FieldFieldResult;
import com.zensadex.tools.excelcsv.result.FileReadResult;
import com.zensadex.tools.excelcsv.utils.ExcelCsvDataTypeConvertUtils;
import com.zensadex.tools.excelcsv.utils.RandomSampleUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class LocalXlsxAdapter extends BaseAdapter {

    /**
     * Supplies page number, page size, filters and orderings to every readFile call; pageNum and
     * pageSize must be non-null.
     */
    private final FileReadRequest request;

    public LocalXlsxAdapter(FileReadRequest request) {
        this.request = request;
    }

    @Override
    public FileReadResult readFile(String filePath, String sheetName) {
        if (filePath == null) {
            throw new FileException("filePath can't be NULL");
        }
        if (request.getPageNum() == null) {
            throw new FileException("pageNum can't be NULL");
        }
        if (request.getPageSize() == null) {
            throw new FileException("pageSize can't be NULL");
        }
        if (sheetName == null) {
            throw new FileException("sheetName can't be NULL");
        }
        File file = new File(filePath);
        List<Map<String, Object>> result = new ArrayList<>();
        // Column types must be known before the data read, so the sheet is read once here for
        // sampling and again below for the page.
        List<FieldFieldResult> fieldList = this.getFieldList(filePath, sheetName);
        // Field names must be unique and types non-null: Collectors.toMap throws
        // IllegalStateException on a duplicate key and NullPointerException on a null value.
        Map<String, Integer> fieldTypeMap = fieldList.stream().collect(Collectors.toMap(FieldFieldResult::getFieldName, FieldFieldResult::getFieldType));
        ExcelCsvDataListener listener = new ExcelCsvDataListener(result, request.getFilters(), request.getOrderBys(), fieldTypeMap, request.getPageSize(), request.getPageNum());
        // No excelType is set for this data read, unlike the sampling read, which fixes it to
        // XLSX.
        ExcelReader reader = EasyExcel.read(file).autoCloseStream(Boolean.TRUE).charset(StandardCharsets.UTF_8).registerReadListener(listener).build();
        ReadSheet readSheet = EasyExcel.readSheet(sheetName).build();
        reader.read(readSheet);
        // finish must come after read, since it closes the reader; the listener's count, headers
        // and filled result are used only after it.
        reader.finish();
        FileReadResult fileReadResult = new FileReadResult();
        fileReadResult.setTotalCount(listener.getTotalCount());
        fileReadResult.setData(result);
        fileReadResult.setHeaders(listener.getHeaders());
        return fileReadResult;
    }

    @Override
    public List<FieldFieldResult> getFieldList(String filePath, String sheetName) {
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("文件路径不能为空");
        }
        File file = new File(filePath);
        List<Map<String, Object>> result = new ArrayList<>();
        SampleDataListener listener = new SampleDataListener(result, this.getReaderLimitCount());
        // Only the sheet named sheetName is sampled, so types match the sheet readFile pages
        // through.
        EasyExcel.read(file).autoCloseStream(Boolean.TRUE).charset(StandardCharsets.UTF_8).excelType(ExcelTypeEnum.XLSX).registerReadListener(listener).sheet(sheetName).doRead();
        // Types are inferred only from this sample, drawn from the collected rows with a size
        // argument of 10.
        List<Map<String, Object>> sampleData = RandomSampleUtils.getRandomSample(result, 10);
        // A sheet holding only a header row falls back to its headers: headers "id" and "name"
        // yield two fields, each with the STRING code and "VARCHAR"; a null head list yields an
        // empty list.
        if (CollectionUtils.isEmpty(sampleData)) {
            List<String> headList = listener.getHeadList();
            return Optional.ofNullable(headList)
                    .orElse(Collections.emptyList()).stream()
                    .map(head -> new FieldFieldResult(head, DataTypeEnum.STRING.getCode(), "VARCHAR"))
                    .toList();
        }
        return this.inferFieldTypes(sampleData);
    }

    @Override
    public List<FieldFieldResult> inferFieldTypes(List<Map<String, Object>> sampleData) {

        List<FieldFieldResult> fieldInfos = new ArrayList<>();
        if (sampleData == null || sampleData.isEmpty()) {
            return fieldInfos;
        }
        // 取第一条数据作为字段名
        Map<String, Object> headerRow = sampleData.getFirst();
        // Columns are the keys of the first sample row, in its key set's order; a key present only
        // in later rows is not listed.
        List<String> fieldNames = new ArrayList<>(headerRow.keySet());
        for (String fieldName : fieldNames) {
            // Each column is inferred over all sample rows, giving the integer type code the data
            // listener uses and the data type name.
            Integer fieldType = ExcelCsvDataTypeConvertUtils.inferFieldType(sampleData, fieldName);
            String dataType = ExcelCsvDataTypeConvertUtils.inferDataType(sampleData, fieldName);
            fieldInfos.add(new FieldFieldResult(fieldName, fieldType, dataType));
        }
        return fieldInfos;
    }
}
