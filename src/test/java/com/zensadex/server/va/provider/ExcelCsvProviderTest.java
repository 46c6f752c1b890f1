/*
 * Checks the Excel/CSV provider endpoints against datasources saved by addUnusedDatasource, so
 * each test relies only on what the server stores and not on a live database. One test attaches
 * file options to a datasource and reads back its schema and datasets. Another checks the message
 * given when a plain database datasource is described as a file. A third chains a dataset save, a
 * quick worksheet create and a field reconfiguration, reading the canvas fields after each step.
 */
package com.zensadex.server.va.provider;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The Excel/CSV jobs of /provider/dsDatasource/**, /provider/datasetTableField/** and
 * /provider/worksheet/feignQuickCreate that run without DuckDB. Saving a new Excel/CSV datasource
 * publishes its datasets through a DuckDB connection, which downloads DuckDB extensions from the
 * internet; that step is not run here. Nothing here connects to the datasources it saves.
 */
class ExcelCsvProviderTest extends ProviderCalls {

    @Test
    void datasourceIsPointedAtAFileAndReadBack() {
        // The unique name keeps repeated runs on the shared server from colliding.
        long id = addUnusedDatasource(unique("xls_"));
        // Both fileName and originalFileName are sent so the read-back can show which one the
        // server reports as the schema; sheetNames become the datasource's datasets.
        Map<String, Object> options = Map.of("fileUrl", "/tmp/sales.xlsx", "fileName", "sales_2025.xlsx", "originalFileName", "sales.xlsx",
                "fileSize", 2048, "uploadToCloud", false, "sheetNames", List.of("north", "south"));
        // The options are nested under connectRecipe.excelCsvOptions, which is where the get call
        // later looks for them.
        ok("PUT", "/provider/dsDatasource/modify/" + id, Map.of("connectRecipe", Map.of("excelCsvOptions", options)));

        JsonNode details = ok("GET", "/provider/dsDatasource/get/" + id, null);
        // The schema comes from fileName "sales_2025.xlsx", not from originalFileName
        // "sales.xlsx".
        assertEquals("sales_2025.xlsx", details.path("schema").asText());
        // The dataset names come back in the same order as the sheetNames sent.
        assertEquals(List.of("north", "south"), texts(details.path("datasetList"), "name"));
    }

    @Test
    void databaseDatasourceHasNoFileToDescribe() {
        long id = addUnusedDatasource(unique("db_"));
        // call, not ok, because a failure is expected; only the message text is checked.
        JsonNode result = call("GET", "/provider/dsDatasource/get/" + id, null);
        assertEquals("数据源excelCsvOptions 配置不能为空！", result.path("msg").asText());
    }

    @Test
    void sheetDatasetGetsItsFieldsAndAWorksheetFromTheFile() {
        String file = unique("book_");
        // The datasource is named after the file, so the dataset's schema matches the fileName
        // later given to feignQuickCreate.
        long datasourceId = addUnusedDatasource(file);
        // batchSaveDataset answers with a list of saved datasets; only one is sent, so the first
        // entry holds its id.
        long datasetId = ok("POST", "/provider/dataset/batchSaveDataset",
                List.of(DatasetProviderTest.personDataset(datasourceId, file, 0))).get(0).path("id").asLong();

        List<Map<String, Object>> columns = List.of(
                Map.of("fieldName", "name", "fieldAlias", "name", "fieldComment", "name", "dataType", "VARCHAR", "convertDataType", 1),
                Map.of("fieldName", "score", "fieldAlias", "score", "fieldComment", "score", "dataType", "INT", "convertDataType", 3));
        // answered with the bare worksheet ids, not a Result
        JsonNode created = call("POST", "/provider/worksheet/feignQuickCreate?userId=" + USER_ID, Map.of("name", "ws_sheet",
                "pid", 0, "description", "from a sheet", "datasourceId", datasourceId, "fileName", file, "sheetName", "person", "columns", columns));
        // The worksheet is expected to use the dataset already saved for this datasource, file and
        // sheet "person"; created::toString prints the create answer if it does not.
        JsonNode worksheet = ok("GET", "/provider/worksheet/getOne/" + created.path("id").asLong(), null);
        assertEquals(datasetId, worksheet.path("datasetId").asLong(), created::toString);
        assertEquals(List.of("name", "score"), canvasFields(datasourceId, file));

        // subList(0, 1) sends only the name column, so score is expected to disappear from the
        // canvas fields.
        ok("POST", "/provider/datasetTableField/quickExcelCsvTableFieldConfig", Map.of("datasetId", datasetId, "columns", columns.subList(0, 1)));
        assertEquals(List.of("name"), canvasFields(datasourceId, file));
    }

    /**
     * The schema is the file name and the table is "person", the same values as the sheet dataset
     * saved above.
     */
    private List<String> canvasFields(long datasourceId, String schema) {
        return texts(ok("GET", "/provider/datasetTableField/getCanvasFields/" + datasourceId + "?schema=" + schema + "&tableName=person", null),
                "fieldName");
    }

    @Test
    void fieldConfigOfAnUnknownDatasetIsAFailure() {
        // 424242 is used as an id no dataset has, and the empty column list leaves the missing
        // dataset as the only reason to fail.
        JsonNode result = call("POST", "/provider/datasetTableField/quickExcelCsvTableFieldConfig",
                Map.of("datasetId", 424242, "columns", List.of()));
        assertEquals("数据集不存在", result.path("msg").asText());
    }
}
