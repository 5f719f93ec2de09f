// Stands in for the app's backend REST API: the HTTP server, its routes, and the files it serves.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Run it with {@code java backend.BackendServer [port]} (android-all on the class path for
 * org.json), or from a test with {@code BackendServer.start()}, which takes a free port.
 */
public class BackendServer {

	public interface Handler {
		void handle(Call call) throws Exception;
	}

	/** Ends a call with this status and a {"text": message} body. */
	public static class HttpError extends RuntimeException {
		public final int status;

		public HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static class Route {
		String method;
		String[] segments;
		int literals;
		boolean open;
		Handler handler;

		/** The path placeholders, or null when the path does not fit. */
		Map<String, String> match(List<String> path) {
			if (path.size() != segments.length) {
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < segments.length; i++) {
				if (segments[i].startsWith("{")) {
					params.put(segments[i].substring(1, segments[i].length() - 1), path.get(i));
				} else if (!segments[i].equals(path.get(i))) {
					return null;
				}
			}
			return params;
		}
	}

	public final State state;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Route> routes = new ArrayList<Route>();

	public BackendServer(State state, int port) throws IOException {
		this.state = state;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::dispatch);
		server.setExecutor(executor);
		state.baseUrl = "http://127.0.0.1:" + getPort();
		registerRoutes();
	}

	/** Starts a server with empty state on a free loopback port. */
	public static BackendServer start() throws IOException {
		return start(new State(), 0);
	}

	public static BackendServer start(State state, int port) throws IOException {
		BackendServer backend = new BackendServer(state, port);
		backend.server.start();
		return backend;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return state.baseUrl;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer backend = start(new State(), port);
		System.out.println("Backend stand-in listening on " + backend.baseUrl());
	}

