/*
 * Exercises the dashboard endpoints end to end over HTTP against one fixture whose setup creates a
 * dataset and a worksheet on it, then saves and publishes that worksheet, so tests can place its
 * chart on a canvas. Most tests create their own dashboards through the dashboard helper and build
 * canvas bodies through canvas, then read either data for success or msg for the refusal text. The
 * fixture and worksheet are static and created once, so all tests act on the same server state and
 * keep apart by using distinct dashboard and folder names.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.BiFixture.id;
import static com.zensadex.server.va.VaTestServer.find;
import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The /dashboard, /dashboardFolder, /dashboardShare, /dashboardCanvas and /dashboardBaseComponent
 * jobs through the HTTP layer, with a chart of a worksheet published over MariaDB.
 */
class DashboardJobsTest {

    /**
     * Opened once before all tests and closed after them; every request in the class goes through
     * it.
     */
    private static BiFixture fx;

    /**
     * Id of the published worksheet that canvases reference as their chart component; set in start
     * and read by the canvas-building tests.
     */
    private static long worksheet;

    @BeforeAll
    static void start() throws Exception {
        fx = new BiFixture();
        // The dataset comes first because the worksheet save below needs its id.
        long dataset = id(fx.post("/dataset/quickCreate", fx.quickCanvas("db_joined")));
        worksheet = id(fx.post("/worksheet/save", Map.of("name", "db_chart", "pid", 0, "status", 0, "description", "c",
                "datasetId", dataset)));
        // Saves and publishes the worksheet config. The first test later checks that unpublishing
        // this worksheet is refused once a dashboard uses it.
        fx.put("/worksheet/saveAndPublish", BiFixture.worksheetConfig(worksheet, dataset, 1));
    }

    @AfterAll
    static void stop() throws Exception {
        // Closes the fixture after the last test.
        fx.close();
    }

    /**
     * Saves a dashboard at the root (pid 0) with type 1 and returns only the data node, so callers
     * can read both id and foldId from it.
     */
    private static JsonNode dashboard(String name) {
        return fx.post("/dashboard/save", Map.of("name", name, "pid", 0, "type", 1, "description", name + " desc")).path("data");
    }

    /**
     * The chart of the worksheet and a text box, on canvas size {@code sizeId}.
     */
    private static Map<String, Object> canvas(long dashboardId, long sizeId, int status, long worksheetId) {
        // The chart component, type 0, is tied to the worksheet twice: as a string componentId and
        // as componentContent.id. It is a 600 by 400 box at the origin, so the read-back can check
        // width 600.
        Map<String, Object> chart = Map.of("componentId", String.valueOf(worksheetId), "componentType", 0, "componentConfig", Map.of(
                "componentContent", Map.of("id", worksheetId, "name", "db_chart", "description", "chart"),
                "setting", Map.of("coordinateX", 0, "coordinateY", 0, "width", 600, "height", 400, "border", Map.of("color", "#ccc", "width", 1))));
        // The text component, type 2, has no componentId; it sits below the chart at y 420 (chart
        // height 400 plus 20) and holds the value hello checked on read-back.
        Map<String, Object> text = Map.of("componentType", 2, "componentConfig", Map.of(
                "componentContent", Map.of("id", 1, "name", "文本", "description", "text", "config", Map.of("basicComponentType", 1,
                        "key", "text", "component", "Text", "styles", Map.of("fontSize", 14), "properties", Map.of("value", "hello"))),
                "setting", Map.of("coordinateX", 0, "coordinateY", 420, "width", 200, "height", 40)));
        // Chart first, text second: the read-back asserts rely on this order. status is passed
        // through so callers can save with 0 or 1.
        return Map.of("dashboardId", dashboardId, "canvasSizeId", sizeId, "status", status, "components", List.of(chart, text));
    }

