/*
 * Drives one worksheet folder through add, list, rename, describe, move and delete, each step read
 * back before the next, and checks that an invalid name is refused. A child is created under a new
 * parent at root level 0, so the rename, move and delete all act on the child.
 */
package com.zensadex.server.va.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Worksheet folders kept by another program through /provider/worksheetFolder/**.
 */
class WorksheetFolderProviderTest extends ProviderCalls {

    @Test
    void folderIsAddedListedRenamedMovedAndDeleted() {
        // add answers with the new folder's id as its data.
        long parent = ok("POST", "/provider/worksheetFolder/add", Map.of("pid", 0, "name", "wf_parent", "type", 0)).asLong();
        long child = ok("POST", "/provider/worksheetFolder/add", Map.of("pid", parent, "name", "wf_child", "type", 0)).asLong();

        // Lists the parent's children; the child is expected first with its saved name.
        JsonNode children = ok("GET", "/provider/worksheetFolder/children?id=" + parent + "&foldIds=" + parent + "," + child, null);
        assertEquals(child, children.get(0).path("id").asLong());
        assertEquals("wf_child", children.get(0).path("name").asText());

        ok("PUT", "/provider/worksheetFolder/rename", Map.of("id", child, "name", "wf_renamed"));
        ok("PUT", "/provider/worksheetFolder/update/" + child, Map.of("description", "kept by a provider test"));
        JsonNode info = ok("GET", "/provider/worksheetFolder/info?folderId=" + child, null);
        assertEquals("wf_renamed", info.path("name").asText());
        assertEquals("kept by a provider test", info.path("description").asText());
        assertEquals(parent, info.path("pid").asLong());

        // targetPid 0 moves the child to the root level, which info then reports as pid 0.
        ok("PUT", "/provider/worksheetFolder/move", Map.of("id", child, "targetPid", 0));
        assertEquals(0, ok("GET", "/provider/worksheetFolder/info?folderId=" + child, null).path("pid").asLong());

        ok("DELETE", "/provider/worksheetFolder/delete/" + child, null);
        // After deletion info must no longer succeed; only a non-200 code is checked, not a
        // message.
        assertNotEquals(200, call("GET", "/provider/worksheetFolder/info?folderId=" + child, null).path("code").asInt());
    }

    @Test
    void folderNameBreakingTheNameRuleIsRejected() {
        // The space in the name is what breaks the rule here.
        JsonNode result = call("POST", "/provider/worksheetFolder/add", Map.of("pid", 0, "name", "has space", "type", 0));
        assertNotEquals(200, result.path("code").asInt());
    }
}
