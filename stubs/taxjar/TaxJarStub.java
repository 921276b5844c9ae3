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
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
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

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        JSONObject answer;
        int status = 200;
        if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer = error("Unauthorized", "Not authorized for route '" + method + " " + path + "'");
        } else {
            try {
                answer = answer(method, path.substring(4), exchange);
            } catch (NoSuchElementException e) {
                status = 404;
                answer = error("Not Found", e.getMessage());
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, String path, HttpExchange exchange) throws IOException {
        Matcher records = RECORDS.matcher(path);
        if (method.equals("GET") && path.equals("categories"))
            return new JSONObject().put("categories", data.getJSONArray("categories"));
        if (method.equals("GET") && path.equals("nexus/regions"))
            return new JSONObject().put("regions", data.getJSONArray("nexus_regions"));
        if (method.equals("GET") && path.equals("summary_rates"))
            return new JSONObject().put("summary_rates", data.getJSONArray("summary_rates"));
        // Only the zip in the path picks the rate, and query parameters such as country, city or
        // street are ignored, unlike TaxJar, which uses them to refine the rate.
        if (method.equals("GET") && path.startsWith("rates/"))
            return new JSONObject().put("rate", rate(path.substring(6)));
        if (method.equals("POST") && path.equals("taxes"))
            return new JSONObject().put("tax", taxes(body(exchange)));
        if (method.equals("POST") && path.equals("addresses/validate")) {
            JSONObject address = body(exchange), rate = rate(address.optString("zip"));
            return new JSONObject().put("addresses", new JSONArray().put(new JSONObject().put("zip", rate.get("zip"))
                    .put("street", address.opt("street")).put("city", rate.get("city")).put("state", rate.get("state")).put("country", rate.get("country"))));
        }
        if (method.equals("GET") && path.equals("validation"))
            return new JSONObject().put("validation", validation(exchange.getRequestURI().getQuery().replaceFirst("^vat=", "")));
        if (records.matches())
            return record(method, records.group(1).replace("transactions/", ""), records.group(2), exchange);
        throw new NoSuchElementException("No such route '" + method + " /v2/" + path + "'");
    }

    private JSONObject rate(String zip) {
        JSONObject rate = data.getJSONObject("rates").optJSONObject(zip);
        if (rate == null)
            throw new NoSuchElementException("No rate found for zip '" + zip + "'");
        return rate;
    }

    /**
     * Applies one combined rate to the whole taxable amount and ignores product_tax_code, unlike
     * TaxJar, which can tax line items differently by their product tax codes.
     */
    private JSONObject taxes(JSONObject order) {
        JSONObject rate = rate(order.optString("to_zip"));
        String state = order.optString("to_state");
        boolean nexus = false;
        for (Object region : data.getJSONArray("nexus_regions"))
            nexus |= ((JSONObject) region).getString("region_code").equals(state);
        for (Object address : order.optJSONArray("nexus_addresses", new JSONArray()))
            nexus |= ((JSONObject) address).optString("state").equals(state);
        double amount = 0, shipping = order.optDouble("shipping", 0), combined = rate.getDouble("combined_rate");
        if (order.has("amount"))
            amount = order.getDouble("amount");
        else
            for (Object item : order.optJSONArray("line_items", new JSONArray()))
                amount += ((JSONObject) item).optDouble("quantity", 0) * ((JSONObject) item).optDouble("unit_price", 0) - ((JSONObject) item).optDouble("discount", 0);
        boolean freightTaxable = rate.getBoolean("freight_taxable");
        double taxable = amount + (freightTaxable ? shipping : 0), collect = nexus ? Math.round(taxable * combined * 100) / 100.0 : 0;
        JSONObject tax = new JSONObject().put("order_total_amount", amount + shipping).put("shipping", shipping)
                .put("taxable_amount", taxable).put("amount_to_collect", collect).put("rate", nexus ? combined : 0)
                .put("has_nexus", nexus).put("freight_taxable", freightTaxable).put("tax_source", "destination")
                .put("jurisdictions", new JSONObject().put("country", rate.get("country")).put("state", rate.get("state"))
                        .put("county", rate.get("county")).put("city", rate.get("city")))
                .put("breakdown", new JSONObject().put("taxable_amount", taxable).put("tax_collectable", collect).put("combined_tax_rate", combined));
        return order.has("exemption_type") ? tax.put("exemption_type", order.get("exemption_type")) : tax;
    }

    /**
     * Looks the number up in the data file instead of asking VIES as TaxJar does, and request_date
     * is always today.
     */
    private JSONObject validation(String vat) {
        JSONObject known = data.getJSONObject("vat").optJSONObject(vat);
        return new JSONObject().put("valid", vat.matches("[A-Za-z]{2}[A-Za-z0-9]{8,12}")).put("exists", known != null).put("vies_available", true)
                .put("vies_response", new JSONObject().put("country_code", vat.substring(0, 2)).put("vat_number", vat.substring(2))
                        .put("request_date", LocalDate.now().toString()).put("valid", known != null)
                        .put("name", known == null ? "---" : known.get("name")).put("address", known == null ? "---" : known.get("address")));
    }

    private JSONObject record(String method, String name, String id, HttpExchange exchange) throws IOException {
        Map<String, JSONObject> kept = records.get(name);
        String single = name.substring(0, name.length() - 1);
        if (id == null && method.equals("GET"))
            return new JSONObject().put(name, new JSONArray(kept.keySet()));
        JSONObject record = id == null ? null : kept.get(id);
        if (id == null && method.equals("POST")) {
            record = body(exchange);
            kept.put(id(record), record);
        } else if (record == null) {
            throw new NoSuchElementException("No such " + single + " '" + id + "'");
        } else if (method.equals("PUT")) {
            JSONObject changes = body(exchange);
            for (String field : changes.keySet())
                record.put(field, changes.get(field));
        } else if (method.equals("DELETE")) {
            kept.remove(id);
        }
        return new JSONObject().put(single, record);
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
