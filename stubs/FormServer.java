// A stand-in for the app's own server, for the library's example: on 127.0.0.1 at the port given,
// it answers each form POST with the fields it decoded, a line each. Run: java stubs/FormServer.java 8080

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FormServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder reply = new StringBuilder();
            for (String field : form.split("&")) {
                reply.append(URLDecoder.decode(field.replaceFirst("=", " = "), StandardCharsets.UTF_8)).append('\n');
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
