/*
 * Sends four account-related JSON POST requests (credential login, Facebook login, registration
 * and password reminder) to a server and turns each reply into a response DTO. Every public method
 * runs the same pipeline. It builds a fresh cookie store and context, then fills the `${...}`
 * placeholders in a URL template from request fields and then from system properties. Inherited
 * `BaseLogic` hooks may adjust the URL, client and request, and a per-method cache is checked. On
 * a miss the request runs, the status code is recorded, the body is parsed into JSON and a DTO,
 * and the result is stored in the cache. The four caches are instance fields that can be swapped
 * through setters. The DEBUG and LOG system properties control console output and the file logging
 * done by `log`.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.AuthRequestDAO;
import com.torrodex.sportmeeting.model.dao.AuthResponseDAO;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.FacebookAuthRequestDAO;
import com.torrodex.sportmeeting.model.dao.PasswordReminderRequestDAO;
import com.torrodex.sportmeeting.model.dao.RegisterRequestDAO;
import com.torrodex.sportmeeting.model.dto.AuthRequestDTO;
import com.torrodex.sportmeeting.model.dto.AuthResponseDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.FacebookAuthRequestDTO;
import com.torrodex.sportmeeting.model.dto.PasswordReminderRequestDTO;
import com.torrodex.sportmeeting.model.dto.RegisterRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.BaseLogic;
import com.weltebex.utils.CacheInterface;
import com.weltebex.utils.HttpClientHelper;
import com.weltebex.utils.NoCache;
import com.weltebex.utils.ResponseInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The inherited hooks (`preInjectURLParameters`, `preprocessHttpClient`, `preExecute`, `cacheHit`,
 * `postExecute`, `preprocessResponse`, `preProcessJSON`) all receive "Auth" plus the method name,
 * so one hook implementation can tell these four calls apart.
 */
public class BaseAuthLogic extends BaseLogic {

	/**
	 * Each method has its own cache keyed by its request DTO. A cache field may be set to null
	 * through its setter, and the matching method then skips both lookup and store.
	 */
	private CacheInterface<AuthRequestDTO, AuthResponseDTO> authCache = new NoCache<AuthRequestDTO, AuthResponseDTO>();
	private CacheInterface<FacebookAuthRequestDTO, AuthResponseDTO> facebookAuthCache = new NoCache<FacebookAuthRequestDTO, AuthResponseDTO>();
	private CacheInterface<RegisterRequestDTO, AuthResponseDTO> registerCache = new NoCache<RegisterRequestDTO, AuthResponseDTO>();
	private CacheInterface<PasswordReminderRequestDTO, DefaultResponseDTO> passwordReminderCache = new NoCache<PasswordReminderRequestDTO, DefaultResponseDTO>();

