/*
 * Reads the seeded chart templates, canvas sizes and base components, and saves and looks up a
 * client user, all through the provider endpoints. ok is used where the call must succeed and its
 * result is read as the reply data; call is used where the whole reply's msg is checked.
 */
package com.zensadex.server.va.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The seeded catalogues (chart templates, canvas sizes, base components) and the client user
 * lookup, as other programs read them through /provider/**.
 */
class CatalogueProviderTest extends ProviderCalls {

    @Test
    void chartTemplatesOfTheBasicListLeaveOutTheExploreType() {
        List<Integer> types = new ArrayList<>();
        JsonNode templates = ok("GET", "/provider/chartTemplate/list?type=1", null);
        templates.forEach(t -> types.add(t.path("type").asInt()));
        assertTrue(types.contains(1), types::toString);
        // The basic list includes template type 1 but leaves out type 24; the printed list is
        // shown if either check fails.
        assertFalse(types.contains(24), types::toString);
        assertFalse(templates.get(0).path("config").isEmpty());
    }

    @Test
    void canvasSizesAndBaseComponentsAreListed() {
        JsonNode sizes = ok("GET", "/provider/dashboardCanvas/getSizeList", null);
        // The first seeded canvas size is 1920 wide.
        assertEquals(1920, sizes.get(0).path("canvasWidth").asInt());
        JsonNode components = ok("GET", "/provider/dashboardBaseComponent/list", null);
        assertFalse(components.path(0).path("config").path("component").asText().isEmpty(), components::toString);
    }

    @Test
    void clientUserIsFoundByAccountWithoutItsPassword() {
        // A fresh account name, so the save does not meet an account made by an earlier run.
        String account = unique("feign_user_");
        ok("POST", "/zensadexClientUser/save", Map.of("username", account, "password", "secret-1", "nickName", "Feign"));
        JsonNode user = ok("GET", "/provider/zensadexClientUser/getClientUserByAccount/" + account, null);
        assertEquals("Feign", user.path("nickName").asText());
        assertTrue(user.path("id").asLong() > 0);
        // The lookup reply carries no password field at all, not even a null one.
        assertFalse(user.has("password"));

        // An account that was never saved gives a user-not-found message.
        JsonNode missing = call("GET", "/provider/zensadexClientUser/getClientUserByAccount/" + unique("nobody_"), null);
        assertEquals("用户不存在", missing.path("msg").asText());
    }
}
