// Stand-in for the Palo Alto CivicInsight site, which these machines can't reach: it serves, from a small
// built-in list of permits, the home page, the address search and find APIs and the address pages that
// cymebex.Application reads. JDK only: java stubs/civicinsight/CivicInsight.java [port]
package civicinsight;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CivicInsight {

	static final int PAGE_SIZE = 3;

	record Permit(String id, String area, String status, int daysAgo, String phase, String eventStatus,
			String address, String permitNo, String type, String description) {
	}

	static final List<Permit> PERMITS = List.of(
			new Permit("101", "downtown", "issued", 3, "Inspection", "Passed", "250 Hamilton Ave, Unit 2", "24-10001-BLD", "Remodel", "Kitchen remodel"),
			new Permit("102", "downtown", "applied", 12, null, "Pending", "535 Ramona St", "24-10002-BLD", "Addition", "Rear addition to single family home"),
			new Permit("103", "downtown", "issued", 40, "Plan Check", "Approved", "400 Channing Ave", "24-10003-BLD", "New Construction", "New two story house"),
			new Permit("104", "midtown", "issued", 75, "Inspection", "Failed", "2650 Middlefield Rd", "24-10004-BLD", "Solar", "Roof mounted solar panels"),
			new Permit("105", "midtown", "applied", 120, "Plan Check", "In Review", "3001 Cowper St", "24-10005-BLD", "Demolition", "Demolish detached garage"),
			new Permit("106", "midtown", "issued", 150, "Inspection", "Passed", "711 Colorado Ave", "24-10006-BLD", "Re-roof", "Replace roof"),
			new Permit("107", "barron-park", "issued", 170, "Inspection", "Passed", "3850 La Donna Ave", "24-10007-BLD", "Pool", "In ground swimming pool"),
			new Permit("108", "barron-park", "applied", 250, "Plan Check", "In Review", "4000 Laguna Ave", "24-10008-BLD", "ADU", "Detached accessory dwelling unit"),
			new Permit("109", "downtown", "issued", 300, "Inspection", "Passed", "180 Hamilton Ave", "24-10009-BLD", "Tenant Improvement", "Office tenant improvement"));

	static final String HOME = "<html><body>"
			+ "<ul><li class=\"boundary-list\" name=\"Downtown\" filter_params=\"&amp;boundary=downtown\">Downtown</li>"
			+ "<li class=\"boundary-list\" name=\"Midtown\" filter_params=\"&amp;boundary=midtown\">Midtown</li>"
			+ "<li class=\"boundary-list\" name=\"Barron Park\" filter_params=\"&amp;boundary=barron-park\">Barron Park</li></ul>"
			+ "<div class=\"status\"><div class=\"option\" filter_params=\"\"><span class=\"name\">All Permit Activity</span></div>"
			+ "<div class=\"option\" filter_params=\"&amp;status=issued\"><span class=\"name\">Permits Issued</span></div>"
			+ "<div class=\"option\" filter_params=\"&amp;status=applied\"><span class=\"name\">Permits Applied For</span></div></div>"
			+ "<div class=\"timeframe\"><div class=\"option\" filter_params=\"&amp;days=30\"><span>In the last 30 days</span></div>"
			+ "<div class=\"option\" filter_params=\"&amp;days=182\"><span>In the last 6 months</span></div>"
			+ "<div class=\"option\" filter_params=\"&amp;days=365\"><span>In the last year</span></div></div>"
			+ "</body></html>";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("CivicInsight stand-in on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts the stand-in on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", CivicInsight::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Permit permit = find(path.startsWith("/addresses/") ? path.substring(11) : query.get("address_id"));
		String body = null;
		String type = "text/html";
		if (path.equals("/")) {
			body = HOME;
		} else if (path.equals("/api/addresses/search")) {
			body = search(query);
			type = "application/json";
		} else if (path.equals("/api/addresses/find") && permit != null) {
			body = "{\"markup\":\"" + markup(permit).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
			type = "application/json";
		} else if (path.startsWith("/addresses/") && permit != null) {
			body = page(permit);
		}
		byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	static Permit find(String id) {
		return PERMITS.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
	}

	/** The permits that match every filter given, one page of them, pages counted from 0. */
	static String search(Map<String, String> query) {
		String boundary = query.get("boundary");
		String status = query.get("status");
		int days = Integer.parseInt(query.getOrDefault("days", String.valueOf(Integer.MAX_VALUE)));
		int page = Integer.parseInt(query.getOrDefault("page", "0"));
		return PERMITS.stream()
				.filter(p -> (boundary == null || p.area().equals(boundary))
						&& (status == null || p.status().equals(status)) && p.daysAgo() <= days)
				.skip((long) page * PAGE_SIZE).limit(PAGE_SIZE)
				.map(p -> "{\"properties\":{\"address\":{\"id\":\"" + p.id() + "\"}}}")
				.collect(Collectors.joining(",", "{\"features\":[", "]}"));
	}

	static String markup(Permit p) {
		return "<div class=\"preview\"><h3 id=\"preview-title-" + p.id() + "\">" + p.address() + "</h3>"
				+ "<div class=\"recent-event\" state=\"" + (p.status().equals("issued") ? "Permit Issued" : "Permit Applied For") + "\">"
				+ (p.phase() == null ? "" : "<span class=\"event-phase\">" + p.phase() + "</span>")
				+ "<span class=\"event-date\">" + LocalDate.now().minusDays(p.daysAgo()) + "</span>"
				+ "<span class=\"event-status\">" + p.eventStatus() + "</span></div>"
				+ "<div class=\"permit\"><span>Permit #</span><span>" + p.permitNo() + "</span></div></div>";
	}

	static String page(Permit p) {
		return "<html><body><div class=\"case-name\"><h2>" + p.type() + "<small>" + p.permitNo() + "</small></h2></div>"
				+ "<div class=\"workflow toggle-button\"><div class=\"row steps\"><div><div><div>"
				+ "<div class=\"details col-md-6 col-xs-6 col-sm-6 col-xs-push-1 arrow-box\"><div>" + p.description()
				+ "</div></div></div></div></div></div></div></body></html>";
	}
}
