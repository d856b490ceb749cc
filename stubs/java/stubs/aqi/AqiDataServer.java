/*
 * Stand-in for the app's AQI data server, which can't be had here. A small working replacement on
 * loopback for every request UrlBuilder builds and HttpTask sends: registers users (issuing ids),
 * issues CDN secrets, checks the signature and expiry of each signed data request against the
 * secrets it issued and serves that city's data file from stubs/data/aqi/<cityId>.xml, records
 * suggestions and answers the version check. Tests start it in-process; main runs it alone.
 */
package stubs.aqi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AqiDataServer {

	/** A signed data url older than this many seconds is refused. */
	static final long EXPIRY_SECONDS = 600;
	/** The version this server offers; clients below it are told of it. */
	static final int LATEST_VERSION = 11002;
	static final String UPDATE_URL = "https://play.google.com/store/apps/details?id=com.dradenix.aqi";

	/** md5hex / expiration (uppercase hex unix seconds) / data path. */
	private static final Pattern SIGNED = Pattern.compile("/([0-9a-f]{32})/([0-9A-F]+)(/data/xml/aqi/200/(\\d+)\\.xml)");

	private final HttpServer server;
	private final File dataDir = new File("stubs/data/aqi");
	private final List secrets = Collections.synchronizedList(new ArrayList());
	private final List suggestions = Collections.synchronizedList(new ArrayList());
	private final SecureRandom random = new SecureRandom();
	private int lastUserId = 10000;

	private AqiDataServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AqiDataServer start(int port) throws IOException {
		return new AqiDataServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Each suggestion as String[] {content, contact}, in the order received. */
	public List suggestions() {
		return suggestions;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		if (path.equals("/pollution/RegisterUser")) {
			synchronized (this) {
				reply(ex, 200, "0\n" + (++lastUserId) + "\n");
			}
		} else if (path.equals("/weather/GetCDNSecret")) {
			byte[] raw = new byte[16];
			random.nextBytes(raw);
			String secret = hex(raw).toUpperCase();
			secrets.add(secret);
			reply(ex, 200, secret);
		} else if (path.equals("/pollution/SubmitSuggestion!submit.action")) {
			suggestions.add(new String[] { param(query, "Content"), param(query, "Contact") });
			reply(ex, 200, "0");
		} else if (path.equals("/pollution/CheckUpdate.action")) {
			String version = param(query, "Version");
			if (version != null && version.matches("\\d+") && Integer.parseInt(version) < LATEST_VERSION)
				reply(ex, 200, "5\nname:发现新版本 " + LATEST_VERSION + "，是否更新？\nversion:" + UPDATE_URL + "\n");
			else
				reply(ex, 200, "0\n");
		} else {
			Matcher m = SIGNED.matcher(path);
			if (!m.matches()) {
				reply(ex, 404, "");
			} else if (!signedBySecret(m.group(1), m.group(3) + m.group(2))) {
				reply(ex, 403, "bad signature");
			} else if (System.currentTimeMillis() / 1000 - Long.parseLong(m.group(2), 16) > EXPIRY_SECONDS) {
				reply(ex, 403, "expired");
			} else {
				File data = new File(dataDir, m.group(4) + ".xml");
				if (data.isFile())
					reply(ex, 200, Files.readAllBytes(data.toPath()), "text/xml; charset=utf-8");
				else
					reply(ex, 404, "unknown city");
			}
		}
	}

	/** True when md5(secret + path + expiration) matches for one of the secrets issued. */
	private boolean signedBySecret(String md5, String pathAndExpiration) {
		synchronized (secrets) {
			for (Object secret : secrets) {
				if (md5Hex(secret + pathAndExpiration).equals(md5))
					return true;
			}
		}
		return false;
	}

	private static String param(String query, String name) {
		if (query == null)
			return null;
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static String md5Hex(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		reply(ex, code, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AqiDataServer s = start(Integer.parseInt(args[0]));
		System.out.println(s.port());
	}
}
