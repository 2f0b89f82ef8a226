/*
 * Stand-in for the Veltaren API server, which cannot be had here: a small HTTP server on 127.0.0.1,
 * seeded from a JSON file (users with bearer tokens, courses, enrolled and archived ids, fraud ids,
 * country), that computes every answer from that data and prints one line per request.
 */
package com.veltaren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStandIn {

    private static final Pattern ID_PATH = Pattern.compile("/(fraud-users|courses)/(\\d+)(/enroll-paid)?");

    private final JsonObject data;
    private final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public ApiStandIn(String dataFile, int port) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
            System.out.println("API stand-in: " + line);
            requests.add(line);
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(body));
            synchronized (data) {
                answer(exchange, path, params, user(exchange.getRequestHeaders().getFirst("Authorization")));
            }
        }
    }

    private void answer(HttpExchange exchange, String path, Map<String, String> params, JsonObject user) throws IOException {
        Matcher idPath = ID_PATH.matcher(path);
        if (path.equals("/visits")) {
            JsonObject visit = new JsonObject();
            visit.addProperty("hash", UUID.randomUUID().toString());
            String visitor = exchange.getRequestHeaders().getFirst("X-Visitor-Token");
            visit.add("visitor", object("hash", visitor != null ? visitor : UUID.randomUUID().toString()));
            visit.add("country", object("id", data.get("country").getAsString()));
            send(exchange, 200, visit);
        } else if (user == null) {
            send(exchange, 401, object("detail", "Authentication credentials were not provided."));
        } else if (path.equals("/users/me")) {
            send(exchange, 200, user);
        } else if (path.startsWith("/api-2.0/users/me/")) {
            JsonArray ids = user.getAsJsonArray(path.endsWith("archived-courses") ? "archived" : "enrolled");
            int pageSize = Integer.parseInt(params.get("page_size"));
            int from = (Integer.parseInt(params.get("page")) - 1) * pageSize;
            JsonArray results = new JsonArray();
            for (int i = from; i < Math.min(from + pageSize, ids.size()); i++) {
                results.add(course(ids.get(i).getAsLong()));
            }
            JsonObject page = new JsonObject();
            page.addProperty("count", ids.size());
            page.add("results", results);
            send(exchange, 200, page);
        } else if (idPath.matches()) {
            long id = Long.parseLong(idPath.group(2));
            JsonObject found = idPath.group(1).equals("courses") ? course(id) : fraudUser(id);
            if (found == null) {
                send(exchange, 404, object("detail", "Not found."));
            } else {
                if (idPath.group(3) != null && !user.getAsJsonArray("enrolled").contains(new JsonPrimitive(id))) {
                    user.getAsJsonArray("enrolled").add(new JsonPrimitive(id));
                }
                send(exchange, 200, found);
            }
        } else {
            send(exchange, 404, object("detail", "Not found."));
        }
    }

    private JsonObject user(String authorization) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (("Bearer " + user.getAsJsonObject().get("token").getAsString()).equals(authorization)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject fraudUser(long id) {
        if (!data.getAsJsonArray("fraud").contains(new JsonPrimitive(id))) {
            return null;
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject course(long id) {
        for (JsonElement course : data.getAsJsonArray("courses")) {
            if (course.getAsJsonObject().get("id").getAsLong() == id) {
                return course.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
