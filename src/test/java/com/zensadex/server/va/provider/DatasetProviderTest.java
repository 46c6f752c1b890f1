/*
 * Saves datasets in batches on a test datasource through the provider endpoints, then lists them
 * and reads their canvas fields. personDataset builds the request for one published dataset over
 * the person table; each test adds its own datasource so their datasets do not meet. The tests
 * show that saving a dataset of the same name again replaces the earlier one under a new id. They
 * also show that a batch that fails part-way keeps the dataset that was saved before it.
 */
package com.zensadex.server.va.provider;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.server.va.TestDatabases;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Datasets that another program saves in a batch on a datasource, then lists and reads the canvas
 * fields of, through /provider/dataset/** and /provider/datasetTableField/**.
 */
class DatasetProviderTest extends ProviderCalls {

    /**
     * Test databases holding the person table, opened before the first test and closed after the
     * last.
     */
    private static TestDatabases dbs;

    @BeforeAll
    static void databases() throws Exception {
        dbs = new TestDatabases();
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        dbs.close();
    }

    /** The person table as a published canvas dataset named person. */
    static Map<String, Object> personDataset(long datasourceId, String schema) {
        return personDataset(datasourceId, schema, 1);
    }

    /** The same; a draft canvas (status 0) is stored without running its SQL. */
    static Map<String, Object> personDataset(long datasourceId, String schema, int canvasStatus) {
        List<Map<String, Object>> fields = List.of(
                Map.of("name", "id", "type", "INT", "dataType", 3, "alias", "id", "comment", "id"),
                Map.of("name", "name", "type", "VARCHAR", "dataType", 1, "alias", "name", "comment", "name"),
                Map.of("name", "score", "type", "INT", "dataType", 3, "alias", "score", "comment", "score"));
        // Each column copies its field's name, alias, comment and type, and names t1 so that it
        // points at the single table below.
        List<Map<String, Object>> columns = fields.stream().map(f -> Map.<String, Object>of("columnName", f.get("name"),
                "columnAlias", f.get("alias"), "comment", f.get("comment"), "columnDataType", f.get("type"), "dataType", f.get("dataType"), "tableId", "t1")).toList();
        Map<String, Object> table = Map.of("name", "person", "alias", "person", "datasourceId", datasourceId, "schemaName", schema,
                "tableId", "t1", "coordinateX", 0.0, "coordinateY", 0.0, "selectFields", fields);
        return Map.of("name", "person", "pid", 0, "type", 1, "status", 1, "datasourceId", datasourceId, "description", "people of a provider test",
                "canvasSaveDTO", Map.of("status", canvasStatus, "datatables", List.of(table), "columns", columns));
    }

    @Test
    void batchSavedDatasetIsListedWithItsCanvasFieldsAndReplacedOnTheNextSave() {
        long datasourceId = addDatasource(dbs);
        long first = ok("POST", "/provider/dataset/batchSaveDataset", List.of(personDataset(datasourceId, dbs.name))).get(0).path("id").asLong();
        // Saving the same dataset a second time returns a new id.
        long second = ok("POST", "/provider/dataset/batchSaveDataset", List.of(personDataset(datasourceId, dbs.name))).get(0).path("id").asLong();
        assertNotEquals(first, second);

        // Asking for both ids lists only the second, because the second save replaced the first.
        JsonNode listed = ok("GET", "/provider/dataset/list?datasetIds=" + first + "," + second, null);
        assertEquals(1, listed.size(), listed::toString);
        assertEquals(second, listed.get(0).path("id").asLong());
        assertEquals(datasourceId, listed.get(0).path("datasourceId").asLong());

        // Reads the person table's fields back in their canvas order: id, name, score.
        JsonNode fields = ok("GET", "/provider/datasetTableField/getCanvasFields/" + datasourceId + "?schema=" + dbs.name + "&tableName=person", null);
        assertEquals(List.of("id", "name", "score"), texts(fields, "fieldName"));
    }

    @Test
    void datasetWithoutANameIsRejected() {
        // A dataset with no name makes the whole batch fail with a non-200 code.
        JsonNode result = call("POST", "/provider/dataset/batchSaveDataset", List.of(Map.of("pid", 0, "type", 1, "description", "no name")));
        assertNotEquals(200, result.path("code").asInt());
    }

    @Test
    void failedBatchLeavesTheLastSavedDatasetsInPlace() {
        long datasourceId = addDatasource(dbs);
        long saved = ok("POST", "/provider/dataset/batchSaveDataset", List.of(personDataset(datasourceId, dbs.name))).get(0).path("id").asLong();

        // the second dataset's canvas has two fields aliased alike, so its save throws after the first is replaced
        List<Map<String, Object>> fields = List.of(Map.of("name", "id", "type", "INT", "dataType", 3, "alias", "same"),
                Map.of("name", "score", "type", "INT", "dataType", 3, "alias", "SAME"));
        // The two aliases differ only in letter case, which is enough for the save to fail.
        Map<String, Object> clash = Map.of("name", "clash", "pid", 0, "type", 1, "status", 0, "datasourceId", datasourceId, "description", "clash",
                "canvasSaveDTO", Map.of("status", 0, "columns", List.of(), "datatables", List.of(Map.of("name", "person", "alias", "person",
                        "datasourceId", datasourceId, "schemaName", dbs.name, "tableId", "t1", "selectFields", fields))));
        // The batch saves person again before it reaches clash.
        JsonNode failed = call("POST", "/provider/dataset/batchSaveDataset", List.of(personDataset(datasourceId, dbs.name), clash));
        assertNotEquals(200, failed.path("code").asInt(), failed::toString);

        // Only the earlier id is listed, so the failed batch left the person dataset saved before
        // it in place.
        JsonNode listed = ok("GET", "/provider/dataset/list?datasetIds=" + saved, null);
        assertEquals(List.of(String.valueOf(saved)), texts(listed, "id"));
    }
}
