/*
 * Client-side calls to five conversation web services. Each public service method builds a URL
 * from a template and fills its placeholders from request fields and system properties. It sends
 * the serialized request over HTTP and turns the JSON reply into a response object. Every call
 * runs the same pipeline of hooks inherited from BaseLogic, passing "Conversation" and its own
 * method name: URL injection before and after placeholder resolution, client preprocessing,
 * preExecute, a cache lookup that can return a stored reply without any network traffic, then
 * postExecute and response and JSON preprocessing. Each service has its own cache field,
 * replaceable through a setter, and builds a fresh cookie store and HTTP context per call. Console
 * tracing and file logging depend on the DEBUG, LOG and LOG.folder system properties, and every
 * failure leaves as a ServiceException.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetConversationDetailRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetConversationDetailResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetConversationStatsResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetMyConversationsResponseDAO;
import com.torrodex.sportmeeting.model.dao.RequestByListOfUserIdsDAO;
import com.torrodex.sportmeeting.model.dao.SendMessageRequestDAO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationDetailRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationDetailResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationStatsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetMyConversationsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByListOfUserIds;
import com.torrodex.sportmeeting.model.dto.SendMessageRequestDTO;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The hook methods called below come from BaseLogic. Each call passes the service name
 * "Conversation" and the method name, so one hook implementation can tell the five services apart.
 */
public class BaseConversationLogic extends BaseLogic {


	//Caches
	private CacheInterface<DefaultRequestDTO, GetMyConversationsResponseDTO> getMyConversationsCache = new NoCache<DefaultRequestDTO, GetMyConversationsResponseDTO>();
	/**
	 * Keyed by the whole detail request object, so whether two calls share an entry depends on how
	 * the cache compares requests. Like every cache field here it starts as a NoCache and can be
	 * replaced or set to null through its setter. With null, the service skips both the lookup and
	 * the store.
	 */
	private CacheInterface<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO> getConversationDetailCache = new NoCache<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO>();
	/**
	 * The sendMessage lookup happens before the POST is executed. With a cache that returns a
	 * stored reply, an equal send request is answered from the cache and not posted again.
	 */
	private CacheInterface<SendMessageRequestDTO, DefaultResponseDTO> sendMessageCache = new NoCache<SendMessageRequestDTO, DefaultResponseDTO>();
	/**
	 * Uses the same key type as getMyConversationsCache but is a separate object by default, so
	 * the two services do not read each other's entries.
	 */
	private CacheInterface<DefaultRequestDTO, GetConversationStatsResponseDTO> getConversationStatsCache = new NoCache<DefaultRequestDTO, GetConversationStatsResponseDTO>();
	/**
	 * Keyed by the user-list request of markConversationRead, another POST that is skipped
	 * entirely when the lookup hits.
	 */
	private CacheInterface<RequestByListOfUserIds, DefaultResponseDTO> markConversationReadCache = new NoCache<RequestByListOfUserIds, DefaultResponseDTO>();



	/** Constructor */
	public BaseConversationLogic() {

		super();
		// Registers the helper singleton as a filter through the inherited addFilter during
		// construction, so it is in place before any service method can run.
		addFilter(DecathlonHelper.getInstance());
	}

	/**
	* Use this method to change the default Cache.
	* Every distinct call to getMyConversations(DefaultRequestDTO) service may have its own type of cache.
	* The default cache is the NoCache
	* @param cache The new cache
	* @see CacheInterface
	* @see NoCache
	*/
	public void setGetMyConversationsCache(CacheInterface<DefaultRequestDTO, GetMyConversationsResponseDTO> cache) {
		// Null is accepted. Every service method checks its cache for null and then neither reads
		// from it nor writes to it.
		this.getMyConversationsCache = cache;
	}

	public CacheInterface<DefaultRequestDTO, GetMyConversationsResponseDTO> getGetMyConversationsCache() {
		return this.getMyConversationsCache;
	}

