/*
 * Runs the worksheet, worksheet folder, filter, share and chart template endpoints end to end over
 * HTTP, asserting on the data, msg and code fields of each JSON reply. All tests share one static
 * fixture and two datasets made once in start. Each test creates its own worksheets and folders
 * with distinct names, but rows from earlier tests stay in the shared databases. Most tests follow
 * the same path: save or configure through one endpoint, then read back through getOne, getColumns
 * or a list, or compute through chartData.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.BiFixture.chart;
import static com.zensadex.server.va.BiFixture.id;
import static com.zensadex.server.va.VaTestServer.find;
import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The /worksheet, /worksheetFolder, /worksheetFilter, /worksheetShare and /chartTemplate jobs
 * through the HTTP layer, on published datasets over MariaDB (orders joined to person) and
 * PostgreSQL (a SQL dataset over person).
 */
class WorksheetJobsTest {

    /**
     * Created in start and closed in stop, so every test talks to the same server and databases
     * and sees rows that earlier tests left.
     */
    private static BiFixture fx;

    /**
     * Canvas dataset whose columns read back in this order: order_id, amount, person_id, person.
     */
    private static long joined;

    /**
     * SQL dataset of name and score per person, used where a chart needs one row per person
     * without grouping.
     */
    private static long scores;

    @BeforeAll
    static void start() throws Exception {
        fx = new BiFixture();
        // Both datasets are created through the fixture, so it must exist first; id reads the new
        // dataset's id out of the quickCreate reply.
        joined = id(fx.post("/dataset/quickCreate", fx.quickCanvas("ws_joined")));
        scores = id(fx.post("/dataset/quickCreate", fx.quickSql("ws_scores", "select name, score from person")));
    }

    @AfterAll
    static void stop() throws Exception {
        // Runs once after all tests, so any test may rely on the fixture still being open.
        fx.close();
    }

    /**
     * Saves a draft worksheet (status 0) with parent 0 over the given dataset on the MariaDB
     * datasource and returns its id; the description is the name plus " desc".
     */
    private static long worksheet(String name, long datasetId) {
        return id(fx.post("/worksheet/save", Map.of("name", name, "pid", 0, "status", 0, "description", name + " desc",
                "datasetId", datasetId, "datasourceId", fx.maria)));
    }

    @Test
    void worksheetIsConfiguredPublishedAndReadBackWithItsTemplate() {
        long ws = worksheet("sales", joined);
        // With no columns saved on the worksheet, getColumns falls back to the dataset's columns;
        // dataType comes back as a code string, here 3 for the numeric columns and 1 for person.
        JsonNode columns = fx.get("/worksheet/getColumns?worksheetId=" + ws + "&datasetId=" + joined).path("data");
        assertThat(texts(columns, "alias")).containsExactly("order_id", "amount", "person_id", "person");
        assertThat(texts(columns, "dataType")).containsExactly("3", "3", "3", "1");

        // publishing runs a trial chart of the configuration
        assertThat(fx.put("/worksheet/saveAndPublish", BiFixture.worksheetConfig(ws, joined, 1)).path("data").asBoolean()).isTrue();
        // After a successful publish, getOne reports status 1 along with the template, version,
        // style, and the dimension and measure groups that worksheetConfig sent.
        JsonNode one = fx.get("/worksheet/getOne/" + ws).path("data");
        assertThat(one.path("status").asInt()).isEqualTo(1);
        assertThat(one.path("templateName").asText()).isEqualTo("条图");
        assertThat(one.path("version").asText()).isEqualTo("1.0.0");
        assertThat(one.path("datasourceId").asLong()).isEqualTo(fx.maria);
        assertThat(one.path("styleSetting").get(0).path("components").get(0).path("value").asText()).isEqualTo("t");
        JsonNode md = one.path("workSheetMdConfig");
        // The two groups come back in order, dimensions first (holding person) and measures second
        // (holding amount summed).
        assertThat(texts(md, "label")).containsExactly("维度", "度量");
        assertThat(md.get(0).path("columns").get(0).path("alias").asText()).isEqualTo("person");
        assertThat(md.get(1).path("columns").get(0).path("aggregateRule").asText()).isEqualTo("sum");

        // Empty mdConfig, styleSetting and markConfig lists count as unconfigured, so the publish
        // is refused with a message even though the worksheet was already published above.
        JsonNode badPublish = fx.put("/worksheet/saveAndPublish", Map.of("id", ws, "datasetId", joined, "templateId", 11, "status", 1,
                "mdConfig", List.of(), "styleSetting", List.of(), "markConfig", List.of()));
        assertThat(badPublish.path("msg").asText()).isEqualTo("当前工作表尚未配置，禁止发布");
    }

