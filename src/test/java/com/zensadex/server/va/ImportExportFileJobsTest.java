/*
 * Tests importing files into tables, exporting tables in several formats and the local file store,
 * all through the shared HTTP server as one random user. Setup creates the test databases and
 * saves one MariaDB and one PostgreSQL datasource pointing at them, and every test then targets
 * the person table through those ids. Imports go as multipart posts through importFile and exports
 * as JSON posts through export, which keeps the raw byte body for inspection; results are checked
 * in the response or read back over JDBC. Tests share these tables, so exact sums and counts
 * depend on what other tests in the class insert or delete.
 */
package com.zensadex.server.va;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Data import (csv, xlsx, sql), export (DML, csv, xlsx, xls) and the local file store through the
 * HTTP layer.
 */
class ImportExportFileJobsTest {

    /**
     * Content type sent with csv uploads and imports.
     */
    private static final String CSV = "text/csv";

    /**
     * Content type sent with xlsx uploads and imports.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Serialises the export request bodies to JSON.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static TestDatabases dbs;

    private static VaTestServer server;

    /**
     * One static user for the whole class, id from 30,000,000 up to 40,000,000, apart from the
     * ranges the datasource tests use.
     */
    private static final String TOKEN = VaTestServer.token(ThreadLocalRandom.current().nextLong(30_000_000, 40_000_000));

    /**
     * Id of the MariaDB datasource saved in start.
     */
    private static long maria;

    private static long pg;

    @BeforeAll
    static void start() throws Exception {
        server = VaTestServer.shared();
        dbs = new TestDatabases();
        // The save response's data is the new datasource id.
        maria = server.post("/dsDatasource/save", TOKEN, dbs.mariaSource("m", 0)).path("data").asLong();
        pg = server.post("/dsDatasource/save", TOKEN, dbs.pgSource("p", 0)).path("data").asLong();
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        dbs.close();
    }

    @Test
    void csvAndSqlFilesAreImportedIntoMariaDb() throws Exception {
        // importType 2 with a csv whose header matches the three columns of person.
        JsonNode csv = importFile(maria, dbs.name, 2, "p.csv", CSV, "id,name,score\n10,Eve,100\n11,Fay,110\n".getBytes());
        assertThat(csv.path("code").asInt()).as(csv.toString()).isEqualTo(200);
        // importType 0 runs a sql file of plain inserts.
        JsonNode sql = importFile(maria, dbs.name, 0, "p.sql", "application/sql",
                "insert into person values (12,'Gus',120);\ninsert into person values (13,'Hal',130);\n".getBytes());
        assertThat(sql.path("code").asInt()).as(sql.toString()).isEqualTo(200);
        // The expected total counts rows with scores 10, 20 and 30 already present plus the four
        // imported ones: 60 + 460 = 520.
        assertThat(scores(TestDatabases.maria(dbs.name))).isEqualTo(10 + 20 + 30 + 100 + 110 + 120 + 130);
        // the csv import is written to the query log
        JsonNode log = server.get("/dqQueryLog/pageList?current=1&size=10&executeStatus=1&datasourceId=" + maria, TOKEN);
        assertThat(log.path("data").get(0).path("sqlStatement").asText()).startsWith("INSERT INTO").contains("person");
        // resultTotal 2 matches the two csv data rows.
        assertThat(log.path("data").get(0).path("resultTotal").asInt()).isEqualTo(2);
        // a file whose columns do not match the table is refused
        JsonNode wrong = importFile(maria, dbs.name, 2, "w.csv", CSV, "id,name\n14,Ivy\n".getBytes());
        assertThat(wrong.path("msg").asText()).isEqualTo("文件的列数和数据库表的列数不一致，无法导入");
    }

    @Test
    void xlsxIsImportedIntoPostgres() throws Exception {
        // Builds a two-row xlsx in memory with EasyExcel, header id, name, score.
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        EasyExcel.write(xlsx).head(List.of(List.of("id"), List.of("name"), List.of("score"))).sheet("s")
                .doWrite(List.of(List.of(20, "Jo", 200), List.of(21, "Ko", 210)));
        // importType 1 imports the xlsx into schema public.
        JsonNode result = importFile(pg, "public", 1, "p.xlsx", XLSX, xlsx.toByteArray());
        assertThat(result.path("code").asInt()).as(result.toString()).isEqualTo(200);
        // Reads back directly over JDBC rather than through the server.
        try (Connection c = TestDatabases.pg(dbs.name);
             ResultSet rs = c.createStatement().executeQuery("select name from person where id = 21")) {
            assertThat(rs.next()).isTrue();
            assertThat(rs.getString(1)).isEqualTo("Ko");
        }
    }

