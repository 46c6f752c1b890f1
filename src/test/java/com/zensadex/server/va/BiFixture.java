/*
 * Builds the per-test state for the BI server tests: a random user and its token against the
 * shared VaTestServer, plus a TestDatabases instance. It adds a MariaDB orders table and registers
 * two datasources through the server's save endpoint. The HTTP helpers send the token on every
 * call. The static builders produce the request maps, using table ids of the form
 * datasource-schema-table-0 so that tables, columns and relationships refer to one another. close
 * releases the databases.
 */
package com.zensadex.server.va;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.starter.common.util.AesUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Test helper for the dataset, worksheet and dashboard jobs: a user of its own, the
 * {@link TestDatabases} (person on MariaDB and PostgreSQL) plus a MariaDB table
 * {@code orders(id, person_id, amount)} (Ann 5+7, Bob 11, Cid 2+4), a datasource for each
 * database, and the request bodies those jobs take.
 */
final class BiFixture implements AutoCloseable {

    /**
     * One server instance is shared by every fixture.
     */
    final VaTestServer server = VaTestServer.shared();

    final TestDatabases dbs;

    /**
     * Drawn from 40,000,000 up to but not including 50,000,000, so fixtures running together are
     * very unlikely to share a user.
     */
    final long userId = ThreadLocalRandom.current().nextLong(40_000_000, 50_000_000);

    /**
     * Every helper below sends this token, so all requests act as this user.
     */
    final String token = VaTestServer.token(userId);

    /**
     * Datasource ids as returned by the save endpoint.
     */
    final long maria;

    final long pg;

    /**
     * The databases must exist before the datasources pointing at them are saved. Order totals per
     * person: 1 has 5+7=12, 2 has 11, and 3 has 2+4=6.
     */
    BiFixture() throws SQLException {
        dbs = new TestDatabases();
        try (Connection c = TestDatabases.maria(dbs.name); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE orders (id INT PRIMARY KEY, person_id INT, amount INT)");
            s.execute("INSERT INTO orders VALUES (1,1,5),(2,1,7),(3,2,11),(4,3,2),(5,3,4)");
        }
        // Jackson's path and asLong give 0 instead of throwing when "data" is absent.
        maria = post("/dsDatasource/save", dbs.mariaSource("m", 0)).path("data").asLong();
        pg = post("/dsDatasource/save", dbs.pgSource("p", 0)).path("data").asLong();
    }

    JsonNode get(String path) {
        return server.get(path, token);
    }

    JsonNode post(String path, Object body) {
        return server.post(path, token, body);
    }

    JsonNode put(String path, Object body) {
        return server.put(path, token, body);
    }

    JsonNode delete(String path) {
        return server.delete(path, token);
    }

    /**
     * Reads data.id from a response, giving 0 when it is absent.
     */
    static long id(JsonNode result) {
        return result.path("data").path("id").asLong();
    }

    /**
     * tableId(7, "db", "orders") gives "7-db-orders-0", the same form table() builds, so the
     * references match.
     */
    String tableId(long datasourceId, String schema, String table) {
        return datasourceId + "-" + schema + "-" + table + "-0";
    }

    /**
     * Canvas of orders joined (inner, person_id = id) to person on MariaDB, selecting order_id,
     * amount, person_id and the person's name as {@code person}.
     */
    Map<String, Object> joinCanvas() {
        // These ids tie the columns and the relationship to the two tables below.
        String orders = tableId(maria, dbs.name, "orders");
        String person = tableId(maria, dbs.name, "person");
        Map<String, Object> canvas = new HashMap<>();
        // orders exposes id, amount and person_id under the aliases order_id, amount and
        // person_id; person exposes name as person.
        canvas.put("datatables", List.of(
                table(maria, dbs.name, "orders", List.of(field("id", "INT", 3, "order_id"), field("amount", "INT", 3, "amount"),
                        field("person_id", "INT", 3, "person_id"))),
                table(maria, dbs.name, "person", List.of(field("name", "VARCHAR", 1, "person")))));
        canvas.put("columns", List.of(column("id", "INT", 3, "order_id", orders), column("amount", "INT", 3, "amount", orders),
                column("person_id", "INT", 3, "person_id", orders), column("name", "VARCHAR", 1, "person", person)));
        // Join type 2 on person_id = id, with optionType 0 for the field pair.
        canvas.put("relationships", List.of(Map.of("joinType", 2, "srcTableId", orders, "tgtTableId", person,
                "joinFields", List.of(Map.of("srcTableField", "person_id", "tgtTableField", "id", "optionType", 0)))));
        return canvas;
    }

    /**
     * Body of /dataset/quickCreate for the join canvas.
     */
    Map<String, Object> quickCanvas(String name) {
        Map<String, Object> body = joinCanvas();
        // putAll works because joinCanvas returns a HashMap; type 1 marks a canvas dataset.
        body.putAll(Map.of("name", name, "pid", 0, "type", 1, "datasourceId", maria, "description", name + " desc"));
        return body;
    }