    @Test
    void singleConfigSavesModifyAndPublishStatusAreStored() {
        long ws = worksheet("configs", joined);
        // dataType is given as the word "string" here but read back as the code "1".
        Map<String, Object> column = Map.of("columnName", "person", "tableName", "person", "alias", "who",
                "dataType", "string", "fieldType", "VARCHAR", "hierarchicalRoot", false, "calculateColumn", false, "index", 0);
        // Each save endpoint below stores one part of the configuration on its own, leaving the
        // other parts as they were.
        assertThat(fx.put("/worksheet/saveColumns", Map.of("id", ws, "datasetId", joined, "columns", List.of(column))).path("data").asBoolean()).isTrue();
        fx.put("/worksheet/saveFilterSetting", Map.of("id", ws, "filterSetting", List.of(Map.of("columnName", "person", "alias", "person",
                "filterType", "regex", "regexType", "startsWith", "matchValue", "A"))));
        fx.put("/worksheet/saveChartAnnotationConfig", Map.of("id", ws, "chartAnnotationConfig", List.of(Map.of("columnName", "amount",
                "alias", "amount", "value", 8, "chartAnnotationType", "avg",
                "chartAnnotationColor", "#ff0000", "chartAnnotationLineType", "solid"))));
        fx.put("/worksheet/saveMarkConfig", Map.of("id", ws, "markConfig", List.of(Map.of("field", "person", "alias", "person",
                "markType", "auto", "encodes", List.of()))));
        fx.put("/worksheet/saveDataLimit", Map.of("id", ws, "dataLimit", List.of(Map.of("limitType", "top", "limitValue", 2))));

        JsonNode one = fx.get("/worksheet/getOne/" + ws).path("data");
        assertThat(texts(one.path("columns"), "alias")).containsExactly("who");
        // stored as given, read back as the type's code
        assertThat(texts(one.path("columns"), "dataType")).containsExactly("1");
        // the wildcard filter is stored with the regular expression it stands for
        assertThat(one.path("filterSetting").get(0).path("regex").asText()).isEqualTo("^(?:\\QA\\E)");
        assertThat(one.path("chartAnnotationConfig").get(0).path("value").asInt()).isEqualTo(8);
        assertThat(one.path("markConfig").get(0).path("markType").asText()).isEqualTo("auto");
        assertThat(one.path("dataLimit").get(0).path("limitValue").asInt()).isEqualTo(2);
        // Once columns are saved on the worksheet, getColumns returns them (alias who) instead of
        // the dataset's alias person.
        assertThat(fx.get("/worksheet/getColumns?worksheetId=" + ws + "&datasetId=" + joined).path("data").get(0).path("alias").asText())
                .isEqualTo("who");

        assertThat(fx.put("/worksheet/modify/" + ws, Map.of("id", ws, "name", "configs2", "description", "d2")).path("data").asBoolean()).isTrue();
        JsonNode tree = fx.get("/worksheet/list?type=1").path("data");
        // The new name appears in the tree and the old name is gone.
        assertThat(texts(tree, "name")).contains("configs2").doesNotContain("configs");

        // not configured yet: the trial chart cannot run, so publishing is refused
        assertThat(fx.put("/worksheet/modifyStatus", Map.of("id", ws, "status", 1)).path("msg").asText()).contains("禁止发布");
        // Saving a configuration is what lets modifyStatus publish; here the publish flag passed
        // to worksheetConfig is 0.
        fx.put("/worksheet/saveAndPublish", BiFixture.worksheetConfig(ws, joined, 0));
        assertThat(fx.put("/worksheet/modifyStatus", Map.of("id", ws, "status", 1)).path("data").asBoolean()).isTrue();
        // Setting the status the worksheet already has is refused with a do-not-repeat message
        // rather than treated as a no-op.
        assertThat(fx.put("/worksheet/modifyStatus", Map.of("id", ws, "status", 1)).path("msg").asText()).contains("请勿重复操作");
        assertThat(fx.put("/worksheet/modifyStatus", Map.of("id", ws, "status", 0)).path("data").asBoolean()).isTrue();
    }

