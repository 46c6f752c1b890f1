/*
 * Tests datasource folders and datasources over HTTP against the shared test server, with MariaDB
 * and PostgreSQL databases from TestDatabases created once and closed after all tests. Each test
 * gets a token for a random user id, so it acts as a fresh user and can assert exact lists such as
 * containsExactly. Folder ids are recovered by name through the type-1 datasource list, and
 * datasources are saved through save, which fails the test with the response text unless the code
 * is 200.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.starter.common.util.AesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Platforms, datasource folders and datasources (MariaDB and PostgreSQL) through the HTTP layer.
 */
class DatasourceFolderJobsTest {

    /**
     * Created in start and closed after all tests; supplies the request bodies for MariaDB and
     * PostgreSQL datasources.
     */
    private static TestDatabases dbs;

    /**
     * Taken from VaTestServer.shared and not closed here.
     */
    private static VaTestServer server;

    /**
     * An instance field, so under JUnit's default per-method lifecycle each test gets its own user
     * id, from 1,000,000 up to but not including 9,000,000.
     */
    private final String token = VaTestServer.token(ThreadLocalRandom.current().nextLong(1_000_000, 9_000_000));

    @BeforeAll
    static void start() throws Exception {
        server = VaTestServer.shared();
        dbs = new TestDatabases();
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        // Closes the test databases; the shared server is left running.
        dbs.close();
    }

    @Test
    void platformListHasTheSeededDatabaseAndFileTypes() {
        JsonNode list = server.get("/dsPlatform/list", token).path("data");
        List<String> names = new ArrayList<>();
        // Each platform becomes name/displayName so one contains call checks the pairs; DUCKDB
        // appears twice, once for Excel and once for Csv.
        list.forEach(p -> names.add(p.path("name").asText() + "/" + p.path("displayName").asText()));
        assertThat(names).contains("MARIADB/MariaDB", "AMAZONPOSTGRESQL/AmazonPostgreSQL", "DUCKDB/Excel", "DUCKDB/Csv");
    }

    @Test
    void folderTreeIsEditedMovedOrderedAndDeletedWithItsDatasources() {
        // fa at the root, fb inside fa.
        long a = addFolder("fa", 0);
        long b = addFolder("fb", a);
        assertThat(server.get("/dsFolder/info?folderId=" + b, token).path("data").path("parentName").asText()).isEqualTo("fa");
        assertThat(ids(server.get("/dsFolder/children?id=" + a, token).path("data"))).containsExactly(b);
        JsonNode root = server.get("/dsFolder/parent", token).path("data").get(0);
        assertThat(root.path("name").asText()).isEqualTo("根目录");
        // The root holds only fa because this user has created nothing else.
        assertThat(ids(root.path("children"))).containsExactly(a);

        // update changes name, description and parent in one call; here pid stays a.
        assertThat(server.put("/dsFolder/update", token, Map.of("id", b, "name", "fb2", "description", "d", "pid", a))
                .path("data").asBoolean()).isTrue();
        assertThat(server.put("/dsFolder/rename", token, Map.of("id", a, "name", "fa2")).path("data").asBoolean()).isTrue();
        // a folder cannot move under its own child, but can move to the root
        assertThat(server.put("/dsFolder/move", token, Map.of("id", a, "targetPid", b)).path("msg").asText()).isEqualTo("不能移动到子级分组");
        // After this move fb2 sits at the root beside fa2.
        assertThat(server.put("/dsFolder/move", token, Map.of("id", b, "targetPid", 0)).path("data").asBoolean()).isTrue();
        // dropped before a (position 1): same parent, listed first (sort descending)
        assertThat(server.put("/dsFolder/orderSet", token, Map.of("dragId", a, "targetId", b, "dropPosition", 1))
                .path("data").asBoolean()).isTrue();
        // The type-1 list gives the top of the tree, now fa2 then fb2 after the reorder.
        JsonNode top = server.get("/dsDatasource/list?type=1&isFilterFileSystem=0", token).path("data");
        assertThat(ids(top)).containsExactly(a, b);
        assertThat(top.get(1).path("name").asText()).isEqualTo("fb2");

        // A MariaDB datasource saved inside fb2 so deleting the folder can be checked against it.
        long ds = save(dbs.mariaSource("inB", b));
        assertThat(server.delete("/dsFolder/delete/" + b, token).path("data").asBoolean()).isTrue();
        // After its folder is deleted the datasource reads back with the no-permission message
        // rather than data.
        assertThat(server.get("/dsDatasource/get/" + ds, token).path("msg").asText()).isEqualTo("无权限访问");
        assertThat(ids(server.get("/dsDatasource/list?type=1&isFilterFileSystem=0", token).path("data"))).containsExactly(a);
    }

