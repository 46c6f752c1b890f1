/*
 * Tests worksheets that another program manages through the provider endpoints, created in two
 * ways. quickCreate saves a datasource on the real MariaDB database from TestDatabases and creates
 * a dataset and worksheet in one request; the first test then follows that worksheet through read,
 * columns, list, rename, saveAndPublish, status change, chart data and filter values. The second
 * test saves a bare worksheet on a datasource nothing connects to, stores filter, limit and
 * annotation settings and reads them back, then links a dashboard to it. The last test checks that
 * an unknown list type fails.
 */
package com.zensadex.server.va.provider;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.server.va.TestDatabases;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A worksheet that another program creates on a datasource and then reads, renames, publishes and
 * queries through /provider/worksheet/** and /provider/worksheetFilter/**.
 */
class WorksheetProviderTest extends ProviderCalls {

    /**
     * Shared by the class: created in BeforeAll and closed in AfterAll.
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

    /**
     * Each call saves a new datasource, so every quick-created worksheet has a dataset of its own.
     */
    private JsonNode quickCreate(String name) {
        long datasourceId = addDatasource(dbs);
        // Copied into a HashMap so it can be reshaped with remove and put.
        Map<String, Object> dataset = new HashMap<>(DatasetProviderTest.personDataset(datasourceId, dbs.name));
        // quickCreate takes datatables and columns on the dataset itself, so they are lifted out
        // of canvasSaveDTO.
        Map<?, ?> canvas = (Map<?, ?>) dataset.remove("canvasSaveDTO");
        // The "_ds" suffix keeps the dataset's name apart from the worksheet's.
        dataset.put("name", name + "_ds");
        dataset.put("datatables", canvas.get("datatables"));
        dataset.put("columns", canvas.get("columns"));
        return ok("POST", "/provider/worksheet/quickCreate",
                Map.of("name", name, "pid", 0, "description", "worksheet of a provider test", "dataset", dataset));
    }

    @Test
    void quickCreatedWorksheetIsListedReadRenamedAndPublished() {
        JsonNode created = quickCreate("ws_person");
        long id = created.path("id").asLong();

        JsonNode worksheet = ok("GET", "/provider/worksheet/getOne/" + id, null);
        assertEquals("ws_person", worksheet.path("name").asText());
        // The worksheet's dataset id is reused by the column, publish, chart and filter calls
        // below.
        long datasetId = worksheet.path("datasetId").asLong();

        // containsAll checks only that the three person columns are present, whatever else the
        // list holds.
        List<String> columns = texts(ok("GET", "/provider/worksheet/getColumns?worksheetId=" + id + "&datasetId=" + datasetId, null), "columnName");
        assertTrue(columns.containsAll(List.of("id", "name", "score")), columns::toString);

        // type=1 with worksheetIds selects this worksheet; the last test shows type=2 is refused.
        JsonNode listed = ok("GET", "/provider/worksheet/list?type=1&worksheetIds=" + id, null);
        assertTrue(listed.toString().contains("ws_person"), listed::toString);

        ok("PUT", "/provider/worksheet/modify/" + id, Map.of("name", "ws_renamed", "description", "renamed"));
        // The name column goes into the dimension group and score into the measure group of
        // mdConfig; dataType is sent as a string here but as a number in chartData.
        Map<String, Object> name = Map.of("index", 0, "columnName", "name", "alias", "name", "fieldType", "VARCHAR",
                "dataType", "1", "mdType", "dimension", "dataStyleType", "discrete");
        Map<String, Object> score = Map.of("index", 0, "columnName", "score", "alias", "score", "fieldType", "INT",
                "dataType", "3", "mdType", "measure", "dataStyleType", "continuous", "aggregateRule", "sum");
        Map<String, Object> pageSize = Map.of("index", 0, "component", "InputNumber", "fieldName", "pageSize",
                "actualFieldName", "pageSize", "label", "每页行数", "defaultValue", 100, "value", 100);
        // Published with status 0; the next call sets status 1 on its own, and getOne must then
        // report 1.
        ok("PUT", "/provider/worksheet/saveAndPublish", Map.of("id", id, "datasetId", datasetId, "templateId", 1, "status", 0,
                "styleSetting", List.of(Map.of("label", "基础设置", "index", 0, "components", List.of(pageSize))),
                "mdConfig", List.of(Map.of("index", 1, "label", "维度", "limit", 9999, "operateType", 1, "columns", List.of(name)),
                        Map.of("index", 2, "label", "度量", "limit", 9999, "operateType", 1, "columns", List.of(score))),
                "markConfig", List.of()));
        ok("PUT", "/provider/worksheet/modifyStatus", Map.of("id", id, "status", 1));
        worksheet = ok("GET", "/provider/worksheet/getOne/" + id, null);
        assertEquals("ws_renamed", worksheet.path("name").asText());
        assertEquals(1, worksheet.path("status").asInt());

        // datasetId is sent as a string and workTable uses the renamed name, not "ws_person".
        JsonNode chart = ok("POST", "/provider/worksheet/chartData", Map.of("chartType", 1, "datasetId", String.valueOf(datasetId),
                "workTable", "ws_renamed", "columns", List.of(
                        Map.of("index", 0, "columnName", "name", "alias", "name", "fieldType", "VARCHAR", "dataType", 1, "mdType", "dimension", "dataStyleType", "discrete"),
                        Map.of("index", 1, "columnName", "score", "alias", "score", "fieldType", "INT", "dataType", 3, "mdType", "measure", "dataStyleType", "continuous", "aggregateRule", "sum")),
                "settings", Map.of("limit", 100, "pageCurrent", 1, "pageSize", 10)));
        // Three records are expected for the name dimension with the summed score, and the second
        // column is the score measure, matching the index order sent.
        assertEquals(3, chart.path("data").path("records").size(), chart::toString);
        assertEquals("score", chart.path("data").path("columns").get(1).path("field").asText());

        // Asks for the distinct values of the name column, first page of ten; three are expected.
        JsonNode values = ok("GET", "/provider/worksheetFilter/getColumnValues?id=" + id + "&datasetId=" + datasetId
                + "&tableName=person&columnName=name&current=1&size=10", null);
        assertEquals(3, values.path("data").size(), values::toString);
    }