	/**
	* This method calls the service ${kServerURL}/conversations
	* @param request It should be not null and its properties should not be null.
	* @param responseInfo It may be null. If it is not null it receives the response info after the service execution.
	*/
	public GetMyConversationsResponseDTO getMyConversations(DefaultRequestDTO request, ResponseInfo responseInfo) throws ServiceException {

		// Any exception thrown in this block, from URL encoding, a hook, the HTTP exchange or JSON
		// parsing, is caught below and rethrown wrapped in ServiceException.
		try {

			// The context built here is the one passed to execute. The same store is also handed
			// to preExecute and postExecute, so those hooks work with the cookies of this
			// exchange.
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			String urlString = "${kServerURL}/conversations";
			// Runs before placeholder resolution, so any ${...} placeholder left in its output is
			// still resolved from system properties on the next line.
			urlString = preInjectURLParameters("Conversation", "getMyConversations", urlString, request);
			urlString = fixSystemProperties(urlString);
			// Pipes are percent-encoded after resolution, so a pipe brought in by a property value
			// such as a|b becomes a%7Cb. The post-injection hook runs after this step, so pipes it
			// adds are left as they are.
			urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));
			urlString = postInjectURLParameters("Conversation", "getMyConversations", urlString, request);
			// This trace prints when DEBUG is unset or equals true ignoring case. It is therefore
			// on by default, and only some other value such as false turns it off.
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT:" + urlString);
			}
			// A file entry needs LOG equal to true here and, inside log, a LOG.folder naming an
			// existing directory.
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getMyConversations", "REQUEST-URL", urlString);
			}

			// A new client is fetched for every call and may be replaced by preprocessHttpClient.
			// Only the client it returns is used from here on.
			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Conversation", "getMyConversations", httpClient);
			HttpGet httpget = new HttpGet(urlString);
			// A GET carries no body, so the serialized request travels as JSON text in a header
			// named data.
			JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize(request);
			httpget.addHeader("data", jsonObject.toString());
			// Unlike the URL trace, the payload trace needs DEBUG set to true explicitly; an unset
			// DEBUG prints nothing here.
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getMyConversations", "SENT", jsonObject.toString());
			}

			// preExecute runs before the cache lookup, so it is called even when a cached reply is
			// returned and nothing is sent. The timer starts only after it.
			preExecute("Conversation", "getMyConversations", httpClient, httpget, cookieStore, localContext);
			long requestTime = System.currentTimeMillis();
			// On a hit the reply goes through cacheHit and is returned at once. There is no HTTP
			// exchange and no postExecute, and responseInfo keeps whatever status it already had.
			if (getMyConversationsCache != null) {
				GetMyConversationsResponseDTO foundInCache = getMyConversationsCache.get(request);
				if (foundInCache != null) {
					long responseTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
					}
					// The cast expects cacheHit to return the service's response type. Any other
					// type raises ClassCastException, which the catch below wraps like every other
					// failure.
					foundInCache = (GetMyConversationsResponseDTO)cacheHit("Conversation", "getMyConversations", request, foundInCache);
					return foundInCache;
				}
				else {
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: NO HITS");
					}
				}
			}

			HttpResponse httpResponse = null;
			// Executing with the per-call context makes cookies from this response land in
			// cookieStore.
			httpResponse = httpClient.execute(httpget, localContext);

			// The printed time, in milliseconds, covers only the cache check and the execute call,
			// since requestTime was taken after preExecute.
			long responseTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
			}
			// Only the status code is copied, and only on the network path. A non-success status
			// does not throw here, and the body is still read and parsed.
			if (responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}
			// postExecute gets the raw response before its entity is read below.
			postExecute("Conversation", "getMyConversations", httpClient, httpget, httpResponse, cookieStore);
			// Read the response stream.
			HttpEntity entity = httpResponse.getEntity();
			// Starts empty, so a response without an entity is treated like an empty body.
			String result = "";
			if (entity != null) {
				// The body is decoded as UTF-8, and preprocessResponse may rewrite the text before
				// it is parsed.
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Conversation", "getMyConversations", result);
			}
			// An empty body, whether missing or emptied by preprocessResponse, becomes an empty
			// JSONObject, so the DAO receives an object with no fields instead of a parse error.
			// Any other text must be a JSON object, or the constructor throws and the call fails
			// with ServiceException.
			if ("".equals(result)) {
				jsonObject = preProcessJSON("Conversation", "getMyConversations", new JSONObject());
			}
			else {
				jsonObject = preProcessJSON("Conversation", "getMyConversations", new JSONObject(result));
			}
			// The raw text is printed here, while the LOG entry below records the JSON after
			// preProcessJSON has run.
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getMyConversations", "RECEIVE", jsonObject.toString());
			}

			// The DAO singleton maps the processed JSON to the response DTO, and that object is
			// both cached and returned.
			GetMyConversationsResponseDTO serviceResult = GetMyConversationsResponseDAO.getInstance().create(jsonObject);
			if (getMyConversationsCache != null) {
				// The new result is stored under the request object. A later equal request can
				// then be answered by the lookup above, depending on the cache in use.
				getMyConversationsCache.put(request, serviceResult);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
					System.out.println(BaseConversationLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return serviceResult;

		}
		catch (Exception e) {

			// The stack trace goes to standard error whatever DEBUG says. The LOG entry keeps only
			// the exception's toString.
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getMyConversations", "ERROR", e.toString());
			}
			// The cause is kept inside ServiceException, so callers handle one checked exception
			// type for every failure.
			throw new ServiceException(e);
		}




	}

	/**
	* Use this method to change the default Cache.
	* Every distinct call to getConversationDetail(GetConversationDetailRequestDTO) service may have its own type of cache.
	* The default cache is the NoCache
	* @param cache The new cache
	* @see CacheInterface
	* @see NoCache
	*/
	public void setGetConversationDetailCache(CacheInterface<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO> cache) {
		// Same rules as the other cache setters: passing null turns caching off for this service.
		this.getConversationDetailCache = cache;
	}

	public CacheInterface<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO> getGetConversationDetailCache() {
		return this.getConversationDetailCache;
	}

	/**
	* This method calls the service ${kServerURL}/conversations/${userId}
	* @param request It should be not null and its properties should not be null.
	* @param responseInfo It may be null. If it is not null it receives the response info after the service execution.
	*/
	public GetConversationDetailResponseDTO getConversationDetail(GetConversationDetailRequestDTO request, ResponseInfo responseInfo) throws ServiceException {

		try {

			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			// ${userId} is filled from the request before system properties are resolved.
			// URL-encoding turns any $ or braces in the value into percent escapes, so the value
			// is never read as a property name.
			String urlString = "${kServerURL}/conversations/${userId}";
			urlString = preInjectURLParameters("Conversation", "getConversationDetail", urlString, request);
			// With no userId the placeholder becomes empty, leaving the path ending in
			// /conversations/.
			if (request.getUserId() == null) {
				urlString = urlString.replace("${userId}", "");
			}
			else if (!urlString.contains("${userId}")) {
				urlString = urlString + (urlString.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(request.getUserId()));
			}
			else {
				urlString = urlString.replace("${userId}", URLEncoder.encode(String.valueOf(request.getUserId()), "UTF-8"));
			}
			urlString = fixSystemProperties(urlString);
			urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));
			urlString = postInjectURLParameters("Conversation", "getConversationDetail", urlString, request);
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT:" + urlString);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationDetail", "REQUEST-URL", urlString);
			}

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Conversation", "getConversationDetail", httpClient);
			HttpGet httpget = new HttpGet(urlString);
			// The whole detail request is also serialized into the data header, so the server
			// receives the header besides whatever id ended up in the URL.
			JSONObject jsonObject = GetConversationDetailRequestDAO.getInstance().serialize(request);
			httpget.addHeader("data", jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationDetail", "SENT", jsonObject.toString());
			}

			preExecute("Conversation", "getConversationDetail", httpClient, httpget, cookieStore, localContext);
			long requestTime = System.currentTimeMillis();
			// The lookup is keyed on the request object, not on the URL built above, so URL
			// changes made by hooks do not affect which entry is found.
			if (getConversationDetailCache != null) {
				GetConversationDetailResponseDTO foundInCache = getConversationDetailCache.get(request);
				if (foundInCache != null) {
					long responseTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
					}
					foundInCache = (GetConversationDetailResponseDTO)cacheHit("Conversation", "getConversationDetail", request, foundInCache);
					return foundInCache;
				}
				else {
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: NO HITS");
					}
				}
			}

			HttpResponse httpResponse = null;
			httpResponse = httpClient.execute(httpget, localContext);

			long responseTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
			}
			if (responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}
			postExecute("Conversation", "getConversationDetail", httpClient, httpget, httpResponse, cookieStore);
			// Read the response stream.
			HttpEntity entity = httpResponse.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Conversation", "getConversationDetail", result);
			}
			if ("".equals(result)) {
				jsonObject = preProcessJSON("Conversation", "getConversationDetail", new JSONObject());
			}
			else {
				jsonObject = preProcessJSON("Conversation", "getConversationDetail", new JSONObject(result));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationDetail", "RECEIVE", jsonObject.toString());
			}

			// The detail reply has its own response DAO, separate from the one used by sendMessage
			// and markConversationRead.
			GetConversationDetailResponseDTO serviceResult = GetConversationDetailResponseDAO.getInstance().create(jsonObject);
			if (getConversationDetailCache != null) {
				getConversationDetailCache.put(request, serviceResult);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
					System.out.println(BaseConversationLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return serviceResult;

		}
		catch (Exception e) {

			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				// Log entries carry the service method name, so errors in log.txt can be told
				// apart by service.
				log("getConversationDetail", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}




	}

	/**
	* Use this method to change the default Cache.
	* Every distinct call to sendMessage(SendMessageRequestDTO) service may have its own type of cache.
	* The default cache is the NoCache
	* @param cache The new cache
	* @see CacheInterface
	* @see NoCache
	*/
	public void setSendMessageCache(CacheInterface<SendMessageRequestDTO, DefaultResponseDTO> cache) {
		// Whether equal send requests reach the server again depends on the cache set here.
		this.sendMessageCache = cache;
	}

	public CacheInterface<SendMessageRequestDTO, DefaultResponseDTO> getSendMessageCache() {
		return this.sendMessageCache;
	}

	/**
	* This method calls the service ${kServerURL}/conversations/${userId}
	* @param request It should be not null and its properties should not be null.
	* @param responseInfo It may be null. If it is not null it receives the response info after the service execution.
	*/
	public DefaultResponseDTO sendMessage(SendMessageRequestDTO request, ResponseInfo responseInfo) throws ServiceException {

		try {

			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			// Same template as getConversationDetail; this call differs by using POST with a JSON
			// body.
			String urlString = "${kServerURL}/conversations/${userId}";
			urlString = preInjectURLParameters("Conversation", "sendMessage", urlString, request);
			// Unlike getConversationDetail there is no query-parameter fallback. If the hook
			// removed the placeholder, the userId is simply not put in the URL.
			if (request.getUserId() == null) {
				urlString = urlString.replace("${userId}", "");
			}
			else if (urlString.contains("${userId}")) {
				urlString = urlString.replace("${userId}", URLEncoder.encode(String.valueOf(request.getUserId()), "UTF-8"));
			}
			// The template has no ${text}, so this branch acts only when a pre-injection hook
			// added that placeholder. A null text clears the placeholder; otherwise the text is
			// URL-encoded into it.
			if (request.getText() == null) {
				urlString = urlString.replace("${text}", "");
			}
			else if (urlString.contains("${text}")) {
				urlString = urlString.replace("${text}", URLEncoder.encode(String.valueOf(request.getText()), "UTF-8"));
			}
			urlString = fixSystemProperties(urlString);
			// Runs after the request values are inserted, but those were already URL-encoded, so
			// only pipes coming from system properties are changed here.
			urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));
			urlString = postInjectURLParameters("Conversation", "sendMessage", urlString, request);
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT:" + urlString);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("sendMessage", "REQUEST-URL", urlString);
			}

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Conversation", "sendMessage", httpClient);
			HttpPost httpPost = new HttpPost(urlString);
			// The request is serialized once and used for both the body and the trace and log
			// output.
			JSONObject jsonObject = SendMessageRequestDAO.getInstance().serialize(request);
			// The body is encoded as UTF-8. Its content type is set only after the log calls, but
			// before the entity is attached to the POST.
			StringEntity requestEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				// Logged with the tag SEND, not SENT as in the GET services, which matters when
				// searching log.txt.
				log("sendMessage", "SEND", jsonObject.toString());
			}

			requestEntity.setContentType("application/json");
			httpPost.setEntity(requestEntity);
			// preExecute receives the POST with its body already attached, and runs even if the
			// cache then answers the call.
			preExecute("Conversation", "sendMessage", httpClient, httpPost, cookieStore, localContext);
			long requestTime = System.currentTimeMillis();
			if (sendMessageCache != null) {
				DefaultResponseDTO foundInCache = sendMessageCache.get(request);
				if (foundInCache != null) {
					long responseTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
					}
					foundInCache = (DefaultResponseDTO)cacheHit("Conversation", "sendMessage", request, foundInCache);
					return foundInCache;
				}
				else {
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: NO HITS");
					}
				}
			}

			HttpResponse httpResponse = null;
			// The message is posted only after a cache miss or when the cache field is null.
			httpResponse = httpClient.execute(httpPost, localContext);

			long responseTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
			}
			if (responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}
			postExecute("Conversation", "sendMessage", httpClient, httpPost, httpResponse, cookieStore);
			// Read the response stream.
			HttpEntity entity = httpResponse.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Conversation", "sendMessage", result);
			}
			if ("".equals(result)) {
				jsonObject = preProcessJSON("Conversation", "sendMessage", new JSONObject());
			}
			else {
				jsonObject = preProcessJSON("Conversation", "sendMessage", new JSONObject(result));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("sendMessage", "RECEIVE", jsonObject.toString());
			}

			// The reply is mapped with the generic response DAO, the same one markConversationRead
			// uses.
			DefaultResponseDTO serviceResult = DefaultResponseDAO.getInstance().create(jsonObject);
			if (sendMessageCache != null) {
				sendMessageCache.put(request, serviceResult);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
					System.out.println(BaseConversationLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return serviceResult;

		}
		catch (Exception e) {

			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("sendMessage", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}




	}

	/**
	* Use this method to change the default Cache.
	* Every distinct call to getConversationStats(DefaultRequestDTO) service may have its own type of cache.
	* The default cache is the NoCache
	* @param cache The new cache
	* @see CacheInterface
	* @see NoCache
	*/
	public void setGetConversationStatsCache(CacheInterface<DefaultRequestDTO, GetConversationStatsResponseDTO> cache) {
		// Separate from getMyConversationsCache although both use DefaultRequestDTO keys, unless
		// the same cache object is passed to both setters.
		this.getConversationStatsCache = cache;
	}

	public CacheInterface<DefaultRequestDTO, GetConversationStatsResponseDTO> getGetConversationStatsCache() {
		return this.getConversationStatsCache;
	}

	/**
	* This method calls the service ${kServerURL}/conversations/number
	* @param request It should be not null and its properties should not be null.
	* @param responseInfo It may be null. If it is not null it receives the response info after the service execution.
	*/
	public GetConversationStatsResponseDTO getConversationStats(DefaultRequestDTO request, ResponseInfo responseInfo) throws ServiceException {

		try {

			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			String urlString = "${kServerURL}/conversations/number";
			urlString = preInjectURLParameters("Conversation", "getConversationStats", urlString, request);
			urlString = fixSystemProperties(urlString);
			urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));
			urlString = postInjectURLParameters("Conversation", "getConversationStats", urlString, request);
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT:" + urlString);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationStats", "REQUEST-URL", urlString);
			}

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Conversation", "getConversationStats", httpClient);
			HttpGet httpget = new HttpGet(urlString);
			// Uses the same request serializer as getMyConversations; the two services differ in
			// path and response DTO.
			JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize(request);
			httpget.addHeader("data", jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationStats", "SENT", jsonObject.toString());
			}

			preExecute("Conversation", "getConversationStats", httpClient, httpget, cookieStore, localContext);
			long requestTime = System.currentTimeMillis();
			if (getConversationStatsCache != null) {
				GetConversationStatsResponseDTO foundInCache = getConversationStatsCache.get(request);
				if (foundInCache != null) {
					long responseTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
					}
					foundInCache = (GetConversationStatsResponseDTO)cacheHit("Conversation", "getConversationStats", request, foundInCache);
					return foundInCache;
				}
				else {
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: NO HITS");
					}
				}
			}

			HttpResponse httpResponse = null;
			// The request goes out only when the cache did not answer.
			httpResponse = httpClient.execute(httpget, localContext);

			long responseTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
			}
			if (responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}
			postExecute("Conversation", "getConversationStats", httpClient, httpget, httpResponse, cookieStore);
			// Read the response stream.
			HttpEntity entity = httpResponse.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Conversation", "getConversationStats", result);
			}
			if ("".equals(result)) {
				jsonObject = preProcessJSON("Conversation", "getConversationStats", new JSONObject());
			}
			else {
				jsonObject = preProcessJSON("Conversation", "getConversationStats", new JSONObject(result));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationStats", "RECEIVE", jsonObject.toString());
			}

			// The stats reply is mapped by its own response DAO.
			GetConversationStatsResponseDTO serviceResult = GetConversationStatsResponseDAO.getInstance().create(jsonObject);
			if (getConversationStatsCache != null) {
				getConversationStatsCache.put(request, serviceResult);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
					System.out.println(BaseConversationLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return serviceResult;

		}
		catch (Exception e) {

			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("getConversationStats", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}




	}

	/**
	* Use this method to change the default Cache.
	* Every distinct call to markConversationRead(RequestByListOfUserIds) service may have its own type of cache.
	* The default cache is the NoCache
	* @param cache The new cache
	* @see CacheInterface
	* @see NoCache
	*/
	public void setMarkConversationReadCache(CacheInterface<RequestByListOfUserIds, DefaultResponseDTO> cache) {
		// Null is allowed here too and turns off both lookup and storage for markConversationRead.
		this.markConversationReadCache = cache;
	}

	public CacheInterface<RequestByListOfUserIds, DefaultResponseDTO> getMarkConversationReadCache() {
		return this.markConversationReadCache;
	}

	/**
	* This method calls the service ${kServerURL}/conversations/read
	* @param request It should be not null and its properties should not be null.
	* @param responseInfo It may be null. If it is not null it receives the response info after the service execution.
	*/
	public DefaultResponseDTO markConversationRead(RequestByListOfUserIds request, ResponseInfo responseInfo) throws ServiceException {

		try {

			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			// The template has no ${users}. The branch below only changes the URL if the
			// pre-injection hook added that placeholder.
			String urlString = "${kServerURL}/conversations/read";
			urlString = preInjectURLParameters("Conversation", "markConversationRead", urlString, request);
			if (request.getUsers() == null) {
				urlString = urlString.replace("${users}", "");
			}
			else if (urlString.contains("${users}")) {
				// String.valueOf turns the whole users value into one text, which is URL-encoded
				// as a single piece of the URL.
				urlString = urlString.replace("${users}", URLEncoder.encode(String.valueOf(request.getUsers()), "UTF-8"));
			}
			urlString = fixSystemProperties(urlString);
			urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));
			urlString = postInjectURLParameters("Conversation", "markConversationRead", urlString, request);
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT:" + urlString);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("markConversationRead", "REQUEST-URL", urlString);
			}

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Conversation", "markConversationRead", httpClient);
			HttpPost httpPost = new HttpPost(urlString);
			// The user-list request is serialized into the POST body by its own DAO.
			JSONObject jsonObject = RequestByListOfUserIdsDAO.getInstance().serialize(request);
			StringEntity requestEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("markConversationRead", "SEND", jsonObject.toString());
			}

			requestEntity.setContentType("application/json");
			httpPost.setEntity(requestEntity);
			// preExecute sees the finished POST with its body, before the cache check.
			preExecute("Conversation", "markConversationRead", httpClient, httpPost, cookieStore, localContext);
			long requestTime = System.currentTimeMillis();
			if (markConversationReadCache != null) {
				DefaultResponseDTO foundInCache = markConversationReadCache.get(request);
				if (foundInCache != null) {
					long responseTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
					}
					foundInCache = (DefaultResponseDTO)cacheHit("Conversation", "markConversationRead", request, foundInCache);
					return foundInCache;
				}
				else {
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseConversationLogic.class.getName() + " CACHE: NO HITS");
					}
				}
			}

			HttpResponse httpResponse = null;
			// Posted only when the cache missed or the cache field is null.
			httpResponse = httpClient.execute(httpPost, localContext);

			long responseTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
				System.out.println(BaseConversationLogic.class.getName() + " FINISH-SENT:" + urlString + " TIME:" + (responseTime - requestTime));
			}
			if (responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}
			postExecute("Conversation", "markConversationRead", httpClient, httpPost, httpResponse, cookieStore);
			// Read the response stream.
			HttpEntity entity = httpResponse.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
				result = preprocessResponse("Conversation", "markConversationRead", result);
			}
			if ("".equals(result)) {
				jsonObject = preProcessJSON("Conversation", "markConversationRead", new JSONObject());
			}
			else {
				jsonObject = preProcessJSON("Conversation", "markConversationRead", new JSONObject(result));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseConversationLogic.class.getName() + " RECEIVED:" + result);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("markConversationRead", "RECEIVE", jsonObject.toString());
			}

			// Mapped with the generic response DAO, as in sendMessage.
			DefaultResponseDTO serviceResult = DefaultResponseDAO.getInstance().create(jsonObject);
			if (markConversationReadCache != null) {
				markConversationReadCache.put(request, serviceResult);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
					System.out.println(BaseConversationLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return serviceResult;

		}
		catch (Exception e) {

			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				log("markConversationRead", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}




	}

	/**
	* Replaces every ${name} placeholder in the URL with the system property of that name, or "" if unset.
	*/
	private String fixSystemProperties(String urlString) {
		// Loops while any ${ remains. Each pass resolves the first placeholder and replaces every
		// occurrence of that exact placeholder. For ${kServerURL}/conversations with kServerURL
		// unset, the result is /conversations.
		while (urlString.contains("${")) {
			int indexStart = urlString.indexOf("${");
			// The closing brace is searched for after the opening one. A ${ with no later } gives
			// -1 here, and the substring below then throws; the calling service wraps that in
			// ServiceException.
			int indexEnd = urlString.indexOf("}", indexStart + 2);
			String name = urlString.substring(indexStart + 2, indexEnd);
			// An unset property becomes the empty string, so a missing kServerURL leaves just the
			// path rather than raising an error here.
			String value = System.getProperty(name, "");
			// The value is inserted without URL encoding. The loop keeps going while the result
			// still contains ${, including any that came in with a value.
			urlString = urlString.replace("${" + name + "}", value);
		}
		return urlString;
	}

	/**
	* Appends a timestamped entry to log.txt inside the folder given by the LOG.folder system property.
	*/
	private void log(String service, String info, String data) {
		// Without LOG.folder nothing is written and the call returns quietly.
		String ROOT = System.getProperty("LOG.folder");
		if (ROOT == null) {
			return;
		}

		File folder = new File(ROOT);
		// A folder that is missing, or a path that is a file, also turns logging off; the
		// directory is never created here.
		if ((!folder.exists()) || (!folder.isDirectory())) {
			return;
		}

		BufferedWriter out = null;
		try {
			// Opened in append mode, so entries build up in log.txt across calls and runs.
			out = new BufferedWriter(new FileWriter(ROOT + "/" + "log.txt", true));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Each entry is two lines: a header with the local time to the second, the service
			// name and the tag (such as getMyConversations SENT), then the data on its own line.
			out.write("" + sdf.format(new Date()) + " " + service + " " + info);
			out.newLine();
			out.write(data);
			out.newLine();
			out.flush();
		}
		catch (IOException e) {
			// Write failures are printed and swallowed, so an I/O error while logging does not
			// fail the service call.
			e.printStackTrace();
		}
		finally {
			// The writer is closed whenever it was opened, and an error while closing is ignored.
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
			}
		}
	}

}
