/*
 * Declares what a file source must offer: reading a sheet's rows, listing its typed columns, and
 * inferring column types from sample rows.
 */
package com.zensadex.tools.excelcsv.adapter;

import com.zensadex.tools.excelcsv.result.FieldFieldResult;
import com.zensadex.tools.excelcsv.result.FileReadResult;

import java.util.List;
import java.util.Map;

public interface FileAdapter {

    FileReadResult readFile(String path, String sheetName);

    List<FieldFieldResult> getFieldList(String path, String sheetName);

    List<FieldFieldResult> inferFieldTypes(List<Map<String, Object>> sampleData);

}
