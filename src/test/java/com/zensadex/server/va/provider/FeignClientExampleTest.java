package com.zensadex.server.va.provider;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensadex.example.feign.FeignClientExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The Feign client library example (FeignClientExample) run against the started server: the
 * library's clients, switched on by the Feign starter, reach two providers over HTTP and decode
 * their answers.
 */
class FeignClientExampleTest extends ProviderCalls {

    @Test
    void examplePrintsWhatTheTwoProvidersReturned() throws Exception {
        // System.out is swapped to capture what the example prints. The finally restores it even
        // if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // Points the example's zensadex-server-va client at this test server instead of its
            // configured address.
            FeignClientExample.main(new String[] {"--spring.cloud.openfeign.client.config.zensadex-server-va.url=" + server.uri("")});
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // Matches the first canvas size width asserted in CatalogueProviderTest.
        assertTrue(text.contains("\"canvasWidth\":1920"), text);
        assertTrue(text.contains("\"name\":\"表格\""), text);
    }
}