	/** Every endpoint, in one place. Routes need the caller's credentials unless opened. */
	private void registerRoutes() {
		AccountApi account = new AccountApi(state);
		ProposalApi proposal = new ProposalApi(state);
		TimelineApi timeline = new TimelineApi(state);
		MessageApi message = new MessageApi(state);
		TwitterApi twitter = new TwitterApi(state);

		openRoute("POST", "/auth", account::auth);
		openRoute("POST", "/auth/facebook", account::facebookAuth);
		openRoute("POST", "/auth/register", account::register);
		openRoute("POST", "/auth/password-reminder", account::passwordReminder);

		route("GET", "/users/{userId}", account::getUser);
		route("GET", "/users/{userId}/sports/{sportName}", account::getUserSport);
		route("GET", "/levels/{sportName}", account::getLevels);
		route("POST", "/users/avatar", account::sendAvatar);
		route("GET", "/followers/{userId}", account::getFollowers);
		route("GET", "/followers/{userId}/total-by-sport", account::getTotalFollowers);
		route("GET", "/followers/{userId}/sports/{sportName}", account::getFollowersBySport);
		route("POST", "/followers/{userId}", account::follow);
		route("DELETE", "/followers/{userId}", account::unfollow);
		route("GET", "/followings/{userId}", account::getFollowings);
		route("GET", "/followings/{userId}/total-by-sport", account::getTotalFollowings);
		route("GET", "/followings/{userId}/sports/{sportName}", account::getFollowingsBySport);
		route("GET", "/sports", account::getSports);
		route("POST", "/users/me/sports/{sportId}", account::addSport);
		route("DELETE", "/users/me/sports/{sportId}", account::deleteSport);
		route("GET", "/new-sports", account::getOtherSports);
		route("GET", "/province/{countryId}", account::getProvinces);
		route("GET", "/city/{provinceId}", account::getCities);
		route("GET", "/district/{cityId}", account::getDistricts);
		route("GET", "/place", account::getPlace);
		route("GET", "/users/by-name", account::findUsersByName);
		route("GET", "/users/by-sport", account::findUsersBySport);
		route("GET", "/resources/app/version", account::getAppVersion);
		route("GET", "/resources/messages", account::getMessages);
		route("GET", "/resources/ico/sports", account::getSportIcons);
		route("POST", "/files/images", account::sendImage);
		route("POST", "/shortener/{type}/{id}", account::getShortUrl);

		route("POST", "/proposals", proposal::create);
		route("GET", "/proposals", proposal::find);
		route("GET", "/proposals/activity", proposal::getMine);
		route("GET", "/proposals/{proposalId}", proposal::get);
		route("PUT", "/proposals/{proposalId}", proposal::update);
		route("POST", "/proposals/{proposalId}/pending-requests", proposal::signUp);
		route("GET", "/proposals/{proposalId}/pending-requests", proposal::getPending);
		route("GET", "/proposals/{proposalId}/accepted", proposal::getAccepted);
		route("GET", "/proposals/{proposalId}/rejected", proposal::getRejected);
		route("POST", "/proposals/{proposalId}/accepted/{userId}", proposal::accept);
		route("POST", "/proposals/{proposalId}/rejected/{userId}", proposal::reject);
		route("DELETE", "/proposals/{proposalId}/accepted/{userId}", proposal::removeAccepted);
		route("DELETE", "/proposals/{proposalId}/accepted", proposal::leave);
		route("POST", "/proposals/{proposalId}/guests", proposal::invite);
		route("DELETE", "/proposals/{proposalId}/guests", proposal::decline);
		route("POST", "/proposals/{proposalId}/actions", proposal::action);
		route("GET", "/proposals/{proposalId}/comments", timeline::getProposalComments);
		route("POST", "/proposals/{proposalId}/comments", timeline::sendProposalComment);
		// a request without a proposal id comes as /proposals//comments/{commentId}
		route("DELETE", "/proposals/{proposalId}/comments/{commentId}", timeline::deleteComment);
		route("DELETE", "/proposals/comments/{commentId}", timeline::deleteComment);

		route("POST", "/statuses", timeline::sendStatus);
		route("GET", "/statuses/{timelineStatusId}", timeline::getStatus);
		route("GET", "/statuses/{timelineStatusId}/comments", timeline::getStatusComments);
		route("POST", "/statuses/{timelineStatusId}/comments", timeline::sendStatusComment);
		route("DELETE", "/statuses/{timelineStatusId}/comments/{commentId}", timeline::deleteComment);
		route("POST", "/comments", timeline::sendComment);
		route("DELETE", "/comments/{commentId}", timeline::deleteComment);
		route("GET", "/dashboard", timeline::getDashboard);
		route("GET", "/users/{userId}/timeline", timeline::getUserTimeline);
		route("GET", "/users/{userId}/timeline/proposals", timeline::getUserProposals);
		route("GET", "/users/{userId}/timeline/statuses", timeline::getUserStatuses);
		route("GET", "/users/{userId}/timeline/images", timeline::getUserImages);
		route("GET", "/users/{userId}/sports/{sportName}/timeline", timeline::getUserTimeline);
		route("GET", "/users/{userId}/sports/{sportName}/timeline/proposals", timeline::getUserProposals);
		route("GET", "/users/{userId}/sports/{sportName}/timeline/statuses", timeline::getUserStatuses);
		route("GET", "/users/{userId}/sports/{sportName}/timeline/images", timeline::getUserImages);
		route("GET", "/timeline/sports/{sportName}", timeline::getMyTimeline);
		route("GET", "/timeline/sports/{sportName}/proposals", timeline::getMyProposals);
		route("GET", "/timeline/sports/{sportName}/statuses", timeline::getMyStatuses);
		route("GET", "/timeline/statuses", timeline::getMyStatuses);
		route("GET", "/timeline/proposals", timeline::getMyProposals);
		route("GET", "/timeline/users", timeline::getPeopleAroundMe);
		route("GET", "/timeline/sports/{sportName}/users", timeline::getPeopleAroundMeForSport);
		route("POST", "/timeline/{timelineId}/bounce", timeline::bounce);

		route("GET", "/conversations", message::getConversations);
		route("GET", "/conversations/number", message::getConversationStats);
		route("POST", "/conversations/read", message::markConversationsRead);
		route("GET", "/conversations/{userId}", message::getConversation);
		route("POST", "/conversations/{userId}", message::sendMessage);
		route("GET", "/notifications", message::getNotifications);
		route("GET", "/notifications/number", message::getNotificationStats);
		route("POST", "/notifications/read", message::markNotificationsRead);

		// what the server hands out links to: uploaded images, sport icons, short URLs
		openRoute("GET", "/images/{imageId}", account::getImage);
		openRoute("GET", "/icons/{sportId}/{color}/{size}", account::getIcon);
		openRoute("GET", "/s/{code}", account::openShortUrl);

		// Twitter's OAuth and status API: open, as twitter4j signs them with the Twitter tokens
		openRoute("POST", "/twitter/oauth/request_token", twitter::requestToken);
		openRoute("GET", "/twitter/oauth/authorize", twitter::authorize);
		openRoute("POST", "/twitter/oauth/access_token", twitter::accessToken);
		openRoute("POST", "/twitter/1.1/statuses/update.json", twitter::update);
		openRoute("POST", "/twitter/1.1/statuses/update_with_media.json", twitter::updateWithMedia);
	}

