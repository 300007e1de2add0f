// Stand-in for the app's backend server: splash_adverts?city_id=C answers DATA/splash/C.json,
// logout {}, any other path P DATA/P or DATA/P.json, else 404.
// Run: java stubs/server/backend/BackendStub.java PORT DATA_DIR
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BackendStub {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.equals("logout")) {
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = path.equals("splash_adverts") && query != null && query.startsWith("city_id=")
                    ? data.resolve("splash").resolve(query.substring(8) + ".json") : data.resolve(path);
            if (!Files.isRegularFile(file)) file = data.resolve(path + ".json");
            if (Files.isRegularFile(file)) body = Files.readAllBytes(file);
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + (query == null ? "" : "?" + query) + (body == null ? " -> 404" : ""));
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}
