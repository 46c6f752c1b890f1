/*
 * Runs a JDK HttpServer on a fresh loopback port for each test, with two contexts. /echo replies
 * with the method, the Zensadex-Auth and Content-Type headers, and the body; /fail answers 500
 * with no body. A POST of a map through SimpleHttpClient's builder is expected to go out as
 * compact JSON with the UTF-8 JSON content type and the added header. Both a non-2xx status and a
 * refused connection are expected to raise ClientException.
 */
package com.zensadex.tools.okhttp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zensadex.tools.okhttp.client.SimpleHttpClient;
import com.zensadex.tools.okhttp.exception.ClientException;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimpleHttpClientTest {

    private HttpServer server;
    private String base;

    @BeforeEach
    void start() throws Exception {
        // Port 0 picks a free port, which is read back into base. A backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // 回显：方法、请求头 Zensadex-Auth、Content-Type 与请求体
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Zensadex-Auth")
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void postsJsonWithHeader() throws Exception {
        String reply = SimpleHttpClient.newBuilder().url(base + "/echo").withHeader("Zensadex-Auth", "tok")
                .post(Map.of("datasetIds", List.of(1, 2))).asString();
        assertEquals("POST tok application/json; charset=utf-8 {\"datasetIds\":[1,2]}", reply);
    }

    @Test
    void non2xxAndUnreachableRaiseClientException() throws Exception {
        ClientException e = assertThrows(ClientException.class,
                () -> SimpleHttpClient.newBuilder().url(base + "/fail").post(Map.of()).asString());
        // The exception message is expected to include the status code.
        assertTrue(e.getMessage().contains("500"), e.getMessage());
        String closed = base;
        // After stop(0) nothing listens on that port, so the request fails to connect, and that
        // failure must also arrive as ClientException.
        server.stop(0);
        assertThrows(ClientException.class, () -> SimpleHttpClient.newBuilder().url(closed + "/echo").post(Map.of()).asString());
    }
}