    /**
     * Walks a dashboard through saving a canvas, reading it back, being refused a share while
     * unpublished, publishing, sharing with a password, reading through the share with another
     * token, and finally blocking the worksheet from being unpublished.
     */
    @Test
    void dashboardWithAChartIsSavedPublishedSharedAndReadThroughItsShare() {
        long id = dashboard("sales_board").path("id").asLong();
        // Canvas size id 2 is expected to resolve to 1366 by 768 in getOne below, the second row
        // of the size list checked in the last test.
        assertThat(fx.put("/dashboard/saveCanvas", canvas(id, 2, 0, worksheet)).path("data").asBoolean()).isTrue();

        JsonNode one = fx.get("/dashboard/getOne/" + id).path("data");
        assertThat(one.path("canvasSizeId").asLong()).isEqualTo(2);
        assertThat(one.path("canvasWidth").asInt()).isEqualTo(1366);
        assertThat(one.path("canvasHeight").asInt()).isEqualTo(768);
        // A dashboard saved with pid 0 reports the root folder name as its parent.
        assertThat(one.path("parentName").asText()).isEqualTo("根目录");
        JsonNode components = one.path("components");
        // texts gives componentType as strings; containsExactly checks the saved order, chart then
        // text, survives.
        assertThat(texts(components, "componentType")).containsExactly("0", "2");
        assertThat(components.get(0).path("componentId").asLong()).isEqualTo(worksheet);
        assertThat(components.get(0).path("dashboardId").asLong()).isEqualTo(id);
        assertThat(components.get(0).path("componentConfig").path("setting").path("width").asInt()).isEqualTo(600);
        assertThat(components.get(1).path("componentConfig").path("componentContent").path("config").path("properties")
                .path("value").asText()).isEqualTo("hello");

        // The dashboard still has status 0 from saveCanvas, so the share is refused with a message
        // instead of created.
        JsonNode notPublished = fx.post("/dashboardShare/create", Map.of("dashboardId", id, "shareType", 2, "sharePassword", "Abcdef123456"));
        assertThat(notPublished.path("msg").asText()).isEqualTo("禁止分享未发布的仪表盘");
        assertThat(fx.put("/dashboard/modifyStatus/" + id, Map.of("id", id, "status", 1)).path("data").asBoolean()).isTrue();
        // The same request now succeeds because modifyStatus set status 1 just above.
        long share = id(fx.post("/dashboardShare/create", Map.of("dashboardId", id, "shareType", 2, "sharePassword", "Abcdef123456")));

        JsonNode list = fx.get("/dashboardShare/pageList?current=1&size=10&dashboardId=" + id);
        assertThat(list.path("total").asInt()).isEqualTo(1);
        // The share URL is built from the share id, and a new share reads back with status 0.
        assertThat(list.path("data").get(0).path("shareUrl").asText()).isEqualTo("/share/dashboard/" + share);
        assertThat(list.path("data").get(0).path("status").asInt()).isZero();
        assertThat(fx.get("/dashboardShare/getOne/" + share).path("data").path("dashboardName").asText()).isEqualTo("sales_board");

        // A token for user id 8, used to read the dashboard through its share.
        String visitor = VaTestServer.token(8L);
        JsonNode shared = fx.server.get("/dashboard/getSharedInfo/" + share + "?password=Abcdef123456", visitor).path("data");
        assertThat(shared.path("name").asText()).isEqualTo("sales_board");
        assertThat(shared.path("status").asInt()).isEqualTo(1);
        assertThat(shared.path("components").get(0).path("componentId").asLong()).isEqualTo(worksheet);
        // A wrong password yields an error message instead of data.
        assertThat(fx.server.get("/dashboard/getSharedInfo/" + share + "?password=Abcdef000000", visitor).path("msg").asText())
                .contains("密码错误");

        // The worksheet now lists this dashboard as related, and setting it to status 0 is refused
        // with a message naming the dashboard.
        JsonNode related = fx.get("/worksheet/relateDashboard?worksheetId=" + worksheet).path("data");
        assertThat(texts(related, "name")).contains("sales_board");
        assertThat(fx.put("/worksheet/modifyStatus", Map.of("id", worksheet, "status", 0)).path("msg").asText())
                .contains("sales_board").contains("禁止取消发布");
    }