    /**
     * Body of /dataset/quickCreate for a SQL dataset over PostgreSQL person (columns name, score).
     */
    Map<String, Object> quickSql(String name, String sql) {
        Map<String, Object> body = sqlTables("public");
        // Type 0 marks a SQL dataset, and the SQL text goes in encrypted with AesUtils.
        body.putAll(Map.of("name", name, "pid", 0, "type", 0, "datasourceId", pg, "description", name + " desc",
                "dsl", AesUtils.encrypt(sql)));
        return body;
    }

    /**
     * Tables and columns of a SQL dataset over person(name, score) on PostgreSQL.
     */
    Map<String, Object> sqlTables(String schema) {
        // The schema is a parameter, and the table id is built from it, so the id matches
        // whichever schema the caller passes.
        String person = tableId(pg, schema, "person");
        Map<String, Object> body = new HashMap<>();
        body.put("datatables", List.of(table(pg, schema, "person", List.of(field("name", "varchar", 1, "name"),
                field("score", "int4", 3, "score")))));
        body.put("columns", List.of(column("name", "varchar", 1, "name", person), column("score", "int4", 3, "score", person)));
        return body;
    }

    /**
     * Map.of gives an immutable map that rejects null values; both coordinates are 0.0.
     */
    static Map<String, Object> table(long datasourceId, String schema, String name, List<Map<String, Object>> fields) {
        return Map.of("name", name, "alias", name, "datasourceId", datasourceId, "schemaName", schema,
                "tableId", datasourceId + "-" + schema + "-" + name + "-0", "coordinateX", 0.0, "coordinateY", 0.0, "selectFields", fields);
    }

    static Map<String, Object> field(String name, String type, int dataType, String alias) {
        // implicitAlias is the alias followed by "-i", the same form column() uses.
        return Map.of("name", name, "type", type, "dataType", dataType, "alias", alias, "implicitAlias", alias + "-i", "comment", alias);
    }

    static Map<String, Object> column(String name, String type, int dataType, String alias, String tableId) {
        return Map.of("columnName", name, "columnAlias", alias, "implicitAlias", alias + "-i", "comment", alias,
                "columnDataType", type, "dataType", dataType, "tableId", tableId);
    }

    /**
     * A dimension (grouped, ordered ascending) or a measure (summed) of a chart request.
     */
    static Map<String, Object> chartColumn(int index, String alias, String fieldType, boolean dimension) {
        // Two putAll calls are needed because Map.of takes at most ten pairs and there are eleven
        // keys here.
        Map<String, Object> c = new HashMap<>();
        c.putAll(Map.of("index", index, "columnName", alias, "alias", alias, "fieldType", fieldType, "groupByRule", "none",
                "orderByRule", dimension ? "asc" : "none", "aggregateRule", dimension ? "none" : "sum",
                "dataStyleType", dimension ? "discrete" : "continuous", "mdType", dimension ? "dimension" : "measure"));
        // A dimension gets operateType 1 and dataType 1; a measure gets 0 and 3.
        c.putAll(Map.of("operateType", dimension ? 1 : 0, "dataType", dimension ? 1 : 3));
        return c;
    }

    /**
     * Body of /worksheet/chartData: one dimension and one summed measure.
     */
    static Map<String, Object> chart(int chartType, long datasetId, String dimension, String measure, List<?> filters) {
        // The dataset id is sent as a string, workTable is "w" followed by the chart type, and
        // results are limited to 100.
        return Map.of("chartType", chartType, "datasetId", String.valueOf(datasetId), "workTable", "w" + chartType,
                "columns", List.of(chartColumn(0, dimension, "VARCHAR", true), chartColumn(1, measure, "INT", false)),
                "markConfig", List.of(), "filterSetting", filters, "chartAnnotationConfig", List.of(), "settings", Map.of("limit", 100));
    }

    /**
     * Body of /worksheet/saveAndPublish: template 11 (bar), dimension {@code person}, measure
     * {@code amount} of the join dataset.
     */
    static Map<String, Object> worksheetConfig(long worksheetId, long datasetId, int status) {
        // dataType is overwritten with the strings "1" and "3" in place of the integers
        // chartColumn sets.
        Map<String, Object> dim = new HashMap<>(chartColumn(0, "person", "VARCHAR", true));
        dim.put("dataType", "1");
        Map<String, Object> mea = new HashMap<>(chartColumn(1, "amount", "INT", false));
        mea.put("dataType", "3");
        // The two mdConfig groups hold the dimension (operateType 1) and the measure (operateType
        // 0), each with a limit of 9999.
        return Map.of("id", worksheetId, "datasetId", datasetId, "templateId", 11, "status", status, "markConfig", List.of(),
                "mdConfig", List.of(Map.of("index", 1, "label", "维度", "limit", 9999, "operateType", 1, "columns", List.of(dim)),
                        Map.of("index", 2, "label", "度量", "limit", 9999, "operateType", 0, "columns", List.of(mea))),
                "styleSetting", List.of(Map.of("label", "基础设置", "index", 0, "components", List.of(Map.of("index", 0,
                        "component", "Input", "fieldName", "title", "actualFieldName", "title", "label", "标题", "value", "t")))));
    }

    @Override
    public void close() throws SQLException {
        // Releases the databases created in the constructor.
        dbs.close();
    }
}
