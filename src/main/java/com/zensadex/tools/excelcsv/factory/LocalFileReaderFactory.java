package com.zensadex.tools.excelcsv.factory;

import com.zensadex.tools.excelcsv.adapter.FileAdapter;
import com.zensadex.tools.excelcsv.adapter.local.LocalCsvAdapter;
import com.zensadex.tools.excelcsv.adapter.local.LocalXlsAdapter;
import com.zensadex.tools.excelcsv.adapter.local.LocalXlsxAdapter;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.tools.excelcsv.request.FileReadRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName LocalFileReaderFactory
 */
public class LocalFileReaderFactory {

    public LocalFileReaderFactory(FileReadRequest request) {
        initAdapter(request);
    }

    /**
     * The map belongs to each factory and is filled in the constructor, so a factory only hands
     * out adapters built for its own request.
     */
    private final Map<FileTypeEnum, FileAdapter> ADAPTER_MAP = new HashMap<>();

    /**
     * Binds each file type to an adapter built for this request. Any FileTypeEnum left out here
     * makes getFileAdapter return null.
     */
    private void initAdapter(FileReadRequest request) {
        ADAPTER_MAP.put(FileTypeEnum.XLSX, new LocalXlsxAdapter(request));
        ADAPTER_MAP.put(FileTypeEnum.XLS, new LocalXlsAdapter(request));
        ADAPTER_MAP.put(FileTypeEnum.CSV, new LocalCsvAdapter(request));
    }

    public FileAdapter getFileAdapter(FileTypeEnum fileType) {
        return ADAPTER_MAP.get(fileType);
    }
}
