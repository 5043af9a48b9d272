/*
 * Stand-in for the servers that the app and its bundled SDKs call (the provider's own API and
 * the SDKs' backends): one small HTTP server on 127.0.0.1. Each part registers its endpoints
 * in register() below, from a class of its own beside this one; a handler answers from the
 * request and the small state it keeps. Tests and the start command start it and point the
 * clients' base URL settings at url().
 */
package com.beltavex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendStub {

    /** A request as a handler sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A form field of the body (application/x-www-form-urlencoded) or of the query. */
        public String param(String name) {
            String v = parseForm(body).get(name);
            return v != null ? v : query.get(name);
        }
    }

    /** A reply: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        public final byte[] bytes;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = body.getBytes(StandardCharsets.UTF_8);
        }

        /** A binary body (a file). */
        public Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.body = "";
            this.bytes = bytes;
        }

        public static Response json(String body) {
            return new Response(200, "application/json; charset=utf-8", body);
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static BackendStub running;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        register();
        server.start();
    }

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized BackendStub start() throws IOException {
        if (running == null) {
            running = new BackendStub();
        }
        return running;
    }

    /** Each part's endpoints. */
    private void register() {
        AppCoreEndpoints.register(this);
        WalletEndpoints.register(this);
        KycEndpoints.register(this);
        ProspectEndpoints.register(this);
        ProspectPlansEndpoints.register(this);
        SdkScreensEndpoints.register(this);
        KycVideoEndpoints.register(this);
        PaymentEndpoints.register(this);
        SupportEndpoints.register(this);
        WifiEndpoints.register(this);
        SdkEndpoints.register(this);
        SecurePayEndpoints.register(this);
        AccessoryEndpoints.register(this);
        PayBillsEndpoints.register(this);
        ProspectDocsEndpoints.register(this);
        EditDetailsEndpoints.register(this);
    }

    /** Adds the handler for a path (any method); the path is matched exactly, without the query. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The paths requested so far, oldest first. */
    public List<String> requests() {
        return requests;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Response response;
        Handler handler = routes.get(path);
        try {
            String body = readAll(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseForm(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body);
            response = handler == null ? new Response(404, "text/plain", "no endpoint " + path) : handler.handle(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = response.bytes;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty() || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
