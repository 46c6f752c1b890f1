/*
 * Drives the server's HTTP endpoints against two real datasources that start() registers once: a
 * MariaDB one and a PostgreSQL one, each built by TestDatabases with a person table of ids, names
 * and scores. Every request carries TOKEN for a randomly drawn USER, so the query log and the
 * statistics see only this run's own rows. Raw SQL goes through execute(), which encrypts the
 * statement with AesUtils first, and log checks go through queryLog(). All tests share the
 * databases and the server, so rows one test writes stay visible to the others.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.starter.common.util.AesUtils;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Table metadata, SQL execution, the query log and the home statistics through the HTTP layer,
 * on a MariaDB and a PostgreSQL datasource.
 */
class SqlTableJobsTest {

    /**
     * Created once before any test and closed once after all of them.
     */
    private static TestDatabases dbs;

    /**
     * Comes from VaTestServer.shared(); this class neither starts nor stops it.
     */
    private static VaTestServer server;

    /**
     * The lower bound is inclusive and the upper bound exclusive, giving an id in [20,000,000,
     * 30,000,000). Log entries and datasources created here can then be told apart from other
     * users' data on the shared server.
     */
    private static final long USER = ThreadLocalRandom.current().nextLong(20_000_000, 30_000_000);

    /**
     * Built once from USER. Every call sends it except the health check and the statistics call
     * made as a second user.
     */
    private static final String TOKEN = VaTestServer.token(USER);

    /**
     * Id of the MariaDB datasource, taken from the data field that /dsDatasource/save returns.
     */
    private static long maria;

    /**
     * Id of the PostgreSQL datasource. Its queries use schema public, while MariaDB queries use
     * dbs.name as the schema.
     */
    private static long pg;

    @BeforeAll
    static void start() throws Exception {
        // The server must exist before the datasources can be saved, and dbs must exist before it
        // can build their connection settings.
        server = VaTestServer.shared();
        dbs = new TestDatabases();
        // The CSV test later expects optionList to contain the names m and p given here.
        maria = server.post("/dsDatasource/save", TOKEN, dbs.mariaSource("m", 0)).path("data").asLong();
        pg = server.post("/dsDatasource/save", TOKEN, dbs.pgSource("p", 0)).path("data").asLong();
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        // Only the databases are released here; the shared server is left running.
        dbs.close();
    }

    @Test
    void tableStructureInfoAndColumnsOfBothDatabases() {
        // MariaDB takes the database name as its schema, while the PostgreSQL table sits in
        // public.
        String m = "/" + maria + "?schema=" + dbs.name + "&tableName=person";
        String p = "/" + pg + "?schema=public&tableName=person";
        // Both drivers must pass the same checks: columns in table order, a DDL containing CREATE
        // TABLE, and the table comment people.
        for (String q : List.of(m, p)) {
            JsonNode struct = server.get("/table/getTableStruct" + q, TOKEN).path("data");
            assertThat(texts(struct.path("fields"), "fieldName")).containsExactly("id", "name", "score");
            assertThat(struct.path("ddl").asText()).containsIgnoringCase("CREATE TABLE");
            assertThat(server.get("/table/info" + q, TOKEN).path("data").path("tableComment").asText()).isEqualTo("people");
            JsonNode columns = server.get("/table/getTableColumns" + q, TOKEN).path("data");
            assertThat(texts(columns, "name")).containsExactly("id", "name", "score");
            // id is a number (3), name a string (1)
            assertThat(columns.get(0).path("convertDataType").asInt()).isEqualTo(3);
            assertThat(columns.get(1).path("convertDataType").asInt()).isEqualTo(1);
        }
    }

    @Test
    void selectIsPagedAndTheQueryLogRecordsIt() throws Exception {
        // Page 2 with size 2, over three rows ordered by id, holds only the third row. So data is
        // just Cid while total still counts all 3.
        JsonNode page2 = execute(maria, dbs.name, "select id, name from person order by id", 2, 2);
        assertThat(page2.path("total").asLong()).isEqualTo(3);
        assertThat(texts(page2.path("data"), "name")).containsExactly("Cid");

        // Status 1 is used here for successful statements and 0 for failed ones (see the failure
        // check below).
        JsonNode log = queryLog(1, maria);
        assertThat(log.path("total").asLong()).isPositive();
        // The first entry only has to belong to USER and mention person; it need not be the select
        // that was just run.
        JsonNode entry = log.path("data").get(0);
        assertThat(entry.path("createBy").asLong()).isEqualTo(USER);
        // Fetching that entry by id must give back the same SQL text, so getOne and pageList read
        // the same record.
        JsonNode one = server.get("/dqQueryLog/getOne/" + entry.path("id").asText(), TOKEN).path("data");
        assertThat(one.path("sqlStatement").asText()).isEqualTo(entry.path("sqlStatement").asText()).containsIgnoringCase("person");
    }

