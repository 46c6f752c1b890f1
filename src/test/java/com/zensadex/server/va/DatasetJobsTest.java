/*
 * Drives the dataset, dataset-folder and dataset-field endpoints over HTTP through one BiFixture
 * shared by every test. The fixture holds a MariaDB datasource with orders and person tables and a
 * PostgreSQL datasource with a person table. Nothing is reset between tests, so each test creates
 * its own datasets and folders under distinct names, and list lookups find nodes by those names.
 * Replies are read from data, code and msg, and texts and find pick values or nodes out of JSON
 * arrays. Dataset SQL travels AES-encrypted, so the tests encrypt and decrypt it with AesUtils.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.BiFixture.id;
import static com.zensadex.server.va.VaTestServer.find;
import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.starter.common.util.AesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The /dataset, /datasetFolder and /datasetTableField jobs through the HTTP layer, on a MariaDB
 * and a PostgreSQL datasource.
 */
class DatasetJobsTest {

    private static BiFixture fx;

    @BeforeAll
    static void start() throws Exception {
        fx = new BiFixture();
    }

    @AfterAll
    static void stop() throws Exception {
        fx.close();
    }

    @Test
    void quickCreatedJoinCanvasIsPublishedAndItsSqlReturnsTheJoinedRows() {
        // quickCreate returns the new dataset under data, including its id and foldId, the folder
        // node created for it.
        JsonNode created = fx.post("/dataset/quickCreate", fx.quickCanvas("joined")).path("data");
        long id = created.path("id").asLong();

        JsonNode one = fx.get("/dataset/getOne/" + id).path("data");
        // status 1 marks a published dataset, and quick creation publishes it right away.
        assertThat(one.path("status").asInt()).isEqualTo(1);
        assertThat(one.path("foldId").asLong()).isEqualTo(created.path("foldId").asLong());
        // The dataset sits directly under the root folder, whose name is 根目录.
        assertThat(one.path("parentName").asText()).isEqualTo("根目录");
        assertThat(one.path("sqlContent").asText()).contains("INNER JOIN");
        assertThat(fx.get("/dataset/validateDatasetPublishStatus/" + id).path("data").asBoolean()).isTrue();
        assertThat(fx.get("/dataset/checkDatasetTableExists/" + id).path("data").asBoolean()).isTrue();

        JsonNode canvas = fx.get("/dataset/getCanvas?datasetId=" + id).path("data");
        // Tables, join field and column aliases come back in the order the quick canvas defined
        // them.
        assertThat(texts(canvas.path("datatables"), "name")).containsExactly("orders", "person");
        assertThat(canvas.path("relationships").get(0).path("joinFields").get(0).path("srcTableField").asText()).isEqualTo("person_id");
        assertThat(texts(canvas.path("columns"), "columnAlias")).containsExactly("order_id", "amount", "person_id", "person");

        // one page of the unsaved canvas, the biggest orders first
        Map<String, Object> preview = fx.joinCanvas();
        // Points the preview at the saved dataset with status 0, and the ordering asks for amount
        // descending.
        preview.put("basicInfo", Map.of("catalogId", 0, "datasetId", id, "datasourceId", fx.maria));
        preview.put("status", 0);
        preview.put("orderBys", List.of(Map.of("columns", List.of("amount"), "orderBySymbol", "DESC")));
        JsonNode page = fx.post("/dataset/canvasExecutionOverview?current=1&size=2", preview).path("data");
        // total counts all 5 joined rows, while size 2 returns only the first page, with amounts
        // 11 and then 7.
        assertThat(page.path("total").asInt()).isEqualTo(5);
        assertThat(texts(page.path("data"), "person")).containsExactly("Bob", "Ann");
        assertThat(texts(page.path("data"), "amount")).containsExactly("11", "7");
    }

