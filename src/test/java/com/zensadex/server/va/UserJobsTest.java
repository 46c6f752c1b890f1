/*
 * Exercises user-application relation CRUD on the server shared across the JVM, and the input
 * checks of the client-user endpoints. Both tests send one fixed token for user 7001.
 */
package com.zensadex.server.va;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

/**
 * The /zensadexClientUserRelation jobs and the refusals of /zensadexClientUser through the HTTP
 * layer (the user's own page/get/modify/delete path is in {@link VaApplicationTest}).
 */
class UserJobsTest {

    private final VaTestServer server = VaTestServer.shared();

    private final String token = VaTestServer.token(7001L);

    @Test
    void userApplicationRelationsAreSavedListedModifiedAndDeleted() {
        // A random user id keeps relations left in the shared store by other tests or runs out of
        // the counts below, so the totals see only the two saved here.
        long userId = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
        assertThat(server.post("/zensadexClientUserRelation/save", token, Map.of("userId", userId, "applicationId", 11))
                .path("data").asBoolean()).isTrue();
        server.post("/zensadexClientUserRelation/save", token, Map.of("userId", userId, "applicationId", 12));

        // With size 1 the page holds one row while total still counts both relations; adding
        // applicationId narrows the total to one.
        JsonNode page = server.get("/zensadexClientUserRelation/pageList?current=1&size=1&userId=" + userId, token);
        assertThat(page.path("total").asInt()).isEqualTo(2);
        assertThat(page.path("data").size()).isEqualTo(1);
        JsonNode filtered = server.get("/zensadexClientUserRelation/pageList?current=1&size=10&userId=" + userId + "&applicationId=11", token);
        assertThat(filtered.path("total").asInt()).isEqualTo(1);
        long id = filtered.path("data").get(0).path("id").asLong();

        // Modify sends only applicationId; getOne then shows userId unchanged and the application
        // moved from 11 to 13.
        assertThat(server.put("/zensadexClientUserRelation/modify/" + id, token, Map.of("applicationId", 13)).path("data").asBoolean()).isTrue();
        JsonNode one = server.get("/zensadexClientUserRelation/getOne/" + id, token).path("data");
        assertThat(one.path("userId").asLong()).isEqualTo(userId);
        assertThat(one.path("applicationId").asLong()).isEqualTo(13);

        assertThat(server.delete("/zensadexClientUserRelation/delete/" + id, token).path("data").asBoolean()).isTrue();
        assertThat(server.get("/zensadexClientUserRelation/getOne/" + id, token).path("data").isNull()).isTrue();
        // A second delete of the same id no longer succeeds, and a save without applicationId is
        // refused by its field check.
        assertThat(server.delete("/zensadexClientUserRelation/delete/" + id, token).path("code").asInt()).isNotEqualTo(200);
        assertThat(server.post("/zensadexClientUserRelation/save", token, Map.of("userId", userId)).path("msg").asText())
                .isEqualTo("应用ID不能为空");
    }

    @Test
    void usersNeedAccountAndPasswordAndAPageFromOne() {
        // Both missing-field messages arrive in one reply; current=0 is refused since pages count
        // from one, and modify and delete on id 1 are refused too.
        assertThat(server.post("/zensadexClientUser/save", token, Map.of("nickName", "n")).path("msg").asText())
                .contains("账号不能为空").contains("密码不能为空");
        assertThat(server.get("/zensadexClientUser/pageList?current=0&size=10", token).path("code").asInt()).isNotEqualTo(200);
        JsonNode missing = server.put("/zensadexClientUser/modify/1", token, Map.of("nickName", "n"));
        assertThat(missing.path("code").asInt()).isNotEqualTo(200);
        assertThat(server.delete("/zensadexClientUser/delete/1", token).path("code").asInt()).isNotEqualTo(200);
    }
}