    @Test
    void scriptRunsAllStatementsAndABadStatementReportsTheDatabaseError() throws Exception {
        // Both statements must run. Id 1 then has score 11 and the new id 7 has 70, so their sum
        // is 81.
        JsonNode done = execute(pg, "public", "insert into person values (7,'Gil',70); update person set score = 11 where id = 1;", 1, 10);
        assertThat(done.path("code").asInt()).isEqualTo(200);
        // Size 100 leaves room to find the insert among earlier successful entries on this
        // datasource.
        assertThat(texts(server.get("/dqQueryLog/pageList?current=1&size=100&executeStatus=1&datasourceId=" + pg, TOKEN)
                .path("data"), "sqlStatement")).anyMatch(sql -> sql.contains("insert into person values (7"));
        // Reads the rows straight over JDBC, so the check does not depend on the server's own
        // select path.
        try (Connection c = TestDatabases.pg(dbs.name);
             ResultSet rs = c.createStatement().executeQuery("select sum(score) from person where id in (1, 7)")) {
            rs.next();
            assertThat(rs.getInt(1)).isEqualTo(81);
        }
        // A failed statement still returns a body inside data, with code 500 and the database's
        // own message naming the missing table.
        JsonNode failed = execute(pg, "public", "update no_such_table set x = 1", 1, 10);
        assertThat(failed.path("code").asInt()).isEqualTo(500);
        assertThat(failed.path("executeMessage").asText()).contains("no_such_table");
        // the query log of a failed query keeps the database's message, not the reflective wrapper
        execute(maria, dbs.name, "select nope from person", 1, 10);
        // Waits until a failed entry exists for MariaDB, then checks the errLog of the first one.
        JsonNode log = queryLog(0, maria);
        assertThat(log.path("data").get(0).path("errLog").asText()).contains("nope");
    }

    @Test
    void queryScriptWithAStringLiteralRunsOnlyItsFirstStatement() {
        // The quoted literal sits in a script with two statements. Only the first select's rows
        // come back, which is Bob alone.
        JsonNode result = execute(maria, dbs.name, "select id, name from person where name = 'Bob'; select 1", 1, 10);
        // If the code is not 200, .as(...) puts the whole response into the failure message.
        assertThat(result.path("code").asInt()).as(result.toString()).isEqualTo(200);
        assertThat(texts(result.path("data"), "name")).containsExactly("Bob");
    }

    @Test
    void singleTableQueryFiltersAndOrdersOnBothDatabases() {
        // One FULL_LIKE filter on name with value b, ordered by id descending. Of the seeded names
        // it should match only Bob.
        Map<String, Object> query = Map.of("datasourceId", maria, "databaseName", dbs.name, "table", "person",
                "columns", List.of("id", "name"),
                "filters", List.of(Map.of("column", "name", "filter", "FULL_LIKE", "value", "b")),
                "orderBys", List.of(Map.of("columns", List.of("id"), "orderBySymbol", "DESC")));
        JsonNode m = server.post("/sqlExecute/singleTableExecute?current=1&size=10", TOKEN, query).path("data");
        assertThat(texts(m.path("data"), "name")).containsExactly("Bob");
        // Copied into a HashMap because Map.of is immutable. Only the datasource, the database and
        // the filter change for PostgreSQL.
        Map<String, Object> pgQuery = new java.util.HashMap<>(query);
        pgQuery.put("datasourceId", pg);
        pgQuery.put("databaseName", "public");
        // PREFIX_LIKE with C leaves one row, Cid. Checking total shows the count query uses the
        // same filter as the row query.
        pgQuery.put("filters", List.of(Map.of("column", "name", "filter", "PREFIX_LIKE", "value", "C")));
        JsonNode p = server.post("/sqlExecute/singleTableExecute?current=1&size=10", TOKEN, pgQuery).path("data");
        assertThat(p.path("total").asLong()).isEqualTo(1);
        assertThat(texts(p.path("data"), "name")).containsExactly("Cid");
    }