    @Test
    void tablesAreExportedAsDmlCsvXlsxAndXls() throws Exception {
        // DML export with no column list, decoded as UTF-8.
        String dml = new String(export("/dataImportExport/exportDml", maria, dbs.name, null).body(), StandardCharsets.UTF_8);
        assertThat(dml).contains("INSERT INTO `" + dbs.name + "`.`person`").contains("'Bob'");
        // the PostgreSQL DML runs back on PostgreSQL
        String pgDml = new String(export("/dataImportExport/exportDml", pg, "public", null).body(), StandardCharsets.UTF_8);
        // Empties person, runs the exported DML and expects the same positive count of Ann, Bob
        // and Cid, so the export re-creates those rows.
        try (Connection c = TestDatabases.pg(dbs.name); Statement s = c.createStatement()) {
            int rows = count(s);
            s.execute("delete from person");
            s.execute(pgDml);
            assertThat(count(s)).isEqualTo(rows).isPositive();
        }

        String csv = new String(export("/dataImportExport/exportExcel?exportType=2", pg, "public", List.of("id", "name")).body(),
                StandardCharsets.UTF_8);
        // The csv header is unquoted while values are quoted, as Cid shows.
        assertThat(csv).startsWith("id,name").contains("\"Cid\"");

        HttpResponse<byte[]> xlsx = export("/dataImportExport/exportExcel?exportType=1", maria, dbs.name, List.of("id", "name"));
        // doReadSync gives each row as column index to value; index 1 is the name column.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(xlsx.body())).sheet().doReadSync();
        assertThat(rows).extracting(r -> r.get(1)).contains("Ann", "Bob", "Cid");

        byte[] xls = export("/dataImportExport/exportExcel?exportType=0", pg, "public", null).body();
        // OLE2 compound document header of a .xls file
        assertThat(xls).startsWith((byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0);
    }

    @Test
    void csvExportDoublesQuotesInsideValues() throws Exception {
        // Inserts a name containing double quotes into the PostgreSQL table.
        try (Connection c = TestDatabases.pg(dbs.name); Statement s = c.createStatement()) {
            s.execute("insert into person values (30, 'say \"hi\"', 0)");
        }
        String csv = new String(export("/dataImportExport/exportExcel?exportType=2", pg, "public", List.of("id", "name")).body(),
                StandardCharsets.UTF_8);
        // Each field is quoted and inner quotes doubled: say "hi" becomes "say ""hi""".
        assertThat(csv).contains("\"30\",\"say \"\"hi\"\"\",");
    }

    @Test
    void uploadStoresTheFileAndDownloadFetchesALoopbackUrl() throws Exception {
        // The stored name comes from the response and is resolved under .zensadex in
        // VaTestServer.HOME.
        JsonNode csv = upload("a.csv", CSV, "x,y\n1,2\n".getBytes());
        Path stored = VaTestServer.HOME.resolve(".zensadex").resolve(csv.path("fileName").asText());
        assertThat(Files.readString(stored)).isEqualTo("x,y\n1,2\n");
        // For csv the single sheet name is the file name without its extension.
        assertThat(csv.path("sheetNames").get(0).asText()).isEqualTo("a");

        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        EasyExcel.write(xlsx).head(List.of(List.of("k"))).sheet("first").doWrite(List.of(List.of("v")));
        JsonNode excel = upload("b.xlsx", XLSX, xlsx.toByteArray());
        assertThat(excel.path("sheetNames").get(0).asText()).isEqualTo("first");

        // A local HTTP server on a free loopback port serves fixed csv content at /d.csv for the
        // download endpoint to fetch.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/d.csv", exchange -> {
            byte[] body = "p,q\n3,4\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        try {
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/d.csv";
            // The URL goes in the file query parameter; data returns the original name and, in
            // url, a local path to the saved copy.
            JsonNode downloaded = server.post("/file/downloadFile?file=" + url, TOKEN, "").path("data");
            assertThat(downloaded.path("originalFileName").asText()).isEqualTo("d.csv");
            assertThat(Files.readString(Path.of(downloaded.path("url").asText()))).isEqualTo("p,q\n3,4\n");
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            files.stop(0);
        }
    }

    /**
     * Uploads an xlsx whose header starts with a capital Q and checks its sheet name; path(0)
     * instead of get(0) makes a missing array fail the assertion with the response as description
     * rather than a NullPointerException.
     */
    @Test
    void uploadAcceptsAnXlsxHeaderContainingCapitalQ() throws Exception {
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        EasyExcel.write(xlsx).head(List.of(List.of("Qty"))).sheet("q").doWrite(List.of(List.of(5)));
        JsonNode excel = upload("q.xlsx", XLSX, xlsx.toByteArray());
        assertThat(excel.path("sheetNames").path(0).asText()).as(excel.toString()).isEqualTo("q");
    }

    /**
     * Counts only rows named Ann, Bob or Cid, so other imported rows do not affect the result.
     */
    private static int count(Statement statement) throws Exception {
        try (ResultSet rs = statement.executeQuery("select count(*) from person where name in ('Ann', 'Bob', 'Cid')")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * The try-with-resources names the passed connection, so it is closed here and the caller
     * hands over ownership.
     */
    private static int scores(Connection connection) throws Exception {
        try (connection; ResultSet rs = connection.createStatement().executeQuery("select sum(score) from person")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Posts the JSON body to the export path and returns the raw byte response, failing unless
     * HTTP 200; a null columns value is sent as JSON null.
     */
    private static HttpResponse<byte[]> export(String path, long datasourceId, String schema, List<String> columns)
            throws IOException, InterruptedException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("datasourceId", datasourceId);
        body.put("schema", schema);
        body.put("tableName", "person");
        body.put("columns", columns);
        HttpRequest.Builder request = HttpRequest.newBuilder(server.uri(path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)));
        HttpResponse<byte[]> response = server.raw(request, TOKEN);
        assertThat(response.statusCode()).isEqualTo(200);
        return response;
    }

    /**
     * Multipart post to importData with the table fixed to person; every form field is sent as a
     * string.
     */
    private static JsonNode importFile(long datasourceId, String schema, int importType, String name, String type, byte[] content)
            throws IOException, InterruptedException {
        Map<String, String> fields = Map.of("datasourceId", String.valueOf(datasourceId), "schema", schema,
                "importType", String.valueOf(importType), "tableName", "person");
        return server.multipart("/dataImportExport/importData", TOKEN, fields, name, type, content);
    }

    /**
     * Uploads to the file store and returns only the data node.
     */
    private static JsonNode upload(String name, String type, byte[] content) throws IOException, InterruptedException {
        return server.multipart("/file/upload", TOKEN, Map.of(), name, type, content).path("data");
    }
}