    @Test
    void settingsSavedOnABlankWorksheetComeBackAndItsDashboardIsRelated() {
        // A unique database name that no datasource connects to, so only stored settings are
        // tested.
        String database = unique("none_");
        long datasourceId = addUnusedDatasource(database);
        long datasetId = ok("POST", "/provider/dataset/batchSaveDataset",
                List.of(DatasetProviderTest.personDataset(datasourceId, database, 0))).get(0).path("id").asLong();
        // save with just a dataset id creates a worksheet with no chart settings yet.
        long id = ok("POST", "/provider/worksheet/save",
                Map.of("name", "ws_blank", "pid", 0, "status", 0, "description", "blank worksheet", "datasetId", datasetId)).path("id").asLong();

        // The three settings are saved by separate calls and must each come back through getOne.
        ok("PUT", "/provider/worksheet/saveFilterSetting", Map.of("id", id, "filterSetting", List.of(Map.of("columnId", 1,
                "columnName", "name", "tableName", "person", "alias", "name", "filterType", "multi", "dataType", "1", "columnType", "VARCHAR",
                "filterValue", List.of("Ann")))));
        ok("PUT", "/provider/worksheet/saveDataLimit", Map.of("id", id, "dataLimit",
                List.of(Map.of("limitType", "top", "limitValue", 5, "min", 0, "max", 100))));
        ok("PUT", "/provider/worksheet/saveChartAnnotationConfig", Map.of("id", id, "chartAnnotationConfig", List.of(Map.of(
                "columnName", "score", "alias", "score", "chartAnnotationType", "avg", "chartAnnotationColor", "#ff0000", "chartAnnotationLineType", "dashed"))));

        JsonNode worksheet = ok("GET", "/provider/worksheet/getOne/" + id, null);
        assertEquals("name", worksheet.path("filterSetting").get(0).path("columnName").asText(), worksheet::toString);
        assertEquals(5, worksheet.path("dataLimit").get(0).path("limitValue").asInt());
        assertEquals("avg", worksheet.path("chartAnnotationConfig").get(0).path("chartAnnotationType").asText());

        // A dashboard of its own, so relateDashboard can only find it through the canvas below.
        long dashboard = ok("POST", "/provider/dashboard/save",
                Map.of("name", "board_of_ws", "pid", 0, "type", 1, "status", 0, "description", "uses a worksheet")).path("id").asLong();
        // The component's componentId is the worksheet id as a string, which is what ties the
        // dashboard to the worksheet.
        ok("PUT", "/provider/dashboard/saveCanvas", Map.of("dashboardId", dashboard, "canvasSizeId", 1, "status", 0,
                "components", List.of(Map.of("componentType", 0, "componentId", String.valueOf(id), "componentConfig", Map.of(
                        "setting", Map.of("coordinateX", 0, "coordinateY", 0, "width", 400, "height", 300))))));
        JsonNode related = ok("GET", "/provider/worksheet/relateDashboard?worksheetId=" + id, null);
        // The first related dashboard is expected to be the one just saved.
        assertEquals(dashboard, related.get(0).path("id").asLong(), related::toString);
    }

    @Test
    void worksheetListOfAnUnknownTypeIsRejected() {
        assertNotEquals(200, call("GET", "/provider/worksheet/list?type=2", null).path("code").asInt());
    }
}