    @Test
    void sqlDatasetOnPostgresIsCheckedStoredAndPreviewed() {
        String sql = "select name, score from person where score > 10";
        // id reads the new dataset's id from the reply.
        long id = id(fx.post("/dataset/quickCreate", fx.quickSql("pg_sql", sql)));

        JsonNode dsl = fx.get("/dataset/getDsl?datasetId=" + id).path("data");
        // The stored SQL is AES-encrypted, so decrypting it must give back the exact text.
        assertThat(AesUtils.decrypt(dsl.path("dsl").asText())).isEqualTo(sql);
        assertThat(dsl.path("schema").asText()).isEqualTo("public");
        assertThat(texts(dsl.path("columns"), "columnName")).containsExactly("name", "score");

        // The preview takes the SQL encrypted as well, and score > 10 leaves two persons.
        Map<String, Object> body = Map.of("datasetId", id, "datasourceId", fx.pg, "schema", "public", "dsl", AesUtils.encrypt(sql));
        JsonNode preview = fx.post("/dataset/dslExecutionOverview?current=1&size=10", body).path("data");
        assertThat(texts(preview.path("data"), "name")).containsExactly("Bob", "Cid");
        assertThat(texts(preview.path("datatables"), "name")).containsExactly("person");
        // a computed column belongs to the query's table, under the table's own id
        String grouped = "select p.name, sum(p.score) as total from person p group by p.name";
        JsonNode computed = fx.post("/dataset/dslExecutionOverview?current=1&size=10", Map.of("datasetId", id, "datasourceId", fx.pg,
                "schema", "public", "dsl", AesUtils.encrypt(grouped))).path("data");
        JsonNode table = computed.path("datatables").get(0);
        // total carries the tableId of the single table parsed from the query, and that table
        // lists total among its select fields.
        assertThat(find(computed.path("columns"), "columnName", "total").path("tableId").asText()).isEqualTo(table.path("tableId").asText());
        assertThat(texts(table.path("selectFields"), "name")).contains("total");

        JsonNode fields = fx.post("/datasetTableField/dslFields", Map.of("datasourceId", fx.pg, "schema", "public",
                "dsl", AesUtils.encrypt(sql))).path("data");
        assertThat(texts(fields, "fieldName")).containsExactly("name", "score");
        assertThat(texts(fields, "convertDataType")).containsExactly("1", "3");
    }

    @Test
    void saveDslPublishesOnlyAQueryThatReturnsRows() {
        // A draft dataset on PostgreSQL for saveDsl to fill in.
        long id = id(fx.post("/dataset/save", Map.of("name", "dsl_ds", "pid", 0, "type", 0, "datasourceId", fx.pg,
                "status", 0, "description", "dsl")));
        // sqlTables supplies the table part of the body for schema public, and the entries added
        // next fill in the dataset, source and SQL.
        Map<String, Object> body = fx.sqlTables("public");
        body.putAll(Map.of("datasetId", id, "datasourceId", fx.pg, "schema", "public", "status", 1,
                "dsl", AesUtils.encrypt("select name, score from person where score > 99")));
        // No person scores above 99, so publishing is refused with code 500 and the empty-result
        // message.
        JsonNode empty = fx.post("/dataset/saveDsl", body);
        assertThat(empty.path("code").asInt()).isEqualTo(500);
        assertThat(empty.path("msg").asText()).isEqualTo("执行结果为空，禁止保存");

        // The same body with a query that returns rows is accepted, published, and stored as plain
        // SQL in sqlContent.
        body.put("dsl", AesUtils.encrypt("select name, score from person where score < 25"));
        assertThat(fx.post("/dataset/saveDsl", body).path("data").asBoolean()).isTrue();
        JsonNode one = fx.get("/dataset/getOne/" + id).path("data");
        assertThat(one.path("status").asInt()).isEqualTo(1);
        assertThat(one.path("sqlContent").asText()).isEqualTo("select name, score from person where score < 25");
    }

