package com.zensadex.server.va;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zensadex.server.va.dto.ds.DsConnectRecipeDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceAddDTO;
import com.zensadex.server.va.dto.ds.DsExcelCsvOptionsDTO;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.starter.common.context.GlobalUserContextHolder;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.stubs.uaa.TokenIssuer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Test helper: starts VaApplication as its main method does, on a temporary home directory (so the
 * SQLite store is {@code <tmp>/.zensadex/zensadex.db}), and sends JSON requests to it with a
 * va-Auth token from the sign-in stand-in.
 */
public final class VaTestServer implements AutoCloseable {

    /**
     * One home per JVM. Its .zensadex folder is made here: StorageConfig makes it in a static
     * block, so only for the home of the first context a JVM starts.
     */
    public static final Path HOME = createHome();

    /**
     * Created on the first call to shared(), which is synchronized, so concurrent callers get the
     * same instance.
     */
    private static VaTestServer shared;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpClient http = HttpClient.newHttpClient();

    private final ConfigurableApplicationContext context;

    private final String base;

    private VaTestServer(ConfigurableApplicationContext context) {
        this.context = context;
        // The server is started with port 0, so the real port is read from the running web server.
        // The cast needs a web application context.
        this.base = "http://127.0.0.1:" + ((WebServerApplicationContext) context).getWebServer().getPort();
    }

    /**
     * Starts a new server, with the given extra arguments (e.g. --user.home, --spring.profiles.active);
     * the caller closes it.
     */
    public static VaTestServer start(String... args) {
        String realHome = System.getProperty("user.home");
        // user.home points at HOME only while the context starts, and is restored in finally even
        // when startup throws. Code that reads user.home later sees the real home.
        System.setProperty("user.home", HOME.toString());
        try {
            // The caller's arguments come first and the two fixed ones are appended. copyOf leaves
            // two null slots, which the next two lines fill.
            String[] all = java.util.Arrays.copyOf(args, args.length + 2);
            // A random free port, so start() can run while the shared server is up.
            all[args.length] = "--server.port=0";
            all[args.length + 1] = "--zensadex.jdbc.pool.jars-url=" + jarsDir();
            return new VaTestServer(SpringApplication.run(VaApplication.class, all));
        } finally {
            System.setProperty("user.home", realHome);
        }
    }

    /**
     * A server shared by the HTTP tests of this JVM, stopped when the JVM exits.
     */
    public static synchronized VaTestServer shared() {
        // Only the first call starts a server. The shutdown hook closes it at JVM exit, so tests
        // must not close the shared server themselves.
        if (shared == null) {
            shared = start();
            Runtime.getRuntime().addShutdownHook(new Thread(shared::close));
        }
        return shared;
    }

    public static String token(long userId) {
        // Valid for one hour, with the name built from the id, e.g. 7001 gives "user7001".
        return TokenIssuer.issue(userId, "user" + userId, null, Duration.ofHours(1));
    }

