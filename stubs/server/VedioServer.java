/*
 * Stand-in for the video server that the app's strings name, which can't be had here. It reads its
 * data file (a line a video: its type 1-6, 1 if it is a top video else 0, its title) and answers
 * on 127.0.0.1:
 *   /session                                   a new session id, remembered: <session>id</session>
 *   /vedios?classification=T&sessionid=S&idx=N page N (from 1, 20 a page) of type T's videos, or
 *                                              HTTP 403 for a session it never gave
 *   /top?classification=T                      type T's top videos
 *   /pic/...                                   the placeholder picture pic.png beside the data file
 *   /play/I                                    video I's title, as its url
 * Lists come as <vedios><vedio><title/><url/><pic/></vedio>...</vedios>.
 * Run: java stubs/server/VedioServer.java [port] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VedioServer {
	public static final int PORT = 8089;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port, args.length > 1 ? args[1] : "stubs/server/vedios.txt");
		System.out.println("VedioServer on http://127.0.0.1:" + port);
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		Path data = Path.of(dataFile);
		List<String[]> vedios = new ArrayList<>();
		for (String line : Files.readAllLines(data)) {
			if (!line.isBlank()) {
				vedios.add(line.trim().split(" ", 3));
			}
		}
		byte[] pic = Files.readAllBytes(data.resolveSibling("pic.png"));
		String base = "http://127.0.0.1:" + port;
		Set<String> sessions = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/session", ex -> {
			String id = UUID.randomUUID().toString();
			sessions.add(id);
			send(ex, 200, "text/xml", ("<session>" + id + "</session>").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/vedios", ex -> {
			Map<String, String> query = query(ex);
			if (!sessions.contains(query.get("sessionid"))) {
				send(ex, 403, "text/plain", "unknown session".getBytes(StandardCharsets.UTF_8));
				return;
			}
			int idx = Integer.parseInt(query.get("idx"));
			List<Integer> all = ofType(vedios, query.get("classification"), false);
			int from = Math.min((idx - 1) * 20, all.size());
			send(ex, 200, "text/xml", xml(base, vedios, all.subList(from, Math.min(from + 20, all.size()))));
		});
		server.createContext("/top", ex ->
				send(ex, 200, "text/xml", xml(base, vedios, ofType(vedios, query(ex).get("classification"), true))));
		server.createContext("/pic/", ex -> send(ex, 200, "image/png", pic));
		server.createContext("/play/", ex -> {
			String path = ex.getRequestURI().getPath();
			String title = vedios.get(Integer.parseInt(path.substring("/play/".length())))[2];
			send(ex, 200, "text/plain; charset=utf-8", title.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	static List<Integer> ofType(List<String[]> vedios, String type, boolean top) {
		List<Integer> found = new ArrayList<>();
		for (int i = 0; i < vedios.size(); i++) {
			if (vedios.get(i)[0].equals(type) && (!top || vedios.get(i)[1].equals("1"))) {
				found.add(i);
			}
		}
		return found;
	}

	static byte[] xml(String base, List<String[]> vedios, List<Integer> chosen) {
		StringBuilder xml = new StringBuilder("<vedios>");
		for (int i : chosen) {
			xml.append("<vedio><title>").append(vedios.get(i)[2]).append("</title><url>")
					.append(base).append("/play/").append(i).append("</url><pic>")
					.append(base).append("/pic/").append(i).append(".png</pic></vedio>");
		}
		return xml.append("</vedios>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return query;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
