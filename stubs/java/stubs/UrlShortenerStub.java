// Stand-in for the outside URL-shortener service that model.GoogleUrlShortener calls, for tests
// and the local start: stores each long URL under a new short code and redirects the short address.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posted bodies naming a longUrl get a base-36 code from a counter starting at 1000, and the code
 * is kept in a concurrent map. Any other path is looked up by its text after the leading slash and
 * answered with a 301 redirect or a 404 JSON error.
 */
public class UrlShortenerStub {
	private static final String PATH = "/urlshortener/v1/url";

	private final HttpServer mServer;
	private final Map<String, String> mUrls = new ConcurrentHashMap<String, String>();
	private final AtomicInteger mNext = new AtomicInteger(1000);

	private UrlShortenerStub(HttpServer server) {
		mServer = server;
	}

	public static UrlShortenerStub start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getByName("127.0.0.1"), port), 0);
		UrlShortenerStub stub = new UrlShortenerStub(server);
		server.createContext(PATH, stub::shorten);
		server.createContext("/", stub::expand);
		server.start();
		return stub;
	}

	private String base() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** The address the app posts {"longUrl": ...} to. */
	public String url() {
		return base() + PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void shorten(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, error(405, "Use POST"));
				return;
			}
			String longUrl;
			try {
				longUrl = new JSONObject(new String(in.readAllBytes(),
						StandardCharsets.UTF_8)).getString("longUrl");
			} catch (JSONException e) {
				send(exchange, 400, error(400, "Invalid request: " + e.getMessage()));
				return;
			}
			String code = Integer.toString(mNext.getAndIncrement(), 36);
			mUrls.put(code, longUrl);
			send(exchange, 200, "{\"kind\":\"urlshortener#url\",\"id\":" + JSONObject.quote(base() + "/" + code)
					+ ",\"longUrl\":" + JSONObject.quote(longUrl) + "}");
		}
	}

	private void expand(HttpExchange exchange) throws IOException {
		String longUrl = mUrls.get(exchange.getRequestURI().getPath().substring(1));
		if (longUrl == null) {
			send(exchange, 404, error(404, "Not found"));
			return;
		}
		exchange.getResponseHeaders().set("Location", longUrl);
		exchange.sendResponseHeaders(301, -1);
		exchange.close();
	}

	private static String error(int code, String message) {
		return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		UrlShortenerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("URL shortener stub running, POST to " + stub.url());
	}
}
