// Stand-in for the suggestion relay, a server that cannot be had here: a JDK HttpServer on
// 127.0.0.1 that prints each posted body and answers 204.
package relay;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public final class SuggestionRelay {
    private SuggestionRelay() {
    }

    /** Starts the relay on the port (0 for any free one); each body goes to {@code onBody}. */
    public static HttpServer start(int port, Consumer<String> onBody) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            onBody.accept(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), body -> System.out.println("suggestion: " + body));
        System.out.println("relay listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
