package com.zensadex.tools.excelcsv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zensadex.tools.excelcsv.handler.Excel2CsvConverter;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Excel2CsvConverterTest {

    @TempDir
    Path dir;

    @Test
    void everySheetBecomesAQuotedCsvNamedAfterFileAndSheet() throws Exception {
        Path xlsx = SalesFiles.writeXlsx(dir.resolve("report.xlsx"));
        // The file is reopened and written back in place, so the new sheet comes after the sales
        // sheet.
        try (XSSFWorkbook workbook = new XSSFWorkbook(Files.newInputStream(xlsx))) {
            XSSFSheet notes = workbook.createSheet("备注");
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
            Row header = notes.createRow(0);
            header.createCell(0).setCellValue("text");
            header.createCell(1).setCellValue("when");
            header.createCell(2).setCellValue("ratio");
            header.createCell(3).setCellValue("sum");
            Row row = notes.createRow(1);
            row.createCell(0).setCellValue("a \"b\", c");
            row.createCell(1).setCellValue(LocalDateTime.of(2024, 3, 5, 8, 30));
            row.getCell(1).setCellStyle(dateStyle);
            row.createCell(3).setCellFormula("1.5*2");
            // ratio (column 2) is left empty; 12345678901 must not turn into 1.2345678901E10
            notes.createRow(2).createCell(2).setCellValue(12345678901d);
            // This stores the cached result 3 of 1.5*2 in the file, and that result is what the
            // sum column is expected to show.
            workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
            try (OutputStream out = Files.newOutputStream(xlsx)) {
                workbook.write(out);
            }
        }

        List<String> csvFiles = new Excel2CsvConverter().convertAllSheets(xlsx.toFile(), dir.resolve("out").toFile());

        assertEquals(List.of(dir.resolve("out/report_销售.csv").toString(), dir.resolve("out/report_备注.csv").toString()), csvFiles);
        assertEquals("city,amount\r\n北京,10\r\n上海,30\r\n广州,20\r\n深圳,50\r\n杭州,40\r\n成都,5\r\n",
                Files.readString(Path.of(csvFiles.get(0)), StandardCharsets.UTF_8));
        // The first cell holds a comma and quotes, so it is wrapped in quotes with each inner
        // quote doubled. The date gains seconds that its display format omits. The empty ratio
        // cell and the cells that row 2 never created come out as empty fields.
        assertEquals("text,when,ratio,sum\r\n\"a \"\"b\"\", c\",2024-03-05 08:30:00,,3\r\n,,12345678901,\r\n",
                Files.readString(Path.of(csvFiles.get(1)), StandardCharsets.UTF_8));
    }
}
