/*
 * Converts Excel workbooks to UTF-8 CSV text one sheet at a time, using Apache POI to open a file
 * or stream and a pluggable cell strategy to turn each cell into text. The public entry points
 * open the workbook, set up an output writer and call sheet2Csv. sheet2Csv first measures the
 * widest row, then writes every row padded to that width through CsvWriter. The multi-sheet paths
 * name each file after the workbook base name and the sheet name, and return the written paths.
 * Each call opens and closes its own workbook, so no state is kept between calls besides the
 * strategy.
 */
package com.zensadex.tools.excelcsv.handler;

import com.zensadex.tools.excelcsv.strategy.CellValueStrategy;
import com.zensadex.tools.excelcsv.strategy.DefaultCellValueStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.FileNameUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel转CSV工具类
 *
 */
public class Excel2CsvConverter {
    
    private static final Logger log = LoggerFactory.getLogger(Excel2CsvConverter.class);
    
    /**
     * Decides the text written for each cell, including missing or blank cells, which reach it as
     * null.
     */
    private final CellValueStrategy cellValueStrategy;

    public Excel2CsvConverter() {
        this.cellValueStrategy = new DefaultCellValueStrategy();
    }

    public Excel2CsvConverter(CellValueStrategy cellValueStrategy) {
        this.cellValueStrategy = cellValueStrategy;
    }
    
    /**
     * 将Excel文件的指定Sheet转换为CSV文件
     *
     * @param inputFile  输入的Excel文件
     * @param outputFile 输出的CSV文件
     * @param sheetIndex Sheet的索引，从0开始
     * @throws IOException 如果读取或写入文件时出错
     */
    public void convert(File inputFile, File outputFile, int sheetIndex) throws IOException {
        // Resources close in reverse order, so the PrintWriter is flushed and closed before the
        // underlying stream and the workbook.
        try (Workbook workbook = WorkbookFactory.create(inputFile);
             FileOutputStream fos = new FileOutputStream(outputFile);
             OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
             PrintWriter writer = new PrintWriter(osw)) {
            // sheetIndex must lie within the workbook's sheet count, or POI's getSheetAt throws.
            sheet2Csv(workbook, writer, sheetIndex);
        }
    }

    /**
     * 将Excel文件的第一个Sheet转换为CSV文件
     *
     * @param inputFile  输入的Excel文件
     * @param outputFile 输出的CSV文件
     * @throws IOException 如果读取或写入文件时出错
     */
    public void convert(File inputFile, File outputFile) throws IOException {
        convert(inputFile, outputFile, 0);
    }

    /**
     * 将Excel文件的所有Sheet转换为多个CSV文件
     *
     * @param filePath        Excel 文件路径
     * @param outputDirectory 输出目录
     * @throws IOException 如果读取文件或写入文件时出错
     */
    public void convertAllSheets(String filePath, File outputDirectory) throws IOException {
        // Delegates to the File overload and discards the returned list of CSV paths.
        File inputFile = new File(filePath);
        convertAllSheets(inputFile, outputDirectory);
    }

    /**
     * 将Excel文件的所有Sheet转换为多个CSV文件
     *
     * @param inputFile       Excel 文件
     * @param outputDirectory 输出目录
     * @throws IOException 如果读取文件或写入文件时出错
     */
    public List<String> convertAllSheets(File inputFile, File outputDirectory) throws IOException {
        // Drops the extension, so "report.xlsx" yields "report", which becomes the prefix of every
        // CSV name.
        String excelName = FileNameUtils.getBaseName(inputFile.getName());
        
        // mkdirs runs only when the directory is missing, and a failed creation stops the call
        // before the workbook is opened.
        if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
            throw new IOException("无法创建输出目录: " + outputDirectory.getAbsolutePath());
        }
        
