package com.zensadex.server.va.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.zensadex.server.va.TestDatabases;
import com.zensadex.server.va.VaTestServer;
import com.zensadex.starter.common.util.AesUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The /provider/** endpoints called over HTTP on the shared test server, as one user of their own
 * with a stand-in va-Auth token.
 */
abstract class ProviderCalls {

    /**
     * Drawn once per JVM and static, so every test class acts as the same user, apart from users
     * of other runs.
     */
    static final long USER_ID = ThreadLocalRandom.current().nextLong(50_000_000, 60_000_000);

    /**
     * One server is shared by all tests; nothing here starts or stops it.
     */
    final VaTestServer server = VaTestServer.shared();

    /**
     * All calls carry this token, so every row created belongs to USER_ID.
     */
    final String token = VaTestServer.token(USER_ID);

    static String unique(String prefix) {
        // Eight characters of a random UUID, e.g. prefix "m_" gives something like m_3f9a0c1e.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The whole answer of one call, as JSON. */
    JsonNode call(String method, String path, Object body) {
        // Any method other than GET, POST or PUT is sent as DELETE.
        return switch (method) {
            case "GET" -> server.get(path, token);
            case "POST" -> server.post(path, token, body);
            case "PUT" -> server.put(path, token, body);
            default -> server.delete(path, token);
        };
    }

    /** The data of a call that must succeed. */
    JsonNode ok(String method, String path, Object body) {
        JsonNode result = call(method, path, body);
        // On failure the message shows the path and the whole answer.
        assertEquals(200, result.path("code").asInt(), () -> path + " -> " + result);
        // A Result without data gives a missing node, not null.
        return result.path("data");
    }

    /** The MariaDB database of the test databases as a datasource; returns its id. */
    long addDatasource(TestDatabases dbs) {
        // The save answers with the bare id as data.
        return ok("POST", "/dsDatasource/save", dbs.mariaSource(unique("m_"), 0)).asLong();
    }

    /** A MariaDB datasource nothing connects to (saving one does not connect). */
    long addUnusedDatasource(String database) {
        // The host is never reached, so the recipe only has to be well formed.
        Map<String, Object> recipe = Map.of("host", "127.0.0.1", "port", 3306, "username", "nobody",
                "password", AesUtils.encrypt("secret"), "database", database);
        return ok("POST", "/dsDatasource/save", Map.of("pid", 0, "dataPlatformId", 2, "name", database, "type", 1,
                "description", "never connected", "connectRecipe", recipe)).asLong();
    }
}
