// A stand-in for the app's REST server, which cannot be had, keeping its data in memory.
// This file holds the HTTP plumbing: the route table, request parsing (query, form, multipart),
// JSON answers, the uploaded images, and start/stop/main.
package com.brabenor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    interface Handler {
        Object handle(Req r);
    }

    /** Thrown by handlers to answer with an error status and an ApiError body. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A reply with a status other than 200, or with extra headers. */
    static class Res {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One parsed request. Form fields and text parts go to fields; file parts to files (name → stored path). */
    static class Req {
        String method;
        Matcher path;
        String auth;
        Store.User user;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> fields = new HashMap<>();
        final Map<String, String> files = new HashMap<>();

        String id(int group) {
            return path.group(group);
        }

        int num(int group) {
            return Integer.parseInt(path.group(group));
        }

        /** A query parameter; "" and the literal "null" count as absent. */
        String q(String name) {
            return clean(query.get(name));
        }

        String f(String name) {
            return clean(fields.get(name));
        }

        Store.User me() {
            if (user == null) throw new Fail(401, "Unauthorized");
            return user;
        }

        static String clean(String s) {
            return s == null || s.isEmpty() || s.equals("null") ? null : s;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile("/api/v1" + regex);
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    private Backend() {
        new Accounts(store).addRoutes(this);
        new Publications(store).addRoutes(this);
        new Events(store).addRoutes(this);
        new Social(store).addRoutes(this);
    }

    /** Routes are tried in the order they are added; the first match by verb and regex wins. */
    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress(port), 0);
        // No executor: requests run one at a time on the server thread, so the store needs no locks.
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on http://localhost:" + b.port() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] image = ex.getRequestMethod().equals("GET") ? store.images.get(ex.getRequestURI().getPath()) : null;
        if (image != null) {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
            send(ex, 200, type == null ? "application/octet-stream" : type, image);
            return;
        }
        int status = 200;
        Object body;
        Map<String, String> headers = new HashMap<>();
        try {
            Req r = parse(ex);
            Object out = dispatch(r, ex.getRequestURI().getPath());
            if (out instanceof Res) {
                Res res = (Res) out;
                status = res.status;
                body = res.body;
                headers = res.headers;
            } else {
                body = out;
            }
        } catch (Fail f) {
            status = f.status;
            body = error(f.status, f.getMessage());
        } catch (NumberFormatException e) {
            status = 422;
            body = error(422, "Invalid number: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(Req r, String path) {
        for (Route route : routes) {
            if (!route.method.equals(r.method)) continue;
            Matcher m = route.pattern.matcher(path);
            if (m.matches()) {
                r.path = m;
                return route.handler.handle(r);
            }
        }
        throw new Fail(404, "No route for " + r.method + " " + path);
    }

    static Map<String, Object> error(int status, String message) {
        return Store.obj("status", status, "code", status, "message", message, "developerMessage", message);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        r.user = store.userByToken(r.auth);
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type, r);
        }
        return r;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /**
     * Splits a multipart body on its boundary. Text parts (which may carry their own
     * "multipart/form-data" content type) become fields. A part with a filename, or one named
     * image / background_image, is an uploaded image: its bytes are kept under a new path.
     */
    private void parseMultipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String n = name.group(1);
            if (head.contains("filename=") || n.equals("image") || n.equals("background_image")) {
                r.files.put(n, store.newUploadPath(value.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                r.fields.put(n, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