    @Test
    void draftCanvasIsPublishedByModifyStatusAndUnpublishIsRefusedWhileAWorksheetUsesIt() {
        // A draft dataset whose canvas is saved but not published.
        JsonNode saved = fx.post("/dataset/save", Map.of("name", "draft", "pid", 0, "type", 1, "datasourceId", fx.maria,
                "status", 0, "description", "draft")).path("data");
        long id = saved.path("id").asLong();
        Map<String, Object> canvas = fx.joinCanvas();
        canvas.put("basicInfo", Map.of("catalogId", saved.path("foldId").asLong(), "datasetId", id, "datasourceId", fx.maria));
        canvas.put("status", 0);
        assertThat(fx.post("/dataset/saveCanvas", canvas).path("data").asBoolean()).isTrue();
        // Saving with status 0 leaves the dataset unpublished and without generated SQL.
        assertThat(fx.get("/dataset/validateDatasetPublishStatus/" + id).path("data").asBoolean()).isFalse();
        assertThat(fx.get("/dataset/getOne/" + id).path("data").path("sqlContent").isNull()).isTrue();

        // publishing rebuilds the stored canvas and checks its join SQL on MariaDB
        assertThat(fx.put("/dataset/modifyStatus", Map.of("id", id, "status", 1)).path("data").asBoolean()).isTrue();
        assertThat(fx.get("/dataset/getOne/" + id).path("data").path("sqlContent").asText()).contains("INNER JOIN");
        // Publishing an already published dataset is answered with a no-repeat message rather than
        // success.
        assertThat(fx.put("/dataset/modifyStatus", Map.of("id", id, "status", 1)).path("msg").asText()).contains("无需重复操作");

        // A worksheet that references the dataset blocks unpublishing, and the refusal names that
        // worksheet.
        fx.post("/worksheet/save", Map.of("name", "uses_draft", "pid", 0, "status", 0, "description", "w", "datasetId", id));
        JsonNode refused = fx.put("/dataset/modifyStatus", Map.of("id", id, "status", 0));
        assertThat(refused.path("code").asInt()).isEqualTo(500);
        assertThat(refused.path("msg").asText()).contains("uses_draft").contains("禁止取消发布");
    }

    @Test
    void listsAndModifyFollowTheFolderNode() {
        // Quick creation from plain SQL; modify then changes only the name and description.
        long id = id(fx.post("/dataset/quickCreate", fx.quickSql("listed", "select name, score from person")));
        assertThat(fx.put("/dataset/modify/" + id, Map.of("id", id, "name", "renamed", "description", "new desc"))
                .path("data").asBoolean()).isTrue();

        // type=1 returns the folder tree, where a dataset node carries dataSetId and isLeaf 1.
        JsonNode node = find(fx.get("/dataset/list?type=1&isFilterFileSystem=0").path("data"), "dataSetId", String.valueOf(id));
        assertThat(node.path("name").asText()).isEqualTo("renamed");
        assertThat(node.path("description").asText()).isEqualTo("new desc");
        assertThat(node.path("isLeaf").asInt()).isEqualTo(1);

        // type=2 with status=1 returns published datasets matching the keyword, and the partial
        // keyword renam matches only renamed.
        JsonNode published = fx.get("/dataset/list?type=2&isFilterFileSystem=1&status=1&keyword=renam").path("data");
        assertThat(texts(published, "id")).containsExactly(String.valueOf(id));
        assertThat(published.get(0).path("isFilterFileSystem").asInt()).isZero();
    }

    @Test
    void fileSystemFilterDropsACsvDatasetInsideAFolder() throws Exception {
        fx.post("/datasetFolder/add", Map.of("pid", 0, "name", "csv_holder", "description", "c", "type", 0));
        // The new folder is found by name in the tree to get its id.
        long folder = find(fx.get("/dataset/list?type=1&isFilterFileSystem=0").path("data"), "name", "csv_holder").path("id").asLong();
        // only the datasource row is read by the filter, so no file is uploaded
        long csv = fx.server.addCsvDatasource(fx.userId, "nested", "/none", "nested.csv", 1);
        // Both datasets go in the same folder: one on the CSV datasource and one on PostgreSQL.
        long onCsv = id(fx.post("/dataset/save", Map.of("name", "on_csv", "pid", folder, "type", 0, "datasourceId", csv, "description", "c")));
        long onPg = id(fx.post("/dataset/save", Map.of("name", "on_pg", "pid", folder, "type", 0, "datasourceId", fx.pg, "description", "p")));

        JsonNode all = find(fx.get("/dataset/list?type=1&isFilterFileSystem=0").path("data"), "name", "csv_holder").path("children");
        assertThat(texts(all, "dataSetId")).contains(String.valueOf(onCsv), String.valueOf(onPg));
        // With the filter on, the folder keeps the PostgreSQL dataset and drops the CSV one.
        JsonNode filtered = find(fx.get("/dataset/list?type=1&isFilterFileSystem=1").path("data"), "name", "csv_holder").path("children");
        assertThat(texts(filtered, "dataSetId")).contains(String.valueOf(onPg)).doesNotContain(String.valueOf(onCsv));
    }

