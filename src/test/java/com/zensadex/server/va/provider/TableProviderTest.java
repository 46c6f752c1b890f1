/*
 * Checks table metadata and the single-table query against a real MariaDB database that
 * TestDatabases creates once for the class and closes after all tests. The datasource pointing at
 * it is saved on first use and reused by every test through the person helper, which adds the
 * datasource id, schema, table and userId to a path. The last test sends a user id other than the
 * owner's to check that access is refused.
 */
package com.zensadex.server.va.provider;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.server.va.TestDatabases;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Table metadata and the single-table query that /provider/** serves from a user's MariaDB
 * datasource.
 */
class TableProviderTest extends ProviderCalls {

    /**
     * Static so the static BeforeAll and AfterAll methods can create and close it.
     */
    private static TestDatabases dbs;

    /**
     * Zero means not saved yet; static because JUnit builds a new instance for each test, and an
     * instance field would save a new datasource every time.
     */
    private static long datasourceId;

    @BeforeAll
    static void databases() throws Exception {
        dbs = new TestDatabases();
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        dbs.close();
    }

    /**
     * Lazy, not in BeforeAll, because addDatasource needs the instance's token.
     */
    private long datasource() {
        if (datasourceId == 0) {
            datasourceId = addDatasource(dbs);
        }
        return datasourceId;
    }

    /**
     * The path must end in "/", since the datasource id is appended directly.
     */
    private String person(String path, long userId) {
        return path + datasource() + "?schema=" + dbs.name + "&tableName=person&userId=" + userId;
    }

    @Test
    void tableStructureAndColumnsComeFromTheDatasource() {
        JsonNode structure = ok("GET", person("/provider/table/getTableStruct/", USER_ID), null);
        assertEquals("person", structure.path("tableName").asText());
        assertTrue(structure.path("ddl").asText().contains("CREATE TABLE"), structure::toString);
        // Three fields, matching the id, name and score columns listed below.
        assertEquals(3, structure.path("fields").size());
        // the detail types hold no fields: an empty object
        assertTrue(ok("GET", person("/provider/table/info/", USER_ID), null).isEmpty());

        assertEquals(List.of("id", "name", "score"), texts(ok("GET", person("/provider/table/getFeignTableColumns/", USER_ID), null), "name"));
    }

    @Test
    void singleTableQueryFiltersTheRows() {
        // The EQUAL filter on name "Bob" is expected to leave exactly one row from the first page
        // of ten.
        JsonNode result = ok("POST", "/provider/sqlExecute/singleTableExecute?pageNum=1&pageSize=10",
                Map.of("datasourceId", datasource(), "databaseName", dbs.name, "schema", dbs.name, "table", "person",
                        "columns", List.of("id", "name"), "filters", List.of(Map.of("column", "name", "filter", "EQUAL", "value", "Bob"))));
        assertEquals(1, result.path("data").size(), result::toString);
        assertTrue(result.path("data").toString().contains("Bob"), result::toString);
    }

    @Test
    void datasourceOfAnotherUserIsRefused() {
        // USER_ID + 1 is a different user from the one who saved the datasource.
        JsonNode result = call("GET", person("/provider/table/getTableStruct/", USER_ID + 1), null);
        assertEquals("无权限访问", result.path("msg").asText());
    }
}
