/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on 127.0.0.1
 * for the three paths that FcmRegistrar posts to. Not the real server; it keeps everything in
 * memory.
 *   /regist/android/fcm_register.php      records the device (a new registration_id replaces
 *                                          old_registration_id) and answers "complete"; an empty
 *                                          registration_id is answered with an error text
 *   /regist/android/fcm_regist_error.php  records the error report and answers "complete"
 *   /load/android/get_fcm_advertising.php answers the ad settings set for the application_id
 * Tests start it on a free port (port 0). On its own:
 *   java stubs/appserver/appserver/AppServerStub.java PORT [APPLICATION_ID JSON]
 * e.g. 8080 7 '{"is_success":true,"medium_id":2,"movie_medium_id":1,"movie_enable":false}'
 * An application_id with no settings gets is_success false and fatal.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServerStub {
	/** The registration ids of the registered devices. */
	public final Set<String> registrations = ConcurrentHashMap.newKeySet();
	/** The error reports, each "activity_class_name: error_detail". */
	public final List<String> errorReports = new CopyOnWriteArrayList<>();
	/** The JSON that get_fcm_advertising.php answers, for each application_id. */
	private final Map<String, String> advertising = new ConcurrentHashMap<>();
	private final HttpServer server;

	public AppServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/regist/android/fcm_register.php", exchange(form -> {
			String registrationId = form.getOrDefault("registration_id", "");
			if (registrationId.isEmpty()) {
				return "registration_id is empty";
			}
			registrations.remove(form.get("old_registration_id"));
			registrations.add(registrationId);
			return "complete";
		}));
		server.createContext("/regist/android/fcm_regist_error.php", exchange(form -> {
			errorReports.add(form.get("activity_class_name") + ": " + form.get("error_detail"));
			return "complete";
		}));
		server.createContext("/load/android/get_fcm_advertising.php", exchange(form -> {
			String applicationId = form.get("application_id");
			return advertising.getOrDefault(applicationId,
					"{\"is_success\":false,\"fatal\":\"unknown application_id " + applicationId + "\"}");
		}));
		server.start();
	}

	/** Sets the JSON that get_fcm_advertising.php answers for the application. */
	public void setAdvertising(String applicationId, String json) {
		advertising.put(applicationId, json);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Reads the posted form (URL-encoded key=value pairs joined by &, as FcmRegistrar sends them) and writes the answer. */
	private static HttpHandler exchange(java.util.function.Function<Map<String, String>, String> answer) {
		return (HttpExchange exchange) -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] keyValue = pair.split("=", 2);
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
			byte[] response = answer.apply(form).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, response.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(response);
			}
		};
	}

	public static void main(String[] args) throws IOException {
		AppServerStub stub = new AppServerStub(Integer.parseInt(args[0]));
		if (args.length >= 3) {
			stub.setAdvertising(args[1], args[2]);
		}
		System.out.println("app server stand-in at " + stub.getUrl());
	}
}