        try (Workbook workbook = WorkbookFactory.create(inputFile)) {
            return convertWorkbook(excelName, outputDirectory, workbook);
        }
    }
    
    /**
     * Takes the base name from the caller, since a stream carries no file name; otherwise it
     * follows the same path as the File overload.
     */
    public List<String> convertAllSheets(InputStream input, String excelName, File outputDirectory) throws IOException {
        if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
            throw new IOException("无法创建输出目录: " + outputDirectory.getAbsolutePath());
        }
        
        try (Workbook workbook = WorkbookFactory.create(input)) {
            return convertWorkbook(excelName, outputDirectory, workbook);
        }
    }
    
    /**
     * 获取Excel文件中的Sheet数量
     *
     * @param inputFile 输入的Excel文件
     * @return Sheet数量
     * @throws IOException 如果读取文件时出错
     */
    public int getSheetCount(File inputFile) throws IOException {
        // Opens the whole workbook just to count its sheets and closes it right away.
        try (Workbook workbook = WorkbookFactory.create(inputFile)) {
            return workbook.getNumberOfSheets();
        }
    }
    
    /**
     * 获取Excel文件中的所有Sheet名称
     *
     * @param inputFile 输入的Excel文件
     * @return Sheet名称列表
     * @throws IOException 如果读取文件时出错
     */
    public List<String> getSheetNames(File inputFile) throws IOException {
        List<String> sheetNames = new ArrayList<>();
        try (Workbook workbook = WorkbookFactory.create(inputFile)) {
            // Indexes run from 0, matching the sheetIndex used by convert.
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                sheetNames.add(workbook.getSheetName(i));
            }
        }
        return sheetNames;
    }
    

    /**
     * 获取安全的文件名，替换特殊字符
     *
     * @param name 原始名称
     * @return 安全的文件名
     */
    private String getSafeFileName(String name) {
        // Replaces each of the characters \ / : * ? " < > | with an underscore, so sheet "Q1/Q2"
        // becomes "Q1_Q2".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private List<String> convertWorkbook(String excelName, File outputDirectory, Workbook workbook) throws IOException {
        List<String> csvFiles = new ArrayList<>();
        
        // Sheets are written in workbook order, and the returned list follows the same order.
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            String sheetName = workbook.getSheetName(i);
            String safeSheetName = getSafeFileName(sheetName);
            // For workbook "report" and sheet "Sales" this yields "report_Sales.csv" inside the
            // output directory; an existing file of that name is overwritten.
            String fileName = excelName + "_" + safeSheetName + ".csv";
            File outputFile = new File(outputDirectory, fileName);
            
            // The writer closes at the end of each iteration, so a file is complete before it is
            // logged and listed.
            try (FileOutputStream fos = new FileOutputStream(outputFile);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                 PrintWriter writer = new PrintWriter(osw)) {
                sheet2Csv(workbook, writer, i);
            }
            
            log.info("已转换: {}", outputFile.getName());
            // The listed path joins the absolute directory and the file name with a forward slash,
            // rather than using outputFile's own path.
            csvFiles.add(outputDirectory.getAbsolutePath() + "/" + fileName);
        }
        return csvFiles;
    }
    
    /**
     * 将Sheet转换为CSV格式
     *
     * @param workbook     Excel工作簿
     * @param writer       CSV输出
     * @param sheetIndex   Sheet索引
     */
    private void sheet2Csv(Workbook workbook, PrintWriter writer, int sheetIndex) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        // One formatter serves every cell of the sheet.
        DataFormatter dataFormatter = new DataFormatter();
        // Measured in a separate pass first so that every CSV line has the same field count. A row
        // shorter than the widest gets its extra fields from the strategy's handling of null
        // cells.
        int maxColumnCount = getMaxColumnCount(sheet);
        // POI's row iterator visits only rows that exist in the sheet, so rows with no record are
        // skipped and produce no CSV line.
        for (Row row : sheet) {
            List<String> rowValues = new ArrayList<>();
            for (int colIdx = 0; colIdx < maxColumnCount; colIdx++) {
                // RETURN_BLANK_AS_NULL makes both absent cells and blank-typed cells arrive as
                // null.
                Cell cell = row.getCell(colIdx, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                String value = cellValueStrategy.getCellValue(cell, dataFormatter);
                rowValues.add(value);
            }
            // 写入一行CSV数据
            com.zensadex.tools.excelcsv.handler.CsvWriter.writeLine(writer, rowValues);
        }
    }
    
    /**
     * 获取工作表中的最大列数
     *
     * @param sheet Excel工作表
     * @return 最大列数
     */
    private int getMaxColumnCount(Sheet sheet) {
        int maxColumns = 0;
        for (Row row : sheet) {
            // getLastCellNum is the last cell index plus one, so cells in columns A and D give 4.
            // A row with no cells gives -1, which never raises the maximum.
            int lastCellNum = row.getLastCellNum();
            if (lastCellNum > maxColumns) {
                maxColumns = lastCellNum;
            }
        }
        // A sheet whose rows hold no cells yields 0, so each of its rows reaches CsvWriter as an
        // empty list.
        return maxColumns;
    }
}