    @Test
    void chartDataGroupsFiltersAndShapesTheRowsOfEachChartType() {
        // Template type 11 yields a bar chart that sums amount per person: Ann 12.0, Bob 11.0, Cid
        // 6.0, in that order.
        JsonNode bar = fx.post("/worksheet/chartData", chart(11, joined, "person", "amount", List.of())).path("data");
        assertThat(bar.path("type").asText()).isEqualTo("bar");
        assertThat(bar.path("data").path("xField").asText()).isEqualTo("person");
        assertThat(values(bar.path("data").path("data").path("values"), "person", "amount"))
                .containsExactly(Map.entry("Ann", 12.0), Map.entry("Bob", 11.0), Map.entry("Cid", 6.0));

        // A normal filter with filterNormalType exclude removes rows whose person value is in
        // filterValues.
        List<Map<String, Object>> noBob = List.of(Map.of("columnName", "person", "columnType", "VARCHAR", "alias", "person",
                "filterType", "normal", "dataType", "1", "filterNormalType", "exclude", "filterValues", List.of("Bob")));
        // Type 14 yields a line chart with the same sums minus Bob: Ann 12.0 and Cid 6.0.
        JsonNode line = fx.post("/worksheet/chartData", chart(14, joined, "person", "amount", noBob)).path("data");
        assertThat(line.path("type").asText()).isEqualTo("line");
        assertThat(values(line.path("data").path("data").path("values"), "person", "amount"))
                .containsExactly(Map.entry("Ann", 12.0), Map.entry("Cid", 6.0));

        // Type 10 yields a pie chart over the SQL dataset, one value per name: 10, 20 and 30.
        JsonNode pie = fx.post("/worksheet/chartData", chart(10, scores, "name", "score", List.of())).path("data");
        assertThat(pie.path("type").asText()).isEqualTo("pie");
        assertThat(pie.path("data").path("categoryField").asText()).isEqualTo("name");
        assertThat(values(pie.path("data").path("data").path("values"), "name", "score"))
                .containsExactly(Map.entry("Ann", 10.0), Map.entry("Bob", 20.0), Map.entry("Cid", 30.0));

        // a table is not grouped: one record per order
        JsonNode table = fx.post("/worksheet/chartData", chart(1, joined, "person", "amount", List.of())).path("data");
        assertThat(table.path("type").asText()).isEqualTo("table");
        assertThat(texts(table.path("data").path("columns"), "field")).containsExactly("person", "amount");
        // Five records means five order rows, unlike the three grouped rows of the bar chart.
        assertThat(table.path("data").path("records").size()).isEqualTo(5);

        // Type 27 yields a box plot per person. Ann's bar-chart sum of 12 is made of 5 and 7, so
        // min is 5, max is 7, and the median of the two is their mean, 6.
        JsonNode box = fx.post("/worksheet/chartData", chart(27, joined, "person", "amount", List.of())).path("data");
        assertThat(box.path("type").asText()).isEqualTo("boxPlot");
        JsonNode ann = find(box.path("data").path("data").path("values"), "person", "Ann");
        assertThat(ann.path("minField").asDouble()).isEqualTo(5.0);
        assertThat(ann.path("maxField").asDouble()).isEqualTo(7.0);
        assertThat(ann.path("medianField").asDouble()).isEqualTo(6.0);

        // Dataset id 1 names no dataset in this fixture, so chartData answers with a not-found
        // message instead of data.
        JsonNode missing = fx.post("/worksheet/chartData", chart(11, 1L, "person", "amount", List.of()));
        assertThat(missing.path("msg").asText()).contains("数据集不存在");
    }

