/*
 * writeCsv emits a header and one line per city with its amount and a day, creating parent
 * directories first. writeXlsx emits the same city and amount columns without the day. filter and
 * request assemble a FileReadRequest with exactly one filter, a sort on amount only, and the given
 * page size and number.
 */
package com.zensadex.tools.excelcsv;

import com.zensadex.tools.excelcsv.request.ExcelCsvFilter;
import com.zensadex.tools.excelcsv.request.ExcelCsvQueryOrderBy;
import com.zensadex.tools.excelcsv.request.FileReadRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The same six sales rows as a CSV file and as the sheet "销售" of an xlsx file, plus request
 * builders for the read tests.
 */
final class SalesFiles {

    /**
     * The two arrays are parallel, so CITIES[i] has AMOUNTS[i]. Tests hard-code sums and orders
     * taken from these values (ascending 5, 10, 20, 30, 40, 50), so changing them breaks those
     * expectations.
     */
    static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "成都"};
    static final int[] AMOUNTS = {10, 30, 20, 50, 40, 5};

    private SalesFiles() {
    }

    static Path writeCsv(Path file) throws IOException {
        StringBuilder csv = new StringBuilder("city,amount,day\n");
        for (int i = 0; i < CITIES.length; i++) {
            // The day is i + 1 appended to a fixed prefix that ends in 0, so it only forms a valid
            // two-digit day for up to nine rows. Lines end with LF.
            csv.append(CITIES[i]).append(',').append(AMOUNTS[i]).append(",2024-01-0").append(i + 1).append('\n');
        }
        Files.createDirectories(file.getParent());
        // The text is written as UTF-8, and the path is returned so callers can chain calls or
        // convert it to a string.
        return Files.writeString(file, csv, StandardCharsets.UTF_8);
    }

    static Path writeXlsx(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            XSSFSheet sheet = workbook.createSheet("销售");
            sheet.createRow(0).createCell(0).setCellValue("city");
            sheet.getRow(0).createCell(1).setCellValue("amount");
            for (int i = 0; i < CITIES.length; i++) {
                // Row 0 is the header, so data row i lands on sheet row i + 1. Amounts are stored
                // as numeric cells, not text.
                sheet.createRow(i + 1).createCell(0).setCellValue(CITIES[i]);
                sheet.getRow(i + 1).createCell(1).setCellValue(AMOUNTS[i]);
            }
            workbook.write(out);
        }
        return file;
    }

    static ExcelCsvFilter filter(String column, String type, Object value) {
        ExcelCsvFilter filter = new ExcelCsvFilter();
        filter.setColumn(column);
        filter.setFilter(type);
        filter.setValue(value);
        return filter;
    }

    static FileReadRequest request(ExcelCsvFilter filter, String orderBySymbol, int pageSize, int pageNum) {
        FileReadRequest request = new FileReadRequest();
        request.setFilters(List.of(filter));
        // Each request sorts on amount alone; the tests pass ASC or DESC as the symbol.
        request.setOrderBys(List.of(new ExcelCsvQueryOrderBy().setOrderBySymbol(orderBySymbol).setColumns(List.of("amount"))));
        request.setPageSize(pageSize);
        request.setPageNum(pageNum);
        return request;
    }
}
