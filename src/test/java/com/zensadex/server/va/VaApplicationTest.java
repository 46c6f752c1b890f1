/*
 * Checks that the server's SQLite store keeps data across a restart. The first server, on the
 * per-JVM home, takes a client user through save, page, modify and delete and adds a datasource
 * folder; a second server started on the same home must still list that folder, for its owner
 * only.
 */
package com.zensadex.server.va;

import static com.zensadex.server.va.VaTestServer.texts;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The server on a temporary store: health, client users, and a datasource folder that survives a
 * restart.
 */
class VaApplicationTest {

    @Test
    void usersAndFoldersAreStoredAndSurviveARestart() {
        String token = VaTestServer.token(1001L);
        // Random suffixes keep this user and folder apart from rows other tests leave in the same
        // per-JVM store, so the username filter finds exactly one.
        String user = "u" + UUID.randomUUID().toString().substring(0, 8);
        String folder = "f" + UUID.randomUUID().toString().substring(0, 8);
        try (VaTestServer server = VaTestServer.start()) {
            assertThat(Files.isRegularFile(VaTestServer.HOME.resolve(".zensadex/zensadex.db"))).isTrue();
            // A null token sends no auth header, and health still answers.
            assertThat(server.get("/health/check", null).path("data").asBoolean()).isTrue();

            JsonNode saved = server.post("/zensadexClientUser/save", token,
                    Map.of("username", user, "password", "secret", "nickName", "Nick"));
            assertThat(saved.path("code").asInt()).isEqualTo(200);
            JsonNode page = server.get("/zensadexClientUser/pageList?current=1&size=10&username=" + user, token);
            assertThat(page.path("total").asLong()).isEqualTo(1);
            assertThat(page.path("data").get(0).path("nickName").asText()).isEqualTo("Nick");
            assertThat(page.path("data").get(0).has("password")).isFalse();
            String id = page.path("data").get(0).path("id").asText();
            assertThat(server.put("/zensadexClientUser/modify/" + id, token, Map.of("nickName", "Nick2")).path("data").asBoolean()).isTrue();
            assertThat(server.get("/zensadexClientUser/getOne/" + id, token).path("data").path("nickName").asText()).isEqualTo("Nick2");
            // After delete, getOne answers with null data rather than an error.
            assertThat(server.delete("/zensadexClientUser/delete/" + id, token).path("data").asBoolean()).isTrue();
            assertThat(server.get("/zensadexClientUser/getOne/" + id, token).path("data").isNull()).isTrue();

            assertThat(server.post("/dsFolder/add", token, Map.of("pid", 0, "name", folder, "type", 0))
                    .path("data").asBoolean()).isTrue();
        }
        try (VaTestServer restarted = VaTestServer.start()) {
            // The restarted server reads the folder back from the file; the tree starts at a root
            // with id 0 under which the user's folders hang.
            JsonNode tree = restarted.get("/dsFolder/parent", token);
            JsonNode root = tree.path("data").get(0);
            assertThat(root.path("id").asLong()).isZero();
            assertThat(texts(root.path("children"), "name")).contains(folder);
            // another user sees only the synthetic root
            JsonNode other = restarted.get("/dsFolder/parent", VaTestServer.token(1002L));
            assertThat(texts(other.path("data").get(0).path("children"), "name")).doesNotContain(folder);
        }
    }
}
