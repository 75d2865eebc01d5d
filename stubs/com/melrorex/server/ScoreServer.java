// Stand-in for the game's score server (not reachable here): keeps each device's best score under
// its latest name and answers a POST of UUID, fname and score with the 30 best names and scores,
// then the poster's rank, each field ending in '|'. Runs reach it through http.proxyHost/Port.
package com.melrorex.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static class Entry {
        String uuid, name;
        int score;
    }

    // In the order players first posted, so that equal scores keep that order.
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Score server on port " + server.getAddress().getPort());
    }

    // Port 0 picks a free port: read it from the returned server's address.
    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            byte[] reply;
            int status = 200;
            try {
                reply = scores.post(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    synchronized String post(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String uuid = form.get("UUID");
        int score = Integer.parseInt(form.get("score").trim());
        Entry e = entries.get(uuid);
        if (e == null) {
            e = new Entry();
            e.uuid = uuid;
            e.score = score;
            entries.put(uuid, e);
        }
        e.name = form.get("fname");
        e.score = Math.max(e.score, score);

        List<Entry> table = new ArrayList<>(entries.values());
        table.sort((a, b) -> b.score - a.score);
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            if (i < table.size()) reply.append(table.get(i).name).append('|').append(table.get(i).score).append('|');
            else reply.append("||");
        }
        return reply.append(table.indexOf(e) + 1).append('|').toString();
    }
}
