// Stand-in for the game's server and the ad network's server, which can't be had here. A small HTTP
// server on loopback (JDK's com.sun.net.httpserver) that serves the files of its data folder
// (server list, product list, ad page, images), the vote API and the Admicro ad check.
// On its own: java server.GameServer PORT DATA_FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final HttpServer http;
    private final Set<String> voted = ConcurrentHashMap.newKeySet();

    public GameServer(int port, File data) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> serveFile(exchange, data));
        http.createContext("/api/POST/Mobile/votes", exchange -> {
            String token = query(exchange).get("access_token");
            if (token == null || token.isEmpty()) {
                send(exchange, status("error", "Missing access token"));
            } else if (!voted.add(token)) {
                send(exchange, status("error", "You have already voted"));
            } else {
                send(exchange, status("success", "Thank you for voting"));
            }
        });
        http.createContext("/api/POST/Mobile/checkUserVote", exchange -> {
            String token = query(exchange).get("access_token");
            if (token == null || token.isEmpty()) {
                send(exchange, status("error", "Missing access token"));
            } else if (voted.contains(token)) {
                send(exchange, status("error", "You have already voted"));
            } else {
                send(exchange, status("success", "You can vote"));
            }
        });
        http.createContext("/api/ads/check", exchange -> {
            Map<String, String> query = query(exchange);
            boolean ok = !query.getOrDefault("device_id", "").isEmpty()
                    && !query.getOrDefault("package_name", "").isEmpty();
            send(exchange, "{\"code\":" + (ok ? 200 : 400) + "}");
        });
    }

    public GameServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private static String status(String status, String message) {
        return "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange, File data) throws IOException {
        File file = new File(data, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(data.getCanonicalPath())) {
            reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : "application/octet-stream");
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new GameServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Game server on http://localhost:" + args[0] + "/ serving " + args[1]);
    }
}
