/*
 * Drives the prompt-metadata, geographic-code and template-market endpoints over HTTP against the
 * fixture's MariaDB and PostgreSQL datasources. Setup builds a dataset, then a worksheet on it,
 * then a dashboard holding that worksheet as its one component, and keeps the three ids in static
 * fields that the tests and the body builders query() and refAdd() read. The market tests export
 * these resources and import them again, first into the same server and then into a second server
 * in the client profile that fetches them from the first over loopback.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.BiFixture.id;
import static com.zensadex.server.va.VaTestServer.find;
import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The /presetPrompts, /geographicLocation and /market jobs through the HTTP layer. The market's
 * cloud is the shared server; a second instance in profile {@code client}, on its own home,
 * fetches the resources from it over loopback.
 */
class PromptGeoMarketJobsTest {

    /**
     * Supplies the server handle, the MariaDB and PostgreSQL datasource ids, the database name and
     * the user id; built once before all tests and closed after them.
     */
    private static BiFixture fx;

    /**
     * Dataset made by quickCreate, joining orders to person on the MariaDB datasource, as the
     * relation asserted below shows.
     */
    private static long joined;

    private static long worksheet;

    private static long dashboard;

    @BeforeAll
    static void start() throws Exception {
        fx = new BiFixture();
        // Each step needs the id from the one before: the worksheet is saved on the dataset and
        // published, then placed on the dashboard canvas.
        joined = id(fx.post("/dataset/quickCreate", fx.quickCanvas("pm_joined")));
        worksheet = id(fx.post("/worksheet/save", Map.of("name", "pm_chart", "pid", 0, "status", 0, "description", "c", "datasetId", joined)));
        fx.put("/worksheet/saveAndPublish", BiFixture.worksheetConfig(worksheet, joined, 1));
        dashboard = id(fx.post("/dashboard/save", Map.of("name", "pm_board", "pid", 0, "type", 1, "description", "b")));
        // componentId goes as a string while componentContent.id is the numeric worksheet id; the
        // import test reads componentId back as a long to follow the copy.
        Map<String, Object> chart = Map.of("componentId", String.valueOf(worksheet), "componentType", 0, "componentConfig", Map.of(
                "componentContent", Map.of("id", worksheet, "name", "pm_chart"),
                "setting", Map.of("coordinateX", 0, "coordinateY", 0, "width", 600, "height", 400)));
        // Without this component the import tests would have no components.get(0) to follow to the
        // copied worksheet.
        fx.put("/dashboard/saveCanvas", Map.of("dashboardId", dashboard, "canvasSizeId", 2, "status", 1, "components", List.of(chart)));
    }

    @AfterAll
    static void stop() throws Exception {
        fx.close();
    }

    @Test
    void datasourceMetadataListsTablesColumnsAndCommentsOnMariaDbAndPostgres() {
        // The MariaDB schema is the fixture's database name; ds_version is only checked for
        // containing the product name, so any server version passes.
        JsonNode maria = fx.get("/presetPrompts/getDatasourceMetaData?datasourceId=" + fx.maria + "&schema=" + fx.dbs.name).path("data");
        assertThat(maria.path("ds_type").asText()).isEqualTo("MARIADB");
        assertThat(maria.path("ds_version").asText()).contains("MariaDB");
        assertThat(texts(maria.path("tables"), "tableName")).containsExactlyInAnyOrder("orders", "person");
        JsonNode person = find(maria.path("tables"), "tableName", "person");
        // Columns keep table order, so index 1 is name, the column declared with a comment.
        assertThat(texts(person.path("columns"), "name")).containsExactly("id", "name", "score");
        assertThat(person.path("columns").get(1).path("type").asText()).isEqualTo("VARCHAR");
        assertThat(person.path("columns").get(1).path("comment").asText()).isEqualTo("the name");

        // On PostgreSQL only person exists in public; its comment comes from COMMENT ON TABLE, and
        // column types are reported as internal names such as int4 rather than the declared INT.
        JsonNode pg = fx.get("/presetPrompts/getDatasourceMetaData?datasourceId=" + fx.pg + "&schema=public").path("data");
        assertThat(pg.path("ds_type").asText()).isEqualTo("AMAZONPOSTGRESQL");
        assertThat(texts(pg.path("tables"), "tableName")).containsExactly("person");
        assertThat(pg.path("tables").get(0).path("comment").asText()).isEqualTo("people");
        assertThat(texts(pg.path("tables").get(0).path("columns"), "type")).containsExactly("int4", "varchar", "int4");

        // Missing schema and an unknown datasource id are answered with messages in the reply
        // body, not with an HTTP failure.
        assertThat(fx.get("/presetPrompts/getDatasourceMetaData?datasourceId=" + fx.pg).path("msg").asText()).isEqualTo("模式、数据库名不能为空");
        assertThat(fx.get("/presetPrompts/getDatasourceMetaData?datasourceId=1&schema=public").path("msg").asText()).isEqualTo("数据源不存在");
    }