    @Test
    void foldersAreAddedMovedSortedRenamedAndDeletedUnlessTheyHoldADataset() {
        assertThat(fx.post("/datasetFolder/add", Map.of("pid", 0, "name", "top_a", "description", "a", "type", 0)).path("data").asBoolean()).isTrue();
        fx.post("/datasetFolder/add", Map.of("pid", 0, "name", "top_b", "description", "b", "type", 0));
        Map<String, Long> folders = new HashMap<>();
        // The first node from parents is the root, and its children are the top-level folders,
        // mapped here by name.
        fx.get("/datasetFolder/parents").path("data").get(0).path("children")
                .forEach(n -> folders.put(n.path("name").asText(), n.path("id").asLong()));
        long a = folders.get("top_a");
        long b = folders.get("top_b");

        // quickCreate also makes a folder node for the dataset; fold is that node's id, and move
        // and delete act on it.
        JsonNode dataset = fx.post("/dataset/quickCreate", fx.quickSql("in_a", "select name from person")).path("data");
        long fold = dataset.path("foldId").asLong();
        assertThat(fx.put("/datasetFolder/move", Map.of("id", fold, "targetPid", a)).path("data").asBoolean()).isTrue();
        assertThat(texts(fx.get("/datasetFolder/children?id=" + a).path("data"), "id")).containsExactly(String.valueOf(fold));
        // A dataset node cannot take children, so moving folder b under it is refused.
        assertThat(fx.put("/datasetFolder/move", Map.of("id", b, "targetPid", fold)).path("msg").asText()).isEqualTo("不允许移动到数据集");

        assertThat(fx.put("/datasetFolder/rename", Map.of("id", a, "name", "top_a2")).path("data").asBoolean()).isTrue();
        fx.put("/datasetFolder/update/" + a, Map.of("name", "top_a3", "description", "a3"));
        JsonNode info = fx.get("/datasetFolder/info?folderId=" + fold).path("data");
        // Both rename and update change a's name, and the dataset node's info reports the last
        // name as its parent.
        assertThat(info.path("parentName").asText()).isEqualTo("top_a3");
        assertThat(info.path("name").asText()).isEqualTo("in_a");

        // dropped after a: its sort lands just below a's
        assertThat(fx.put("/datasetFolder/orderSet", Map.of("dragId", b, "targetId", a, "dropPosition", 0)).path("data").asBoolean()).isTrue();
        JsonNode roots = fx.get("/dataset/list?type=1&isFilterFileSystem=0").path("data");
        // containsSubsequence checks only relative order, because other tests add root folders
        // too.
        assertThat(texts(roots, "name")).containsSubsequence("top_a3", "top_b");

        // a still holds the dataset node, so deletion is refused with a's current name in the
        // message.
        JsonNode refused = fx.delete("/datasetFolder/delete/" + a);
        assertThat(refused.path("msg").asText()).isEqualTo("当前分组[top_a3]子级含有数据集，禁止删除");
        assertThat(fx.delete("/datasetFolder/delete/" + b).path("data").asBoolean()).isTrue();
        // Deleting the dataset's own folder node deletes the dataset as well, so getOne returns
        // null data.
        assertThat(fx.delete("/datasetFolder/delete/" + fold).path("data").asBoolean()).isTrue();
        assertThat(fx.get("/dataset/getOne/" + dataset.path("id").asLong()).path("data").isNull()).isTrue();
    }