    @Test
    void quickCreateMakesTheDatasetAndTheWorksheet() {
        // One call both creates the dataset from the canvas and creates a worksheet on it.
        JsonNode created = fx.post("/worksheet/quickCreate", Map.of("name", "quick_ws", "pid", 0, "description", "quick",
                "dataset", fx.quickCanvas("quick_ds"))).path("data");
        long ws = created.path("id").asLong();
        JsonNode one = fx.get("/worksheet/getOne/" + ws).path("data");
        // The new worksheet is a draft (status 0), while its dataset comes back published (status
        // 1) on the MariaDB datasource.
        assertThat(one.path("status").asInt()).isZero();
        assertThat(one.path("datasourceId").asLong()).isEqualTo(fx.maria);
        JsonNode dataset = fx.get("/dataset/getOne/" + one.path("datasetId").asLong()).path("data");
        assertThat(dataset.path("name").asText()).isEqualTo("quick_ds");
        assertThat(dataset.path("status").asInt()).isEqualTo(1);
    }

    @Test
    void quickCreateFromCsvRewritesTheFileDatasetFieldsAndAddsAWorksheet() throws Exception {
        // Registers a CSV file datasource for the fixture user with the name visits, path and file
        // name f1.csv.
        long ds = fx.server.addCsvDatasource(fx.userId, "visits", "/tmp/f1.csv", "f1.csv", 10L);
        JsonNode saved = fx.post("/dataset/save", Map.of("name", "visits", "pid", 0, "type", 1, "datasourceId", ds, "status", 0,
                "description", "file")).path("data");
        // Table id built from the datasource id, file name, sheet name and 0, joined with hyphens;
        // the canvas column below names its table by this id.
        String tableId = ds + "-f1.csv-visits-0";
        Map<String, Object> canvas = new HashMap<>(Map.of("status", 0,
                "basicInfo", Map.of("catalogId", saved.path("foldId").asLong(), "datasetId", saved.path("id").asLong(), "datasourceId", ds),
                "datatables", List.of(BiFixture.table(ds, "f1.csv", "visits", List.of(BiFixture.field("city", "VARCHAR", 1, "city")))),
                "columns", List.of(BiFixture.column("city", "VARCHAR", 1, "city", tableId)), "relationships", List.of()));
        // The saved canvas holds only the city field.
        assertThat(fx.post("/dataset/saveCanvas", canvas).path("data").asBoolean()).isTrue();

        // Each entry gives the file column's name, alias, comment, source type and a converted
        // type code.
        JsonNode created = fx.post("/worksheet/quickCreateFromExcelOrCsv", Map.of("name", "visits_ws", "pid", 0, "description", "v",
                "datasourceId", ds, "fileName", "f1.csv", "sheetName", "visits", "columns", List.of(
                        Map.of("fieldName", "city", "fieldAlias", "town", "fieldComment", "c", "dataType", "VARCHAR", "convertDataType", 1),
                        Map.of("fieldName", "hits", "fieldAlias", "hits", "fieldComment", "h", "dataType", "BIGINT", "convertDataType", 3))));
        long ws = created.path("data").path("id").asLong();
        JsonNode columns = fx.get("/worksheet/getColumns?worksheetId=" + ws + "&datasetId=" + saved.path("id").asLong()).path("data");
        // The worksheet's columns follow this request and not the canvas: city is renamed town,
        // and hits is present although the canvas never had it.
        assertThat(texts(columns, "alias")).containsExactly("town", "hits");
        assertThat(fx.get("/worksheet/getOne/" + ws).path("data").path("datasourceId").asLong()).isEqualTo(ds);
    }