	public void route(String method, String pattern, Handler handler) {
		addRoute(method, pattern, handler, false);
	}

	public void openRoute(String method, String pattern, Handler handler) {
		addRoute(method, pattern, handler, true);
	}

	private void addRoute(String method, String pattern, Handler handler, boolean open) {
		Route route = new Route();
		route.method = method;
		route.segments = pattern.substring(1).split("/", -1);
		for (String segment : route.segments) {
			if (!segment.startsWith("{")) {
				route.literals++;
			}
		}
		route.open = open;
		route.handler = handler;
		routes.add(route);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Call call = new Call(exchange);
		try {
			call.read();
			// the route whose path fits with the most fixed segments: /users/by-name before /users/{userId}
			Route best = null;
			boolean pathFits = false;
			for (Route route : routes) {
				Map<String, String> params = route.match(call.path);
				if (params != null) {
					pathFits = true;
					if (route.method.equals(call.method) && (best == null || route.literals > best.literals)) {
						best = route;
						call.pathParams = params;
					}
				}
			}
			if (best == null) {
				throw new HttpError(pathFits ? 405 : 404, "no such endpoint");
			}
			synchronized (state) {
				if (!best.open) {
					call.me = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
					if (call.me == null) {
						throw new HttpError(401, "missing or unknown credentials");
					}
				}
				best.handler.handle(call);
			}
		} catch (HttpError e) {
			call.reply(e.status, "{\"text\":" + JSONObject.quote(e.getMessage()) + "}");
		} catch (Exception e) {
			e.printStackTrace();
			call.reply(500, "{\"text\":" + JSONObject.quote(String.valueOf(e)) + "}");
		} finally {
			exchange.close();
		}
	}

	/** The user of "Basic base64(apiId:apiSecret)", in either Base64 alphabet. */
	private State.User authenticate(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String encoded = authorization.substring(6).trim().replace('-', '+').replace('_', '/');
		String decoded;
		try {
			decoded = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = decoded.indexOf(':');
		if (colon < 0) {
			return null;
		}
		return state.userByCredentials(decoded.substring(0, colon), decoded.substring(colon + 1));
	}

	/** One request and its answer. */
	public static class Call {
		public final HttpExchange exchange;
		public final String method;
		public State.User me;
		final List<String> path = new ArrayList<String>();
		Map<String, String> pathParams = new HashMap<String, String>();
		final Map<String, List<String>> query = new HashMap<String, List<String>>();
		byte[] body = new byte[0];
		private JSONObject data;
		private JSONObject json;
		private boolean replied;

		Call(HttpExchange exchange) {
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
		}

		void read() throws IOException {
			String rawPath = exchange.getRequestURI().getRawPath();
			// empty segments stay: /proposals//comments/5, /users/
			for (String segment : rawPath.substring(1).split("/", -1)) {
				path.add(URLDecoder.decode(segment, "UTF-8"));
			}
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					if (pair.isEmpty()) {
						continue;
					}
					int equals = pair.indexOf('=');
					String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
					String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
					if (!query.containsKey(name)) {
						query.put(name, new ArrayList<String>());
					}
					query.get(name).add(value);
				}
			}
			body = exchange.getRequestBody().readAllBytes();
		}