    public JsonNode get(String path, String token) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).GET(), token);
    }

    public JsonNode post(String path, String token, Object body) {
        return send(json(HttpRequest.newBuilder(URI.create(base + path)), body, "POST"), token);
    }

    public JsonNode put(String path, String token, Object body) {
        return send(json(HttpRequest.newBuilder(URI.create(base + path)), body, "PUT"), token);
    }

    public JsonNode delete(String path, String token) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).DELETE(), token);
    }

    /**
     * Raw response, for endpoints that answer with a file.
     */
    public HttpResponse<byte[]> raw(HttpRequest.Builder request, String token) throws IOException, InterruptedException {
        // No header for a null token, for endpoints that need no sign-in.
        if (token != null) {
            request.header("va-Auth", token);
        }
        // The status is not checked. Callers judge success from the body.
        return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    public URI uri(String path) {
        return URI.create(base + path);
    }

    /**
     * POSTs a multipart form: the given text fields and one file part named {@code file}.
     */
    public JsonNode multipart(String path, String token, Map<String, String> fields, String name, String type, byte[] content)
            throws IOException, InterruptedException {
        // The boundary must not occur in any field or in the file content, or the form would split
        // there. Example: "b" followed by the nanoTime digits.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        // The CRLF ends the file part, and the trailing "--" marks the last boundary.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest.Builder request = HttpRequest.newBuilder(uri(path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
        return MAPPER.readTree(raw(request, token).body());
    }

    /**
     * Stores, for the user, a CSV datasource {@code name} (sheet {@code name}) on the file
     * {@code fileName} at {@code fileUrl}, through the service: saving it over HTTP would open the
     * file through DuckDB, which needs an extension download.
     */
    public long addCsvDatasource(long userId, String name, String fileUrl, String fileName, long size) throws BusinessException {
        // The sheet name is the datasource name, and the original file name is that name plus
        // ".csv", e.g. "visits" gives "visits.csv".
        DsDatasourceAddDTO add = new DsDatasourceAddDTO().setPid(0L).setDataPlatformId(17L).setName(name).setType(4)
                .setDescription("csv").setConnectRecipe(new DsConnectRecipeDTO().setHost("localhost").setPort(1306)
                        .setUsername("duck").setPassword(AesUtils.encrypt("duck"))
                        .setExcelCsvOptions(new DsExcelCsvOptionsDTO().setFileUrl(fileUrl).setFileName(fileName)
                                .setOriginalFileName(name + ".csv").setFileSize(size).setUploadToCloud(false).setSheetNames(List.of(name))));
        // The user is set on this thread only for the service call. The finally clears it even on
        // BusinessException, so later calls on the test thread do not run as this user.
        GlobalUserContextHolder.setUserId(String.valueOf(userId));
        try {
            return context.getBean(DsDatasourceService.class).addDataSource(add);
        } finally {
            GlobalUserContextHolder.clear();
        }
    }

    /**
     * The text of {@code field} in each node, in order.
     */
    public static List<String> texts(JsonNode nodes, String field) {
        List<String> values = new ArrayList<>();
        nodes.forEach(n -> values.add(n.path(field).asText()));
        return values;
    }

    /**
     * The first node whose {@code field} reads {@code value}; fails when there is none.
     */
    public static JsonNode find(JsonNode nodes, String field, String value) {
        for (JsonNode n : nodes) {
            // Compares as text, so numeric fields match their decimal string.
            if (value.equals(n.path(field).asText())) {
                return n;
            }
        }
        // An AssertionError makes JUnit report a test failure, with the searched nodes in the
        // message.
        throw new AssertionError("no node with " + field + " = " + value + " in " + nodes);
    }

    private static HttpRequest.Builder json(HttpRequest.Builder request, Object body, String method) {
        try {
            // A String body is sent as given. Anything else is serialized to JSON by Jackson.
            String text = body instanceof String s ? s : MAPPER.writeValueAsString(body);
            return request.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(text));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonNode send(HttpRequest.Builder request, String token) {
        try {
            HttpResponse<byte[]> response = raw(request, token);
            // Parsed whatever the HTTP status. Refusals are read from the JSON code and msg
            // fields.
            return MAPPER.readTree(response.body());
        } catch (IOException | InterruptedException e) {
            // Wrapped unchecked, so test methods need not declare these exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        // Closing the context also stops its web server.
        context.close();
    }

    private static Path createHome() {
        try {
            Path home = Files.createTempDirectory("va-home");
            // The temp directory is new, so createDirectory cannot find .zensadex already there.
            Files.createDirectory(home.resolve(".zensadex"));
            return home;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The driver jars the build lays out beside the compiled classes (&lt;build dir&gt;/jars).
     */
    private static Path jarsDir() {
        try {
            // The code source of this class is its classes directory. The jars folder is its
            // sibling.
            return Paths.get(VaTestServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParent().resolve("jars");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