    /**
     * Stores theme, watermark and background settings with shareStatus 1, checks that this
     * disables the existing share, hides it from getSharedInfo and refuses new shares, and that
     * shareStatus 0 returns the share to status 0.
     */
    @Test
    void settingsAreStoredAndTheShareStatusIsMirroredOntoTheShares() {
        long id = dashboard("toggled").path("id").asLong();
        // The canvas is saved with status 1 directly, so the share below is created without a
        // modifyStatus call.
        fx.put("/dashboard/saveCanvas", canvas(id, 1, 1, worksheet));
        long share = id(fx.post("/dashboardShare/create", Map.of("dashboardId", id, "shareType", 0)));

        Map<String, Object> setting = Map.of("theme", Map.of("mode", "dark"), "watermark", Map.of("text", "internal"),
                "background", Map.of("type", 1, "bgColor", "#ffffff"));
        assertThat(fx.put("/dashboard/saveSettings", Map.of("id", id, "shareStatus", 1, "setting", setting)).path("data").asBoolean()).isTrue();
        JsonNode settings = fx.get("/dashboard/getOne/" + id).path("data").path("settings");
        assertThat(settings.path("theme").path("mode").asText()).isEqualTo("dark");
        assertThat(settings.path("watermark").path("text").asText()).isEqualTo("internal");
        assertThat(settings.path("background").path("bgColor").asText()).isEqualTo("#ffffff");

        // With shareStatus 1 the share reads back as disabled, the shared view reports it as not
        // existing, and a new share is refused as closed.
        assertThat(fx.get("/dashboardShare/getOne/" + share).path("msg").asText()).isEqualTo("该分享已被禁用");
        assertThat(fx.server.get("/dashboard/getSharedInfo/" + share, VaTestServer.token(8L)).path("msg").asText()).contains("不存在");
        assertThat(fx.post("/dashboardShare/create", Map.of("dashboardId", id, "shareType", 0)).path("msg").asText()).contains("已关闭");

        // Sent without a setting map; only the share status is checked afterwards, not whether the
        // stored settings remain.
        fx.put("/dashboard/saveSettings", Map.of("id", id, "shareStatus", 0));
        assertThat(fx.get("/dashboardShare/getOne/" + share).path("data").path("status").asInt()).isZero();
    }

    /**
     * Checks three refusals by their message: publishing a dashboard with no canvas, saving a
     * canvas that points at worksheet id 123, taken here as absent, and saving with canvas size id
     * 99.
     */
    @Test
    void publishNeedsComponentsWhoseWorksheetsExist() {
        long id = dashboard("empty_board").path("id").asLong();
        // No canvas has been saved for this dashboard, so it has no components and publishing is
        // refused.
        assertThat(fx.put("/dashboard/modifyStatus/" + id, Map.of("id", id, "status", 1)).path("msg").asText())
                .isEqualTo("仪表盘[empty_board]为空白仪表盘，禁止发布");
        assertThat(fx.put("/dashboard/saveCanvas", canvas(id, 1, 0, 123L)).path("msg").asText()).isEqualTo("工作表不存在或已被删除，请刷新后再试");
        // Only the prefix of the missing-size message is compared.
        assertThat(fx.put("/dashboard/saveCanvas", canvas(id, 99, 0, worksheet)).path("msg").asText()).startsWith("画布尺寸不存在");
    }

    /**
     * Shows the worksheet check covers every component, not just the first: the body holds the
     * valid chart and text plus a third chart pointing at worksheet 123.
     */
    @Test
    void canvasWithOneMissingWorksheetAmongExistingOnesIsRefused() {
        long id = dashboard("half_board").path("id").asLong();
        // canvas returns Map.of and List.of values, which cannot be changed, so both are copied
        // into HashMap and ArrayList first.
        Map<String, Object> body = new HashMap<>(canvas(id, 1, 0, worksheet));
        List<Object> components = new ArrayList<>((List<?>) body.get("components"));
        // Takes only the chart from a second canvas built for the missing worksheet and appends it
        // after the valid chart and text.
        components.add(((List<?>) canvas(id, 1, 0, 123L).get("components")).get(0));
        body.put("components", components);
        assertThat(fx.put("/dashboard/saveCanvas", body).path("msg").asText()).isEqualTo("工作表不存在或已被删除，请刷新后再试");
    }