		/**
		 * A request value: from the path, else the query string, else the request object the app
		 * sends in the "data" header of a GET. Null when absent or empty.
		 */
		public String param(String name) {
			String value = pathParams.get(name);
			if (value == null && query.containsKey(name)) {
				value = query.get(name).get(0);
			}
			if (value == null) {
				value = Json.str(data(), name);
			}
			return value == null || value.isEmpty() ? null : value;
		}

		/** Every value of a repeated query parameter, e.g. level=1&level=3. */
		public List<String> params(String name) {
			List<String> values = new ArrayList<String>();
			if (query.containsKey(name)) {
				for (String value : query.get(name)) {
					if (!value.isEmpty()) {
						values.add(value);
					}
				}
			}
			return values;
		}

		public Long longParam(String name) {
			String value = param(name);
			if (value == null) {
				return null;
			}
			try {
				return Long.valueOf(value);
			} catch (NumberFormatException e) {
				throw new HttpError(400, name + " is not a number");
			}
		}

		public int page() {
			Long page = longParam("page");
			return page == null ? 0 : page.intValue();
		}

		private JSONObject data() {
			if (data == null) {
				data = new JSONObject();
				String header = exchange.getRequestHeaders().getFirst("data");
				if (header != null) {
					try {
						data = new JSONObject(header);
					} catch (Exception e) {
						// the header is only a copy of what the path and query carry
					}
				}
			}
			return data;
		}

		/** The JSON body of a POST or PUT; {} when empty. */
		public JSONObject body() {
			if (json == null) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				try {
					json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				} catch (Exception e) {
					throw new HttpError(400, "the body is not a JSON object");
				}
			}
			return json;
		}

		/** The part of a multipart/form-data body with this name. */
		public Part part(String name) {
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			int at = contentType == null ? -1 : contentType.indexOf("boundary=");
			if (at < 0) {
				throw new HttpError(400, "not a multipart body");
			}
			String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int headersStart = start + delimiter.length + 2;
				int next = indexOf(body, delimiter, headersStart);
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				if (next < 0 || headersEnd < 0 || headersEnd > next) {
					break;
				}
				Part part = new Part();
				for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						part.name = attribute(line, "name");
					} else if (lower.startsWith("content-type:")) {
						part.contentType = line.substring(13).trim();
					}
				}
				// the content ends with the CRLF before the next delimiter
				int contentStart = headersEnd + 4;
				int contentEnd = Math.max(contentStart, next - 2);
				part.bytes = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
				if (name.equals(part.name)) {
					return part;
				}
				start = next;
			}
			throw new HttpError(400, "no \"" + name + "\" part");
		}

		private static String attribute(String header, String name) {
			for (String piece : header.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(name + "=")) {
					return piece.substring(name.length() + 1).replace("\"", "");
				}
			}
			return null;
		}

		private static int indexOf(byte[] haystack, byte[] needle, int from) {
			outer: for (int i = from; i <= haystack.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (haystack[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		public void reply(int status, Object json) throws IOException {
			send(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** A status with no body, e.g. 204. */
		public void replyEmpty(int status) throws IOException {
			if (replied) {
				return;
			}
			replied = true;
			exchange.sendResponseHeaders(status, -1);
		}

		public void send(int status, String contentType, byte[] bytes) throws IOException {
			if (replied) {
				return;
			}
			replied = true;
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}

		public void redirect(String location) throws IOException {
			exchange.getResponseHeaders().set("Location", location);
			replyEmpty(302);
		}
	}

	public static class Part {
		public String name;
		public String contentType;
		public byte[] bytes;
	}
}
