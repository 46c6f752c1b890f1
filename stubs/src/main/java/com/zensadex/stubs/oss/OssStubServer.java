/*
 * Serves files under a root folder as OSS objects on loopback: handle takes the first path segment
 * as the bucket and the rest as the key, resolves both under root, refuses any that normalize
 * outside it, then returns the bytes or an XML error.
 */
package com.zensadex.stubs.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.UUID;

/**
 * Stand-in for Aliyun OSS (object storage): a small loopback server answering the GetObject
 * requests that the aliyun-sdk-oss client sends for the excelcsv {@code Oss*Adapter}s. With an IP
 * endpoint such as {@code http://127.0.0.1:<port>} the client uses path-style requests,
 * {@code GET /<bucket>/<key>}; the object is the file {@code <root>/<bucket>/<key>}. A missing
 * bucket or key gets OSS's XML error with code NoSuchBucket or NoSuchKey (404). Credentials are
 * not checked.
 * <p>
 * Run alone: {@code java com.zensadex.stubs.oss.OssStubServer <root-folder> [port]}.
 */
public class OssStubServer implements AutoCloseable {

    private final Path root;

    private final HttpServer server;

    public OssStubServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            // Only GET is answered here, while OSS also serves HEAD, PUT and DELETE on objects.
            if (!"GET".equals(exchange.getRequestMethod()) || slash < 0) {
                error(exchange, 405, "MethodNotAllowed", "Only GET /<bucket>/<key> is served.", path);
                return;
            }
            Path bucket = root.resolve(path.substring(1, slash)).normalize();
            Path object = bucket.resolve(path.substring(slash + 1)).normalize();
            if (!bucket.startsWith(root) || !Files.isDirectory(bucket)) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", path);
                return;
            }
            if (!object.startsWith(bucket) || !Files.isRegularFile(object)) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.", path);
                return;
            }
            byte[] body = Files.readAllBytes(object);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                    ZonedDateTime.ofInstant(Files.getLastModifiedTime(object).toInstant(), ZoneOffset.UTC)));
            // A Range header is ignored and the whole file comes back with 200, unlike OSS, which
            // answers a valid range with 206.
            send(exchange, 200, body);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String resource) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + exchange.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId><HostId>127.0.0.1</HostId><Resource>" + resource + "</Resource></Error>";
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        send(exchange, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5Hex(byte[] body) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        OssStubServer stub = new OssStubServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("OSS stand-in serving " + stub.root + " at http://127.0.0.1:" + stub.getPort());
    }
}
