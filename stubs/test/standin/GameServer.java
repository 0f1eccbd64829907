package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the game's server (not part of this build), on this machine: /getuserid?hwid=X
 * gives each hardware id its own user id, the same one when asked again; any other path answers
 * with the body posted to it. Run: java -cp target/test-classes standin.GameServer PORT
 */
public class GameServer {
    public static HttpServer start(int port) throws IOException {
        final HashMap<String, String> userIds = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            if (exchange.getRequestURI().getPath().endsWith("/getuserid")) {
                String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
                String hwid = query.startsWith("hwid=") ? query.substring(5) : "";
                synchronized (userIds) {
                    body = userIds.computeIfAbsent(hwid, h -> UUID.randomUUID().toString()).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                body = exchange.getRequestBody().readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on http://localhost:" + args[0] + "/");
    }
}
