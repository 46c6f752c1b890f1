/*
 * Builds one object-storage adapter for each of the xlsx, xls and csv file types from a single
 * read request, and hands out the one that matches a requested type. All three adapters are
 * created eagerly in the constructor and share the same request.
 */
package com.zensadex.tools.excelcsv.factory;

import com.zensadex.tools.excelcsv.adapter.FileAdapter;
import com.zensadex.tools.excelcsv.adapter.oss.OssCsvAdapter;
import com.zensadex.tools.excelcsv.adapter.oss.OssXlsAdapter;
import com.zensadex.tools.excelcsv.adapter.oss.OssXlsxAdapter;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.tools.excelcsv.request.FileReadRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName OssFileReaderFactory
 */
public class OssFileReaderFactory {
    /**
     * Held by each instance and filled by its constructor, so the adapters always
     * reflect this factory's request.
     */
    private final Map<FileTypeEnum, FileAdapter> ADAPTER_MAP = new HashMap<>();

    public OssFileReaderFactory(FileReadRequest request) {
        initAdapter(request);
    }

    private void initAdapter(FileReadRequest request) {
        ADAPTER_MAP.put(FileTypeEnum.XLSX, new OssXlsxAdapter(request));
        ADAPTER_MAP.put(FileTypeEnum.XLS, new OssXlsAdapter(request));
        ADAPTER_MAP.put(FileTypeEnum.CSV, new OssCsvAdapter(request));
    }

    /**
     * A null type has no entry in the map, so it returns null, and callers passing an unresolved
     * file type must check the result.
     */
    public FileAdapter getFileAdapter(FileTypeEnum fileType) {
        return ADAPTER_MAP.get(fileType);
    }
}