	/**
	 * Registers the `DecathlonHelper` instance through the inherited `addFilter`; what the filter
	 * does is defined outside this class.
	 */
	public BaseAuthLogic() {
		this.addFilter(DecathlonHelper.getInstance());
	}
	/**
	 * Posts the serialized `AuthRequestDTO` to `/auth` and returns either a cached DTO or one
	 * built from the reply. `responseInfo` may be null; it receives a status code only when the
	 * request is actually executed, not on a cache hit.
	 */
	public AuthResponseDTO auth(AuthRequestDTO authRequestDTO, ResponseInfo responseInfo) throws ServiceException {
		try {
			// CREATE A CONTEXT TO STORE THE COOKIES
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			// "http.cookie-store" is the context attribute HttpClient uses as its cookie store.
			// Cookies from the reply therefore land in `cookieStore`, which is later handed to
			// `postExecute`.
			localContext.setAttribute("http.cookie-store", cookieStore);

			// CHECK PARAMETERS AND GET URL WITH PARAMETERS
			String URL = "${kServerURL}/auth";
			// The pre-inject hook runs before placeholder filling, so any `${...}` it adds is
			// still resolved by the steps below.
			URL = preInjectURLParameters("Auth", "auth", URL, authRequestDTO);
			if (authRequestDTO.getEmail() == null) {
				URL = URL.replace("${email}", "");
			} else if (URL.contains("${email}")) {
				URL = URL.replace("${email}", URLEncoder.encode(String.valueOf(authRequestDTO.getEmail()), "UTF-8"));
			}
			if (authRequestDTO.getPassword() == null) {
				URL = URL.replace("${password}", "");
			} else if (URL.contains("${password}")) {
				URL = URL.replace("${password}", URLEncoder.encode(String.valueOf(authRequestDTO.getPassword()), "UTF-8"));
			}
			if (authRequestDTO.getDeviceId() == null) {
				URL = URL.replace("${deviceId}", "");
			} else if (URL.contains("${deviceId}")) {
				URL = URL.replace("${deviceId}", URLEncoder.encode(String.valueOf(authRequestDTO.getDeviceId()), "UTF-8"));
			}
			URL = fixSystemProperties(URL);
			// PREPROCESSING FOR URL
			URL = URL.replace("|", URLEncoder.encode("|",  "UTF-8"));
			// By now any literal "|" has become "%7C", so the post-inject hook sees the final
			// encoded URL.
			URL = postInjectURLParameters("Auth", "auth", URL, authRequestDTO);

			// The URL is printed when DEBUG is unset or "true". The request and response bodies
			// further down are printed only when DEBUG equals "true", ignoring case.
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT:" + URL);
			}
			// File logging needs LOG set to "true" and, inside `log`, an existing LOG.folder
			// directory.
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("auth", "REQUEST-URL", URL);
			}

			// REQUEST
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			// The hook may return a different client instance, which replaces the one from
			// `HttpClientHelper` for the rest of the call.
			client = preprocessHttpClient("Auth", "auth", client);

			HttpPost request = new HttpPost(URL);
			// The JSON body is the DAO serialization of the whole DTO, independent of whichever
			// fields went into the URL; it is encoded as UTF-8 and typed application/json below.
			JSONObject body = AuthRequestDAO.getInstance().serialize(authRequestDTO);
			StringEntity se = new StringEntity(body.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT (" + "application/json" + "):" + body.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("auth", "SEND", body.toString());
			}
			se.setContentType("application/json");
			request.setEntity(se);
			// `preExecute` runs on the fully built request before the cache is consulted, so it is
			// called even when a cached result is returned.
			preExecute("Auth", "auth", client, request, cookieStore, localContext);

