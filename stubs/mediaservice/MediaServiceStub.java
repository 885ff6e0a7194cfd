/*
 * Stand-in for the media service that SolvirelClient talks to, which cannot be reached here. It
 * is not the real service: a small HTTP server on this machine (the JDK's) that answers each
 * operation the app sends, in the XML that XMLParserSolvirelService reads, from the users, plans,
 * channels and DVR entries in stubs/data.xml. Sessions and favourites are kept in memory. Logos
 * are served from stubs/logos. Start it with main (argument: port), or from a test, and point the
 * app at getServiceURL() with the system property solvirel.service.url.
 */
package mediaservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class MediaServiceStub {
	public static final String SERVICE_PATH = "/xml/tv/android/service.php";
	private static final String ANOTHER_DEVICE = "Error: This account is logged in on another device";

	private static class User {
		String password;
		String plan;
		Set<String> favorites = new HashSet<String>();
		String sessionId;
		String udid;
	}

	private final HttpServer server;
	private final File dataFolder;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, List<String>> plans = new HashMap<String, List<String>>();
	private final Map<String, Element> channels = new LinkedHashMap<String, Element>();
	private final List<Element> dvrs = new ArrayList<Element>();
	/** Open sessions: session id to email. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** Sessions that a login on another device ended. */
	private final Set<String> replacedSessions = new HashSet<String>();

	public MediaServiceStub(int port) throws Exception {
		dataFolder = new File("stubs");
		Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dataFolder, "data.xml")).getDocumentElement();
		for (Element plan : elements(data, "plan")) {
			List<String> ids = new ArrayList<String>();
			for (Element channel : elements(plan, "channel")) {
				ids.add(channel.getTextContent().trim());
			}
			plans.put(plan.getAttribute("id"), ids);
		}
		for (Element item : elements(data, "user")) {
			User user = new User();
			user.password = item.getAttribute("password");
			user.plan = item.getAttribute("plan");
			for (String id : item.getAttribute("favorites").split(",")) {
				if (!id.trim().isEmpty()) {
					user.favorites.add(id.trim());
				}
			}
			users.put(item.getAttribute("email"), user);
		}
		for (Element channel : elements(data, "channel")) {
			if (channel.hasAttribute("id")) {
				channels.put(channel.getAttribute("id"), channel);
			}
		}
		dvrs.addAll(elements(data, "dvr"));

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(SERVICE_PATH, exchange -> {
			Map<String, String> params = new HashMap<String, String>();
			readParams(exchange.getRequestURI().getRawQuery(), params);
			readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String answer;
			synchronized (MediaServiceStub.this) {
				answer = answer(params);
			}
			send(exchange, "text/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>" + answer
					+ "</response>\n").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/logos/", exchange -> {
			File logo = new File(new File(dataFolder, "logos"),
					new File(exchange.getRequestURI().getPath()).getName());
			if (logo.isFile()) {
				send(exchange, "image/png", Files.readAllBytes(logo.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getServiceURL() {
		return getBaseURL() + SERVICE_PATH;
	}

	private String answer(Map<String, String> params) {
		String operation = String.valueOf(params.get("operation"));
		switch (operation) {
		case "userLogin":
			return login(String.valueOf(params.get("loginToken")), String.valueOf(params.get("udid")));
		case "getChannels":
			return channelsXML(new ArrayList<String>(channels.keySet()), null);
		case "getChannelDVRList":
			return dvrXML(params.get("channelId"));
		default:
			break;
		}
		String sessionId = params.get("sid");
		if (replacedSessions.contains(sessionId)) {
			return error(ANOTHER_DEVICE);
		}
		String email = sessionId == null ? null : sessions.get(sessionId);
		if (email == null) {
			return error("Error: Unknown session");
		}
		User user = users.get(email);
		switch (operation) {
		case "logoutUser":
			sessions.remove(sessionId);
			user.sessionId = null;
			return "<status>OK</status>";
		case "keepAlive":
			return "<status>OK</status>";
		case "getSubscribedPlanChannels":
			return channelsXML(plans.get(user.plan), user);
		case "addChannelToUserFavorites":
		case "removeChannelFromUserFavorites":
			String channelId = params.get("channelId");
			if (!plans.get(user.plan).contains(channelId)) {
				return error("Error: Channel " + channelId + " is not in your plan");
			}
			if (operation.startsWith("add")) {
				user.favorites.add(channelId);
			} else {
				user.favorites.remove(channelId);
			}
			return "<status>OK</status>";
		default:
			return error("Error: Unknown operation " + operation);
		}
	}

	/** The token is email:password. A user holds one session: a new login ends the older one. */
	private String login(String loginToken, String udid) {
		int colon = loginToken.indexOf(':');
		User user = colon < 0 ? null : users.get(loginToken.substring(0, colon));
		if (user == null || !user.password.equals(loginToken.substring(colon + 1))) {
			return error("Error: Invalid email or password");
		}
		if (user.sessionId != null) {
			sessions.remove(user.sessionId);
			if (!udid.equals(user.udid)) {
				replacedSessions.add(user.sessionId);
			}
		}
		user.sessionId = UUID.randomUUID().toString();
		user.udid = udid;
		sessions.put(user.sessionId, loginToken.substring(0, colon));
		return "<sid>" + user.sessionId + "</sid>";
	}

	/** The channels with these ids; with a user, that user's favourite flags. */
	private String channelsXML(List<String> ids, User user) {
		StringBuilder xml = new StringBuilder();
		for (String id : ids) {
			Element channel = channels.get(id);
			xml.append("<channel>")
					.append(tag("id", id))
					.append(tag("name", channel.getAttribute("name")))
					.append(tag("country", channel.getAttribute("country")))
					.append(tag("countryLogo", logoURL(channel.getAttribute("countryLogo"))))
					.append(tag("category", channel.getAttribute("category")))
					.append(tag("categoryLogo", logoURL(channel.getAttribute("categoryLogo"))))
					.append(tag("favorite", String.valueOf(user != null && user.favorites.contains(id))))
					.append(tag("hdLogo", logoURL(channel.getAttribute("logo"))))
					.append(tag("sdLogo", logoURL(channel.getAttribute("logo"))))
					.append(tag("description", channel.getAttribute("description")))
					.append(tag("hls", getBaseURL() + "/" + channel.getAttribute("stream")))
					.append(tag("dvrList", getServiceURL() + "?operation=getChannelDVRList&channelId=" + id))
					.append(tag("free", channel.getAttribute("free")))
					.append("</channel>");
		}
		return xml.toString();
	}

	private String dvrXML(String channelId) {
		if (!channels.containsKey(channelId)) {
			return error("Error: Unknown channel " + channelId);
		}
		StringBuilder xml = new StringBuilder();
		for (Element dvr : dvrs) {
			if (dvr.getAttribute("channel").equals(channelId)) {
				xml.append("<dvr>")
						.append(tag("id", dvr.getAttribute("id")))
						.append(tag("name", dvr.getAttribute("name")))
						.append(tag("hdLogo", logoURL(dvr.getAttribute("logo"))))
						.append(tag("sdLogo", logoURL(dvr.getAttribute("logo"))))
						.append(tag("description", dvr.getAttribute("description")))
						.append(tag("hls", getBaseURL() + "/" + dvr.getAttribute("stream")))
						.append("</dvr>");
			}
		}
		return xml.toString();
	}

	private String logoURL(String file) {
		return getBaseURL() + "/logos/" + file;
	}

	private static String error(String message) {
		return tag("error", message);
	}

	private static String tag(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static void readParams(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		MediaServiceStub stub = new MediaServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		stub.start();
		System.out.println("Media service stand-in at " + stub.getServiceURL());
	}
}