    @Test
    void singleTableQueryBuildsOneStatementFromAllItsParts() {
        // A mutable copy lets the later steps swap filters while keeping the columns, groups and
        // ordering.
        Map<String, Object> query = new java.util.HashMap<>(Map.of("datasourceId", maria, "databaseName", dbs.name, "table", "person",
                "columns", List.of("name", "score"),
                "filters", List.of(Map.of("column", "score", "filter", "BETWEEN", "value", List.of(15, 35))),
                "diffColumnFilter", List.of(Map.of("prevColumn", "id", "operaror", "<", "nextColumn", "score")),
                "groups", List.of(Map.of("columns", List.of("name")), Map.of("columns", List.of("score"))),
                "orderBys", List.of(Map.of("columns", List.of("score")))));
        JsonNode rows = server.post("/sqlExecute/singleTableExecute?current=1&size=10", TOKEN, query).path("data");
        assertThat(texts(rows.path("data"), "name")).as(rows.toString()).containsExactly("Bob", "Cid");

        // IS_NULL takes no value. No seeded name is null, so total is 0.
        query.put("filters", List.of(Map.of("column", "name", "filter", "IS_NULL")));
        assertThat(server.post("/sqlExecute/singleTableExecute?current=1&size=10", TOKEN, query).path("data").path("total").asLong()).isZero();
        // a value ending in a backslash stays one string literal on MariaDB
        query.put("filters", List.of(Map.of("column", "name", "filter", "EQUAL", "value", "Bob\\"),
                Map.of("column", "score", "filter", "GREATER_THAN", "value", 0)));
        // Code 200 with total 0 means the statement with two filters parsed and matched nothing,
        // rather than failing.
        JsonNode none = server.post("/sqlExecute/singleTableExecute?current=1&size=10", TOKEN, query).path("data");
        assertThat(none.path("code").asInt()).as(none.toString()).isEqualTo(200);
        assertThat(none.path("total").asLong()).isZero();
        // An unknown column fails in the database. The failure comes back as code 500 inside data.
        query.put("filters", List.of(Map.of("column", "no_such_column", "filter", "EQUAL", "value", "x")));
        assertThat(server.post("/sqlExecute/singleTableExecute?current=1&size=10", TOKEN, query).path("data").path("code").asInt()).isEqualTo(500);
    }

    @Test
    void csvDatasourceFieldsAndSingleTableQueryAreReadFromTheFile() throws Exception {
        // A header line and three data rows, uploaded as a multipart file with no extra form
        // fields.
        JsonNode file = server.multipart("/file/upload", TOKEN, Map.of(), "sales.csv", "text/csv",
                "city,amount\nParis,10\nRome,20\nOslo,5\n".getBytes(StandardCharsets.UTF_8)).path("data");
        // Registers a CSV datasource for USER that points at the uploaded file's url, name and
        // size.
        long id = server.addCsvDatasource(USER, "sales", file.path("url").asText(), file.path("fileName").asText(), file.path("size").asLong());
        // For the file datasource, the uploaded file name serves as both the schema and the
        // database name.
        String schema = file.path("fileName").asText();
        JsonNode fields = server.get("/table/getExcelCsvFields/" + id + "?schema=" + schema + "&tableName=sales", TOKEN).path("data");
        assertThat(texts(fields, "name")).containsExactly("city", "amount");
        Map<String, Object> query = Map.of("datasourceId", id, "databaseName", schema, "schema", schema, "table", "sales",
                "columns", List.of("city", "amount"), "filters", List.of(Map.of("column", "city", "filter", "FULL_LIKE", "value", "o")));
        JsonNode rows = server.post("/sqlExecute/singleExcelOrCsvTableExecute?current=1&size=10", TOKEN, query).path("data");
        assertThat(texts(rows.path("data"), "city")).containsExactly("Rome", "Oslo");
        // the file datasource is left out when file systems are filtered
        assertThat(texts(server.get("/dsDatasource/optionList?isFilterFileSystem=1", TOKEN).path("data"), "name"))
                .doesNotContain("sales").contains("m", "p");
    }

    @Test
    void homeStatisticsCountTheUsersDatasourcesAndHealthAnswers() {
        // An id 50,000,000 above USER falls outside the random range, so that user owns no
        // datasources and the count is 0.
        JsonNode stats = server.get("/home/statistics", VaTestServer.token(USER + 50_000_000)).path("data");
        assertThat(stats.path("datasource").path("count").asInt()).isZero();
        // At least 2 because m and p belong to USER. The CSV test can add a third, so the count is
        // not pinned exactly.
        assertThat(server.get("/home/statistics", TOKEN).path("data").path("datasource").path("count").asInt()).isGreaterThanOrEqualTo(2);
        // Sent with no token.
        assertThat(server.get("/health/check", null).path("data").asBoolean()).isTrue();
    }

    /**
     * The user's query log entries of the given status on the datasource, once the log (written by
     * another thread) has any.
     */
    private static JsonNode queryLog(int executeStatus, long datasourceId) throws InterruptedException {
        // log starts null, so the loop body always runs at least once.
        JsonNode log = null;
        // Up to 50 tries, 100 ms apart, which is about five seconds. The loop stops as soon as
        // total is non-zero; if the log stays empty, the last response is returned and the
        // caller's assertion fails.
        for (int i = 0; i < 50 && (log == null || log.path("total").asLong() == 0); i++) {
            Thread.sleep(100);
            log = server.get("/dqQueryLog/pageList?current=1&size=50&executeStatus=" + executeStatus + "&datasourceId=" + datasourceId, TOKEN);
        }
        return log;
    }

    /**
     * Paging goes in the query string. The SQL is sent encrypted, and the caller gets back only
     * the response's data node.
     */
    private static JsonNode execute(long datasourceId, String database, String sql, int current, int size) {
        return server.post("/sqlExecute/execute?current=" + current + "&size=" + size, TOKEN,
                Map.of("datasourceId", datasourceId, "databaseName", database, "sqlStatement", AesUtils.encrypt(sql))).path("data");
    }

}
