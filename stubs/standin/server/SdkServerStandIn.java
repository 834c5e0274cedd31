// Stand-in for the game SDK's HTTP server: a local JDK HttpServer that records request paths and answers canned JSON.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start binds a free loopback port (port 0) and routes every path to handle, which records the URI
 * first. Paths under /Login/ get a user record derived from the code query value, so code=abc
 * gives openId o_abc, unionId u_abc and nickname wx_abc; a missing or empty code gives a 400.
 * Every other path gets the fixed code-0 reply.
 */
public class SdkServerStandIn {
    /** Each request's URI (path plus "?" query) exactly as received, recorded before answering. */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    private SdkServerStandIn(HttpServer server) {
        this.server = server;
    }

    public static SdkServerStandIn start() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SdkServerStandIn standIn = new SdkServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        paths.add(exchange.getRequestURI().toString());
        int status = 200;
        String body = "{\"code\":0,\"msg\":\"ok\"}";
        if (exchange.getRequestURI().getPath().startsWith("/Login/")) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String code = query.get("code");
            if (code == null || code.isEmpty()) {
                status = 400;
                body = "missing code";
            } else {
                String deviceId = query.containsKey("deviceId") ? query.get("deviceId") : "";
                String others = "{\"deviceId\":\"" + escape(deviceId) + "\"}";
                body = "{\"openId\":\"" + escape("o_" + code) + "\",\"unionId\":\"" + escape("u_" + code)
                        + "\",\"userStatus\":\"1\",\"nickname\":\"" + escape("wx_" + code)
                        + "\",\"avatar\":\"" + escape(baseUrl() + "/avatar/" + code + ".png")
                        + "\",\"others\":\"" + escape(others) + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(key, value);
        }
        return params;
    }

    /** JSON string escaping for quotes and backslashes (plus control characters, to stay valid). */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
