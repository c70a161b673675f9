/* Stand-in for the game's servers, written for this project: one small HTTP server on loopback. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the files of a folder by their path (version_control.json, the zips, gamer.zip), also to
 * requests in absolute form as a proxy gets them, and answers a POST to getUcUserInfo.php with the
 * player's uid for the posted sid, one uid per sid while it runs; with no sid, status 400.
 */
public class GameServer implements HttpHandler {
	public final HttpServer server;
	private final File root;
	private final Map<String, String> uids = new HashMap<>();

	public GameServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Points the system HTTP proxy, and so the app's fixed addresses, at this server. */
	public GameServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.endsWith("/php/game/platform/getUcUserInfo.php")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				if (pair.startsWith("sid=") && pair.length() > 4) {
					String sid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
					synchronized (uids) {
						body = uids.computeIfAbsent(sid, s -> String.valueOf(10001 + uids.size())).getBytes();
					}
				}
			}
		} else {
			File file = new File(root, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		int status = body != null ? 200 : path.endsWith(".php") ? 400 : 404;
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
