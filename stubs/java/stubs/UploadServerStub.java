// Stand-in for the outside upload server that controller.async.UploadService posts to, for tests
// and the local start: keeps the uploads, hands out user ids and answers with comparison means.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each body posted to the upload path is parsed, stored in arrival order and added to running
 * benchmark sums grouped by device model, sensor type and vendor. The reply carries a user id,
 * taken from the body when it is zero or more and otherwise from a counter. It also carries
 * rounded means for every group seen so far, not only the groups in this upload. A body that fails
 * to parse gets a 400 reply and leaves the stored state unchanged.
 */
public class UploadServerStub {
	private static final String PATH = "/rest/upload/";
	// Benchmark keys as sent by MySensor.asJson and the compare keys UploadService.broadcast reads.
	private static final String[] IN = { "pointsTotal", "pointsDeviationTimestep",
			"pointsDeviationValues", "pointsResolution", "pointsGravity",
			"pointsDifferingValues", "numberEvents" };
	private static final String[] OUT = { "mean_points_total", "mean_points_deviation_timestep",
			"mean_points_deviation_values", "mean_points_resolution", "mean_points_gravity",
			"mean_points_differing_values", "number_events" };

	/** The compare entry and benchmark sums of one device model, sensor type and sensor vendor. */
	private static class Group {
		final JSONObject entry = new JSONObject();
		final double[] sums = new double[IN.length];
		int count;
	}

	private final HttpServer mServer;
	private final List<JSONObject> mReceived = new ArrayList<JSONObject>();
	private final Map<String, Group> mGroups = new LinkedHashMap<String, Group>();
	private int mNextUser = 1;

	private UploadServerStub(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext(PATH, this::handle);
	}

	public static UploadServerStub start(int port) throws IOException {
		UploadServerStub stub = new UploadServerStub(port);
		stub.mServer.start();
		return stub;
	}

	/** The upload address the app posts to. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The bodies received so far, oldest first. */
	public synchronized List<JSONObject> received() {
		return new ArrayList<JSONObject>(mReceived);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String answer;
		try {
			answer = answer(new JSONObject(text));
		} catch (JSONException e) {
			status = 400;
			answer = "{\"code\":400,\"msg\":" + JSONObject.quote("Invalid JSON: " + e.getMessage()) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(JSONObject body) throws JSONException {
		JSONObject device = body.has("device") ? body.getJSONObject("device") : new JSONObject();
		// Collect first, so that a malformed body changes nothing.
		List<JSONObject[]> benchmarks = new ArrayList<JSONObject[]>();
		JSONArray sensors = body.optJSONArray("sensors");
		for (int i = 0; sensors != null && i < sensors.length(); i++) {
			JSONObject sensor = sensors.getJSONObject(i);
			JSONArray inits = sensor.optJSONArray("initialization");
			for (int j = 0; inits != null && j < inits.length(); j++) {
				JSONArray benches = inits.getJSONObject(j).optJSONArray("benchmark");
				for (int k = 0; benches != null && k < benches.length(); k++) {
					benchmarks.add(new JSONObject[] { sensor, benches.getJSONObject(k) });
				}
			}
		}
		int user = body.optInt("user", -1) < 0 ? mNextUser++ : body.getInt("user");
		mReceived.add(body);
		for (JSONObject[] pair : benchmarks) {
			String key = device.optString("model") + "\n" + pair[0].optInt("type") + "\n"
					+ pair[0].optString("vendor");
			Group group = mGroups.get(key);
			if (group == null) {
				// Numbers go as strings: the app reads them with getString and parses them.
				group = new Group();
				group.entry.put("device_brand", device.optString("brand"))
						.put("device_manufacturer", device.optString("manufacturer"))
						.put("device_model", device.optString("model"))
						.put("sensor_type", String.valueOf(pair[0].optInt("type")))
						.put("sensor_vendor", pair[0].optString("vendor"));
				mGroups.put(key, group);
			}
			group.count++;
			for (int i = 0; i < IN.length; i++) {
				group.sums[i] += pair[1].optDouble(IN[i], 0);
			}
		}
		JSONArray compare = new JSONArray();
		for (Group group : mGroups.values()) {
			for (int i = 0; i < IN.length; i++) {
				group.entry.put(OUT[i], String.valueOf(Math.round(group.sums[i] / group.count)));
			}
			compare.put(group.entry);
		}
		return new JSONObject().put("code", 200).put("user", user)
				.put("msg", "Upload received: " + benchmarks.size() + " benchmark(s)")
				.put("compare", compare).toString();
	}

	public static void main(String[] args) throws IOException {
		UploadServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		System.out.println("Upload server stub running at " + stub.url());
	}
}