    @Test
    void mariaDbDatasourceIsTestedSavedBrowsedModifiedAndDeleted() {
        Map<String, Object> body = dbs.mariaSource("maria", 0);
        // Connection test body built by hand, with the password sent encrypted through AesUtils.
        Map<String, Object> test = Map.of("databaseType", "MARIADB", "host", "127.0.0.1", "port", 3306,
                "username", TestDatabases.MARIA_USER, "password", AesUtils.encrypt(TestDatabases.MARIA_PASSWORD), "database", dbs.name);
        assertThat(server.post("/dsDatasource/testConnection", token, test).path("data").asBoolean()).isTrue();
        // A mutable copy of test, since Map.of cannot be changed, differing only in a wrong
        // password.
        Map<String, Object> wrong = new java.util.HashMap<>(test);
        wrong.put("password", AesUtils.encrypt("nope"));
        assertThat(server.post("/dsDatasource/testConnection", token, wrong).path("msg").asText()).startsWith("测试连接失败");

        long id = save(body);
        JsonNode ds = server.get("/dsDatasource/get/" + id, token).path("data");
        assertThat(ds.path("dbType").asText()).isEqualTo("MARIADB");
        assertThat(ds.path("parentName").asText()).isEqualTo("根目录");
        // The password is not returned inside connectRecipe.
        assertThat(ds.path("connectRecipe").has("password")).isFalse();
        // type 2 lists schemas, which for MariaDB include the database name; type 3 lists the
        // tables of one schema.
        assertThat(texts(server.get("/dsDatasource/list?type=2&isFilterFileSystem=0&datasourceId=" + id, token).path("data"), "name"))
                .contains(dbs.name);
        JsonNode tables = server.get("/dsDatasource/list?type=3&isFilterFileSystem=0&datasourceId=" + id + "&schema=" + dbs.name, token).path("data");
        assertThat(tables.get(0).path("tableName").asText()).isEqualTo("person");
        assertThat(tables.get(0).path("tableComment").asText()).isEqualTo("people");
        // This user owns only this datasource, so the option list holds exactly its id.
        assertThat(ids(server.get("/dsDatasource/optionList?isFilterFileSystem=1", token).path("data"))).containsExactly(id);
        assertThat(server.post("/dsDatasource/connectionOperation", token, Map.of("datasourceId", id, "operationType", 1))
                .path("data").asBoolean()).isTrue();
        // another user sees nothing of it
        String other = VaTestServer.token(ThreadLocalRandom.current().nextLong(10_000_000, 20_000_000));
        // The other token's range, 10,000,000 to 20,000,000, does not overlap this test's, so the
        // two users never coincide.
        assertThat(server.get("/dsDatasource/get/" + id, other).path("msg").asText()).isEqualTo("无权限访问");

        // The same body is reused for modify with only the name changed.
        body.put("name", "maria2");
        assertThat(server.put("/dsDatasource/modify/" + id, token, body).path("data").asBoolean()).isTrue();
        JsonNode tree = server.get("/dsDatasource/list?type=1&isFilterFileSystem=0&keyword=maria2", token).path("data");
        // A keyword search returns tree nodes with the datasource's fields under resourceData.
        assertThat(tree.get(0).path("resourceData").path("name").asText()).isEqualTo("maria2");
        assertThat(server.delete("/dsDatasource/delete/" + id, token).path("data").asBoolean()).isTrue();
        // After the delete this user has no datasources, so the option list is empty.
        assertThat(server.get("/dsDatasource/optionList?isFilterFileSystem=0", token).path("data")).isEmpty();
    }

    @Test
    void postgresDatasourceListsSchemasTablesAndOpens() {
        // The PostgreSQL datasource is browsed through schema public to its person table.
        long id = save(dbs.pgSource("pg", 0));
        assertThat(texts(server.get("/dsDatasource/list?type=2&isFilterFileSystem=0&datasourceId=" + id, token).path("data"), "name"))
                .contains("public");
        JsonNode tables = server.get("/dsDatasource/list?type=3&isFilterFileSystem=0&datasourceId=" + id + "&schema=public", token).path("data");
        assertThat(tables.get(0).path("tableName").asText()).isEqualTo("person");
        assertThat(server.post("/dsDatasource/connectionOperation", token, Map.of("datasourceId", id, "operationType", 1))
                .path("data").asBoolean()).isTrue();
        // the keyword matches "_" literally, not as a LIKE wildcard
        assertThat(server.get("/dsDatasource/list?type=1&isFilterFileSystem=0&keyword=p_", token).path("data")).isEmpty();
    }

    /**
     * Adds a folder, then finds its id by name in the type-1 tree because the add response's data
     * is only a boolean; this relies on the name being unique in this user's tree.
     */
    private long addFolder(String name, long pid) {
        assertThat(server.post("/dsFolder/add", token, Map.of("pid", pid, "name", name, "type", 0)).path("data").asBoolean()).isTrue();
        return find(server.get("/dsDatasource/list?type=1&isFilterFileSystem=0", token).path("data"), name).path("id").asLong();
    }

    /**
     * Returns the new id from data; a non-200 code fails with the whole response as the
     * description.
     */
    private long save(Map<String, Object> body) {
        JsonNode saved = server.post("/dsDatasource/save", token, body);
        assertThat(saved.path("code").asInt()).as(saved.toString()).isEqualTo(200);
        return saved.path("data").asLong();
    }

    /**
     * Depth-first search by name through children; returns MissingNode when nothing matches, so a
     * caller's path("id").asLong() gives 0 instead of throwing.
     */
    private static JsonNode find(JsonNode nodes, String name) {
        for (JsonNode node : nodes) {
            if (name.equals(node.path("name").asText())) {
                return node;
            }
            // path("children") on a leaf gives a missing node, whose iteration is empty, which
            // ends the recursion.
            JsonNode inChildren = find(node.path("children"), name);
            if (!inChildren.isMissingNode()) {
                return inChildren;
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    /**
     * Collects the id of each top-level node in response order; nested children are not included.
     */
    private static List<Long> ids(JsonNode nodes) {
        List<Long> ids = new ArrayList<>();
        nodes.forEach(n -> ids.add(n.path("id").asLong()));
        return ids;
    }
}
