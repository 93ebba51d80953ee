// Stand-in for the Twitter service, which cannot be had here: a small HTTP server on the
// loopback address, on a free port, that answers twitter4j's request-token, access-token and
// status-update calls and keeps each status it receives. Point twitter4j at url() through its
// system properties (twitter4j.restBaseURL and twitter4j.oauth.*URL) before twitter4j loads.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TwitterServer {
	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

	/** Each status received, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<String>();
	private final Set<String> requestTokens = new CopyOnWriteArraySet<String>();
	private final Set<String> accessTokens = new CopyOnWriteArraySet<String>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final HttpServer server;

	public TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/oauth/request_token", exchange ->
				reply(exchange, 200, issue(requestTokens, "request") + "&oauth_callback_confirmed=true"));
		server.createContext("/oauth/access_token", exchange -> {
			// Any oauth_verifier passes here, unlike Twitter, which rejects a wrong one. Each
			// request token works only once.
			if (requestTokens.remove(token(exchange))) {
				reply(exchange, 200, issue(accessTokens, "access") + "&user_id=1&screen_name=standin");
			} else {
				reply(exchange, 401, "unknown request token");
			}
		});
		server.createContext("/1.1/statuses/update.json", exchange -> {
			// No OAuth signature is checked here, unlike Twitter: the token in the Authorization
			// header only has to be one this server issued.
			if (!accessTokens.contains(token(exchange))) {
				reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid token\"}]}");
				return;
			}
			String status = null;
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				if (pair.startsWith("status=")) {
					status = URLDecoder.decode(pair.substring(7), "UTF-8");
				}
			}
			statuses.add(status);
			reply(exchange, 200, "{\"id\":" + nextId.getAndIncrement() + ",\"text\":"
					+ JSONObject.quote(status) + "}");
		});
		server.start();
	}

	/** The base URL, ending in "/". */
	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/";
	}

	/** Issues a token and its secret in the form twitter4j reads. */
	private String issue(Set<String> issued, String kind) {
		String token = kind + "-" + nextId.getAndIncrement();
		issued.add(token);
		return "oauth_token=" + token + "&oauth_token_secret=" + token + "-secret";
	}

	private static String token(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher matcher = TOKEN.matcher(authorization == null ? "" : authorization);
		return matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : null;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
