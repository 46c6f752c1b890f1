/*
 * Reads the six sales rows from local CSV and xlsx files through LocalFileReaderFactory. Each
 * request carries one filter, a sort on amount, and a page size and number. The tests pin the
 * order of work: filter, count every match as the total, sort the matches, then cut out the page.
 * They also expect CSV columns to be typed (amount as BigDecimal, day as a date field) and a total
 * of zero when the page lies past the matches. A FileException is expected for an unknown filter
 * column or a missing file. Number equality is expected to ignore scale.
 */
package com.zensadex.tools.excelcsv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensadex.tools.excelcsv.enums.DataTypeEnum;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.factory.LocalFileReaderFactory;
import com.zensadex.tools.excelcsv.result.FieldFieldResult;
import com.zensadex.tools.excelcsv.result.FileReadResult;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileReadTest {

    @TempDir
    Path dir;

    @Test
    void csvIsFilteredSortedOverAllMatchesAndPaged() throws Exception {
        String csv = SalesFiles.writeCsv(dir.resolve("sales.csv")).toString();
        // BETWEEN [10, 40] keeps 北京10 上海30 广州20 杭州40; DESC over all four gives 40 30 | 20 10
        LocalFileReaderFactory factory = new LocalFileReaderFactory(
                SalesFiles.request(SalesFiles.filter("amount", "BETWEEN", List.of(10, 40)), "DESC", 2, 2));

        FileReadResult result = factory.getFileAdapter(FileTypeEnum.CSV).readFile(csv, "sales");

        // The total counts all four matches, not just the two rows on this page.
        assertEquals(4, result.getTotalCount());
        assertEquals(List.of("city", "amount", "day"), result.getHeaders());
        // Page 2 of 40, 30, 20, 10 is 20 then 10. amount comes back as BigDecimal, while day stays
        // the text from the file.
        assertEquals(List.of(Map.of("city", "广州", "amount", new BigDecimal("20"), "day", "2024-01-03"),
                Map.of("city", "北京", "amount", new BigDecimal("10"), "day", "2024-01-01")), result.getData());
        List<FieldFieldResult> fields = factory.getFileAdapter(FileTypeEnum.CSV).getFieldList(csv, "sales");
        // Types are inferred from the values: city is text, amount is numeric, and day is a date
        // that maps to the TIME code.
        assertEquals(List.of(new FieldFieldResult("city", DataTypeEnum.STRING.getCode(), "VARCHAR"),
                new FieldFieldResult("amount", DataTypeEnum.NUMBER.getCode(), "DECIMAL"),
                new FieldFieldResult("day", DataTypeEnum.TIME.getCode(), "DATE")), fields);
    }

    @Test
    void xlsxSheetIsFilteredSortedAndPaged() throws Exception {
        String xlsx = SalesFiles.writeXlsx(dir.resolve("sales.xlsx")).toString();
        // IN keeps 上海30 广州20 深圳50 成都5; ASC over all four gives 5 20 | 30 50
        LocalFileReaderFactory factory = new LocalFileReaderFactory(SalesFiles.request(
                SalesFiles.filter("city", "IN", List.of("上海", "广州", "深圳", "成都")), "ASC", 2, 1));

        FileReadResult result = factory.getFileAdapter(FileTypeEnum.XLSX).readFile(xlsx, "销售");

        // As with CSV, the total covers all matches on the sheet rather than the page.
        assertEquals(4, result.getTotalCount());
        assertEquals(List.of("成都", "广州"), result.getData().stream().map(row -> row.get("city")).toList());
    }

    @Test
    void pageBeyondTheMatchesIsEmptyWithZeroTotal() throws Exception {
        String csv = SalesFiles.writeCsv(dir.resolve("sales.csv")).toString();
        LocalFileReaderFactory factory = new LocalFileReaderFactory(
                SalesFiles.request(SalesFiles.filter("city", "EQUAL", "北京"), "ASC", 2, 2));

        FileReadResult result = factory.getFileAdapter(FileTypeEnum.CSV).readFile(csv, "sales");

        // One row matches, but page 2 of size 2 is empty, and the expected total is then 0 rather
        // than 1.
        assertEquals(0, result.getTotalCount());
        assertTrue(result.getData().isEmpty());
    }

    @Test
    void filterOnUnknownColumnOrMissingFileFails() throws Exception {
        String csv = SalesFiles.writeCsv(dir.resolve("sales.csv")).toString();
        LocalFileReaderFactory factory = new LocalFileReaderFactory(
                SalesFiles.request(SalesFiles.filter("price", "EQUAL", "1"), "ASC", 10, 1));

        FileException unknownColumn = assertThrows(FileException.class,
                () -> factory.getFileAdapter(FileTypeEnum.CSV).readFile(csv, "sales"));
        // The message is a fixed prefix followed by the column name that was not found.
        assertEquals("过滤字段列不存在：price", unknownColumn.getMessage());
        // A path with no file behind it fails with the same exception type.
        assertThrows(FileException.class,
                () -> factory.getFileAdapter(FileTypeEnum.CSV).readFile(dir.resolve("none.csv").toString(), "sales"));
    }

    @Test
    void equalFilterMatchesANumberWrittenWithAnotherScale() throws Exception {
        String csv = SalesFiles.writeCsv(dir.resolve("sales.csv")).toString();
        LocalFileReaderFactory factory = new LocalFileReaderFactory(
                SalesFiles.request(SalesFiles.filter("amount", "EQUAL", "30.0"), "ASC", 10, 1));

        FileReadResult result = factory.getFileAdapter(FileTypeEnum.CSV).readFile(csv, "sales");

        // 30.0 must match the stored 30 even though the scale differs; plain BigDecimal.equals
        // would treat the two as different.
        assertEquals(1, result.getTotalCount());
        assertEquals(List.of("上海"), result.getData().stream().map(row -> row.get("city")).toList());
    }
}
