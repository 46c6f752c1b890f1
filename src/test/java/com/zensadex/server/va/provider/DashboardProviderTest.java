/*
 * Creates a dashboard, lays one text component on its canvas, and reads both back through the
 * provider endpoints; a second test checks that an unsaved id fails. The save has to come first,
 * because the canvas is stored against the id it returns.
 */
package com.zensadex.server.va.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A dashboard created, laid out on a canvas and read back through /provider/dashboard/**.
 */
class DashboardProviderTest extends ProviderCalls {

    @Test
    void dashboardIsSavedLaidOutAndReadBack() {
        JsonNode saved = ok("POST", "/provider/dashboard/save",
                Map.of("name", "provider_board", "pid", 0, "type", 1, "status", 0, "description", "from a provider test"));
        long id = saved.path("id").asLong();

        // A text component placed at x 10, y 20 with width 300 and height 120; its config names
        // the component Text.
        Map<String, Object> text = Map.of("componentType", 2, "componentConfig", Map.of(
                "componentContent", Map.of("id", 1, "name", "文本", "config", Map.of("basicComponentType", 1, "key", "text", "component", "Text")),
                "setting", Map.of("coordinateX", 10, "coordinateY", 20, "width", 300, "height", 120)));
        // Canvas size id 2 is read back as a width of 1366, with the canvas status of 1 stored on
        // the dashboard.
        ok("PUT", "/provider/dashboard/saveCanvas",
                Map.of("dashboardId", id, "canvasSizeId", 2, "status", 1, "components", List.of(text)));

        JsonNode board = ok("GET", "/provider/dashboard/getOne/" + id, null);
        assertEquals("provider_board", board.path("name").asText());
        assertEquals(1366, board.path("canvasWidth").asInt());
        assertEquals(1, board.path("status").asInt());
        JsonNode component = board.path("components").get(0);
        assertEquals("Text", component.path("componentConfig").path("componentContent").path("config").path("component").asText());
        assertEquals(300, component.path("componentConfig").path("setting").path("width").asInt());
    }

    @Test
    void unknownDashboardComesBackAsAnErrorResult() {
        // Id 424242 is never saved, so getOne returns an error code rather than 200.
        JsonNode result = call("GET", "/provider/dashboard/getOne/424242", null);
        assertNotEquals(200, result.path("code").asInt());
    }
}
