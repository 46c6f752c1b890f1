/*
 * Writes the sales CSV and xlsx into a temp directory under va-bucket/uploads and starts
 * OssStubServer over that directory once for the class. The objects are then read through
 * OssFileReaderFactory using the same filter, sort and paging requests as the local tests. withOss
 * aims each request's OSS config at the server's port and bucket. One test checks filtering,
 * sorting and paging on both file types. The other expects a missing key to surface as a
 * FileException that carries the NoSuchKey code.
 */
package com.zensadex.tools.excelcsv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensadex.stubs.oss.OssStubServer;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.factory.OssFileReaderFactory;
import com.zensadex.tools.excelcsv.request.ExcelCsvOssConfig;
import com.zensadex.tools.excelcsv.request.FileReadRequest;
import com.zensadex.tools.excelcsv.result.FileReadResult;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads objects of a bucket served by the OSS stand-in (stubs/) through the OSS adapters.
 */
class OssFileReadTest {

    @TempDir
    static Path root;

    static OssStubServer oss;

    @BeforeAll
    static void startObjectStore() throws Exception {
        SalesFiles.writeCsv(root.resolve("va-bucket/uploads/sales.csv"));
        SalesFiles.writeXlsx(root.resolve("va-bucket/uploads/sales.xlsx"));
        // Port 0 takes a free port, which withOss reads back through getPort(), so requests can
        // only be built after this has run.
        oss = new OssStubServer(root, 0);
    }

    @AfterAll
    static void stopObjectStore() {
        oss.close();
    }

    private static FileReadRequest withOss(FileReadRequest request) {
        ExcelCsvOssConfig ossConfig = new ExcelCsvOssConfig();
        ossConfig.setEndpoint("http://127.0.0.1:" + oss.getPort());
        ossConfig.setBucketName("va-bucket");
        ossConfig.setAccessKeyId("test-ak");
        ossConfig.setAccessKeySecret("test-sk");
        request.setOssConfig(ossConfig);
        return request;
    }

    @Test
    void csvAndXlsxObjectsAreFilteredSortedAndPaged() {
        // CSV request: amount greater than 15, descending, page size 3, page 1.
        FileReadResult csv = new OssFileReaderFactory(withOss(SalesFiles.request(
                SalesFiles.filter("amount", "GREATER_THAN", "15"), "DESC", 3, 1)))
                .getFileAdapter(FileTypeEnum.CSV).readFile("uploads/sales.csv", "sales");
        // xlsx request: every city except one, ascending, page size 2, page 3, which holds only
        // the fifth match.
        FileReadResult xlsx = new OssFileReaderFactory(withOss(SalesFiles.request(
                SalesFiles.filter("city", "NOT_EQUAL", "深圳"), "ASC", 2, 3)))
                .getFileAdapter(FileTypeEnum.XLSX).readFile("uploads/sales.xlsx", "销售");

        // amount > 15: 上海30 广州20 深圳50 杭州40, DESC page 1 of 3
        assertEquals(4, csv.getTotalCount());
        // Descending over 50, 40, 30, 20, the first three are 50, 40 and 30.
        assertEquals(List.of(new BigDecimal("50"), new BigDecimal("40"), new BigDecimal("30")),
                csv.getData().stream().map(row -> row.get("amount")).toList());
        // five cities but 深圳, ASC 5 10 | 20 30 | 40
        assertEquals(5, xlsx.getTotalCount());
        assertEquals(List.of("杭州"), xlsx.getData().stream().map(row -> row.get("city")).toList());
        // The sheet has only city and amount, so no day header appears.
        assertEquals(List.of("city", "amount"), xlsx.getHeaders());
    }

    @Test
    void missingObjectFailsWithFileException() {
        FileReadRequest request = withOss(SalesFiles.request(SalesFiles.filter("city", "EQUAL", "北京"), "ASC", 10, 1));

        FileException e = assertThrows(FileException.class, () -> new OssFileReaderFactory(request)
                .getFileAdapter(FileTypeEnum.CSV).readFile("uploads/none.csv", "sales"));
        // The storage error code is expected inside the exception message, which is also printed
        // if the assertion fails.
        assertTrue(e.getMessage().contains("[ErrorCode]: NoSuchKey"), e.getMessage());
    }
}