    @Test
    void foldersFormATreeAndAFolderHoldingAWorksheetIsNotDeleted() {
        fx.post("/worksheetFolder/add", Map.of("pid", 0, "name", "wf_a", "description", "a", "type", 0));
        fx.post("/worksheetFolder/add", Map.of("pid", 0, "name", "wf_b", "description", "b", "type", 0));
        Map<String, Long> folders = new HashMap<>();
        // parents returns a root node whose children are the top-level folders; both new folders
        // are looked up there by name.
        fx.get("/worksheetFolder/parents").path("data").get(0).path("children")
                .forEach(n -> folders.put(n.path("name").asText(), n.path("id").asLong()));
        long a = folders.get("wf_a");
        long b = folders.get("wf_b");
        // Saving a worksheet with pid a creates a new tree entry under folder a; its id comes back
        // as foldId and differs from the worksheet id.
        JsonNode saved = fx.post("/worksheet/save", Map.of("name", "in_wf", "pid", a, "status", 0, "description", "x",
                "datasetId", joined)).path("data");
        long fold = saved.path("foldId").asLong();
        assertThat(texts(fx.get("/worksheetFolder/children?id=" + a).path("data"), "id")).containsExactly(String.valueOf(fold));
        // info reports the parent folder's name and the dataset of the worksheet held by this
        // entry.
        JsonNode info = fx.get("/worksheetFolder/info?folderId=" + fold).path("data");
        assertThat(info.path("parentName").asText()).isEqualTo("wf_a");
        assertThat(info.path("dataSetId").asLong()).isEqualTo(joined);

        // The worksheet's entry moves from folder a to folder b.
        assertThat(fx.put("/worksheetFolder/move", Map.of("id", fold, "targetPid", b)).path("data").asBoolean()).isTrue();
        assertThat(fx.put("/worksheetFolder/rename", Map.of("id", b, "name", "wf_b2")).path("data").asBoolean()).isTrue();
        assertThat(fx.put("/worksheetFolder/update/" + a, Map.of("name", "wf_a2", "description", "a2")).path("data").asBoolean()).isTrue();
        // dropPosition 2 places the dragged folder a inside target b, which is why a's parent now
        // reads as b's new name, wf_b2.
        assertThat(fx.put("/worksheetFolder/orderSet", Map.of("dragId", a, "targetId", b, "dropPosition", 2)).path("data").asBoolean()).isTrue();
        assertThat(fx.get("/worksheetFolder/info?folderId=" + a).path("data").path("parentName").asText()).isEqualTo("wf_b2");

        // b now holds the worksheet entry as well as folder a, so deleting b is refused.
        assertThat(fx.delete("/worksheetFolder/delete/" + b).path("msg").asText()).contains("子级含有工作表");
        // a holds no worksheet after the move, so it can be deleted.
        assertThat(fx.delete("/worksheetFolder/delete/" + a).path("data").asBoolean()).isTrue();
        // Deleting the worksheet's own tree entry deletes the worksheet too, as the not-found
        // message on getOne shows.
        assertThat(fx.delete("/worksheetFolder/delete/" + fold).path("data").asBoolean()).isTrue();
        assertThat(fx.get("/worksheet/getOne/" + saved.path("id").asLong()).path("msg").asText()).isEqualTo("工作表不存在");
    }

    @Test
    void folderIsNotDroppedInsideItsOwnChild() {
        fx.post("/worksheetFolder/add", Map.of("pid", 0, "name", "wf_outer", "description", "o", "type", 0));
        long outer = find(fx.get("/worksheetFolder/parents").path("data").get(0).path("children"), "name", "wf_outer").path("id").asLong();
        fx.post("/worksheetFolder/add", Map.of("pid", outer, "name", "wf_inner", "description", "i", "type", 0));
        long inner = fx.get("/worksheetFolder/children?id=" + outer).path("data").get(0).path("id").asLong();
        // Dropping outer inside its own child inner is refused with a message, so a folder never
        // ends up beneath itself.
        assertThat(fx.put("/worksheetFolder/orderSet", Map.of("dragId", outer, "targetId", inner, "dropPosition", 2)).path("msg").asText())
                .isEqualTo("不能移动到子级目录");
    }

    @Test
    void filterColumnValuesAreDistinctPagedAndSearched() {
        long ws = worksheet("filtering", joined);
        String path = "/worksheetFilter/getColumnValues?id=" + ws + "&datasetId=" + joined + "&tableName=person&columnName=name";
        // person.name holds three distinct values; a page size of 2 returns two of them while
        // total still counts all three.
        JsonNode page = fx.get(path + "&current=1&size=2").path("data");
        assertThat(page.path("total").asInt()).isEqualTo(3);
        assertThat(page.path("data")).hasSize(2);
        // Of Ann, Bob and Cid, only Bob contains the letter o.
        assertThat(fx.get(path + "&keyword=o&current=1&size=10").path("data").path("data").get(0).asText()).isEqualTo("Bob");
        // person occurs only once in the path, in tableName, so this asks for a table named nope.
        assertThat(fx.get(path.replace("person", "nope") + "&current=1&size=10").path("msg").asText()).isEqualTo("数据集或数据表不存在");
    }

