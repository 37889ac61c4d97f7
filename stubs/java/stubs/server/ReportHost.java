// Stands in for the app's report hosts (report.example, cb.report.example): see ReportHost.
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the hosts that take the app's event reports (/appsys/event) and exception and timing
 * reports (/app/exp): GETs whose fields are in the query, often raw JSON such as {costTime:812}. The
 * JDK's HTTP server refuses such request lines, so this is a plain socket server on 127.0.0.1 that
 * reads the request line (as sent to a proxy or to the host itself), keeps each report with its path
 * under "path", and answers with the backend's envelope. A report without its time stamp is refused.
 */
public final class ReportHost {

    /** Reports received, in order. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;

    private ReportHost(ServerSocket socket) {
        this.socket = socket;
    }

    public static ReportHost start(int port) throws IOException {
        ReportHost host = new ReportHost(new ServerSocket(port, 16, InetAddress.getLoopbackAddress()));
        Thread t = new Thread(host::serve, "report-host");
        t.setDaemon(true);
        t.start();
        return host;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                String header = in.readLine();
                while (header != null && !header.isEmpty()) header = in.readLine(); // headers: not needed
                answer(s.getOutputStream(), line == null ? "" : line);
            } catch (IOException ignored) {
                // closed by stop(), or the client went away
            }
        }
    }

    private void answer(OutputStream out, String requestLine) throws IOException {
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        if (target.startsWith("http://")) { // as sent to a proxy
            int slash = target.indexOf('/', "http://".length());
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> report = new LinkedHashMap<>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) report.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        if (!"GET".equals(parts[0]) || !("/appsys/event".equals(path) || "/app/exp".equals(path))) {
            send(out, "404 Not Found", "{\"error\":\"no such path\"}");
            return;
        }
        String body;
        if (report.get("ts") == null) {
            body = "{\"respcd\":\"2002\",\"respmsg\":\"\",\"resperr\":\"no time stamp\"}";
        } else {
            report.put("path", path);
            reports.add(report);
            body = "{\"respcd\":\"0000\",\"respmsg\":\"\",\"resperr\":\"\",\"data\":{\"status\":\"ok\"}}";
        }
        send(out, "200 OK", body);
    }

    private static void send(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s; // a raw '%' or the like: kept as it came
        }
    }
}
