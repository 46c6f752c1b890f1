/*
 * Routes each request by Host and path: the project is the host name before .localhost, PutLogs
 * decodes lines and appends them to per-project, per-logstore lists, and the read calls filter,
 * page and serialize those lists to JSON.
 */
package com.zensadex.stubs.sls;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.log.common.FastLog;
import com.aliyun.openservices.log.common.FastLogContent;
import com.aliyun.openservices.log.common.FastLogGroup;
import com.aliyun.openservices.log.util.LZ4Encoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for Aliyun Log Service (SLS): a small loopback server for the aliyun-log client. It keeps
 * the log lines that PutLogs sends ({@code POST /logstores/<store>/shards/lb|route}; a protobuf
 * LogGroup, lz4- or deflate-compressed, decoded with the SDK's LZ4Encoder and FastLogGroup) in
 * memory and answers from them the calls of {@code SlsLogService}: ListProject and GetProject
 * ({@code GET /}), ListLogStores ({@code GET /logstores}) and GetLogs
 * ({@code GET /logstores/<store>/index}). A project exists once it has been sent logs.
 * <p>
 * The client addresses {@code <project>.<endpoint host>} and its endpoint can carry no port: set the
 * endpoint to {@code http://localhost} and run the stand-in on port 80 (root or
 * CAP_NET_BIND_SERVICE); {@link LocalhostResolverProvider} resolves the project host names.
 * Queries: {@code *} or terms that must all match ({@code key: value} on one field, plain text on
 * any field), optionally followed by {@code | select * from <logstore>}; other SQL is refused.
 * Signatures are not checked.
 * <p>
 * Run alone: {@code java com.zensadex.stubs.sls.SlsStubServer [port, default 80]}.
 */
public class SlsStubServer implements AutoCloseable {

    private static final Pattern STORE_PATH = Pattern.compile("/logstores/([^/]+)(/shards/(lb|route)|/index)");

    private static final Pattern TERM = Pattern.compile("([^\\s:\"]+)\\s*:\\s*\"?([^\\s\"]+)\"?|\"?([^\\s\"]+)\"?");

    private record StoredLog(int time, String source, String topic, Map<String, String> contents) {
    }

    /**
     * project -> logstore -> log lines in the order they arrived
     */
    private final Map<String, Map<String, List<StoredLog>>> projects = new ConcurrentHashMap<>();

    private final Map<String, Long> projectCreateTimes = new ConcurrentHashMap<>();

    private final HttpServer server;

    public SlsStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            exchange.getResponseHeaders().set("x-log-requestid", UUID.randomUUID().toString());
            String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0].toLowerCase(Locale.ROOT);
            String project = host.endsWith(".localhost") ? host.substring(0, host.length() - ".localhost".length()) : "";
            Map<String, String> params = queryParams(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            Matcher store = STORE_PATH.matcher(path);
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (!get && store.matches() && store.group(3) != null) {
                putLogs(exchange, project, store.group(1));
            } else if (get && "/".equals(path)) {
                if (project.isEmpty()) {
                    listProjects(exchange, params);
                } else {
                    getProject(exchange, project);
                }
            } else if (get && "/logstores".equals(path)) {
                listLogStores(exchange, project, params);
            } else if (get && store.matches() && store.group(3) == null) {
                getLogs(exchange, project, store.group(1), params);
            } else {
                error(exchange, 404, "RequestNotSupported", exchange.getRequestMethod() + " " + path + " is not served by the stand-in");
            }
        }
    }

    private void putLogs(HttpExchange exchange, String project, String logStore) throws IOException {
        if (!"application/x-protobuf".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            error(exchange, 400, "ParameterInvalid", "only protobuf log groups are accepted");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String compressType = exchange.getRequestHeaders().getFirst("x-log-compresstype");
        int rawSize = Integer.parseInt(exchange.getRequestHeaders().getFirst("x-log-bodyrawsize"));
        byte[] raw;
        try {
            if ("lz4".equals(compressType)) {
                raw = LZ4Encoder.decompressFromLhLz4Chunk(body, rawSize);
            } else if ("deflate".equals(compressType)) {
                raw = new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes();
            } else {
                raw = body;
            }
        } catch (Exception e) {
            error(exchange, 400, "PostBodyInvalid", "cannot decompress the body: " + e.getMessage());
            return;
        }
        FastLogGroup group = new FastLogGroup(raw, 0, raw.length);
        List<StoredLog> received = new ArrayList<>();
        for (int i = 0; i < group.getLogsCount(); i++) {
            FastLog log = group.getLogs(i);
            Map<String, String> contents = new LinkedHashMap<>();
            for (int j = 0; j < log.getContentsCount(); j++) {
                FastLogContent content = log.getContents(j);
                contents.put(content.getKey(), content.getValue());
            }
            received.add(new StoredLog(log.getTime(), nullToEmpty(group.getSource()), nullToEmpty(group.getTopic()), contents));
        }
        // The first PutLogs creates the project and logstore and sets the project's create time,
        // whereas the log service rejects writes to a project or logstore that was not created
        // beforehand.
        projectCreateTimes.putIfAbsent(project, System.currentTimeMillis() / 1000);
        List<StoredLog> logs = projects.computeIfAbsent(project, p -> new ConcurrentHashMap<>())
                .computeIfAbsent(logStore, s -> Collections.synchronizedList(new ArrayList<>()));
        logs.addAll(received);
        send(exchange, 200, "");
    }

    private void listProjects(HttpExchange exchange, Map<String, String> params) throws IOException {
        String nameFilter = params.getOrDefault("projectName", "");
        List<Object> all = projects.keySet().stream().sorted().filter(p -> p.contains(nameFilter))
                .map(p -> (Object) projectJson(p)).toList();
        List<Object> page = page(all, params);
        send(exchange, 200, JSON.toJSONString(Map.of("total", all.size(), "count", page.size(), "projects", page)));
    }

    private void getProject(HttpExchange exchange, String project) throws IOException {
        if (!projects.containsKey(project)) {
            error(exchange, 404, "ProjectNotExist", "The Project does not exist : " + project);
            return;
        }
        send(exchange, 200, JSON.toJSONString(projectJson(project)));
    }

    private void listLogStores(HttpExchange exchange, String project, Map<String, String> params) throws IOException {
        if (!projects.containsKey(project)) {
            error(exchange, 404, "ProjectNotExist", "The Project does not exist : " + project);
            return;
        }
        String nameFilter = params.getOrDefault("logstoreName", "");
        List<Object> all = projects.get(project).keySet().stream().sorted().filter(s -> s.contains(nameFilter))
                .map(s -> (Object) s).toList();
        List<Object> page = page(all, params);
        send(exchange, 200, JSON.toJSONString(Map.of("total", all.size(), "count", page.size(), "logstores", page)));
    }

    private void getLogs(HttpExchange exchange, String project, String logStore, Map<String, String> params) throws IOException {
        List<StoredLog> logs = projects.getOrDefault(project, Map.of()).get(logStore);
        if (logs == null) {
            error(exchange, 404, "LogStoreNotExist", "logstore " + logStore + " does not exist");
            return;
        }
        String query = params.getOrDefault("query", "");
        int bar = query.indexOf('|');
        String search = (bar < 0 ? query : query.substring(0, bar)).trim();
        String sql = bar < 0 ? "" : query.substring(bar + 1).trim();
        if (!sql.isEmpty() && !sql.matches("(?is)select\\s+\\*\\s+from\\s+\\S+")) {
            error(exchange, 400, "ParameterInvalid", "the stand-in supports only 'select * from <logstore>'");
            return;
        }
        Predicate<StoredLog> matches = searchPredicate(search);
        // from and to default to the full range here, while the log service requires both on
        // GetLogs.
        int from = Integer.parseInt(params.getOrDefault("from", "0"));
        int to = Integer.parseInt(params.getOrDefault("to", String.valueOf(Integer.MAX_VALUE)));
        String topic = params.getOrDefault("topic", "");
        List<StoredLog> found;
        synchronized (logs) {
            found = new ArrayList<>(logs.stream()
                    .filter(l -> l.time() >= from && l.time() < to && (topic.isEmpty() || topic.equals(l.topic())))
                    .filter(matches).toList());
        }
        if (Boolean.parseBoolean(params.get("reverse"))) {
            Collections.reverse(found);
        }
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int line = Integer.parseInt(params.getOrDefault("line", "100"));
        List<Map<String, String>> rows = new ArrayList<>();
        // The line count is not capped, while GetLogs in the log service returns at most 100 lines
        // per call.
        for (StoredLog log : found.subList(Math.min(offset, found.size()), Math.min(offset + line, found.size()))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("__time__", String.valueOf(log.time()));
            row.put("__source__", log.source());
            row.put("__topic__", log.topic());
            row.putAll(log.contents());
            rows.add(row);
        }
        // Progress is always Complete here; the log service may report Incomplete when a query has
        // not covered all data.
        exchange.getResponseHeaders().set("x-log-progress", "Complete");
        exchange.getResponseHeaders().set("x-log-count", String.valueOf(rows.size()));
        send(exchange, 200, JSON.toJSONString(rows));
    }

    /**
     * Every term must match: "key: value" against that field, plain text against any field
     * (case-insensitive containment); "*", empty or "and" match everything.
     */
    private static Predicate<StoredLog> searchPredicate(String search) {
        Predicate<StoredLog> predicate = l -> true;
        Matcher term = TERM.matcher(search);
        while (term.find()) {
            if (term.group(1) != null) {
                String key = term.group(1);
                String value = term.group(2).toLowerCase(Locale.ROOT);
                // Terms match as case-insensitive substrings, while the log service matches
                // indexed tokens, so a part of a word that matches here can find nothing there.
                predicate = predicate.and(l -> l.contents().getOrDefault(key, "").toLowerCase(Locale.ROOT).contains(value));
            } else if (!"*".equals(term.group(3)) && !"and".equalsIgnoreCase(term.group(3))) {
                String text = term.group(3).toLowerCase(Locale.ROOT);
                predicate = predicate.and(l -> l.contents().values().stream()
                        .anyMatch(v -> v.toLowerCase(Locale.ROOT).contains(text)));
            }
        }
        return predicate;
    }

    private Map<String, Object> projectJson(String project) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("projectName", project);
        json.put("description", "");
        json.put("status", "Normal");
        json.put("owner", "");
        json.put("region", "local");
        json.put("createTime", String.valueOf(projectCreateTimes.get(project)));
        json.put("lastModifyTime", String.valueOf(projectCreateTimes.get(project)));
        return json;
    }

    private static List<Object> page(List<Object> all, Map<String, String> params) {
        int offset = Math.min(Integer.parseInt(params.getOrDefault("offset", "0")), all.size());
        int size = Integer.parseInt(params.getOrDefault("size", "500"));
        return all.subList(offset, Math.min(offset + size, all.size()));
    }

    private static Map<String, String> queryParams(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        send(exchange, status, JSON.toJSONString(Map.of("errorCode", code, "errorMessage", message)));
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static void main(String[] args) throws IOException {
        SlsStubServer stub = new SlsStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("SLS stand-in on port " + stub.getPort() + ", endpoint http://localhost");
    }
}