    @Test
    void shareIsCreatedListedAndOpenedWithItsPassword() {
        long ws = worksheet("shared", joined);
        fx.put("/worksheet/saveAndPublish", BiFixture.worksheetConfig(ws, joined, 1));
        // A share of type 2 with a password shorter than 12 characters is refused, and the message
        // mentions the length of 12.
        JsonNode badPassword = fx.post("/worksheetShare/create", Map.of("worksheetId", ws, "shareType", 2, "sharePassword", "short"));
        assertThat(badPassword.path("msg").asText()).contains("12位");
        // Exactly 12 characters, mixing letters and digits, is accepted.
        long share = id(fx.post("/worksheetShare/create", Map.of("worksheetId", ws, "shareType", 2, "sharePassword", "Abcdef123456")));

        JsonNode list = fx.get("/worksheetShare/pageList?current=1&size=10&worksheetId=" + ws);
        assertThat(list.path("total").asInt()).isEqualTo(1);
        // The page list returns sharePassword as JSON null.
        assertThat(list.path("data").get(0).path("sharePassword").isNull()).isTrue();
        JsonNode one = fx.get("/worksheetShare/getOne/" + share).path("data");
        assertThat(one.path("worksheetTitle").asText()).isEqualTo("shared");
        assertThat(one.path("shareType").asInt()).isEqualTo(2);

        // a visitor: another user's token
        String visitor = VaTestServer.token(7L);
        JsonNode info = fx.server.get("/worksheet/getSharedInfo/" + share + "?type=1&password=Abcdef123456", visitor).path("data");
        assertThat(info.path("name").asText()).isEqualTo("shared");
        assertThat(info.path("templateName").asText()).isEqualTo("条图");
        // A wrong password and a missing password fail alike, with a non-200 code and the same
        // password-error message.
        JsonNode wrong = fx.server.get("/worksheet/getSharedInfo/" + share + "?type=1&password=Abcdef654321", visitor);
        assertThat(wrong.path("code").asInt()).isNotEqualTo(200);
        assertThat(wrong.path("msg").asText()).contains("密码错误");
        JsonNode none = fx.server.get("/worksheet/getSharedInfo/" + share + "?type=1", visitor);
        assertThat(none.path("code").asInt()).isNotEqualTo(200);
        assertThat(none.path("msg").asText()).contains("密码错误");
        // The visitor's shared chart data gives the same bar sum for Bob, 11.0, as the owner's
        // chartData.
        JsonNode data = fx.server.post("/worksheet/sharedChartData", visitor, chart(11, joined, "person", "amount", List.of())).path("data");
        assertThat(values(data.path("data").path("data").path("values"), "person", "amount")).containsEntry("Bob", 11.0);
    }

    @Test
    void templatesAreListedFromTheSeededRows() {
        JsonNode basic = fx.get("/chartTemplate/list?type=1").path("data");
        // The basic list holds 27 seeded templates; the element at index 10 is the one of type 11
        // used for bar charts above.
        assertThat(basic).hasSize(27);
        assertThat(texts(basic, "name")).contains("表格", "条图", "饼图", "箱型图");
        JsonNode bar = basic.get(10);
        assertThat(bar.path("type").asInt()).isEqualTo(11);
        assertThat(texts(bar.path("mdSetting"), "index")).containsExactly("1", "2");
        assertThat(bar.path("config").get(0).path("components")).isNotEmpty();
        // sharedList with type 2 returns 13 seeded templates.
        assertThat(fx.get("/chartTemplate/sharedList?type=2").path("data")).hasSize(13);
    }

    /**
     * Reads each row's key as text and value as a double into an insertion-ordered map, so
     * containsExactly also checks row order. A repeated key keeps its last value, and a row
     * missing the value field gives 0.0.
     */
    private static Map<String, Double> values(JsonNode rows, String key, String value) {
        Map<String, Double> map = new java.util.LinkedHashMap<>();
        rows.forEach(r -> map.put(r.path(key).asText(), r.path(value).asDouble()));
        return map;
    }
}
