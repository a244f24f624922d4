// Stand-in for the card server (www.cardserver.example), which cannot be had here: a small
// working replacement on 127.0.0.1, JDK only. It serves /flashcards/fetch?CODE=...&PASSWORD=...
// from FOLDER, where CODE.zip is a card package and CODE.password holds its password. A package
// comes back as an attachment named CODE_flashcards.zip; an unknown code or a wrong password gets
// status 200 and {"message": "..."}, which the app shows.
// Run: java stubs/cardserver/CardServer.java PORT FOLDER; the app reaches it through the JVM's
// proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class CardServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path folder = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/flashcards/fetch", exchange -> fetch(exchange, folder));
		server.start();
		System.out.println("CardServer on 127.0.0.1:" + port + " serving " + folder);
	}

	static void fetch(HttpExchange exchange, Path folder) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String code = query.getOrDefault("CODE", "");
		Path zip = folder.resolve(code + ".zip");
		Path password = folder.resolve(code + ".password");
		if (code.isEmpty() || !Files.isRegularFile(zip) || !Files.isRegularFile(password)) {
			reply(exchange, message("Unknown code " + code));
		} else if (!Files.readString(password).trim().equals(query.getOrDefault("PASSWORD", ""))) {
			reply(exchange, message("Wrong password for " + code));
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + code + "_flashcards.zip\"");
			reply(exchange, Files.readAllBytes(zip));
		}
	}

	static byte[] message(String text) {
		return ("{\"message\": \"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
