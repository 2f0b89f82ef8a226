/*
 * Stand-in for the Veltaren API server: an HTTP server on 127.0.0.1, seeded from a JSON file
 * (users with bearer tokens, enrolled and archived course ids, courses, fraud user ids, country),
 * that computes every answer from that data and prints one line per request.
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

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
        System.out.println("API stand-in: " + line);
        requests.add(line);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject user = find("users", "token", authorization.replaceFirst("^Bearer ", ""));
        String path = exchange.getRequestURI().getPath();
        Matcher idPath = ID_PATH.matcher(path);
        JsonObject answer = null;
        if (path.equals("/visits")) {
            String visitor = exchange.getRequestHeaders().getFirst("X-Visitor-Token");
            answer = new JsonObject();
            answer.addProperty("hash", UUID.randomUUID().toString());
            answer.add("visitor", object("hash", visitor != null ? visitor : UUID.randomUUID().toString()));
            answer.add("country", object("id", data.get("country").getAsString()));
        } else if (user == null) {
            send(exchange, 401, new JsonObject());
            return;
        } else if (path.equals("/users/me")) {
            answer = user;
        } else if (path.startsWith("/api-2.0/users/me/")) {
            JsonArray ids = user.getAsJsonArray(path.endsWith("archived-courses") ? "archived" : "enrolled");
            int pageSize = Integer.parseInt(params.get("page_size"));
            int from = (Integer.parseInt(params.get("page")) - 1) * pageSize;
            JsonArray results = new JsonArray();
            for (int i = from; i < Math.min(from + pageSize, ids.size()); i++) {
                results.add(find("courses", "id", ids.get(i).getAsString()));
            }
            answer = new JsonObject();
            answer.addProperty("count", ids.size());
            answer.add("results", results);
        } else if (idPath.matches() && idPath.group(1).equals("courses")) {
            answer = find("courses", "id", idPath.group(2));
            JsonArray enrolled = user.getAsJsonArray("enrolled");
            if (answer != null && idPath.group(3) != null && !enrolled.contains(answer.get("id"))) {
                enrolled.add(answer.get("id"));
            }
        } else if (idPath.matches() && data.getAsJsonArray("fraud").contains(new JsonPrimitive(Long.valueOf(idPath.group(2))))) {
            answer = find("users", "id", idPath.group(2));
        }
        send(exchange, answer != null ? 200 : 404, answer != null ? answer : new JsonObject());
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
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
