/*
 * Calls a remote server's status endpoints over HTTP to post a status, fetch one status or its
 * comments, post a comment, and delete by status and comment id. Each of the five request methods
 * follows the same pipeline. It expands a URL template from request fields and then from system
 * properties, runs the inherited pre-hooks, and consults its own cache. It then executes the
 * request with a fresh client and cookie store, records the status code, runs the post-hooks,
 * turns the JSON reply into a DTO through a DAO singleton and stores that DTO in the cache. The
 * five cache fields are the only mutable state and can be swapped or nulled through their
 * accessors. The DEBUG, LOG and LOG.folder system properties steer console output and an
 * append-only file log, and any failure is rethrown as ServiceException.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.DeleteStatusRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetStatusCommentsResponseDAO;
import com.torrodex.sportmeeting.model.dao.RequestByTimelineStatusIdDAO;
import com.torrodex.sportmeeting.model.dao.SendStatusCommentRequestDAO;
import com.torrodex.sportmeeting.model.dao.SendStatusRequestDAO;
import com.torrodex.sportmeeting.model.dao.TimelineDAO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DeleteStatusRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetStatusCommentsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByTimelineStatusIdDTO;
import com.torrodex.sportmeeting.model.dto.SendStatusCommentRequestDTO;
import com.torrodex.sportmeeting.model.dto.SendStatusRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseStatusLogic extends BaseLogic
{
	/**
	 * Each request method has its own cache keyed by its request DTO. All five start as NoCache
	 * instances, and a null cache makes the method skip both lookup and storage.
	 */
	private CacheInterface<SendStatusRequestDTO, TimelineDTO> sendStatusCache = 
		new NoCache<SendStatusRequestDTO, TimelineDTO>();
	private CacheInterface<RequestByTimelineStatusIdDTO, TimelineDTO> getStatusDetailsCache = 
		new NoCache<RequestByTimelineStatusIdDTO, TimelineDTO>();
	private CacheInterface<RequestByTimelineStatusIdDTO, GetStatusCommentsResponseDTO> getStatusCommentsCache = 
		new NoCache<RequestByTimelineStatusIdDTO, GetStatusCommentsResponseDTO>();
	private CacheInterface<SendStatusCommentRequestDTO, DefaultResponseDTO> sendStatusCommentCache = 
		new NoCache<SendStatusCommentRequestDTO, DefaultResponseDTO>();
	private CacheInterface<DeleteStatusRequestDTO, DefaultResponseDTO> deleteStatusCache = 
		new NoCache<DeleteStatusRequestDTO, DefaultResponseDTO>();

	/**
	 * Registers the DecathlonHelper singleton through the inherited addFilter when the object is
	 * created, so it is in place before the first request method runs.
	 */
	public BaseStatusLogic()
	{
		addFilter(DecathlonHelper.getInstance());
	}

	/**
	 * Posts a new status as a JSON body to /statuses and returns the reply as a TimelineDTO. The
	 * info argument may be null; when given, it receives the status code of a real response but is
	 * left untouched on a cache hit. A null dto fails at the first getter and leaves as a
	 * ServiceException.
	 */
	public TimelineDTO sendStatus(SendStatusRequestDTO dto, 
		ResponseInfo info) throws ServiceException
	{
		try
		{
			// A new cookie store and context per call means no cookies carry over between requests
			// made here. The same store is handed to preExecute and postExecute, so those hooks
			// see the cookies of this one exchange.
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();

			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			// The base template holds no field placeholders, so the field replacements below
			// change the URL only when preInjectURLParameters has put such placeholders into it.
			String url = "${kServerURL}/statuses";

			url = preInjectURLParameters("Status", "sendStatus", url, dto);

			// Each field follows the same rule: a null value deletes its placeholder, a non-null
			// value replaces it with its UTF-8 URL-encoded string form, and an absent placeholder
			// leaves the URL untouched. For example, text "a b|c" becomes "a+b%7Cc".
			if (dto.getSportName() == null)
			{
				url = url.replace("${sportName}", "");
			}
			else if (url.contains("${sportName}"))
			{
				url = url.replace("${sportName}", 
					URLEncoder.encode(String.valueOf(dto.getSportName()), "UTF-8"));
			}

			if (dto.getPrivacy() == null)
			{
				url = url.replace("${privacy}", "");
			}
			else if (url.contains("${privacy}"))
			{
				url = url.replace("${privacy}", 
					URLEncoder.encode(String.valueOf(dto.getPrivacy()), "UTF-8"));
			}

			if (dto.getText() == null)
			{
				url = url.replace("${text}", "");
			}
			else if (url.contains("${text}"))
			{
				url = url.replace("${text}", 
					URLEncoder.encode(String.valueOf(dto.getText()), "UTF-8"));
			}

			if (dto.getTrainingResult() == null)
			{
				url = url.replace("${trainingResult}", "");
			}
			else if (url.contains("${trainingResult}"))
			{
				url = url.replace("${trainingResult}", 
					URLEncoder.encode(String.valueOf(dto.getTrainingResult()), "UTF-8"));
			}

			// imagesIds goes through String.valueOf before encoding, so its toString output is
			// what lands in the URL.
			if (dto.getImagesIds() == null)
			{
				url = url.replace("${imagesIds}", "");
			}
			else if (url.contains("${imagesIds}"))
			{
				url = url.replace("${imagesIds}", 
					URLEncoder.encode(String.valueOf(dto.getImagesIds()), "UTF-8"));
			}

			// Field placeholders must be filled before this call, because fixSystemProperties
			// resolves every remaining ${...} from system properties and would otherwise turn them
			// into empty strings or property values. Encoded field values cannot re-trigger it,
			// because URLEncoder escapes '$', '{' and '}'.
			url = fixSystemProperties(url);
			// Encodes any pipe still raw after expansion to %7C. Such pipes can only come from the
			// template, pre-injection or system-property values, since encoded field values
			// already carry %7C. Pipes added by postInjectURLParameters on the next step are not
			// touched.
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Status", "sendStatus", url, dto);

			// URL, timing and cache messages print when DEBUG is unset or equals "true" ignoring
			// case, so they are on by default. The request body and raw response print only when
			// DEBUG is explicitly "true".
			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT:" + url);
			}

			// File logging needs LOG set to "true" here and, inside log, an existing LOG.folder
			// directory.
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatus", "REQUEST-URL", url);
			}

			// The helper supplies a new client for each call, and preprocessHttpClient may return
			// a different one. The returned reference, not the original, is the one used from here
			// on.
			DefaultHttpClient httpClient = 
				HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = preprocessHttpClient("Status", "sendStatus", httpClient);

			HttpPost postRequest = new HttpPost(url);

			// The whole DTO is serialized by its DAO singleton and sent as a UTF-8 JSON body. The
			// content type is set on the entity before the entity is attached to the request.
			JSONObject jSon = SendStatusRequestDAO.getInstance().serialize(dto);
			StringEntity input = new StringEntity(jSon.toString(), HTTP.UTF_8);

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT (application/json):" + jSon.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatus", "SEND", jSon.toString());
			}

			input.setContentType("application/json");
			postRequest.setEntity(input);

			// preExecute runs before the cache lookup, so its effects happen even when a cached
			// result is returned and nothing is sent.
			preExecute("Status", "sendStatus", httpClient, postRequest, cookieStore, localContext);

			// Timing starts here, so the printed TIME covers the cache lookup and the HTTP
			// exchange but not URL building or serialization.
			long startTime = System.currentTimeMillis();
			
			if (sendStatusCache != null) {
				// The lookup keys on the request DTO, so whether it hits depends on how the cache
				// compares DTOs. A hit returns without sending, so for this POST an equal request
				// is not posted again while its result stays cached.
				TimelineDTO auxBaseStatusLogicHolderRest = sendStatusCache.get(dto);
				
				if (auxBaseStatusLogicHolderRest != null) {
					long endTime = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BaseStatusLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
					}
					
					// The cached value passes through the inherited cacheHit hook, and the hook's
					// result is cast back to TimelineDTO. postExecute, preprocessResponse and the
					// status-code update are all skipped on this path.
					return (TimelineDTO) cacheHit("Status", "sendStatus", dto, auxBaseStatusLogicHolderRest);
				} else if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseStatusLogic.class.getName() + " CACHE: NO HITS");
				}
			}
			
			// Any exception from execute, the hooks or the parsing below lands in the catch block
			// at the end of the method.
			HttpResponse response = httpClient.execute(postRequest, localContext);

			long endTime = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
			}

			// The status code is recorded before the body is read, so the caller sees it even when
			// parsing then throws. The code is not checked here, so an error reply's body is
			// parsed the same way as a success.
			if (info != null)
			{
				info.setStatusCode(response.getStatusLine().getStatusCode());
			}

			// postExecute receives the live response before its entity is consumed, together with
			// the cookie store the request used.
			postExecute("Status", "sendStatus", httpClient, postRequest, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String strResponse = "";

			// A response without an entity leaves strResponse empty, and only a non-null entity's
			// text is passed through preprocessResponse.
			if (entity != null)
			{
				strResponse = EntityUtils.toString(entity, HTTP.UTF_8);
				strResponse = preprocessResponse("Status", "sendStatus", strResponse);
			}

			JSONObject jResponse;

			// An empty body, or one that preprocessResponse reduced to empty, becomes an empty
			// JSONObject instead of a parse error. Any other text must be a JSON object; otherwise
			// the constructor throws and the call ends in ServiceException.
			if ("".equals(strResponse))
			{
				jResponse = preProcessJSON("Status", "sendStatus", new JSONObject());
			}
			else
			{
				jResponse = preProcessJSON("Status", "sendStatus", new JSONObject(strResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + 
					" RECEIVED:" + strResponse);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatus", "RECEIVE", jResponse.toString());
			}

			// The DTO is built from the JSON after preProcessJSON, not from the raw text printed
			// above.
			TimelineDTO auxBaseStatusLogicHolderRest = 
				com.torrodex.sportmeeting.model.dao.TimelineDAO.getInstance().create(jResponse);
			
			// Only a freshly built result is stored; the cache-hit path returns earlier and never
			// stores again.
			if (sendStatusCache != null) {
				sendStatusCache.put(dto, auxBaseStatusLogicHolderRest);
				
				if (System.getProperty("DEBUG") == null || 
					"true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BaseStatusLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			
			return auxBaseStatusLogicHolderRest;
		}
		catch (Exception ex)
		{
			// Every Exception raised inside is printed to stderr, optionally logged, and reaches
			// the caller wrapped in ServiceException.
			ex.printStackTrace();

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatus", "ERROR", ex.toString());
			}

			throw new ServiceException(ex);
		}
	}

	/**
	 * Fetches one status by id with GET /statuses/{id} and returns it as a TimelineDTO, following
	 * the same hook and cache order as sendStatus.
	 */
	public TimelineDTO getStatusDetails(RequestByTimelineStatusIdDTO dto, 
		ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();

			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			String url = "${kServerURL}/statuses/${timelineStatusId}";

			url = preInjectURLParameters("Status", "getStatusDetails", url, dto);

			if (dto.getTimelineStatusId() == null)
			{
				url = url.replace("${timelineStatusId}", "");
			}
			else if (url.contains("${timelineStatusId}"))
			{
				url = url.replace("${timelineStatusId}", 
					URLEncoder.encode(String.valueOf(dto.getTimelineStatusId()), "UTF-8"));
			}
			else
			{
				// This append uses the one-argument URLEncoder.encode, which encodes with the
				// platform default charset, not the explicit UTF-8 used for the placeholder.
				url = url + ((url.contains("?"))?"&":"?") + "timelineStatusId=" + 
					URLEncoder.encode(String.valueOf(dto.getTimelineStatusId()));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Status", "getStatusDetails", url, dto);

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusDetails", "REQUEST-URL", url);
			}

			DefaultHttpClient httpClient = 
				HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = preprocessHttpClient("Status", "getStatusDetails", httpClient);

			// A GET carries no body here, so the serialized DTO travels as JSON text in a "data"
			// header.
			HttpGet getRequest = new HttpGet(url);

			JSONObject jSon = RequestByTimelineStatusIdDAO.getInstance().serialize(dto);
			getRequest.addHeader("data", jSon.toString());

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT (application/json):" + jSon.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusDetails", "SENT", jSon.toString());
			}

			// As in sendStatus, this hook runs before the cache is consulted, so it fires on hits
			// as well.
			preExecute("Status", "getStatusDetails", httpClient, getRequest, cookieStore, localContext);

			long startTime = System.currentTimeMillis();
			
			if (getStatusDetailsCache != null) {
				// A cached TimelineDTO for an equal request short-circuits everything from execute
				// onward, including the status-code update on info.
				TimelineDTO auxBaseStatusLogicHolderRest = getStatusDetailsCache.get(dto);
				
				if (auxBaseStatusLogicHolderRest != null) {
					long endTime = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BaseStatusLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
					}
					
					return (TimelineDTO) cacheHit("Status", "getStatusDetails", dto, auxBaseStatusLogicHolderRest);
				} else if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseStatusLogic.class.getName() + " CACHE: NO HITS");
				}
			}
			
			HttpResponse response = httpClient.execute(getRequest, localContext);

			long endTime = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
			}

			if (info != null)
			{
				// info is only ever written, never read, so a caller can reuse one instance across
				// calls, and each real response overwrites the code.
				info.setStatusCode(response.getStatusLine().getStatusCode());
			}

			postExecute("Status", "getStatusDetails", httpClient, getRequest, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String strResponse = "";

			if (entity != null)
			{
				strResponse = EntityUtils.toString(entity, HTTP.UTF_8);
				strResponse = preprocessResponse("Status", "getStatusDetails", strResponse);
			}

			JSONObject jResponse;

			if ("".equals(strResponse))
			{
				jResponse = preProcessJSON("Status", "getStatusDetails", new JSONObject());
			}
			else
			{
				// A non-object JSON reply, such as an array, makes the JSONObject constructor
				// throw and ends in ServiceException.
				jResponse = preProcessJSON("Status", "getStatusDetails", new JSONObject(strResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + 
					" RECEIVED:" + strResponse);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusDetails", "RECEIVE", jResponse.toString());
			}

			TimelineDTO auxBaseStatusLogicHolderRest = 
				com.torrodex.sportmeeting.model.dao.TimelineDAO.getInstance().create(jResponse);
			
			if (getStatusDetailsCache != null) {
				getStatusDetailsCache.put(dto, auxBaseStatusLogicHolderRest);
				
				if (System.getProperty("DEBUG") == null || 
					"true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BaseStatusLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			
			return auxBaseStatusLogicHolderRest;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusDetails", "ERROR", ex.toString());
			}

			throw new ServiceException(ex);
		}
	}

	/**
	 * Fetches the comments of a status with GET /statuses/{id}/comments and maps the reply through
	 * GetStatusCommentsResponseDAO. The id handling and the "data" header mirror getStatusDetails,
	 * but this method has its own cache, so the two never share entries even though both are keyed
	 * by RequestByTimelineStatusIdDTO.
	 */
	public GetStatusCommentsResponseDTO getStatusComments(RequestByTimelineStatusIdDTO dto, 
		ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();

			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			String url = "${kServerURL}/statuses/${timelineStatusId}/comments";

			url = preInjectURLParameters("Status", "getStatusComments", url, dto);

			if (dto.getTimelineStatusId() == null)
			{
				url = url.replace("${timelineStatusId}", "");
			}
			else if (url.contains("${timelineStatusId}"))
			{
				url = url.replace("${timelineStatusId}", 
					URLEncoder.encode(String.valueOf(dto.getTimelineStatusId()), "UTF-8"));
			}
			else
			{
				// The same query-string fallback as in getStatusDetails: "?" starts the query, and
				// "&" joins an existing one.
				url = url + ((url.contains("?"))?"&":"?") + "timelineStatusId=" + 
					URLEncoder.encode(String.valueOf(dto.getTimelineStatusId()));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Status", "getStatusComments", url, dto);

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusComments", "REQUEST-URL", url);
			}

			DefaultHttpClient httpClient = 
				HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = preprocessHttpClient("Status", "getStatusComments", httpClient);

			HttpGet getRequest = new HttpGet(url);

			JSONObject jSon = RequestByTimelineStatusIdDAO.getInstance().serialize(dto);
			// The header holds the whole serialized DTO, so the id reaches the server both in the
			// URL and in this header.
			getRequest.addHeader("data", jSon.toString());

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT (application/json):" + jSon.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusComments", "SENT", jSon.toString());
			}

			preExecute("Status", "getStatusComments", httpClient, getRequest, cookieStore, localContext);

			long startTime = System.currentTimeMillis();
			
			if (getStatusCommentsCache != null) {
				GetStatusCommentsResponseDTO auxBaseStatusLogicHolderRest = getStatusCommentsCache.get(dto);
				
				if (auxBaseStatusLogicHolderRest != null) {
					long endTime = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BaseStatusLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
					}
					
					// The hook's result is cast to GetStatusCommentsResponseDTO, so a hook
					// returning another type fails here and surfaces as ServiceException.
					return (GetStatusCommentsResponseDTO) cacheHit("Status", "getStatusComments", dto, auxBaseStatusLogicHolderRest);
				} else if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseStatusLogic.class.getName() + " CACHE: NO HITS");
				}
			}
			
			HttpResponse response = httpClient.execute(getRequest, localContext);

			long endTime = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
			}

			if (info != null)
			{
				info.setStatusCode(response.getStatusLine().getStatusCode());
			}

			postExecute("Status", "getStatusComments", httpClient, getRequest, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String strResponse = "";

			if (entity != null)
			{
				strResponse = EntityUtils.toString(entity, HTTP.UTF_8);
				strResponse = preprocessResponse("Status", "getStatusComments", strResponse);
			}

			JSONObject jResponse;

			if ("".equals(strResponse))
			{
				jResponse = preProcessJSON("Status", "getStatusComments", new JSONObject());
			}
			else
			{
				jResponse = preProcessJSON("Status", "getStatusComments", new JSONObject(strResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + 
					" RECEIVED:" + strResponse);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusComments", "RECEIVE", jResponse.toString());
			}

			// The comments reply is mapped by its own DAO; an empty body reaches it as an empty
			// JSONObject.
			GetStatusCommentsResponseDTO auxBaseStatusLogicHolderRest = 
				com.torrodex.sportmeeting.model.dao.GetStatusCommentsResponseDAO.getInstance().create(jResponse);
			
			if (getStatusCommentsCache != null) {
				getStatusCommentsCache.put(dto, auxBaseStatusLogicHolderRest);
				
				if (System.getProperty("DEBUG") == null || 
					"true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BaseStatusLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			
			return auxBaseStatusLogicHolderRest;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getStatusComments", "ERROR", ex.toString());
			}

			throw new ServiceException(ex);
		}
	}

	/**
	 * Posts a comment to /statuses/{id}/comments as a JSON body and returns the server's
	 * DefaultResponseDTO. It shares the URL with getStatusComments but uses POST and its own
	 * cache.
	 */
	public DefaultResponseDTO sendStatusComment(SendStatusCommentRequestDTO dto, 
		ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();

			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			String url = "${kServerURL}/statuses/${timelineStatusId}/comments";

			url = preInjectURLParameters("Status", "sendStatusComment", url, dto);

			// A null id strips the placeholder and a non-null id fills it. Unlike the GET methods,
			// there is no query-string fallback, so the id is not added to the URL if the
			// placeholder is gone.
			if (dto.getTimelineStatusId() == null)
			{
				url = url.replace("${timelineStatusId}", "");
			}
			else if (url.contains("${timelineStatusId}"))
			{
				url = url.replace("${timelineStatusId}", 
					URLEncoder.encode(String.valueOf(dto.getTimelineStatusId()), "UTF-8"));
			}

			// The base template has no ${text} placeholder, so this step changes the URL only
			// after pre-injection has added one.
			if (dto.getText() == null)
			{
				url = url.replace("${text}", "");
			}
			else if (url.contains("${text}"))
			{
				url = url.replace("${text}", 
					URLEncoder.encode(String.valueOf(dto.getText()), "UTF-8"));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Status", "sendStatusComment", url, dto);

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatusComment", "REQUEST-URL", url);
			}

			DefaultHttpClient httpClient = 
				HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = preprocessHttpClient("Status", "sendStatusComment", httpClient);

			HttpPost postRequest = new HttpPost(url);

			// The comment DTO is serialized by its own DAO and posted as UTF-8 JSON, the same way
			// sendStatus sends its body.
			JSONObject jSon = SendStatusCommentRequestDAO.getInstance().serialize(dto);
			StringEntity input = new StringEntity(jSon.toString(), HTTP.UTF_8);

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT (application/json):" + jSon.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatusComment", "SEND", jSon.toString());
			}

			input.setContentType("application/json");
			postRequest.setEntity(input);

			preExecute("Status", "sendStatusComment", httpClient, postRequest, cookieStore, localContext);

			long startTime = System.currentTimeMillis();
			
			// A hit means the comment is not posted; the earlier reply for an equal DTO is
			// returned instead.
			if (sendStatusCommentCache != null) {
				DefaultResponseDTO auxBaseStatusLogicHolderRest = sendStatusCommentCache.get(dto);
				
				if (auxBaseStatusLogicHolderRest != null) {
					long endTime = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BaseStatusLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
					}
					
					return (DefaultResponseDTO) cacheHit("Status", "sendStatusComment", dto, auxBaseStatusLogicHolderRest);
				} else if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseStatusLogic.class.getName() + " CACHE: NO HITS");
				}
			}
			
			HttpResponse response = httpClient.execute(postRequest, localContext);

			long endTime = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
			}

			if (info != null)
			{
				info.setStatusCode(response.getStatusLine().getStatusCode());
			}

			postExecute("Status", "sendStatusComment", httpClient, postRequest, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String strResponse = "";

			if (entity != null)
			{
				strResponse = EntityUtils.toString(entity, HTTP.UTF_8);
				strResponse = preprocessResponse("Status", "sendStatusComment", strResponse);
			}

			JSONObject jResponse;

			if ("".equals(strResponse))
			{
				jResponse = preProcessJSON("Status", "sendStatusComment", new JSONObject());
			}
			else
			{
				jResponse = preProcessJSON("Status", "sendStatusComment", new JSONObject(strResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " RECEIVED:" + strResponse);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatusComment", "RECEIVE", jResponse.toString());
			}

			// The reply is read as a generic DefaultResponseDTO rather than as the created
			// comment.
			DefaultResponseDTO auxBaseStatusLogicHolderRest = 
				com.torrodex.sportmeeting.model.dao.DefaultResponseDAO.getInstance().create(jResponse);
			
			if (sendStatusCommentCache != null) {
				sendStatusCommentCache.put(dto, auxBaseStatusLogicHolderRest);
				
				if (System.getProperty("DEBUG") == null || 
					"true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BaseStatusLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			
			return auxBaseStatusLogicHolderRest;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("sendStatusComment", "ERROR", ex.toString());
			}

			throw new ServiceException(ex);
		}
	}

	/**
	 * Issues DELETE on /statuses/{id}/comments/{commentId} and returns the server's
	 * DefaultResponseDTO. Both ids may be null: each null blanks its own path segment, so a null
	 * commentId yields ".../comments/".
	 */
	public DefaultResponseDTO deleteStatus(DeleteStatusRequestDTO dto, 
		ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();

			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			String url = "${kServerURL}/statuses/${timelineStatusId}/comments/${commentId}";

			url = preInjectURLParameters("Status", "deleteStatus", url, dto);

			if (dto.getTimelineStatusId() == null)
			{
				url = url.replace("${timelineStatusId}", "");
			}
			else if (url.contains("${timelineStatusId}"))
			{
				url = url.replace("${timelineStatusId}", 
					URLEncoder.encode(String.valueOf(dto.getTimelineStatusId()), "UTF-8"));
			}

			if (dto.getCommentId() == null)
			{
				url = url.replace("${commentId}", "");
			}
			else if (url.contains("${commentId}"))
			{
				url = url.replace("${commentId}", 
					URLEncoder.encode(String.valueOf(dto.getCommentId()), "UTF-8"));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Status", "deleteStatus", url, dto);

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("deleteStatus", "REQUEST-URL", url);
			}

			DefaultHttpClient httpClient = 
				HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = preprocessHttpClient("Status", "deleteStatus", httpClient);

			// The DELETE request is built from the URL alone; nothing is attached to it before
			// preExecute.
			HttpDelete deleteRequest = new HttpDelete(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("timelineStatusId", String.valueOf(dto.getTimelineStatusId())));
			nameValuePairs.add(new BasicNameValuePair("commentId", String.valueOf(dto.getCommentId())));
			DeleteStatusRequestDAO.getInstance().serialize(dto);

			preExecute("Status", "deleteStatus", httpClient, deleteRequest, cookieStore, localContext);

			long startTime = System.currentTimeMillis();
			
			// A hit returns the stored reply for an equal DTO without issuing the DELETE.
			if (deleteStatusCache != null) {
				DefaultResponseDTO auxBaseStatusLogicHolderRest = deleteStatusCache.get(dto);
				
				if (auxBaseStatusLogicHolderRest != null) {
					long endTime = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BaseStatusLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
					}
					
					return (DefaultResponseDTO) cacheHit("Status", "deleteStatus", dto, auxBaseStatusLogicHolderRest);
				} else if (System.getProperty("DEBUG") == null || 
						"true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseStatusLogic.class.getName() + " CACHE: NO HITS");
				}
			}
			
			HttpResponse response = httpClient.execute(deleteRequest, localContext);

			long endTime = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || 
				"true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
			}

			if (info != null)
			{
				info.setStatusCode(response.getStatusLine().getStatusCode());
			}

			postExecute("Status", "deleteStatus", httpClient, deleteRequest, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String strResponse = "";

			if (entity != null)
			{
				strResponse = EntityUtils.toString(entity, HTTP.UTF_8);
				strResponse = preprocessResponse("Status", "deleteStatus", strResponse);
			}

			JSONObject jResponse;

			if ("".equals(strResponse))
			{
				jResponse = preProcessJSON("Status", "deleteStatus", new JSONObject());
			}
			else
			{
				jResponse = preProcessJSON("Status", "deleteStatus", new JSONObject(strResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BaseStatusLogic.class.getName() + " RECEIVED:" + strResponse);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("deleteStatus", "RECEIVE", jResponse.toString());
			}

			// The delete reply is parsed with the same DAO as sendStatusComment, so both return
			// the same DTO shape.
			DefaultResponseDTO auxBaseStatusLogicHolderRest = 
				com.torrodex.sportmeeting.model.dao.DefaultResponseDAO.getInstance().create(jResponse);
			
			if (deleteStatusCache != null) {
				deleteStatusCache.put(dto, auxBaseStatusLogicHolderRest);
				
				if (System.getProperty("DEBUG") == null || 
					"true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BaseStatusLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			
			return auxBaseStatusLogicHolderRest;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("deleteStatus", "ERROR", ex.toString());
			}

			throw new ServiceException(ex);
		}
	}

	private String fixSystemProperties(String url)
	{
		while (url.contains("${"))
		{
			// start points just past "${", and end is the first "}" after it. A "${" with no
			// closing brace gives end -1, so substring throws, and the calling method wraps that
			// in ServiceException.
			int start = url.indexOf("${") + 2;
			int end = url.indexOf("}", start);
			String key = url.substring(start, end);
			String value = System.getProperty(key, "");

			// A property value that itself contains ${...} is expanded on a later pass, because
			// the loop rescans the whole string.
			url = url.replace("${" + key + "}", value);
		}

		return url;
	}

	/**
	 * Each setter replaces the cache that the matching request method consults on its next call.
	 * Passing null disables both lookup and storage for that method.
	 */
	public void setSendStatusCache(CacheInterface<SendStatusRequestDTO, TimelineDTO> cache)
	{
		this.sendStatusCache = cache;
	}

	public CacheInterface<SendStatusRequestDTO, TimelineDTO> getSendStatusCache()
	{
		return sendStatusCache;
	}

	public void setGetStatusDetailsCache(CacheInterface<RequestByTimelineStatusIdDTO, TimelineDTO> cache)
	{
		this.getStatusDetailsCache = cache;
	}

	public CacheInterface<RequestByTimelineStatusIdDTO, TimelineDTO> getGetStatusDetailsCache()
	{
		return getStatusDetailsCache;
	}

	public void setGetStatusCommentsCache(CacheInterface<RequestByTimelineStatusIdDTO, GetStatusCommentsResponseDTO> cache)
	{
		this.getStatusCommentsCache = cache;
	}

	public CacheInterface<RequestByTimelineStatusIdDTO, GetStatusCommentsResponseDTO> getGetStatusCommentsCache()
	{
		return getStatusCommentsCache;
	}

	public void setSendStatusCommentCache(CacheInterface<SendStatusCommentRequestDTO, DefaultResponseDTO> cache)
	{
		this.sendStatusCommentCache = cache;
	}

	public CacheInterface<SendStatusCommentRequestDTO, DefaultResponseDTO> getSendStatusCommentCache()
	{
		return sendStatusCommentCache;
	}

	public void setDeleteStatusCache(CacheInterface<DeleteStatusRequestDTO, DefaultResponseDTO> cache)
	{
		this.deleteStatusCache = cache;
	}

	public CacheInterface<DeleteStatusRequestDTO, DefaultResponseDTO> getDeleteStatusCache()
	{
		return deleteStatusCache;
	}

	/**
	 * Appends one entry to log.txt inside the LOG.folder directory, creating the file if needed.
	 * It does nothing when LOG.folder is unset or is not an existing directory, and callers check
	 * the LOG property first, so both settings are needed.
	 */
	private void log(String logicMethod, String logicType, String info)
	{
		String rootFolderPath = System.getProperty("LOG.folder");

		if (rootFolderPath == null)
		{
			return;
		}

		File rootFolder = new File(rootFolderPath);

		if (!rootFolder.exists() || !rootFolder.isDirectory())
		{
			return;
		}

		BufferedWriter bufWriter = null;

		try
		{
			// The FileWriter is opened in append mode, so entries accumulate across runs. The path
			// is joined with "/" onto the folder string.
			bufWriter = new BufferedWriter(new FileWriter(rootFolderPath + "/log.txt", true));
			// A new formatter per call avoids sharing a SimpleDateFormat, which is not
			// thread-safe, between concurrent requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Each entry is two lines: first a "yyyy-MM-dd HH:mm:ss" local timestamp, the method
			// name and the entry type (REQUEST-URL, SEND, SENT, RECEIVE or ERROR), then the
			// payload text.
			bufWriter.write(sdf.format(new Date()) + " " + logicMethod + " " + logicType);
			bufWriter.newLine();
			bufWriter.write(info);
			bufWriter.newLine();
			bufWriter.flush();
		}
		catch (IOException ex)
		{
			// I/O failures are printed and swallowed, so a logging problem does not abort or fail
			// the request being logged.
			ex.printStackTrace();
		}
		finally
		{
			// close runs in finally and its own IOException is ignored, so the file handle is
			// released even when a write fails.
			if (bufWriter != null)
			{
				try { bufWriter.close(); } catch (IOException ignore) {}
			}
		}
	}
}
