/*
 * Stand-in for the shop's own server, which can't be had here. A small HTTP server on loopback: the
 * request's path after /shop/ is the app's methodName (app_user.php, flow_app.php, ...), its posted
 * "act" (or "action") field picks the answer, and every answer is computed from the Store (seeded
 * from seed.json) and the request. Tests and the start run it in their own JVM on a free port and
 * point the app's hostName preference at it; `main` runs it alone.
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {
	/** One act: computes the body of the answer from the request. */
	public interface Act {
		Object answer(Request request) throws Exception;
	}

	/** The stand-in's own path, before the app's: host + "/upload/..." then begins no request with "//". */
	private static final String ROOT = "/shop/";

	private final Map<String, Act> acts = new HashMap<>();
	private final Map<String, Act> scripts = new HashMap<>();
	public final Store store;
	private HttpServer server;

	public ShopServer() {
		this(Store.seeded());
	}

	public ShopServer(Store store) {
		this.store = store;
		Acts.register(this);
	}

	/** Registers the answer to methodName with that act ("" for a script that takes no act). */
	public void on(String methodName, String act, Act answer) {
		acts.put(methodName + "?" + act, answer);
	}

	/** Registers the answer to every request to methodName whose act has no answer of its own. */
	public void onScript(String methodName, Act answer) {
		scripts.put(methodName, answer);
	}

	public ShopServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ROOT, this::handle);
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address to put in the app's hostName preference. */
	public String getHost() {
		return "http://127.0.0.1:" + getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		try {
			Request request = Request.read(exchange);
			Act act = acts.get(request.methodName + "?" + request.act());
			if (act == null) {
				act = scripts.get(request.methodName);
			}
			Object answer;
			synchronized (store) {
				answer = act != null ? act.answer(request) : file(request.methodName);
			}
			if (answer == null) {
				status = 404;
				body = ("no answer for " + request.methodName + " act=" + request.act()).getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				body = (byte[]) answer;
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A file the app downloads (an update, a book's files under upload/), by its path. */
	private byte[] file(String path) {
		org.json.JSONObject file = store.find("files", "path", path);
		if (file == null) {
			return null;
		}
		return file.has("base64") ? java.util.Base64.getDecoder().decode(file.optString("base64"))
				: file.optString("content").getBytes(StandardCharsets.UTF_8);
	}

	/** A request as the app sends it: the script, the form or multipart fields, the uploaded files. */
	public static class Request {
		public final String methodName;
		public final Map<String, String> fields = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();

		Request(String methodName) {
			this.methodName = methodName;
		}

		public String act() {
			String act = fields.get("act");
			return act != null ? act : fields.getOrDefault("action", "");
		}

		/** The field's value, "" when it was not sent. */
		public String get(String name) {
			return fields.getOrDefault(name, "");
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		static Request read(HttpExchange exchange) throws IOException {
			// The path after ROOT, less the "/" that host + "/upload/..." adds.
			String path = exchange.getRequestURI().getRawPath().substring(ROOT.length());
			Request request = new Request(URLDecoder.decode(path.replaceAll("^/+", ""), StandardCharsets.UTF_8));
			if (exchange.getRequestURI().getRawQuery() != null) {
				request.parseForm(exchange.getRequestURI().getRawQuery());
			}
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				request.parseForm(new String(body, StandardCharsets.UTF_8));
			}
			return request;
		}

		private void parseForm(String form) {
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd < 0) {
					continue;
				}
				String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
				String name = between(headers, "name=\"", "\"");
				String fileName = between(headers, "filename=\"", "\"");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					files.put(name, bytes);
					fileNames.put(name, fileName);
				} else if (name != null) {
					fields.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String between(String text, String start, String end) {
			int from = text.indexOf(start);
			if (from < 0) {
				return null;
			}
			from += start.length();
			return text.substring(from, text.indexOf(end, from));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the stand-in alone: `main [port]` (8080 by default). */
	public static void main(String[] args) throws Exception {
		ShopServer server = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop server stand-in at " + server.getHost());
	}
}
