// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that keeps its state in memory,
 * routes by path and answers in the envelope {respcd, respmsg, resperr, data} ("0000" = success).
 * A courier logs in and is known afterwards by the sessionid cookie.
 */
public final class BackendServer {

    /** A path's answer: the data of a "0000" envelope, or throw Refused for another respcd. */
    public interface Route {
        Object handle(Call call) throws Refused;
    }

    public static final class Refused extends Exception {
        final String respcd;

        public Refused(String respcd, String resperr) {
            super(resperr);
            this.respcd = respcd;
        }
    }

    /** An answer sent as it is, outside the envelope. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its form and query params, the logged-in courier, and cookies to set. */
    public static final class Call {
        public final Map<String, String> params;
        public final State.Courier courier;
        final Map<String, String> setCookies = new LinkedHashMap<>();
        String respmsg = "";
        /** The request body as it came (e.g. a JSON body). */
        public String body;

        Call(Map<String, String> params, State.Courier courier) {
            this.params = params;
            this.courier = courier;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) return fallback;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public void setCookie(String name, String value) {
            setCookies.put(name, value);
        }

        public void message(String respmsg) {
            this.respmsg = respmsg;
        }
    }

    private static final Gson GSON = new Gson();

    public final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> openRoutes = new HashMap<>();
    private HttpServer server;

    /** Starts on 127.0.0.1:port (0 picks a free port) with the courier and order paths. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        CourierRoutes.install(backend);
        OrderFollowUpRoutes.install(backend);
        WebRoutes.install(backend);
        MineRoutes.install(backend);
        AccountRoutes.install(backend);
        TeamRoutes.install(backend);
        PushRoutes.install(backend);
        MapsRoutes.install(backend);
        TaskRoutes.install(backend);
        RushRoutes.install(backend);
        HomeRoutes.install(backend);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A path that needs a logged-in courier; without one it answers 2100. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A path anyone may call. */
    public void openRoute(String path, Route route) {
        openRoutes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = openRoutes.get(path);
            boolean open = route != null;
            if (route == null) route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "{\"error\":\"no such path\"}");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = readBody(exchange.getRequestBody());
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params);
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, params);
            State.Courier courier = state.courierForSession(cookie(exchange, "sessionid"));
            Call call = new Call(params, courier);
            call.body = body;
            Map<String, Object> envelope = new LinkedHashMap<>();
            if (!open && courier == null) {
                envelope.put("respcd", "2100");
                envelope.put("respmsg", "");
                envelope.put("resperr", "not logged in");
            } else {
                try {
                    Object data;
                    synchronized (state) {
                        data = route.handle(call);
                    }
                    if (data instanceof Raw) { // an image, or another service's own answer, goes as it is
                        sendBytes(exchange, ((Raw) data).type, ((Raw) data).bytes);
                        return;
                    }
                    envelope.put("respcd", "0000");
                    envelope.put("respmsg", call.respmsg);
                    envelope.put("resperr", "");
                    envelope.put("data", data);
                } catch (Refused refused) {
                    envelope.put("respcd", refused.respcd);
                    envelope.put("respmsg", "");
                    envelope.put("resperr", refused.getMessage());
                }
            }
            for (Map.Entry<String, String> c : call.setCookies.entrySet()) {
                exchange.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
            }
            send(exchange, 200, GSON.toJson(envelope));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, status, bytes);
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        sendBytes(exchange, 200, bytes);
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Multipart fields: a text part's value; a file part stands as "file:" + its file name. */
    private static void parseMultipart(String body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(name.group(1), file.find() ? "file:" + file.group(1) : value);
        }
    }

    /** The app sends back the whole Set-Cookie value, so attributes after ';' are skipped. */
    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
        }
        return null;
    }
}
