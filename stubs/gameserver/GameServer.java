/*
 * Stand-in for the game's server, which cannot be had here: a small HTTP server on 127.0.0.1.
 * /login answers a POST that carries tn and sd with resultCode 1001 and, as resultMsg, the JSON
 * object in login.json beside this file (read again at each request, so a run can edit it); any
 * other POST gets resultCode 1002. /notice prints each event with its form fields and answers 200.
 * Run: java stubs/gameserver/GameServer.java [port]   (port 8080 by default)
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    public static final String LOGIN_PATH = "/login";
    public static final String NOTICE_PATH = "/notice";

    private final HttpServer server;
    private final Path loginFile;
    public final List<Map<String, String>> events = new ArrayList<>();

    public GameServer(int port, Path loginFile) throws IOException {
        this.loginFile = loginFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(LOGIN_PATH, this::login);
        server.createContext(NOTICE_PATH, this::notice);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        System.out.println("GameServer login " + form);
        String body;
        if (isEmpty(form.get("tn")) || isEmpty(form.get("sd"))) {
            body = "{\"resultCode\":1002,\"resultMsg\":\"tn and sd are required\"}";
        } else {
            String resultMsg = new String(Files.readAllBytes(loginFile), StandardCharsets.UTF_8);
            body = "{\"resultCode\":1001,\"resultMsg\":" + resultMsg.trim() + "}";
        }
        answer(exchange, body);
    }

    private void notice(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        System.out.println("GameServer event " + form);
        synchronized (events) {
            events.add(form);
        }
        answer(exchange, "{\"resultCode\":1001}");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer gameServer = new GameServer(port, Paths.get("stubs/gameserver/login.json"));
        System.out.println("GameServer on " + gameServer.address()
                + "; point the app at it with -Djalnedex.server=" + gameServer.address());
    }
}
