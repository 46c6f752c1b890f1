package com.zensadex.stubs.feishu;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the Feishu custom-robot webhook (outside host, not reachable here). A loopback HTTP
 * receiver on 127.0.0.1 that keeps every JSON message POSTed to it (in memory, and printed to
 * stdout when run by main) and answers {"StatusCode":0}. When a secret is given, a message that
 * carries "sign" must be signed with it (Base64 HmacSHA256 keyed by timestamp + "\n" + secret),
 * else it is refused with a non-zero StatusCode.
 * <p>
 * Point zensadex.robots.feishu.web-hook-url at {@link #url()}, e.g. http://127.0.0.1:8089/hook.
 * Usage: java ... com.zensadex.stubs.feishu.FeishuWebhookReceiver [port] [secret]
 */
public final class FeishuWebhookReceiver implements AutoCloseable {

    private final HttpServer server;

    private final String secret;

    private final boolean print;

    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private FeishuWebhookReceiver(int port, String secret, boolean print) throws IOException {
        this.secret = secret;
        this.print = print;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public static FeishuWebhookReceiver start(int port, String secret) throws IOException {
        return new FeishuWebhookReceiver(port, secret, false);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hook";
    }

    /**
     * 已收到（且被接受）的消息
     */
    public List<JSONObject> received() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject message = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String sign = message == null ? null : message.getString("sign");
            if (message == null) {
                reply.put("StatusCode", 9499);
                reply.put("StatusMessage", "empty body");
            } else if (secret != null && !secret.isEmpty() && sign != null
                    && !sign.equals(sign(message.getString("timestamp"), secret))) {
                // Here a message without sign is accepted, and the age of the timestamp is not
                // checked. Feishu refuses both when signing is on.
                reply.put("StatusCode", 19021);
                reply.put("StatusMessage", "sign match fail");
            } else {
                received.add(message);
                if (print) {
                    System.out.println(message.toJSONString());
                }
                reply.put("StatusCode", 0);
                reply.put("StatusMessage", "success");
            }
        } catch (RuntimeException e) {
            reply.put("StatusCode", 9499);
            reply.put("StatusMessage", "bad request: " + e.getMessage());
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sign(String timestamp, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((timestamp + "\n" + secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(new byte[0]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        FeishuWebhookReceiver receiver = new FeishuWebhookReceiver(port, args.length > 1 ? args[1] : null, true);
        System.out.println("Feishu webhook stand-in listening on " + receiver.url());
    }
}
