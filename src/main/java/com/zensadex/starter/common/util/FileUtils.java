/*
 * Helpers for uploaded spreadsheets. They read the file suffix and first bytes, detect a text
 * file's charset and re-save the file as UTF-8, list sheet names, and check a CSV header through
 * EasyExcel.
 */
package com.zensadex.starter.common.util;

import cn.hutool.core.io.CharsetDetector;
import cn.hutool.core.util.HexUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.tools.excelcsv.listener.CsvFormatValidationListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * 上传文件（Excel / CSV）工具
 */
public final class FileUtils {

    /**
     * 文件后缀（不含点，小写）；无后缀时为空串
     */
    public static String getFileSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Splits at the last dot: "a.tar.GZ" gives "gz", "name." gives "", and "README" gives "".
        int index = fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index + 1).toLowerCase();
    }

    /**
     * 探测文本文件编码，如 UTF-8、GBK；无法判断时按 UTF-8
     */
    public static String readerFileEncoding(String filePath) {
        Charset charset = CharsetDetector.detect(new File(filePath));
        return charset == null ? StandardCharsets.UTF_8.name() : charset.name();
    }

    /**
     * 将 encoding 编码的文件转存为 UTF-8
     */
    public static void convertToUtf8File(String sourcePath, String targetPath, String encoding) throws IOException {
        // Charset.forName throws for an unknown name. The reader reports bytes that are invalid in
        // that charset as MalformedInputException, and the target file is created or truncated.
        try (BufferedReader reader = Files.newBufferedReader(Path.of(sourcePath), Charset.forName(encoding));
             BufferedWriter writer = Files.newBufferedWriter(Path.of(targetPath), StandardCharsets.UTF_8)) {
            reader.transferTo(writer);
        }
    }

    /**
     * Excel 的 sheet 名称；CSV 只有一个以 csv 为名的 sheet
     */
    public static List<String> getSheetNames(InputStream inputStream, String suffix) {
        // CSV returns a one-element list holding the suffix, without reading the stream.
        if (FileTypeEnum.CSV.getValue().equals(suffix)) {
            return List.of(suffix);
        }
        ExcelTypeEnum excelType;
        if (FileTypeEnum.XLS.getValue().equals(suffix)) {
            excelType = ExcelTypeEnum.XLS;
        } else if (FileTypeEnum.XLSX.getValue().equals(suffix)) {
            excelType = ExcelTypeEnum.XLSX;
        } else {
            throw new BusinessException("不支持的文件类型: " + suffix);
        }
        // closing the reader deletes the copy EasyExcel makes of the stream in its temp folder
        try (ExcelReader reader = EasyExcel.read(inputStream).excelType(excelType).build()) {
            // Only sheet metadata is listed here; no rows are read.
            return reader.excelExecutor().sheetList().stream().map(ReadSheet::getSheetName).toList();
        }
    }

    /**
     * 文件头前 4 个字节的大写十六进制，如 xls 为 D0CF11E0、xlsx(zip) 为 504B0304
     */
    public static String getFileMagicHeader(InputStream inputStream) throws IOException {
        // The try closes the caller's stream, so the stream can't be reused afterwards. readNBytes
        // keeps reading until it has 4 bytes or reaches the end, and each byte becomes two hex
        // digits, so 4 bytes give 8 characters and a 2-byte file gives 4.
        try (InputStream in = inputStream) {
            return HexUtil.encodeHexStr(in.readNBytes(4), false);
        }
    }

    /**
     * 校验 CSV 表头（前 50 行）：表头不能有空列，数据不能落在无表头的列，不合格抛 FileException
     */
    public static void checkCsvHeader(String filePath) {
        // headRowNumber(0) hands the first row to the listener as data, so the listener sees the
        // header itself; doRead runs synchronously on the first sheet.
        EasyExcel.read(filePath, new CsvFormatValidationListener())
                .excelType(ExcelTypeEnum.CSV)
                .headRowNumber(0)
                .sheet()
                .doRead();
    }

    private FileUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
