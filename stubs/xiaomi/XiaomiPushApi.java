// Stand-in for Xiaomi's push API (its servers push to phones and can't be reached here): a small
// HTTP server that takes what the Xiaomi SDK posts to send a message to a registration id, writes
// the message as one line to standard output and answers success in the SDK's reply form.
// Start: java stubs/xiaomi/XiaomiPushApi.java [port], default 18090 (app.xiaomi-host points at it).
package xiaomi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class XiaomiPushApi {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", XiaomiPushApi::send);
		server.start();
		System.out.println("[xiaomi] listening on " + port);
	}

	private static void send(HttpExchange exchange) throws IOException {
		String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
		Map<String, String> message = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			message.put(URLDecoder.decode(keyValue[0], "UTF-8"),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		System.out.println("[xiaomi] " + exchange.getRequestURI().getPath() + " " + message);
		byte[] reply = ("{\"result\":\"ok\",\"code\":0,\"description\":\"成功\",\"data\":{\"id\":\""
				+ UUID.randomUUID() + "\"},\"trace_id\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}
}