    @Test
    void datasetAndWorksheetMetadataCarryAliasesAndTheJoin() {
        // Each table lists the aliases of the columns the dataset uses: three from orders, one
        // from person aliased person.
        JsonNode set = fx.get("/presetPrompts/getAiTableMetadata/" + joined).path("data");
        assertThat(set.path("dataset_name").asText()).isEqualTo("pm_joined");
        assertThat(set.path("datasourceId").asLong()).isEqualTo(fx.maria);
        JsonNode orders = find(set.path("tables"), "name", "orders");
        assertThat(texts(orders.path("columns"), "alias")).containsExactly("order_id", "amount", "person_id");
        assertThat(texts(find(set.path("tables"), "name", "person").path("columns"), "alias")).containsExactly("person");
        JsonNode relation = set.path("relations").get(0);
        assertThat(List.of(relation.path("sourceTable").asText(), relation.path("type").asText(), relation.path("sourceColumn").asText(),
                relation.path("operator").asText(), relation.path("targetTable").asText(), relation.path("targetColumn").asText()))
                .containsExactly("orders", "INNER JOIN", "person_id", "=", "person", "id");

        // The worksheet-table metadata bundles the dataset's metadata with its whole datasource's,
        // so both tables appear though the dataset uses one person column.
        JsonNode work = fx.get("/presetPrompts/getWorkTableMetaData/" + joined).path("data");
        assertThat(work.path("scene").asInt()).isEqualTo(2);
        assertThat(work.path("dataset_meta_data").path("schema").asText()).isEqualTo(fx.dbs.name);
        assertThat(texts(work.path("datasource_meta_data").path("tables"), "tableName")).containsExactlyInAnyOrder("orders", "person");

        // another user's dataset is not found, like a missing one
        String stranger = VaTestServer.token(fx.userId + 1);
        // The token for fx.userId + 1 belongs to another user, who must get the same message as id
        // 1, which names no dataset.
        assertThat(fx.server.get("/presetPrompts/getWorkTableMetaData/" + joined, stranger).path("msg").asText()).isEqualTo("数据集不存在或已被删除");
        assertThat(fx.get("/presetPrompts/getAiTableMetadata/1").path("msg").asText()).isEqualTo("数据集不存在或已被删除");
    }

    @Test
    void geographicCodesAreLookedUpByKeywordAtTheChosenLevel() {
        // Keywords go through enc so non-ASCII text survives the query string; a level-1 search
        // returns exactly three rows, one each of types 1, 2 and 3.
        JsonNode province = fx.get("/geographicLocation/getGeographicCode?type=1&keyword=" + enc("贵州省")).path("data");
        assertThat(texts(province, "type")).containsExactlyInAnyOrder("1", "2", "3");
        JsonNode district = fx.get("/geographicLocation/getGeographicCode?type=3&keyword=" + enc("南明区")).path("data");
        // The district lookup must be unique; its coordinates are only checked within a one-degree
        // box.
        assertThat(district.size()).isEqualTo(1);
        assertThat(List.of(district.get(0).path("country").asText(), district.get(0).path("province").asText(),
                district.get(0).path("city").asText())).containsExactly("中国", "贵州省", "贵阳市");
        assertThat(district.get(0).path("latitude").asDouble()).isBetween(26.0, 27.0);
        assertThat(district.get(0).path("longitude").asDouble()).isBetween(106.0, 107.0);
        // exact match on the level's column only
        assertThat(fx.get("/geographicLocation/getGeographicCode?type=2&keyword=" + enc("贵州省")).path("data").size()).isZero();
        assertThat(fx.get("/geographicLocation/getGeographicCode?type=4&keyword=x").path("msg").asText()).contains("地区类型有误");
    }