    /**
     * Covers renaming a dashboard and its tree node, adding, moving, renaming, updating and
     * reordering folders, and deleting in the order the tree allows.
     */
    @Test
    void modifyListsAndFoldersKeepTheTreeInStep() {
        JsonNode saved = dashboard("board_m");
        long id = saved.path("id").asLong();
        // foldId is the tree node standing for the dashboard; the folder endpoints below are
        // called with it, not with the dashboard id.
        long fold = saved.path("foldId").asLong();
        assertThat(fx.put("/dashboard/modify/" + id, Map.of("id", id, "name", "board_m2", "description", "m2")).path("data").asBoolean()).isTrue();
        // Modifying the dashboard renamed its tree node to board_m2 as well.
        assertThat(fx.get("/dashboardFolder/info?folderId=" + fold).path("data").path("name").asText()).isEqualTo("board_m2");

        fx.post("/dashboardFolder/add", Map.of("pid", 0, "name", "df_a", "description", "a", "type", 0));
        fx.post("/dashboardFolder/add", Map.of("pid", 0, "name", "df_b", "description", "b", "type", 0));
        Map<String, Long> folders = new HashMap<>();
        // The new folders are children of the first node returned by parents; names are mapped to
        // ids so the test does not assume any id order.
        fx.get("/dashboardFolder/parents").path("data").get(0).path("children")
                .forEach(n -> folders.put(n.path("name").asText(), n.path("id").asLong()));
        long a = folders.get("df_a");
        long b = folders.get("df_b");
        // Moves the dashboard's node under df_a, which then has exactly that one child.
        assertThat(fx.put("/dashboardFolder/move", Map.of("id", fold, "targetPid", a)).path("data").asBoolean()).isTrue();
        assertThat(texts(fx.get("/dashboardFolder/children?id=" + a).path("data"), "id")).containsExactly(String.valueOf(fold));
        assertThat(fx.put("/dashboardFolder/rename", Map.of("id", a, "name", "df_a2")).path("data").asBoolean()).isTrue();
        assertThat(fx.put("/dashboardFolder/update/" + b, Map.of("name", "df_b2", "description", "b2")).path("data").asBoolean()).isTrue();
        // Drags df_b onto df_a with drop position 2; the asserts below show df_b's parent is then
        // df_a2, so this position nests the dragged node inside the target.
        assertThat(fx.put("/dashboardFolder/orderSet", Map.of("dragId", b, "targetId", a, "dropPosition", 2)).path("data").asBoolean()).isTrue();
        assertThat(fx.get("/dashboardFolder/info?folderId=" + fold).path("data").path("parentName").asText()).isEqualTo("df_a2");
        assertThat(fx.get("/dashboardFolder/info?folderId=" + b).path("data").path("parentName").asText()).isEqualTo("df_a2");

        // find picks the df_a2 node from the type-1 list by id; its children are now the dashboard
        // and df_b2, in any order.
        JsonNode folderA = find(fx.get("/dashboard/list?type=1").path("data"), "id", String.valueOf(a));
        assertThat(texts(folderA.path("children"), "name")).containsExactlyInAnyOrder("board_m2", "df_b2");

        // Deletion order matters: df_a2 is refused while it holds the dashboard, the dashboard
        // node is deleted, and then df_a2 is deleted even though df_b2 is still inside it.
        assertThat(fx.delete("/dashboardFolder/delete/" + a).path("msg").asText()).isEqualTo("当前分组[df_a2]子级含有仪表盘，禁止删除");
        assertThat(fx.delete("/dashboardFolder/delete/" + fold).path("data").asBoolean()).isTrue();
        assertThat(fx.delete("/dashboardFolder/delete/" + a).path("data").asBoolean()).isTrue();
        // Deleting the dashboard's tree node also removed the dashboard itself.
        assertThat(fx.get("/dashboard/getOne/" + id).path("msg").asText()).startsWith("仪表盘不存在");
    }

    /**
     * Reads the seeded rows: three canvas widths in the order 1920, 1366, 375, and eight base
     * components of types 1 to 8, the first being Text and the sixth having indicators shown.
     */
    @Test
    void canvasSizesAndBaseComponentsComeFromTheSeededRows() {
        JsonNode sizes = fx.get("/dashboardCanvas/getSizeList").path("data");
        assertThat(texts(sizes, "canvasWidth")).containsExactly("1920", "1366", "375");
        JsonNode components = fx.get("/dashboardBaseComponent/list").path("data");
        assertThat(texts(components, "type")).containsExactly("1", "2", "3", "4", "5", "6", "7", "8");
        assertThat(components.get(0).path("config").path("component").asText()).isEqualTo("Text");
        assertThat(components.get(5).path("config").path("properties").path("indicators").path("show").asBoolean()).isTrue();
    }
}
