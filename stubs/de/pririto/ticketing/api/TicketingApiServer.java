/*
 * Stand-in for the ticketing REST API server (can't be had here): a small working server on loopback.
 * It serves the centers (GET /api/centers), a center's films with their posters and entry points
 * (GET /api/centers/{centerId}/films?mode=posters), both behind HTTP Basic auth (401 otherwise),
 * and the poster images (GET /posters/{filmId}/filmposter.jpg), which are public.
 */
package de.pririto.ticketing.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TicketingApiServer {
	// centerid, urlpath, name
	private static final String[][] CENTERS = {
			{"1001", "darmstadt", "Kinopolis Darmstadt"},
			{"1002", "hanau", "Kinopolis Hanau"}};
	// filmid, centerid, title
	private static final String[][] FILMS = {
			{"501", "1001", "Das Boot"},
			{"502", "1001", "Metropolis"},
			{"503", "1002", "Lola rennt"}};
	private static final Pattern FILMS_PATH = Pattern.compile("/api/centers/([^/]+)/films");
	private static final Pattern POSTER_PATH = Pattern.compile("/posters/([^/]+)/filmposter\\.jpg");

	private final HttpServer server;
	private final String authorization;
	private final ObjectMapper mapper = new ObjectMapper();

	// listens on a free loopback port, for the given API credentials
	public TicketingApiServer(String user, String password) throws IOException {
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/", this::api);
		server.createContext("/posters/", this::poster);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void api(HttpExchange exchange) throws IOException {
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		Matcher films = FILMS_PATH.matcher(path);
		List<Object> items = new ArrayList<Object>();
		String listId = null;
		if (path.equals("/api/centers")) {
			listId = "centers";
			for (String[] center : CENTERS) {
				items.add(map("id", "center-" + center[0], "centerid", center[0], "name", center[2], "urlpath", center[1],
						"entryPoints", List.of(entryPoint("mobile", host + "/touch/center/" + center[1] + "/"))));
			}
		} else if (films.matches() && "mode=posters".equals(exchange.getRequestURI().getQuery())) {
			for (String[] center : CENTERS) {
				if (center[0].equals(films.group(1))) {
					listId = "films-" + center[0];
					for (String[] film : FILMS) {
						if (film[1].equals(center[0])) {
							items.add(film(film, center[1], host));
						}
					}
				}
			}
		}
		if (listId == null) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json", mapper.writeValueAsBytes(map("id", listId, "items", items)));
		}
	}

	private static Map<String, Object> film(String[] film, String urlPath, String host) {
		String page = "/center/" + urlPath + "/film/" + film[0] + "/";
		return map("id", "film-" + film[0], "filmid", film[0], "title", film[2],
				"entryPoints", List.of(entryPoint("web", host + page), entryPoint("mobile", host + "/touch" + page)),
				"posters", List.of(host + "/posters/" + film[0] + "/filmposter.jpg"));
	}

	private static Map<String, Object> entryPoint(String channelType, String channelUrl) {
		return map("channelType", channelType, "channelUrl", channelUrl);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	// a poster of its own colour for each film
	private void poster(HttpExchange exchange) throws IOException {
		Matcher poster = POSTER_PATH.matcher(exchange.getRequestURI().getPath());
		for (int i = 0; poster.matches() && i < FILMS.length; i++) {
			if (FILMS[i][0].equals(poster.group(1))) {
				BufferedImage image = new BufferedImage(240, 340, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = image.createGraphics();
				graphics.setColor(Color.getHSBColor(i / (float) FILMS.length, 0.7f, 0.9f));
				graphics.fillRect(0, 0, 240, 340);
				graphics.setColor(Color.WHITE);
				graphics.fillRect(20, 20 + 60 * i, 200, 80);
				graphics.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", out);
				send(exchange, 200, "image/jpeg", out.toByteArray());
				return;
			}
		}
		send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