			// EXECUTE CALL, CATCH RESULT IN STRING AND PARSE TO JSON
			long millis_todos = System.currentTimeMillis();
			// Lookup uses the request DTO as key, so whether two requests match depends on the
			// cache implementation and the DTO's equality. On a hit `cacheHit` may substitute the
			// object, which is returned with no network call.
			if (authCache != null) {
				AuthResponseDTO cached = authCache.get(authRequestDTO);
				if (cached != null) {
					long millisFinish = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millisFinish - millis_todos));
					}
					cached = (AuthResponseDTO) cacheHit("Auth", "auth", authRequestDTO, cached);
					return cached;
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: NO HITS");
					}
				}
			}
			// Executing with `localContext` attaches `cookieStore` to this call only, since each
			// invocation creates its own store.
			HttpResponse response = client.execute(request, localContext);
			long millis_finish = System.currentTimeMillis();
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millis_finish - millis_todos));
			}
			// The status is recorded before the body is read, so the caller still sees it if
			// parsing later throws.
			if (responseInfo != null) {
				responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
			}
			// `postExecute` sees the response before its entity is consumed below.
			postExecute("Auth", "auth", client, request, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String result;
			// A missing entity is treated as an empty body, and `preprocessResponse` is then
			// skipped.
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Auth", "auth", result);
			} else {
				result = "";
			}
			JSONObject json_result;
			// An empty body, including one emptied by `preprocessResponse`, becomes an empty
			// JSONObject. Any other text must parse as a JSON object, or the `JSONException` ends
			// in the catch below.
			if ("".equals(result)) {
				json_result = new JSONObject();
				json_result = preProcessJSON("Auth", "auth", json_result);
			} else {
				json_result = new JSONObject(result);
				json_result = preProcessJSON("Auth", "auth", json_result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("auth", "RECEIVE", json_result.toString());
			}
			// The DTO built by `AuthResponseDAO` is cached under the request DTO, so an identical
			// later request can be answered from the cache.
			AuthResponseDTO out = AuthResponseDAO.getInstance().create(json_result);
			if (authCache != null) {
				authCache.put(authRequestDTO, out);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseAuthLogic.class.getName() + " " + "STORED RESULT IN CACHE");
				}
			}
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("auth", "ERROR", ex.toString());
			}
			throw new ServiceException(ex);
		}
	}

	/**
	 * Same pipeline as `auth`, aimed at `/auth/facebook`. It fills `facebookId`, `accessToken` and
	 * `deviceId` placeholders, serializes with `FacebookAuthRequestDAO` and uses
	 * `facebookAuthCache`.
	 */
	public AuthResponseDTO facebookAuth(FacebookAuthRequestDTO facebookAuthRequestDTO, ResponseInfo responseInfo) throws ServiceException {
		try {
			// CREATE A CONTEXT TO STORE THE COOKIES
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			// Fresh per call, so cookies never carry over between invocations through this class.
			localContext.setAttribute("http.cookie-store", cookieStore);

			// CHECK PARAMETERS AND GET URL WITH PARAMETERS
			String URL = "${kServerURL}/auth/facebook";
			// Hooks receive "facebookAuth" as the method name, which is also the name written to
			// the log file.
			URL = preInjectURLParameters("Auth", "facebookAuth", URL, facebookAuthRequestDTO);
			if (facebookAuthRequestDTO.getFacebookId() == null) {
				URL = URL.replace("${facebookId}", "");
			} else if (URL.contains("${facebookId}")) {
				URL = URL.replace("${facebookId}", URLEncoder.encode(String.valueOf(facebookAuthRequestDTO.getFacebookId()), "UTF-8"));
			}
			if (facebookAuthRequestDTO.getAccessToken() == null) {
				URL = URL.replace("${accessToken}", "");
			} else if (URL.contains("${accessToken}")) {
				URL = URL.replace("${accessToken}", URLEncoder.encode(String.valueOf(facebookAuthRequestDTO.getAccessToken()), "UTF-8"));
			}
			if (facebookAuthRequestDTO.getDeviceId() == null) {
				URL = URL.replace("${deviceId}", "");
			} else if (URL.contains("${deviceId}")) {
				URL = URL.replace("${deviceId}", URLEncoder.encode(String.valueOf(facebookAuthRequestDTO.getDeviceId()), "UTF-8"));
			}
			URL = fixSystemProperties(URL);
			// PREPROCESSING FOR URL
			URL = URL.replace("|", URLEncoder.encode("|",  "UTF-8"));
			// The `|` encoding is done first, so the hook receives the URL with `%7C` in place of
			// any pipe.
			URL = postInjectURLParameters("Auth", "facebookAuth", URL, facebookAuthRequestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT:" + URL);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("facebookAuth", "REQUEST-URL", URL);
			}

			// REQUEST
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Auth", "facebookAuth", client);

			HttpPost request = new HttpPost(URL);
			JSONObject body = FacebookAuthRequestDAO.getInstance().serialize(facebookAuthRequestDTO);
			StringEntity se = new StringEntity(body.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT (" + "application/json" + "):" + body.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("facebookAuth", "SEND", body.toString());
			}
			se.setContentType("application/json");
			request.setEntity(se);
			preExecute("Auth", "facebookAuth", client, request, cookieStore, localContext);

			// EXECUTE CALL, CATCH RESULT IN STRING AND PARSE TO JSON
			long millis_todos = System.currentTimeMillis();
			// On a hit the cached DTO, possibly replaced by `cacheHit`, is returned before any
			// network traffic, and `responseInfo` is left untouched.
			if (facebookAuthCache != null) {
				AuthResponseDTO cached = facebookAuthCache.get(facebookAuthRequestDTO);
				if (cached != null) {
					long millisFinish = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millisFinish - millis_todos));
					}
					cached = (AuthResponseDTO) cacheHit("Auth", "facebookAuth", facebookAuthRequestDTO, cached);
					return cached;
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: NO HITS");
					}
				}
			}
			HttpResponse response = client.execute(request, localContext);
			long millis_finish = System.currentTimeMillis();
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millis_finish - millis_todos));
			}
			if (responseInfo != null) {
				// Only set after a real round trip; callers reusing a `ResponseInfo` across calls
				// keep the old code after a cache hit.
				responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
			}
			postExecute("Auth", "facebookAuth", client, request, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String result;
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Auth", "facebookAuth", result);
			} else {
				result = "";
			}
			JSONObject json_result;
			// Empty text yields an empty JSONObject, so `AuthResponseDAO` then builds its DTO from
			// an object with no keys.
			if ("".equals(result)) {
				json_result = new JSONObject();
				json_result = preProcessJSON("Auth", "facebookAuth", json_result);
			} else {
				json_result = new JSONObject(result);
				json_result = preProcessJSON("Auth", "facebookAuth", json_result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("facebookAuth", "RECEIVE", json_result.toString());
			}
			AuthResponseDTO out = AuthResponseDAO.getInstance().create(json_result);
			if (facebookAuthCache != null) {
				facebookAuthCache.put(facebookAuthRequestDTO, out);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseAuthLogic.class.getName() + " " + "STORED RESULT IN CACHE");
				}
			}
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("facebookAuth", "ERROR", ex.toString());
			}
			// The original exception becomes the cause of `ServiceException`.
			throw new ServiceException(ex);
		}
	}

	/**
	 * Same pipeline, aimed at `/auth/register` with nine possible placeholders. `String.valueOf`
	 * lets non-string fields be used, e.g. a year of 1990 becomes "1990" before encoding.
	 */
	public AuthResponseDTO register(RegisterRequestDTO registerRequestDTO, ResponseInfo responseInfo) throws ServiceException {
		try {
			// CREATE A CONTEXT TO STORE THE COOKIES
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);

			// CHECK PARAMETERS AND GET URL WITH PARAMETERS
			String URL = "${kServerURL}/auth/register";
			// Placeholders the hook adds for fields listed below get request values; any other
			// `${...}` falls through to system properties.
			URL = preInjectURLParameters("Auth", "register", URL, registerRequestDTO);
			if (registerRequestDTO.getName() == null) {
				URL = URL.replace("${name}", "");
			} else if (URL.contains("${name}")) {
				URL = URL.replace("${name}", URLEncoder.encode(String.valueOf(registerRequestDTO.getName()), "UTF-8"));
			}
			if (registerRequestDTO.getLastName() == null) {
				URL = URL.replace("${lastName}", "");
			} else if (URL.contains("${lastName}")) {
				URL = URL.replace("${lastName}", URLEncoder.encode(String.valueOf(registerRequestDTO.getLastName()), "UTF-8"));
			}
			if (registerRequestDTO.getEmail() == null) {
				URL = URL.replace("${email}", "");
			} else if (URL.contains("${email}")) {
				URL = URL.replace("${email}", URLEncoder.encode(String.valueOf(registerRequestDTO.getEmail()), "UTF-8"));
			}
			if (registerRequestDTO.getPassword() == null) {
				URL = URL.replace("${password}", "");
			} else if (URL.contains("${password}")) {
				URL = URL.replace("${password}", URLEncoder.encode(String.valueOf(registerRequestDTO.getPassword()), "UTF-8"));
			}
			// The year, month and day blocks follow the same null-removes and else-encodes rule as
			// the text fields.
			if (registerRequestDTO.getYear() == null) {
				URL = URL.replace("${year}", "");
			} else if (URL.contains("${year}")) {
				URL = URL.replace("${year}", URLEncoder.encode(String.valueOf(registerRequestDTO.getYear()), "UTF-8"));
			}
			if (registerRequestDTO.getMonth() == null) {
				URL = URL.replace("${month}", "");
			} else if (URL.contains("${month}")) {
				URL = URL.replace("${month}", URLEncoder.encode(String.valueOf(registerRequestDTO.getMonth()), "UTF-8"));
			}
			if (registerRequestDTO.getDay() == null) {
				URL = URL.replace("${day}", "");
			} else if (URL.contains("${day}")) {
				URL = URL.replace("${day}", URLEncoder.encode(String.valueOf(registerRequestDTO.getDay()), "UTF-8"));
			}
			if (registerRequestDTO.getGender() == null) {
				URL = URL.replace("${gender}", "");
			} else if (URL.contains("${gender}")) {
				URL = URL.replace("${gender}", URLEncoder.encode(String.valueOf(registerRequestDTO.getGender()), "UTF-8"));
			}
			if (registerRequestDTO.getDeviceId() == null) {
				URL = URL.replace("${deviceId}", "");
			} else if (URL.contains("${deviceId}")) {
				URL = URL.replace("${deviceId}", URLEncoder.encode(String.valueOf(registerRequestDTO.getDeviceId()), "UTF-8"));
			}
			// Runs after all nine field blocks, so an unset field placeholder is never mistaken
			// for a system property.
			URL = fixSystemProperties(URL);
			// PREPROCESSING FOR URL
			URL = URL.replace("|", URLEncoder.encode("|",  "UTF-8"));
			URL = postInjectURLParameters("Auth", "register", URL, registerRequestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT:" + URL);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("register", "REQUEST-URL", URL);
			}

			// REQUEST
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Auth", "register", client);

			HttpPost request = new HttpPost(URL);
			// The JSON body carries every registration field regardless of what went into the URL.
			JSONObject body = RegisterRequestDAO.getInstance().serialize(registerRequestDTO);
			StringEntity se = new StringEntity(body.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT (" + "application/json" + "):" + body.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("register", "SEND", body.toString());
			}
			se.setContentType("application/json");
			request.setEntity(se);
			preExecute("Auth", "register", client, request, cookieStore, localContext);

			// EXECUTE CALL, CATCH RESULT IN STRING AND PARSE TO JSON
			long millis_todos = System.currentTimeMillis();
			// The registration reply is cached under the registration DTO, so the setter can
			// install a cache that affects repeat submissions.
			if (registerCache != null) {
				AuthResponseDTO cached = registerCache.get(registerRequestDTO);
				if (cached != null) {
					long millisFinish = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millisFinish - millis_todos));
					}
					cached = (AuthResponseDTO) cacheHit("Auth", "register", registerRequestDTO, cached);
					return cached;
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: NO HITS");
					}
				}
			}
			// Executed only on a cache miss or when `registerCache` is null.
			HttpResponse response = client.execute(request, localContext);
			long millis_finish = System.currentTimeMillis();
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millis_finish - millis_todos));
			}
			if (responseInfo != null) {
				responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
			}
			postExecute("Auth", "register", client, request, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String result;
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Auth", "register", result);
			} else {
				result = "";
			}
			JSONObject json_result;
			if ("".equals(result)) {
				json_result = new JSONObject();
				json_result = preProcessJSON("Auth", "register", json_result);
			} else {
				json_result = new JSONObject(result);
				json_result = preProcessJSON("Auth", "register", json_result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("register", "RECEIVE", json_result.toString());
			}
			// Built by `AuthResponseDAO`, the same DAO used by both login methods.
			AuthResponseDTO out = AuthResponseDAO.getInstance().create(json_result);
			if (registerCache != null) {
				registerCache.put(registerRequestDTO, out);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseAuthLogic.class.getName() + " " + "STORED RESULT IN CACHE");
				}
			}
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("register", "ERROR", ex.toString());
			}
			// Callers see only `ServiceException`; the stack trace has already gone to standard
			// error.
			throw new ServiceException(ex);
		}
	}

	/**
	 * Same pipeline, aimed at `/auth/password-reminder` with one `email` placeholder. The reply is
	 * built by `DefaultResponseDAO` into a `DefaultResponseDTO` rather than an auth response.
	 */
	public DefaultResponseDTO passwordReminder(PasswordReminderRequestDTO passwordReminderRequestDTO, ResponseInfo responseInfo) throws ServiceException {
		try {
			// CREATE A CONTEXT TO STORE THE COOKIES
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);

			// CHECK PARAMETERS AND GET URL WITH PARAMETERS
			String URL = "${kServerURL}/auth/password-reminder";
			// The method name passed is "passwordReminder", which distinguishes this call in every
			// hook.
			URL = preInjectURLParameters("Auth", "passwordReminder", URL, passwordReminderRequestDTO);
			if (passwordReminderRequestDTO.getEmail() == null) {
				URL = URL.replace("${email}", "");
			} else if (URL.contains("${email}")) {
				URL = URL.replace("${email}", URLEncoder.encode(String.valueOf(passwordReminderRequestDTO.getEmail()), "UTF-8"));
			}
			// With only `email` filled from the DTO, any other remaining placeholder resolves from
			// system properties or becomes "".
			URL = fixSystemProperties(URL);
			// PREPROCESSING FOR URL
			URL = URL.replace("|", URLEncoder.encode("|",  "UTF-8"));
			URL = postInjectURLParameters("Auth", "passwordReminder", URL, passwordReminderRequestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT:" + URL);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("passwordReminder", "REQUEST-URL", URL);
			}

			// REQUEST
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Auth", "passwordReminder", client);

			HttpPost request = new HttpPost(URL);
			JSONObject body = PasswordReminderRequestDAO.getInstance().serialize(passwordReminderRequestDTO);
			StringEntity se = new StringEntity(body.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "SENT (" + "application/json" + "):" + body.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("passwordReminder", "SEND", body.toString());
			}
			se.setContentType("application/json");
			request.setEntity(se);
			preExecute("Auth", "passwordReminder", client, request, cookieStore, localContext);

			// EXECUTE CALL, CATCH RESULT IN STRING AND PARSE TO JSON
			long millis_todos = System.currentTimeMillis();
			// This cache stores `DefaultResponseDTO` values, so `cacheHit`'s result is cast to
			// that type.
			if (passwordReminderCache != null) {
				DefaultResponseDTO cached = passwordReminderCache.get(passwordReminderRequestDTO);
				if (cached != null) {
					long millisFinish = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millisFinish - millis_todos));
					}
					// The cast fails with `ClassCastException` if the hook returns another type,
					// and that exception is wrapped like any other.
					cached = (DefaultResponseDTO) cacheHit("Auth", "passwordReminder", passwordReminderRequestDTO, cached);
					return cached;
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseAuthLogic.class.getName() + " " + "CACHE: NO HITS");
					}
				}
			}
			HttpResponse response = client.execute(request, localContext);
			long millis_finish = System.currentTimeMillis();
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "FINISH-SENT:" + URL + " TIME:" + (millis_finish - millis_todos));
			}
			if (responseInfo != null) {
				responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
			}
			postExecute("Auth", "passwordReminder", client, request, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String result;
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Auth", "passwordReminder", result);
			} else {
				result = "";
			}
			JSONObject json_result;
			if ("".equals(result)) {
				json_result = new JSONObject();
				json_result = preProcessJSON("Auth", "passwordReminder", json_result);
			} else {
				// Only a JSON object is accepted here; a top-level array or non-JSON text throws
				// and becomes a `ServiceException`.
				json_result = new JSONObject(result);
				json_result = preProcessJSON("Auth", "passwordReminder", json_result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseAuthLogic.class.getName() + " " + "RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("passwordReminder", "RECEIVE", json_result.toString());
			}
			// The cache store happens only after the DTO is built, so a parse failure leaves the
			// cache unchanged.
			DefaultResponseDTO out = DefaultResponseDAO.getInstance().create(json_result);
			if (passwordReminderCache != null) {
				passwordReminderCache.put(passwordReminderRequestDTO, out);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseAuthLogic.class.getName() + " " + "STORED RESULT IN CACHE");
				}
			}
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("passwordReminder", "ERROR", ex.toString());
			}
			throw new ServiceException(ex);
		}
	}

	/**
	 * Resolves placeholders left to right. Each pass takes the text between the first `${` and the
	 * next `}` and replaces all copies of that placeholder with the same-named system property, or
	 * "" if unset. With kServerURL unset, "${kServerURL}/auth" becomes "/auth". A `${` with no
	 * closing brace makes `indexOf` return -1, and `substring` then throws, which the caller
	 * wraps.
	 */
	private String fixSystemProperties(String URL) {
		while (URL.contains("${")) {
			int from = URL.indexOf("${") + "${".length();
			int to = URL.indexOf("}", from);
			String property = URL.substring(from, to);
			String value = System.getProperty(property, "");
			// `replace` swaps every occurrence at once, so a placeholder repeated in the URL costs
			// a single pass.
			URL = URL.replace("${" + property + "}", value);
		}
		return URL;
	}

	/**
	 * Passing null disables caching for `auth`; a new cache applies to subsequent calls only.
	 */
	public void setAuthCache(CacheInterface<AuthRequestDTO, AuthResponseDTO> cache) {
		this.authCache = cache;
	}
	public CacheInterface<AuthRequestDTO, AuthResponseDTO> getAuthCache() {
		return authCache;
	}
	/**
	 * Same contract as `setAuthCache`, for `facebookAuth`.
	 */
	public void setFacebookAuthCache(CacheInterface<FacebookAuthRequestDTO, AuthResponseDTO> cache) {
		this.facebookAuthCache = cache;
	}
	public CacheInterface<FacebookAuthRequestDTO, AuthResponseDTO> getFacebookAuthCache() {
		return facebookAuthCache;
	}
	/**
	 * Same contract, for `register`.
	 */
	public void setRegisterCache(CacheInterface<RegisterRequestDTO, AuthResponseDTO> cache) {
		this.registerCache = cache;
	}
	public CacheInterface<RegisterRequestDTO, AuthResponseDTO> getRegisterCache() {
		return registerCache;
	}
	/**
	 * Same contract, for `passwordReminder`.
	 */
	public void setPasswordReminderCache(CacheInterface<PasswordReminderRequestDTO, DefaultResponseDTO> cache) {
		this.passwordReminderCache = cache;
	}
	public CacheInterface<PasswordReminderRequestDTO, DefaultResponseDTO> getPasswordReminderCache() {
		return passwordReminderCache;
	}

	/**
	 * Appends two lines to LOG.folder/log.txt per call: a timestamp with method and tag, then the
	 * data. The method returns silently when the property is unset or does not name an existing
	 * directory.
	 */
	private void log(String method, String tag, String data) {
		String folder = System.getProperty("LOG.folder");
		if (folder == null) {
			return;
		}
		File fFolder = new File(folder);
		if (!fFolder.exists() || !fFolder.isDirectory()) {
			return;
		}
		BufferedWriter writer = null;
		try {
			// The second `FileWriter` argument opens in append mode, so entries accumulate across
			// calls and runs.
			writer = new BufferedWriter(new FileWriter(folder + "/log.txt", true));
			// A new `SimpleDateFormat` per call avoids sharing one non-thread-safe formatter
			// between concurrent requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			writer.write(sdf.format(new Date()) + " " + method + " " + tag);
			writer.newLine();
			writer.write(data);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in `finally` releases the file handle even after a write error; close errors
			// are ignored.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch(IOException ex){
			}
		}
	}

}