    @Test
    void fieldsAreReadLiveStoredPagedAndReplaced() {
        // Live fields are read from the orders table on MariaDB in column order, each with type
        // code 3.
        JsonNode live = fx.get("/datasetTableField/getCanvasFields/" + fx.maria + "?schema=" + fx.dbs.name + "&tableName=orders").path("data");
        assertThat(texts(live, "fieldName")).containsExactly("id", "person_id", "amount");
        assertThat(texts(live, "convertDataType")).containsExactly("3", "3", "3");

        long id = id(fx.post("/dataset/quickCreate", fx.quickCanvas("paged")));
        // Page 2 of size 3 over the 4 canvas fields holds only the fourth field, aliased person.
        JsonNode page = fx.get("/datasetTableField/getDatasetFieldsByPage?current=2&size=3&datasetId=" + id);
        assertThat(page.path("total").asInt()).isEqualTo(4);
        assertThat(texts(page.path("data"), "alias")).containsExactly("person");

        // the Excel/CSV field config finds the dataset by its sheet name and replaces its fields
        fx.post("/dataset/quickCreate", fx.quickSql("sheet_x", "select name, score from person"));
        // The single column listed replaces the stored fields: score becomes points with type code
        // 3.
        Map<String, Object> config = Map.of("datasourceId", fx.pg, "sheetName", "sheet_x", "columns", List.of(
                Map.of("fieldName", "score", "fieldAlias", "points", "fieldComment", "pts", "dataType", "int4", "convertDataType", 3)));
        assertThat(fx.put("/datasetTableField/quickExcelCsvTableFieldConfig", config).path("data").asBoolean()).isTrue();
        JsonNode stored = fx.get("/datasetTableField/getDatasetTableFieldsById/" + fx.pg + "?schema=public&tableName=sheet_x").path("data");
        assertThat(texts(stored, "fieldAlias")).containsExactly("points");
        assertThat(stored.get(0).path("convertDataType").asInt()).isEqualTo(3);
        // An unknown sheet name matches no dataset and returns 数据集不存在.
        assertThat(fx.put("/datasetTableField/quickExcelCsvTableFieldConfig", Map.of("datasourceId", fx.pg, "sheetName", "nope",
                "columns", config.get("columns"))).path("msg").asText()).isEqualTo("数据集不存在");
    }

    @Test
    void duplicateAliasesInACanvasComeBackAsAnErrorResult() {
        Map<String, Object> body = fx.quickCanvas("dup");
        // The aliases same and SAME differ only in case and are still rejected, so the check
        // ignores case.
        body.put("datatables", List.of(BiFixture.table(fx.maria, fx.dbs.name, "orders",
                List.of(BiFixture.field("id", "INT", 3, "same"), BiFixture.field("amount", "INT", 3, "SAME")))));
        JsonNode result = fx.post("/dataset/quickCreate", body);
        assertThat(result.path("code").asInt()).isEqualTo(500);
        assertThat(result.path("msg").asText()).startsWith("字段别名重复");
    }

    @Test
    void draftCanvasWhoseColumnsHaveBlankCommentsIsSaved() {
        JsonNode saved = fx.post("/dataset/save", Map.of("name", "no_remarks", "pid", 0, "type", 1, "datasourceId", fx.maria,
                "status", 0, "description", "no remarks")).path("data");
        Map<String, Object> column = new HashMap<>(BiFixture.column("amount", "INT", 3, "amount", fx.tableId(fx.maria, fx.dbs.name, "orders")));
        // Sends an empty comment rather than leaving the key out.
        column.put("comment", "");
        Map<String, Object> canvas = Map.of("status", 0, "relationships", List.of(), "columns", List.of(column),
                "basicInfo", Map.of("catalogId", saved.path("foldId").asLong(), "datasetId", saved.path("id").asLong(), "datasourceId", fx.maria),
                "datatables", List.of(BiFixture.table(fx.maria, fx.dbs.name, "orders", List.of(BiFixture.field("amount", "INT", 3, "amount")))));
        // The save succeeds despite the blank comment.
        assertThat(fx.post("/dataset/saveCanvas", canvas).path("data").asBoolean()).isTrue();
    }
}