    @Test
    void templateResourcesAreListedAndImportedWithNewIds() {
        // The ids from query() come back as copy lists: the datasource, the dataset's two tables,
        // the worksheet by title and the dashboard component pointing at it.
        JsonNode resources = fx.post("/market/getTemplateResources", query()).path("data");
        assertThat(resources.path("copyDatasourceList").get(0).path("id").asLong()).isEqualTo(fx.maria);
        assertThat(resources.path("copyDatasetTableList").size()).isEqualTo(2);
        assertThat(resources.path("copyWorksheetList").get(0).path("title").asText()).isEqualTo("pm_chart");
        assertThat(resources.path("copyDashboardComponentList").get(0).path("componentId").asLong()).isEqualTo(worksheet);

        // The assertions below walk dashboard, component, worksheet, dataset and datasource,
        // checking each copied id differs from the source and from 0, and that the copied
        // worksheet and dataset share one copied datasource.
        JsonNode imported = fx.post("/market/importTemplateResource", refAdd("pm_copy", List.of(dashboard)));
        assertThat(imported.path("msg").asText()).isEqualTo("ok");
        long copy = imported.path("data").path("dashboardId").asLong();
        assertThat(copy).isNotEqualTo(dashboard);
        JsonNode board = fx.get("/dashboard/getOne/" + copy).path("data");
        assertThat(board.path("name").asText()).isEqualTo("pm_copy");
        long copiedSheet = board.path("components").get(0).path("componentId").asLong();
        assertThat(copiedSheet).isNotEqualTo(worksheet);
        JsonNode sheet = fx.get("/worksheet/getOne/" + copiedSheet).path("data");
        assertThat(sheet.path("datasetId").asLong()).isNotIn(joined, 0L);
        assertThat(sheet.path("datasourceId").asLong()).isNotIn(fx.maria, 0L);
        assertThat(fx.get("/dataset/getOne/" + sheet.path("datasetId").asLong()).path("data").path("datasourceId").asLong())
                .isEqualTo(sheet.path("datasourceId").asLong());

        // no dashboard: refused, and the steps before it are rolled back
        int sources = fx.get("/dsDatasource/optionList?isFilterFileSystem=0").path("data").size();
        // Three options are expected after the import above; comparing with this count after the
        // refused import shows no datasource copy is left.
        assertThat(sources).isEqualTo(3);
        assertThat(fx.post("/market/importTemplateResource", refAdd("pm_none", List.of())).path("msg").asText()).isEqualTo("未导入仪表盘");
        assertThat(fx.get("/dsDatasource/optionList?isFilterFileSystem=0").path("data").size()).isEqualTo(sources);
        Map<String, Object> noDashboards = Map.of("datasourceIds", List.of(fx.maria));
        assertThat(fx.post("/market/getTemplateResources", noDashboards).path("msg").asText()).isEqualTo("数据源Ids 不能为空！");
    }

    @Test
    void aClientImportsTheTemplateFromTheCloudMarket() throws Exception {
        // The client gets a fresh home with .zensadex made in advance, so its store starts empty
        // and holds only what the import brings.
        Path home = Files.createTempDirectory("va-client-home");
        Files.createDirectory(home.resolve(".zensadex"));
        try (VaTestServer client = VaTestServer.start("--user.home=" + home, "--spring.profiles.active=client",
                "--zensadex.market.cloud-template-resource-path=" + fx.server.uri("/market/getTemplateResources"))) {
            String token = VaTestServer.token(fx.userId);
            Map<String, Object> body = refAdd("pm_cloud", List.of(dashboard));
            // The helper sends the token only as va-Auth, so in the client profile the import is
            // refused with a message naming the Zensadex-Auth header.
            assertThat(client.post("/market/importTemplateResource", token, body).path("msg").asText()).contains("Zensadex-Auth");

            // Rebuilt by hand with Zensadex-Auth set; raw also adds va-Auth, and the import then
            // answers code 200.
            HttpRequest.Builder request = HttpRequest.newBuilder(client.uri("/market/importTemplateResource"))
                    .header("Zensadex-Auth", token).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(new ObjectMapper().writeValueAsString(body)));
            JsonNode imported = new ObjectMapper().readTree(client.raw(request, token).body());
            assertThat(imported.path("code").asInt()).isEqualTo(200);

            JsonNode board = client.get("/dashboard/getOne/" + imported.path("data").path("dashboardId").asLong(), token).path("data");
            assertThat(board.path("name").asText()).isEqualTo("pm_cloud");
            long sheet = board.path("components").get(0).path("componentId").asLong();
            long dataset = client.get("/worksheet/getOne/" + sheet, token).path("data").path("datasetId").asLong();
            // The chart query runs through the copied datasource on the client, so the person
            // values coming back in order show the copy reaches the same MariaDB data.
            JsonNode bar = client.post("/worksheet/chartData", token, BiFixture.chart(11, dataset, "person", "amount", List.of())).path("data");
            assertThat(texts(bar.path("data").path("data").path("values"), "person")).containsExactly("Ann", "Bob", "Cid");
            // The client holds exactly one datasource: the copy made by the import.
            assertThat(client.get("/dsDatasource/optionList?isFilterFileSystem=0", token).path("data").size()).isEqualTo(1);
        }
    }

    private static Map<String, Object> query() {
        return Map.of("datasourceIds", List.of(fx.maria), "datasetIds", List.of(joined), "worksheetIds", List.of(worksheet),
                "dashboardIds", List.of(dashboard));
    }

    /**
     * Same ids as query() plus a name and description; the caller picks the dashboard list so an
     * empty one can be tried.
     */
    private static Map<String, Object> refAdd(String name, List<Long> dashboards) {
        return Map.of("name", name, "description", name + " desc", "datasourceIds", List.of(fx.maria), "datasetIds", List.of(joined),
                "worksheetIds", List.of(worksheet), "dashboardIds", dashboards);
    }

    /**
     * UTF-8 URL encoding for query-string values; spaces become plus signs.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
