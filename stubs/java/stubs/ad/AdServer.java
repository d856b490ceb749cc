/*
 * A plain stand-in for the ad exchange's server, which is not rebuilt here. On loopback it serves the
 * ad pages shipped in stubs/data/ad/page<N>.json ({base} becomes this server's base url, {sid} the
 * session): a request without more=1 gets page 1 under a new sid, each more=1 with that sid the next
 * page, then no more ads. It keeps the reports it accepts (or refuses them when told to), draws the
 * ad icons and serves a few bytes as the apk to download and a small landing page.
 * Tests start it in-process; main runs it alone.
 */
package stubs.ad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdServer {

	private final HttpServer server;
	private final File dataDir = new File("stubs/data/ad");
	/** The last page served to each sid. */
	private final Map pages = new HashMap();
	private final List reports = Collections.synchronizedList(new ArrayList());
	private volatile boolean acceptReports = true;
	private int lastSid = 0;

	private AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AdServer start(int port) throws IOException {
		return new AdServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The params (name to value, as Strings) of each report accepted, in the order received. */
	public List reports() {
		return reports;
	}

	/** false: reports are answered {"status":"error"} and not kept. */
	public void setAcceptReports(boolean accept) {
		acceptReports = accept;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map params = new HashMap();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		if (path.equals("/exchange/request")) {
			String sid = (String) params.get("sid");
			int page = 0;
			synchronized (this) {
				if (!"1".equals(params.get("more"))) {
					sid = "s" + (++lastSid);
					page = 1;
				} else if (pages.containsKey(sid)) {
					page = (Integer) pages.get(sid) + 1;
				}
				if (page > 0)
					pages.put(sid, page);
			}
			File data = new File(dataDir, "page" + page + ".json");
			String body = data.isFile() ? new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
					: "{\"status\": \"1\", \"sid\": \"{sid}\", \"promoters\": []}";
			reply(ex, 200, body.replace("{base}", baseUrl()).replace("{sid}", sid == null ? "" : sid), "application/json; charset=utf-8");
		} else if (path.equals("/exchange/report")) {
			if (acceptReports)
				reports.add(params);
			reply(ex, 200, acceptReports ? "{\"status\": \"ok\"}" : "{\"status\": \"error\"}", "application/json; charset=utf-8");
		} else if (path.matches("/icon/\\d+\\.png")) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() % 360) / 360f, 0.6f, 0.9f);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					image.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			reply(ex, 200, png.toByteArray(), "image/png");
		} else if (path.matches("/download/[\\w.-]+\\.apk")) {
			reply(ex, 200, ("apk " + path.substring(10)).getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
		} else if (path.matches("/page/\\w+\\.html")) {
			reply(ex, 200, "<html><body><h1>活动页 " + path.substring(6) + "</h1></body></html>", "text/html; charset=utf-8");
		} else {
			reply(ex, 404, "", "text/plain");
		}
	}

	/** Adds the name=value pairs of a query string or form body. */
	private static void parse(String form, Map params) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String body, String type) throws IOException {
		reply(ex, code, body.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer s = start(Integer.parseInt(args[0]));
		System.out.println(s.port());
	}
}
