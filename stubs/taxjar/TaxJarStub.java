package taxjar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TaxJar API (v2), which can't be reached from here: a small HTTP server on
 * this machine that answers the calls the driver makes, from its data file stubs/taxjar-data.json.
 * Start it alone with: java -cp "target/test-classes:target/dependency/*" taxjar.TaxJarStub PORT APIKEY
 */
public class TaxJarStub {
    private static final Pattern RECORDS = Pattern.compile("(customers|transactions/orders|transactions/refunds)(?:/([^/]+))?");
    private final HttpServer server;
    private final String apiKey;
    private final JSONObject data;
    private final Map<String, Map<String, JSONObject>> records = new HashMap<>();

    public TaxJarStub(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        data = new JSONObject(Files.readString(Path.of("stubs", "taxjar-data.json")));
        for (String name : new String[] { "customers", "orders", "refunds" }) {
            records.put(name, new LinkedHashMap<>());
            for (Object record : data.getJSONArray(name))
                records.get(name).put(id((JSONObject) record), (JSONObject) record);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("TaxJar stand-in at " + new TaxJarStub(Integer.parseInt(args[0]), args[1]).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath().substring(4);
        JSONObject answer;
        int status = 200;
        if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer = error("Unauthorized", "Not authorized for route '" + method + " " + exchange.getRequestURI().getPath() + "'");
        } else if (method.equals("GET") && path.equals("categories")) {
            answer = new JSONObject().put("categories", data.getJSONArray("categories"));
        } else if (method.equals("GET") && path.equals("nexus/regions")) {
            answer = new JSONObject().put("regions", data.getJSONArray("nexus_regions"));
        } else if (method.equals("GET") && path.equals("summary_rates")) {
            answer = new JSONObject().put("summary_rates", data.getJSONArray("summary_rates"));
        } else if (RECORDS.matcher(path).matches()) {
            Matcher m = RECORDS.matcher(path);
            m.matches();
            String name = m.group(1).replace("transactions/", ""), single = name.substring(0, name.length() - 1);
            Map<String, JSONObject> kept = records.get(name);
            if (m.group(2) == null && method.equals("GET")) {
                answer = new JSONObject().put(name, new JSONArray(kept.keySet()));
            } else if (m.group(2) == null && method.equals("POST")) {
                JSONObject record = body(exchange);
                kept.put(id(record), record);
                status = 201;
                answer = new JSONObject().put(single, record);
            } else if (m.group(2) != null && kept.containsKey(m.group(2))) {
                JSONObject record = method.equals("DELETE") ? kept.remove(m.group(2)) : kept.get(m.group(2));
                if (method.equals("PUT")) {
                    JSONObject changes = body(exchange);
                    for (String field : changes.keySet())
                        record.put(field, changes.get(field));
                }
                answer = new JSONObject().put(single, record);
            } else {
                status = 404;
                answer = error("Not Found", "No such " + single + " '" + m.group(2) + "'");
            }
        } else {
            status = 404;
            answer = error("Not Found", "No such route '" + method + " " + exchange.getRequestURI().getPath() + "'");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String id(JSONObject record) {
        return record.has("customer_id") ? record.getString("customer_id") : record.getString("transaction_id");
    }

    private static JSONObject error(String error, String detail) {
        return new JSONObject().put("error", error).put("detail", detail);
    }
}
