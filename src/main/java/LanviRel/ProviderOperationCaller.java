package LanviRel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * The op taxjaradoProviderOperationCaller: runs a script's operation against
 * the TaxJar API (REST, JSON, version 2) and reads the answers into rows
 * of the script's columns
 */

public class ProviderOperationCaller {
	
	private static final Map<String, String> PATHS = Map.of("Categories", "categories", "NexusRegions", "nexus/regions", "SummarizedRates", "summary_rates",
			"Customers", "customers", "CustomerExemptRegions", "customers", "Orders", "transactions/orders", "OrderLineItems", "transactions/orders",
			"Refunds", "transactions/refunds", "RefundLineItems", "transactions/refunds");
	
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	
	private final String url, apiKey;
	
	
	public ProviderOperationCaller(CoreConnection connection) {
		url = connection.getProperty("URL", "https://api.taxjar.com/v2/");
		apiKey = connection.getProperty("APIKey", "");
	}
	
	
	/** The rows of a table, each with a value for every column; ids: the records named by the key in WHERE, or null. */
	public List<Object[]> select(String operation, Element info, List<Element> columns, List<Object> ids) throws SQLException {
		String path = PATHS.get(info.getAttribute("title"));
		List<JSONObject> answers = new ArrayList<JSONObject>();
		switch (operation) {
		case "testconnection":
			call("GET", "categories", null);
			break;
		case "SimpleSelect":
			answers.add(call("GET", path, null));
			break;
		case "Select":
			if (ids == null)
				ids = call("GET", path, null).getJSONArray(path.substring(path.lastIndexOf('/') + 1)).toList();
			for (Object id : ids)
				answers.add(call("GET", path + "/" + encode(id), null));
			break;
		default:
			throw new SQLException("Unsupported operation: " + operation);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (JSONObject answer : answers) {
			Object found = get(answer, info.getAttribute("other:repeatElement").replaceFirst("^/json/", ""));
			for (Object record : found instanceof JSONArray ? (JSONArray) found : found == null ? List.of() : List.of(found))
				rows.addAll(rows((JSONObject) record, columns));
		}
		return rows;
	}
	
	
	/** Creates (no key) or updates the record from the values by internal name, or deletes the record of the key. */
	public int change(String operation, Element info, Map<Element, Object> values, Object key) throws SQLException {
		String path = PATHS.get(info.getAttribute("title")) + (key == null ? "" : "/" + encode(key));
		if (operation.equals("InsertUpdate"))
			call(key == null ? "POST" : "PUT", path, body(values));
		else if (operation.equals("Delete"))
			call("DELETE", path, null);
		else
			throw new SQLException("Unsupported operation: " + operation);
		return 1;
	}
	
	
	/** One row of the procedure's outputs, read from the API's answer to its inputs by internal name. */
	public Object[] procedure(String name, Map<Element, Object> values, List<Element> outputs) throws SQLException {
		JSONObject body = body(values), answer;
		switch (name) {
		case "CalculateTaxes":
			answer = call("POST", "taxes", body).getJSONObject("tax");
			break;
		case "GetTaxRate":
			answer = call("GET", "rates/" + encode(body.remove("zip")) + query(body), null).getJSONObject("rate");
			break;
		case "ValidateAddress":
			answer = call("POST", "addresses/validate", body);
			break;
		case "ValidateVAT":
			answer = call("GET", "validation" + query(body), null).getJSONObject("validation");
			break;
		default:
			throw new SQLException("Unsupported procedure: " + name);
		}
		return rows(answer, outputs).get(0);
	}
	
	
	/** One row of the record, or, when a column's path starts at an array, one row per element with the record's other values. */
	private static List<Object[]> rows(JSONObject record, List<Element> columns) {
		List<JSONObject> records = new ArrayList<JSONObject>(List.of(record));
		for (Element column : columns) {
			String[] parts = path(column).split("/", 2);
			Object first = get(record, parts[0]);
			if (parts.length > 1 && first instanceof JSONArray) {
				records.clear();
				for (Object element : (JSONArray) first)
					records.add(new JSONObject(record, JSONObject.getNames(record)).put(key(record, parts[0]), element));
				break;
			}
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (JSONObject r : records) {
			Object[] row = new Object[columns.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = value(get(r, path(columns.get(i))), type(columns.get(i)));
			rows.add(row);
		}
		return rows;
	}
	
	
	// ----- columns and JSON
	
	static String type(Element column) {
		return column.getAttribute("xs:type");
	}
	
	
	/** The column's internal name, or its own name when it has none. */
	static String path(Element column) {
		String path = column.getAttribute("other:internalname");
		return path.isEmpty() ? column.getAttribute("name") : path;
	}
	
	
	/** The values by internal name; an aggregate column's text as the JSON it holds. */
	private static JSONObject body(Map<Element, Object> values) {
		JSONObject body = new JSONObject();
		for (Map.Entry<Element, Object> entry : values.entrySet()) {
			Object value = entry.getValue() == null ? JSONObject.NULL : entry.getValue();
			if (entry.getKey().getAttribute("other:aggregate").equals("true") && value instanceof String)
				value = new JSONTokener((String) value).nextValue();
			put(body, path(entry.getKey()), value);
		}
		return body;
	}
	
	
	/** Puts the value at a path of keys split at '/'; a key with [0] holds an array of one object. */
	private static void put(JSONObject json, String path, Object value) {
		String[] parts = path.split("/", 2);
		if (parts.length == 1) {
			json.put(path, value);
			return;
		}
		String name = parts[0].replace("[0]", "");
		if (!json.has(name))
			json.put(name, parts[0].endsWith("[0]") ? new JSONArray().put(new JSONObject()) : new JSONObject());
		Object child = json.get(name);
		put(child instanceof JSONArray ? ((JSONArray) child).getJSONObject(0) : (JSONObject) child, parts[1], value);
	}
	
	
	private static String query(JSONObject parameters) {
		StringBuilder query = new StringBuilder();
		for (String name : parameters.keySet())
			query.append(query.length() == 0 ? "?" : "&").append(name).append('=').append(encode(parameters.get(name)));
		return query.toString();
	}
	
	
	private static String encode(Object value) {
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}
	
	
	/** The value at a path of keys split at '/', matched in any case. */
	private static Object get(Object json, String path) {
		for (String part : path.split("/"))
			json = json instanceof JSONObject ? ((JSONObject) json).opt(key((JSONObject) json, part)) : null;
		return json == JSONObject.NULL ? null : json;
	}
	
	
	private static String key(JSONObject json, String name) {
		for (String key : json.keySet())
			if (key.equalsIgnoreCase(name))
				return key;
		return name;
	}
	
	
	private static Object value(Object json, String type) {
		if (json == null)
			return null;
		String text = json.toString();
		switch (type) {
		case "int": case "integer": return new BigDecimal(text).intValue();
		case "double": return Double.valueOf(text);
		case "bool": return Boolean.valueOf(text);
		case "date": return text.length() <= 10 ? Timestamp.valueOf(LocalDate.parse(text).atStartOfDay()) : Timestamp.from(OffsetDateTime.parse(text).toInstant());
		default: return text;
		}
	}
	
	
	// ----- HTTP
	
	private JSONObject call(String method, String path, JSONObject body) throws SQLException {
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(url + path))
					.header("Authorization", "Bearer " + apiKey)
					.header("Content-Type", "application/json")
					.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()))
					.build();
			HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
			JSONObject answer = response.body().isBlank() ? new JSONObject() : new JSONObject(response.body());
			if (response.statusCode() / 100 != 2)
				throw new SQLException(answer.optString("detail", answer.optString("error", "HTTP " + response.statusCode())), null, response.statusCode());
			return answer;
		} catch (IOException | InterruptedException | JSONException e) {
			throw new SQLException(method + " " + url + path + ": " + e.getMessage(), e);
		}
	}
}
