/*
 * Client-side operations for a timeline web service. Each public operation turns a request DTO
 * into a URL built from a template, sends it with Apache HttpClient, and maps the JSON reply to a
 * response DTO through a DAO singleton. Most operations send a GET with the serialized DTO in a
 * "data" header; bounceTimeline sends a POST with a JSON body. Every operation calls the same
 * inherited BaseLogic hooks in a fixed order, keyed by "Timeline" and its own method name, and
 * consults its own cache field after the request is built. Leftover placeholders, including the
 * server base, come from JVM system properties, and DEBUG, LOG and LOG.folder steer console output
 * and an append-only disk log.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.BounceTimelineRequestDAO;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetPeopleAroundMeForMySportsResponseDAO;
import com.torrodex.sportmeeting.model.dao.RequestByPageDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdPageDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdSportNamePageDAO;
import com.torrodex.sportmeeting.model.dao.RequestMyTimelineDAO;
import com.torrodex.sportmeeting.model.dao.TimelineResponseDAO;
import com.torrodex.sportmeeting.model.dao.UserListDAO;
import com.torrodex.sportmeeting.model.dto.BounceTimelineRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetPeopleAroundMeForMySportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Holds one cache per remote operation and otherwise keeps no state between calls. Each call
 * builds its own cookie store, context, client and request, so nothing received in one call is
 * carried into the next by this class.
 */
public class BaseTimelineLogic extends BaseLogic {

   /**
    * Each cache is keyed by the request DTO of its operation and starts as a NoCache instance. A
    * setter can replace it with another CacheInterface, or with null, which makes the operation
    * skip both the lookup and the store steps. A hit depends on how the key DTO's equality behaves
    * inside the cache implementation.
    */
   private CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO>  getTimelineCache = new NoCache<RequestByUserIdPageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO>  getTimelineProposalsCache = new NoCache<RequestByUserIdPageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO>  getTimelineStatusCache = new NoCache<RequestByUserIdPageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO>  getTimelineImagesCache = new NoCache<RequestByUserIdPageDTO, TimelineResponseDTO>();
   /**
    * These caches are keyed by the DTO carrying user id, sport name and page. They serve the four
    * per-user, per-sport endpoints, so two requests differing only in page are separate keys if
    * the DTO compares pages.
    */
   private CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>  getUserSportTimelineCache = new NoCache<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>  getUserSportTimelineProposalsCache = new NoCache<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>  getUserSportTimelineStatusCache = new NoCache<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>  getUserSportTimelineImagesCache = new NoCache<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>();
   /**
    * Keyed by RequestMyTimelineDTO, which supplies only sport name and page to the URL.
    * getPeopleAroundMeForMySports uses the same key type with a different response type.
    */
   private CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO>  getMySportTimelineCache = new NoCache<RequestMyTimelineDTO, TimelineResponseDTO>();
   private CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO>  getMySportProposalsCache = new NoCache<RequestMyTimelineDTO, TimelineResponseDTO>();
   private CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO>  getMySportStatusCache = new NoCache<RequestMyTimelineDTO, TimelineResponseDTO>();
   /**
    * The bounce operation sends a POST, yet it is cached like the reads. With a storing cache
    * installed, a repeated bounce with an equal DTO returns the stored reply from cacheHit and
    * never calls client.execute.
    */
   private CacheInterface<BounceTimelineRequestDTO, DefaultResponseDTO>  bounceTimelineCache = new NoCache<BounceTimelineRequestDTO, DefaultResponseDTO>();
   /**
    * RequestByPageDTO keys carry only the page, so for these operations the cached result is
    * shared across whatever context the BaseLogic hooks add to the request.
    */
   private CacheInterface<RequestByPageDTO, TimelineResponseDTO>  getAllStatusesForMySportsCache = new NoCache<RequestByPageDTO, TimelineResponseDTO>();
   private CacheInterface<RequestByPageDTO, TimelineResponseDTO>  getAllProposalsForMySportsCache = new NoCache<RequestByPageDTO, TimelineResponseDTO>();
   /**
    * The people-around-me list is mapped through UserListDAO rather than TimelineResponseDAO, so
    * this cache holds UserListDTO values.
    */
   private CacheInterface<RequestByPageDTO, UserListDTO>  getPeopleAroundMeCache = new NoCache<RequestByPageDTO, UserListDTO>();
   private CacheInterface<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO>  getPeopleAroundMeForMySportsCache = new NoCache<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO>();


    /**
     * Default constructor
     */
    public BaseTimelineLogic() {
        // Registers the singleton DecathlonHelper as a filter on the BaseLogic parent. This
        // happens once per instance, before any operation runs, so the inherited hooks the
        // operations call can involve it.
        addFilter(DecathlonHelper.getInstance());
    }

    /**
     * Method Get Timeline.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdPageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getTimeline(RequestByUserIdPageDTO params, ResponseInfo info) throws ServiceException {
		    // The whole request cycle sits in one try block. Any failure in URL encoding, the
		    // network call, the hooks, JSON parsing or DTO creation is printed, optionally logged,
		    // and rethrown wrapped in ServiceException.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    // A fresh context per call holds the new cookie store, so cookies set by the
			    // server during execute land in this store. postExecute receives the store
			    // afterwards.
			    HttpContext localContext = new BasicHttpContext();
			    // Binding the store under ClientContext.COOKIE_STORE makes HttpClient use it for
			    // this execution instead of the client's own store.
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/timeline";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getTimeline", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId removes the placeholder entirely. For example,
				    // "${kServerURL}/users/${userId}/timeline" becomes
				    // "${kServerURL}/users//timeline", with an empty path segment sent to the
				    // server.
				    url = url.replace("${userId}", "");
				} else {
				    // The placeholder may be gone if preInjectURLParameters rewrote the template.
				    // In that case the value is added as a query parameter instead of being lost.
				    // With the template untouched, userId 42 yields "/users/42/timeline".
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    // The separator is "?" for the first query parameter and "&" afterwards.
					    // This one-argument URLEncoder.encode uses the platform default charset,
					    // unlike the explicit UTF-8 form used for the path replacement just above.
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				// The templates in this class have no ${page} placeholder, so a non-null page
				// normally goes down the append branch. A null page adds nothing, because the
				// replace here finds no match.
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // Worked trace: with userId 42 and page 2, the URL is
					    // "${kServerURL}/users/42/timeline" before this line and
					    // "${kServerURL}/users/42/timeline?page=2" after it. The server base is
					    // still a placeholder at this point.
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    // DTO values must be substituted before this call. Otherwise fixSystemProperties
			    // would fill ${userId} or ${page} from JVM properties of those names, or blank
			    // them when unset. DTO values are URL-encoded, so any "$", "{" or "}" they contain
			    // is already percent-escaped and cannot form a new placeholder.
			    url = fixSystemProperties(url);
			    // Encodes any literal "|" to "%7C" in the assembled URL, such as one coming from
			    // the kServerURL property. DTO values were encoded earlier, and text added by
			    // postInjectURLParameters below is not touched by this step.
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getTimeline", url, params);
 
			    // The URL line prints when DEBUG is unset or equals "true" ignoring case. Unset
			    // DEBUG prints, DEBUG=TRUE prints, and DEBUG=false stays silent. The payload lines
			    // further down need DEBUG to be explicitly "true".
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    // File logging needs LOG=true and also a LOG.folder property naming an existing
			    // directory, because log() checks the folder itself. The null check here adds
			    // nothing beyond the equalsIgnoreCase test.
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getTimeline", "REQUEST-URL", url);
			    }
			    // A new client comes from the HttpClientHelper singleton on every call. The client
			    // is created even when the cache later returns a stored result.
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // The hook may return a different client than it receives, so the returned
			    // reference replaces the local one. All later steps use the returned client.
			    client = preprocessHttpClient("Timeline", "getTimeline", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdPageDAO.getInstance().serialize(params);
				    // A GET carries no body, so the serialized DTO travels as a request header
				    // named "data" next to the URL parameters. Fields the DAO writes therefore
				    // reach the server twice, as header JSON and as path or query values.
				    request.addHeader("data", json.toString());
				    // Prints the JSON only when DEBUG is exactly "true" ignoring case, unlike the
				    // URL line above, which also prints when DEBUG is unset.
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getTimeline", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getTimeline", client, request, cookieStore, localContext);
			    // Timing starts after preExecute. The reported TIME therefore covers either the
			    // cache lookup or the network execution, but not URL building or hook work.
			    long start = System.currentTimeMillis();
			    	// A null cache field, set through setGetTimelineCache(null), skips lookup and
			    	// storage completely. The request then always goes to the network.
			    	if (getTimelineCache != null) {
			    		// The lookup uses the original params object. Because the request is
			    		// already fully built, a hit discards it unsent after preExecute has run
			    		// on it.
			    		TimelineResponseDTO cachedResponse = getTimelineCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			// On a hit, the cached DTO passes through the inherited cacheHit hook
			    			// and the cast restores the concrete type. The method returns here, so
			    			// postExecute, info's status code and the store step never run for a
			    			// cached answer.
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getTimeline", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    // Executes with the per-call context, so cookies from the response go into the
			    // local store. Connection or protocol failures throw here and are wrapped by the
			    // catch block.
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    // info is optional. When given, it receives the HTTP status even for error codes,
			    // because the status is never checked. A 404 reply with a JSON body is still
			    // parsed and returned as a DTO.
			    if (info != null) {
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getTimeline", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    // Starts empty so that a response without an entity falls through to the
			    // empty-JSON branch below instead of failing on null.
			    String data = "";
			    // The body is decoded as UTF-8 and then passed through preprocessResponse. That
			    // hook sees the raw text before any JSON parsing, so it can reshape a reply that
			    // is not plain JSON.
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getTimeline", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    // An empty body, whether from no entity or from preprocessResponse returning "",
			    // becomes an empty JSONObject. The DAO then builds a DTO from no fields instead of
			    // the method throwing.
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getTimeline", new JSONObject());
			    } else {
				    // Any non-empty text that is not a JSON object, such as an HTML error page,
				    // makes the JSONObject constructor throw. The catch block turns that into a
				    // ServiceException.
				    jsonResponse = preProcessJSON("Timeline", "getTimeline", new JSONObject(data));
			    }
			    // Prints the raw received text, not the JSON after preProcessJSON, so the two can
			    // differ when the hook changes the object.
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getTimeline", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    // Stores the fresh DTO under the same params key used for the lookup.
		    		    // Replies from non-2xx responses are stored too, since the status was not
		    		    // checked.
		    		    if (getTimelineCache != null) {
		            		getTimelineCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    // On the network path, the returned DTO is the one just put in the cache. It does
			    // not pass through cacheHit; only values served from the cache do.
			    return dto;

		    } catch (Exception e) {
			    // The stack trace is printed whatever DEBUG says. The ERROR log line is written
			    // only under LOG=true.
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getTimeline", "ERROR", e.toString());
			    }
			    // Every checked and unchecked Exception leaves as ServiceException with the
			    // original as its cause. Callers see one exception type for encoding, network,
			    // hook and parsing failures alike.
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Proposals.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdPageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getTimelineProposals(RequestByUserIdPageDTO params, ResponseInfo info) throws ServiceException {
		    // Same sequence as getTimeline, against the proposals sub-path of a user's timeline,
		    // with its own hook key and cache.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/timeline/proposals";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getTimelineProposals", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId leaves "${kServerURL}/users//timeline/proposals", an empty
				    // path segment.
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 7 and page 1, the URL before system properties is
					    // "${kServerURL}/users/7/timeline/proposals?page=1".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    // The template's only remaining placeholder, ${kServerURL}, is resolved here from
			    // the JVM property of that name. It becomes empty when the property is unset,
			    // leaving a relative-looking URL that HttpGet cannot send to a host.
			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getTimelineProposals", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getTimelineProposals", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // The hook is keyed by "getTimelineProposals", so a BaseLogic subclass or filter
			    // can treat proposals differently from the plain timeline.
			    client = preprocessHttpClient("Timeline", "getTimelineProposals", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdPageDAO.getInstance().serialize(params);
				    // Shares RequestByUserIdPageDAO with the other three per-user endpoints, so
				    // all four send the same header JSON shape.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getTimelineProposals", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getTimelineProposals", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getTimelineProposalsCache != null) {
			    		// Uses the proposals cache, separate from getTimelineCache. Equal params
			    		// fetched through both methods are stored as two independent entries.
			    		TimelineResponseDTO cachedResponse = getTimelineProposalsCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			// A hit skips the network and the status update on info. A caller
			    			// reading info afterwards sees whatever status it held before the
			    			// call.
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getTimelineProposals", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // Status is recorded before postExecute, so the hook runs after info already
				    // reflects this response.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getTimelineProposals", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getTimelineProposals", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getTimelineProposals", new JSONObject());
			    } else {
				    // The parsed object goes through preProcessJSON before the DAO sees it, so the
				    // hook can rename or unwrap fields keyed by this operation's name.
				    jsonResponse = preProcessJSON("Timeline", "getTimelineProposals", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getTimelineProposals", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getTimelineProposalsCache != null) {
		            		// Cached under the proposals cache only. Other operations keep their
		            		// own separate cache entries.
		            		getTimelineProposalsCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getTimelineProposals", "ERROR", e.toString());
			    }
			    // Wraps the failure. Callers cannot tell from the type alone whether it came from
			    // the network or from parsing.
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Statuses.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdPageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getTimelineStatus(RequestByUserIdPageDTO params, ResponseInfo info) throws ServiceException {
		    // Same GET sequence for the statuses sub-path of a user's timeline.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/timeline/statuses";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getTimelineStatus", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId leaves "/users//timeline/statuses" in the URL.
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 42 and page 3, the URL before system properties is
					    // "${kServerURL}/users/42/timeline/statuses?page=3".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getTimelineStatus", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getTimelineStatus", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getTimelineStatus", the method name, not by the "statuses" path
			    // segment.
			    client = preprocessHttpClient("Timeline", "getTimelineStatus", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdPageDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getTimelineStatus", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getTimelineStatus", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getTimelineStatusCache != null) {
			    		// Key type RequestByUserIdPageDTO, shared with getTimeline, but the cache
			    		// object is separate.
			    		TimelineResponseDTO cachedResponse = getTimelineStatusCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getTimelineStatus", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    // The request is sent with the header JSON and the URL assembled above, and
			    // returns whatever status the server sends.
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getTimelineStatus", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getTimelineStatus", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    // An absent body still yields a DTO built from an empty JSONObject, not null.
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getTimelineStatus", new JSONObject());
			    } else {
				    jsonResponse = preProcessJSON("Timeline", "getTimelineStatus", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getTimelineStatus", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getTimelineStatusCache != null) {
		            		// Stored even when the DTO came from an empty body, so a storing cache
		            		// would keep that empty result for later equal requests.
		            		getTimelineStatusCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getTimelineStatus", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Images.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdPageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getTimelineImages(RequestByUserIdPageDTO params, ResponseInfo info) throws ServiceException {
		    // Same GET sequence for the images sub-path of a user's timeline.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/timeline/images";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getTimelineImages", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId leaves "/users//timeline/images".
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 42 and page 5, the URL before system properties is
					    // "${kServerURL}/users/42/timeline/images?page=5".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getTimelineImages", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getTimelineImages", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    client = preprocessHttpClient("Timeline", "getTimelineImages", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdPageDAO.getInstance().serialize(params);
				    // As with the other GETs, the DTO JSON goes in the "data" header. Nothing is
				    // written to a request body.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getTimelineImages", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getTimelineImages", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getTimelineImagesCache != null) {
			    		// Looks up the images cache with the original params. The DTO is not
			    		// copied here, so changes to params after a store affect the stored key
			    		// only as far as the cache implementation allows.
			    		TimelineResponseDTO cachedResponse = getTimelineImagesCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getTimelineImages", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status code is copied before the body is read, so info holds it even if
				    // parsing later throws.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getTimelineImages", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getTimelineImages", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    // Empty text gets an empty object; anything else must parse as a JSON object.
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getTimelineImages", new JSONObject());
			    } else {
				    jsonResponse = preProcessJSON("Timeline", "getTimelineImages", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getTimelineImages", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getTimelineImagesCache != null) {
		            		// Populates the images cache for later equal params.
		            		getTimelineImagesCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getTimelineImages", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get sport Timeline.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdSportNamePageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getUserSportTimeline(RequestByUserIdSportNamePageDTO params, ResponseInfo info) throws ServiceException {
		    // Same GET sequence for a user's timeline filtered by sport. Three values feed the
		    // URL: user id, sport name and page.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/sports/${sportName}/timeline";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getUserSportTimeline", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId leaves "/users//sports/..." in the path.
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				// Sport name is placed after user id. Because both are encoded before
				// fixSystemProperties, a sport name cannot bring in a placeholder of its own.
				if (params.getSportName() == null) {
				    url = url.replace("${sportName}", "");
				} else {
				    // URLEncoder uses form encoding, so a sport name "Trail Running" becomes
				    // "Trail+Running" in the path, and a "/" inside the name becomes "%2F" instead
				    // of splitting the path.
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    // Appended as a query parameter only when preInjectURLParameters removed
					    // the ${sportName} placeholder, using the default-charset encode form.
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 42, sport "Tennis" and page 1, the URL before system
					    // properties is "${kServerURL}/users/42/sports/Tennis/timeline?page=1".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getUserSportTimeline", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getUserSportTimeline", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getUserSportTimeline" for the client hook.
			    client = preprocessHttpClient("Timeline", "getUserSportTimeline", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdSportNamePageDAO.getInstance().serialize(params);
				    // Serialized with RequestByUserIdSportNamePageDAO, so the header JSON includes
				    // the sport name as well as user and page.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getUserSportTimeline", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getUserSportTimeline", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getUserSportTimelineCache != null) {
			    		// This cache's keys are RequestByUserIdSportNamePageDTO, so results for
			    		// different sports stay apart only if that DTO's equality compares the
			    		// sport name.
			    		TimelineResponseDTO cachedResponse = getUserSportTimelineCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getUserSportTimeline", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded here and not checked, as in the other operations.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getUserSportTimeline", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getUserSportTimeline", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    // An empty body becomes an empty JSONObject, which preProcessJSON can still
				    // replace.
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimeline", new JSONObject());
			    } else {
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimeline", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getUserSportTimeline", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getUserSportTimelineCache != null) {
		            		// The result is stored for later equal user, sport and page
		            		// parameters.
		            		getUserSportTimelineCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getUserSportTimeline", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Proposals for a user's sport.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdSportNamePageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getUserSportTimelineProposals(RequestByUserIdSportNamePageDTO params, ResponseInfo info) throws ServiceException {
		    // Same GET sequence for proposals within one user's sport.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/sports/${sportName}/timeline/proposals";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getUserSportTimelineProposals", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId leaves an empty "/users//" segment.
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				if (params.getSportName() == null) {
				    // A null sport name leaves "/sports//timeline/proposals".
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 42, sport "Tennis" and page 2, the URL before system
					    // properties is
					    // "${kServerURL}/users/42/sports/Tennis/timeline/proposals?page=2".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getUserSportTimelineProposals", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getUserSportTimelineProposals", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getUserSportTimelineProposals" for the client hook.
			    client = preprocessHttpClient("Timeline", "getUserSportTimelineProposals", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdSportNamePageDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getUserSportTimelineProposals", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getUserSportTimelineProposals", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getUserSportTimelineProposalsCache != null) {
			    		// Consults the cache for per-sport proposals only.
			    		TimelineResponseDTO cachedResponse = getUserSportTimelineProposalsCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getUserSportTimelineProposals", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The HTTP status is reported to info before the body is read.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getUserSportTimelineProposals", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getUserSportTimelineProposals", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimelineProposals", new JSONObject());
			    } else {
				    // Non-JSON text throws here and ends in ServiceException.
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimelineProposals", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getUserSportTimelineProposals", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getUserSportTimelineProposalsCache != null) {
		            		// Stores the fresh per-sport proposals result.
		            		getUserSportTimelineProposalsCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getUserSportTimelineProposals", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Statuses for a sport.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdSportNamePageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getUserSportTimelineStatus(RequestByUserIdSportNamePageDTO params, ResponseInfo info) throws ServiceException {
		    // Same GET sequence for statuses within one user's sport.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/sports/${sportName}/timeline/statuses";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getUserSportTimelineStatus", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId empties the user segment, leaving "/users//".
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				if (params.getSportName() == null) {
				    // A null sport name empties the sport segment, leaving "/sports//".
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 9, sport "Golf" and no page, nothing is appended, giving
					    // "${kServerURL}/users/9/sports/Golf/timeline/statuses".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getUserSportTimelineStatus", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getUserSportTimelineStatus", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getUserSportTimelineStatus" for the client hook.
			    client = preprocessHttpClient("Timeline", "getUserSportTimelineStatus", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdSportNamePageDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getUserSportTimelineStatus", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getUserSportTimelineStatus", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getUserSportTimelineStatusCache != null) {
			    		// Uses the per-sport status cache.
			    		TimelineResponseDTO cachedResponse = getUserSportTimelineStatusCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getUserSportTimelineStatus", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded whatever its value.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getUserSportTimelineStatus", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getUserSportTimelineStatus", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimelineStatus", new JSONObject());
			    } else {
				    // The parsed object is handed to the hook before DTO creation.
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimelineStatus", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getUserSportTimelineStatus", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getUserSportTimelineStatusCache != null) {
		            		// Stores the result under the same key used for the lookup.
		            		getUserSportTimelineStatusCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getUserSportTimelineStatus", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Images for a Sport.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByUserIdSportNamePageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getUserSportTimelineImages(RequestByUserIdSportNamePageDTO params, ResponseInfo info) throws ServiceException {
		    // Same GET sequence for images within one user's sport.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/users/${userId}/sports/${sportName}/timeline/images";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getUserSportTimelineImages", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getUserId() == null) {
				    // A null userId empties the user segment.
				    url = url.replace("${userId}", "");
				} else {
				    if (url.contains("${userId}"))
				    url = url.replace("${userId}", URLEncoder.encode(String.valueOf(params.getUserId()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(String.valueOf(params.getUserId()));
				    }
				}
				if (params.getSportName() == null) {
				    // A null sport name empties the sport segment.
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With userId 42, sport "Ski" and page 4, the URL before system properties
					    // is "${kServerURL}/users/42/sports/Ski/timeline/images?page=4".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getUserSportTimelineImages", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getUserSportTimelineImages", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getUserSportTimelineImages" for the client hook.
			    client = preprocessHttpClient("Timeline", "getUserSportTimelineImages", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByUserIdSportNamePageDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getUserSportTimelineImages", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getUserSportTimelineImages", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getUserSportTimelineImagesCache != null) {
			    		// Uses the per-sport images cache.
			    		TimelineResponseDTO cachedResponse = getUserSportTimelineImagesCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getUserSportTimelineImages", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller before postExecute runs.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getUserSportTimelineImages", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getUserSportTimelineImages", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimelineImages", new JSONObject());
			    } else {
				    // The parsed body passes to the hook and then to TimelineResponseDAO.
				    jsonResponse = preProcessJSON("Timeline", "getUserSportTimelineImages", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getUserSportTimelineImages", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getUserSportTimelineImagesCache != null) {
		            		// Stores the result for later equal parameters.
		            		getUserSportTimelineImagesCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getUserSportTimelineImages", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Timeline for my sport.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestMyTimelineDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getMySportTimeline(RequestMyTimelineDTO params, ResponseInfo info) throws ServiceException {
		    // GET for a sport timeline without any user id in the URL. Only sport name and page
		    // come from the DTO, so which user is meant is left to the header JSON or to the
		    // hooks.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/sports/${sportName}";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getMySportTimeline", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getSportName() == null) {
				    // A null sport name gives "${kServerURL}/timeline/sports/", with a trailing
				    // empty segment.
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With sport "Tennis" and page 2, the URL before system properties is
					    // "${kServerURL}/timeline/sports/Tennis?page=2".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getMySportTimeline", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getMySportTimeline", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getMySportTimeline" for the client hook.
			    client = preprocessHttpClient("Timeline", "getMySportTimeline", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestMyTimelineDAO.getInstance().serialize(params);
				    // Serialized with RequestMyTimelineDAO. Any extra fields it writes beyond
				    // sport and page reach the server only through this header.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getMySportTimeline", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getMySportTimeline", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getMySportTimelineCache != null) {
			    		// Keyed by RequestMyTimelineDTO, so whatever that DTO's equality covers
			    		// decides when two calls share a cached result.
			    		TimelineResponseDTO cachedResponse = getMySportTimelineCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getMySportTimeline", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded before postExecute.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getMySportTimeline", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getMySportTimeline", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getMySportTimeline", new JSONObject());
			    } else {
				    // The JSON goes through the hook before DTO creation.
				    jsonResponse = preProcessJSON("Timeline", "getMySportTimeline", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getMySportTimeline", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getMySportTimelineCache != null) {
		            		// Stores the result in the my-sport timeline cache.
		            		getMySportTimelineCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getMySportTimeline", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Proposals for my sport.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestMyTimelineDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getMySportProposals(RequestMyTimelineDTO params, ResponseInfo info) throws ServiceException {
		    // Same sport-only GET sequence for the proposals sub-path.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/sports/${sportName}/proposals";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getMySportProposals", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getSportName() == null) {
				    // A null sport name gives "/timeline/sports//proposals".
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With sport "Tennis" and page 1, the URL before system properties is
					    // "${kServerURL}/timeline/sports/Tennis/proposals?page=1".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getMySportProposals", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getMySportProposals", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getMySportProposals" for the client hook.
			    client = preprocessHttpClient("Timeline", "getMySportProposals", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestMyTimelineDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getMySportProposals", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getMySportProposals", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getMySportProposalsCache != null) {
			    		// Uses its own cache, separate from getMySportTimelineCache, though both
			    		// have the same key type.
			    		TimelineResponseDTO cachedResponse = getMySportProposalsCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getMySportProposals", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getMySportProposals", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getMySportProposals", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getMySportProposals", new JSONObject());
			    } else {
				    // Non-JSON text throws and is wrapped by the catch block.
				    jsonResponse = preProcessJSON("Timeline", "getMySportProposals", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getMySportProposals", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getMySportProposalsCache != null) {
		            		// Stores the proposals result.
		            		getMySportProposalsCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getMySportProposals", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get Statuses for my sport.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestMyTimelineDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getMySportStatus(RequestMyTimelineDTO params, ResponseInfo info) throws ServiceException {
		    // Same sport-only GET sequence for the statuses sub-path.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/sports/${sportName}/statuses";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getMySportStatus", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getSportName() == null) {
				    // A null sport name gives "/timeline/sports//statuses".
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With sport "Golf" and page 3, the URL before system properties is
					    // "${kServerURL}/timeline/sports/Golf/statuses?page=3".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getMySportStatus", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getMySportStatus", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getMySportStatus" for the client hook.
			    client = preprocessHttpClient("Timeline", "getMySportStatus", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestMyTimelineDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getMySportStatus", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getMySportStatus", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getMySportStatusCache != null) {
			    		// Uses the my-sport status cache.
			    		TimelineResponseDTO cachedResponse = getMySportStatusCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getMySportStatus", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getMySportStatus", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getMySportStatus", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getMySportStatus", new JSONObject());
			    } else {
				    // The JSON goes through the hook before DTO creation.
				    jsonResponse = preProcessJSON("Timeline", "getMySportStatus", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getMySportStatus", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getMySportStatusCache != null) {
		            		// Stores the statuses result.
		            		getMySportStatusCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getMySportStatus", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Bounce a post.
     * @ASYNCHRONOUS false
     *
     * @param params {@link BounceTimelineRequestDTO}
     * @return {@link DefaultResponseDTO}
     * @throws ServiceException
     */
    public DefaultResponseDTO bounceTimeline(BounceTimelineRequestDTO params, ResponseInfo info) throws ServiceException {
		    // The only operation here that sends a POST. The DTO JSON goes in the request body
		    // instead of a header, and the reply maps to DefaultResponseDTO.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/${timelineId}/bounce";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "bounceTimeline", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getTimelineId() == null) {
				    // A null timelineId leaves "${kServerURL}/timeline//bounce", which posts to a
				    // path with an empty id segment.
				    url = url.replace("${timelineId}", "");
				} else {
				    // Unlike the GET operations, there is no query-string fallback. If
				    // preInjectURLParameters removed ${timelineId}, the id appears only in the
				    // JSON body.
				    if (url.contains("${timelineId}"))
				    url = url.replace("${timelineId}", URLEncoder.encode(String.valueOf(params.getTimelineId()), "UTF-8"));
				}


			    // Resolves ${kServerURL}, the only placeholder left, from system properties.
			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "bounceTimeline", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("bounceTimeline", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "bounceTimeline" for the client hook.
			    client = preprocessHttpClient("Timeline", "bounceTimeline", client);

			    // POST METHOD
			    HttpPost request = new HttpPost(url);
			    // The full DTO, including timelineId, is serialized with BounceTimelineRequestDAO
			    // to form the POST body.
			    JSONObject json = BounceTimelineRequestDAO.getInstance().serialize(params);
			    // The entity is encoded as UTF-8 text. setContentType below overrides the content
			    // type with "application/json".
			    StringEntity ent = new StringEntity(json.toString(), HTTP.UTF_8);
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
			    }
			    // Logs with type "SEND", where the GET operations use "SENT". Anything filtering
			    // the log file must match both.
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("bounceTimeline", "SEND", json.toString());
			    }
			      ent.setContentType("application/json");
			      // The entity is attached before preExecute, so the hook sees the complete POST.
			      request.setEntity(ent);

			   
			    // EXECUTE
			    preExecute("Timeline", "bounceTimeline", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (bounceTimelineCache != null) {
			    		// Looked up after the body is built. A hit returns the stored reply and
			    		// the POST is never executed.
			    		DefaultResponseDTO cachedResponse = bounceTimelineCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (DefaultResponseDTO)cacheHit("Timeline", "bounceTimeline", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded before postExecute, as for the GETs.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // Runs before the entity is read, so the hook sees the response with its body
			    // still unconsumed.
			    postExecute("Timeline", "bounceTimeline", client, request, response, cookieStore);
			    HttpEntity entity = response.getEntity();
			    // RECEIVE
			    String data = "";
			    // A bodiless reply leaves data empty and later yields a DefaultResponseDTO built
			    // from an empty object.
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "bounceTimeline", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "bounceTimeline", new JSONObject());
			    } else {
				    // Parses a non-empty reply; non-JSON text ends in ServiceException.
				    jsonResponse = preProcessJSON("Timeline", "bounceTimeline", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("bounceTimeline", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    DefaultResponseDTO dto = DefaultResponseDAO.getInstance().create(jsonResponse);
		    		    if (bounceTimelineCache != null) {
		            		// Stores the bounce reply keyed by the request DTO.
		            		bounceTimelineCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("bounceTimeline", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get all statuses for my sports.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByPageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getAllStatusesForMySports(RequestByPageDTO params, ResponseInfo info) throws ServiceException {
		    // GET of statuses across the caller's sports. Only the page comes from the DTO.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/statuses";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getAllStatusesForMySports", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getPage() == null) {
				    // A null page changes nothing, since the template holds no ${page}.
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With page 2, the URL before system properties is
					    // "${kServerURL}/timeline/statuses?page=2"; a null page leaves it bare.
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getAllStatusesForMySports", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getAllStatusesForMySports", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getAllStatusesForMySports" for the client hook.
			    client = preprocessHttpClient("Timeline", "getAllStatusesForMySports", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByPageDAO.getInstance().serialize(params);
				    // Serialized with RequestByPageDAO into the "data" header.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getAllStatusesForMySports", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getAllStatusesForMySports", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getAllStatusesForMySportsCache != null) {
			    		// Keyed by RequestByPageDTO alone. Equal pages hit the same entry whatever
			    		// the hooks add to the request.
			    		TimelineResponseDTO cachedResponse = getAllStatusesForMySportsCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getAllStatusesForMySports", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getAllStatusesForMySports", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getAllStatusesForMySports", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getAllStatusesForMySports", new JSONObject());
			    } else {
				    // The parsed body passes to the hook before DTO creation.
				    jsonResponse = preProcessJSON("Timeline", "getAllStatusesForMySports", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getAllStatusesForMySports", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getAllStatusesForMySportsCache != null) {
		            		// Stores the result under the page key.
		            		getAllStatusesForMySportsCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getAllStatusesForMySports", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method Get all proposals for my sports.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByPageDTO}
     * @return {@link TimelineResponseDTO}
     * @throws ServiceException
     */
    public TimelineResponseDTO getAllProposalsForMySports(RequestByPageDTO params, ResponseInfo info) throws ServiceException {
		    // GET of proposals across the caller's sports. Only the page comes from the DTO.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/proposals";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getAllProposalsForMySports", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getPage() == null) {
				    // A null page leaves the URL unchanged.
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With page 1, the URL before system properties is
					    // "${kServerURL}/timeline/proposals?page=1".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getAllProposalsForMySports", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getAllProposalsForMySports", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getAllProposalsForMySports" for the client hook.
			    client = preprocessHttpClient("Timeline", "getAllProposalsForMySports", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByPageDAO.getInstance().serialize(params);
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getAllProposalsForMySports", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getAllProposalsForMySports", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getAllProposalsForMySportsCache != null) {
			    		// Has its own page-keyed cache, separate from the statuses one.
			    		TimelineResponseDTO cachedResponse = getAllProposalsForMySportsCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			return (TimelineResponseDTO)cacheHit("Timeline", "getAllProposalsForMySports", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getAllProposalsForMySports", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getAllProposalsForMySports", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getAllProposalsForMySports", new JSONObject());
			    } else {
				    // Parse failures are wrapped by the catch block.
				    jsonResponse = preProcessJSON("Timeline", "getAllProposalsForMySports", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getAllProposalsForMySports", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    TimelineResponseDTO dto = TimelineResponseDAO.getInstance().create(jsonResponse);
		    		    if (getAllProposalsForMySportsCache != null) {
		            		// Stores the result under the page key.
		            		getAllProposalsForMySportsCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getAllProposalsForMySports", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method People around me.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestByPageDTO}
     * @return {@link UserListDTO}
     * @throws ServiceException
     */
    public UserListDTO getPeopleAroundMe(RequestByPageDTO params, ResponseInfo info) throws ServiceException {
		    // GET of a user list rather than a timeline. The reply is mapped by UserListDAO into
		    // UserListDTO.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/users";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getPeopleAroundMe", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getPage() == null) {
				    // A null page leaves the URL unchanged.
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With page 2, the URL before system properties is
					    // "${kServerURL}/timeline/users?page=2".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getPeopleAroundMe", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getPeopleAroundMe", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getPeopleAroundMe" for the client hook.
			    client = preprocessHttpClient("Timeline", "getPeopleAroundMe", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestByPageDAO.getInstance().serialize(params);
				    // Only the page DTO is sent. Any other context, such as position, reaches the
				    // server only through the inherited hooks or headers.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getPeopleAroundMe", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getPeopleAroundMe", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getPeopleAroundMeCache != null) {
			    		// Looks up the page-keyed user list cache.
			    		UserListDTO cachedResponse = getPeopleAroundMeCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			// The cast is to UserListDTO, matching this cache's value type.
			    			return (UserListDTO)cacheHit("Timeline", "getPeopleAroundMe", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getPeopleAroundMe", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getPeopleAroundMe", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getPeopleAroundMe", new JSONObject());
			    } else {
				    // The parsed body passes to the hook before UserListDAO sees it.
				    jsonResponse = preProcessJSON("Timeline", "getPeopleAroundMe", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getPeopleAroundMe", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    UserListDTO dto = UserListDAO.getInstance().create(jsonResponse);
		    		    if (getPeopleAroundMeCache != null) {
		            		// Stores the user list under the page key.
		            		getPeopleAroundMeCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getPeopleAroundMe", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }

    /**
     * Method People around my sports.
     * @ASYNCHRONOUS false
     *
     * @param params {@link RequestMyTimelineDTO}
     * @return {@link GetPeopleAroundMeForMySportsResponseDTO}
     * @throws ServiceException
     */
    public GetPeopleAroundMeForMySportsResponseDTO getPeopleAroundMeForMySports(RequestMyTimelineDTO params, ResponseInfo info) throws ServiceException {
		    // GET of users for one sport, keyed by sport name and page. The reply has its own
		    // response type mapped by GetPeopleAroundMeForMySportsResponseDAO.
		    try {

			    // COOKIE STORE AND CONTEXT FOR THE REQUEST
			    CookieStore cookieStore = new BasicCookieStore();
			    HttpContext localContext = new BasicHttpContext();
			    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			    // BUILD THE URL
			    String url = "${kServerURL}/timeline/sports/${sportName}/users";

			    // INJECTION OF PRE INJECTING PARAMETERS
			    url = preInjectURLParameters("Timeline", "getPeopleAroundMeForMySports", url, params);

				// URL PARAMETERS ARE READ FROM THE REQUEST DTO
				if (params.getSportName() == null) {
				    // A null sport name gives "${kServerURL}/timeline/sports//users".
				    url = url.replace("${sportName}", "");
				} else {
				    if (url.contains("${sportName}"))
				    url = url.replace("${sportName}", URLEncoder.encode(String.valueOf(params.getSportName()), "UTF-8"));
				    else {
					    url += (url.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(params.getSportName()));
				    }
				}
				if (params.getPage() == null) {
				    url = url.replace("${page}", "");
				} else {
				    if (url.contains("${page}"))
				    url = url.replace("${page}", URLEncoder.encode(String.valueOf(params.getPage()), "UTF-8"));
				    else {
					    // With sport "Tennis" and page 1, the URL before system properties is
					    // "${kServerURL}/timeline/sports/Tennis/users?page=1".
					    url += (url.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(params.getPage()));
				    }
				}

			    url = fixSystemProperties(url);
			    url = url.replace("|", URLEncoder.encode("|" ,"UTF-8"));

			    // INJECTION OF POST INJECTING PARAMETERS
			    url = postInjectURLParameters("Timeline", "getPeopleAroundMeForMySports", url, params);
 
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    	System.out.println(BaseTimelineLogic.class.getName() + " SENT:" + url);
			    }
			    if ( ( System.getProperty("LOG") != null) && ("true".equalsIgnoreCase(System.getProperty("LOG")) )) {
				    log("getPeopleAroundMeForMySports", "REQUEST-URL", url);
			    }
			    DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			    // Keyed by "getPeopleAroundMeForMySports" for the client hook.
			    client = preprocessHttpClient("Timeline", "getPeopleAroundMeForMySports", client);

			    // GET METHOD
			    HttpGet request = new HttpGet(url);

	   		    // BUILD THE JSON REQUEST
				    JSONObject json = RequestMyTimelineDAO.getInstance().serialize(params);
				    // Serialized with RequestMyTimelineDAO, the same DAO the my-sport timeline
				    // operations use.
				    request.addHeader("data", json.toString());
				    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					    System.out.println(BaseTimelineLogic.class.getName() + " SENT (application/json):" + json.toString());
				    }
				    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
					     log("getPeopleAroundMeForMySports", "SENT", json.toString());
				    }

			    // EXECUTE
			    preExecute("Timeline", "getPeopleAroundMeForMySports", client, request, cookieStore, localContext);
			    long start = System.currentTimeMillis();
			    	if (getPeopleAroundMeForMySportsCache != null) {
			    		// Shares its key type with the my-sport timeline caches but keeps separate
			    		// entries.
			    		GetPeopleAroundMeForMySportsResponseDTO cachedResponse = getPeopleAroundMeForMySportsCache.get(params);
			    		if (cachedResponse != null) {
			    			long finish = System.currentTimeMillis();
			    			if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
			    				System.out.println(BaseTimelineLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
			    				System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    			}
			    			// The cast is to GetPeopleAroundMeForMySportsResponseDTO, matching
			    			// this cache's value type.
			    			return (GetPeopleAroundMeForMySportsResponseDTO)cacheHit("Timeline", "getPeopleAroundMeForMySports", params, cachedResponse);
			    		} else if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
    		                System.out.println(BaseTimelineLogic.class.getName() + " CACHE: NO HITS");
    		            }
			    	}
			    HttpResponse response = client.execute(request, localContext);
			    long finish = System.currentTimeMillis();
			    if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (finish - start));
			    }
			    if (info != null) {
				    // The status is recorded for the caller.
				    info.setStatusCode(response.getStatusLine().getStatusCode());
			    }

			    // POST EXECUTE
			    postExecute("Timeline", "getPeopleAroundMeForMySports", client, request, response, cookieStore);
			    // RECEIVE
			    HttpEntity entity = response.getEntity();
			    String data = "";
			    if (entity != null) {
				   data = EntityUtils.toString(entity, HTTP.UTF_8);
				   data = preprocessResponse("Timeline", "getPeopleAroundMeForMySports", data);
			    }
	   		    // EXTRACT THE JSON RESPONSE
			    JSONObject jsonResponse = null;
			    if ("".equals(data)) {
				    jsonResponse = preProcessJSON("Timeline", "getPeopleAroundMeForMySports", new JSONObject());
			    } else {
				    // The parsed body passes to the hook before DTO creation.
				    jsonResponse = preProcessJSON("Timeline", "getPeopleAroundMeForMySports", new JSONObject(data));
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				    System.out.println(BaseTimelineLogic.class.getName() + " RECEIVED:" + data);
			    }
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				     log("getPeopleAroundMeForMySports", "RECEIVE", jsonResponse.toString());
			    }
			    // CREATE THE DTO
			    GetPeopleAroundMeForMySportsResponseDTO dto = GetPeopleAroundMeForMySportsResponseDAO.getInstance().create(jsonResponse);
		    		    if (getPeopleAroundMeForMySportsCache != null) {
		            		// Stores the result under the sport and page key.
		            		getPeopleAroundMeForMySportsCache.put(params, dto);
		            		if (( ( System.getProperty("DEBUG") == null) || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ))) {
		            			System.out.println(BaseTimelineLogic.class.getName() + " STORED RESULT IN CACHE");
		            		}
		            	}
			    return dto;

		    } catch (Exception e) {
			    e.printStackTrace();
			    if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				    log("getPeopleAroundMeForMySports", "ERROR", e.toString());
			    }
			    throw new ServiceException(e);
		    }
    }




   /**
    * Replaces every ${name} placeholder in the url with the system property of
    * that name (empty when the property is not set).
    * @param url - the url with placeholders
    * @return the url with the placeholders replaced
    */
   private String fixSystemProperties(String url) {
	// Both locals are reused on each loop pass and only carry the current placeholder.
	String replace = "";
	String name = "";
	// Loops until no "${" is left. Each pass removes every copy of one placeholder name, so a URL
	// holding only ${kServerURL} takes one pass.
	while (url.contains("${")) {
   	// The name runs from just after the first "${" to the first "}" after it. For
   	// "${kServerURL}/timeline/users", name is "kServerURL". An opening "${" with no later "}"
   	// makes indexOf return -1 and substring throw, which the calling operation wraps in
   	// ServiceException.
   	name =  url.substring( url.indexOf("${") + 2 , url.indexOf("}",url.indexOf("${")));
   	// An unset property becomes "". With kServerURL unset, "${kServerURL}/timeline/users" turns
   	// into "/timeline/users".
   	replace = System.getProperty(name, "");
   	// Replaces every occurrence of this exact placeholder at once. If the property value itself
   	// contains "${", the loop goes on to resolve that text as well.
   	url = url.replace("${" + name + "}", replace);
   }
   // The returned URL contains no "${", unless the loop above threw first.
   return url;

   }






   /**
    * Replaces the cache used by getTimeline. Passing null turns off both lookup and storage for
    * that operation, since each use checks for null.
    */
   public void setGetTimelineCache (CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> cache) {
	getTimelineCache = cache;
   }
   /**
    * Returns the current getTimeline cache, which is the NoCache default until a setter replaces
    * it.
    */
   public CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> getGetTimelineCache () {
	return getTimelineCache;
   }
   /**
    * Each setter and getter pair below works the same way on its own operation's cache field.
    */
   public void setGetTimelineProposalsCache (CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> cache) {
	getTimelineProposalsCache = cache;
   }
   public CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> getGetTimelineProposalsCache () {
	return getTimelineProposalsCache;
   }
   public void setGetTimelineStatusCache (CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> cache) {
	getTimelineStatusCache = cache;
   }
   public CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> getGetTimelineStatusCache () {
	return getTimelineStatusCache;
   }
   public void setGetTimelineImagesCache (CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> cache) {
	getTimelineImagesCache = cache;
   }
   public CacheInterface<RequestByUserIdPageDTO, TimelineResponseDTO> getGetTimelineImagesCache () {
	return getTimelineImagesCache;
   }
   public void setGetUserSportTimelineCache (CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> cache) {
	getUserSportTimelineCache = cache;
   }
   public CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> getGetUserSportTimelineCache () {
	return getUserSportTimelineCache;
   }
   public void setGetUserSportTimelineProposalsCache (CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> cache) {
	getUserSportTimelineProposalsCache = cache;
   }
   public CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> getGetUserSportTimelineProposalsCache () {
	return getUserSportTimelineProposalsCache;
   }
   public void setGetUserSportTimelineStatusCache (CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> cache) {
	getUserSportTimelineStatusCache = cache;
   }
   public CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> getGetUserSportTimelineStatusCache () {
	return getUserSportTimelineStatusCache;
   }
   public void setGetUserSportTimelineImagesCache (CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> cache) {
	getUserSportTimelineImagesCache = cache;
   }
   public CacheInterface<RequestByUserIdSportNamePageDTO, TimelineResponseDTO> getGetUserSportTimelineImagesCache () {
	return getUserSportTimelineImagesCache;
   }
   public void setGetMySportTimelineCache (CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO> cache) {
	getMySportTimelineCache = cache;
   }
   public CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO> getGetMySportTimelineCache () {
	return getMySportTimelineCache;
   }
   public void setGetMySportProposalsCache (CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO> cache) {
	getMySportProposalsCache = cache;
   }
   public CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO> getGetMySportProposalsCache () {
	return getMySportProposalsCache;
   }
   public void setGetMySportStatusCache (CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO> cache) {
	getMySportStatusCache = cache;
   }
   public CacheInterface<RequestMyTimelineDTO, TimelineResponseDTO> getGetMySportStatusCache () {
	return getMySportStatusCache;
   }
   /**
    * Installing a storing cache here means later equal bounce requests are answered from the cache
    * without sending the POST.
    */
   public void setBounceTimelineCache (CacheInterface<BounceTimelineRequestDTO, DefaultResponseDTO> cache) {
	bounceTimelineCache = cache;
   }
   public CacheInterface<BounceTimelineRequestDTO, DefaultResponseDTO> getBounceTimelineCache () {
	return bounceTimelineCache;
   }
   public void setGetAllStatusesForMySportsCache (CacheInterface<RequestByPageDTO, TimelineResponseDTO> cache) {
	getAllStatusesForMySportsCache = cache;
   }
   public CacheInterface<RequestByPageDTO, TimelineResponseDTO> getGetAllStatusesForMySportsCache () {
	return getAllStatusesForMySportsCache;
   }
   public void setGetAllProposalsForMySportsCache (CacheInterface<RequestByPageDTO, TimelineResponseDTO> cache) {
	getAllProposalsForMySportsCache = cache;
   }
   public CacheInterface<RequestByPageDTO, TimelineResponseDTO> getGetAllProposalsForMySportsCache () {
	return getAllProposalsForMySportsCache;
   }
   public void setGetPeopleAroundMeCache (CacheInterface<RequestByPageDTO, UserListDTO> cache) {
	getPeopleAroundMeCache = cache;
   }
   public CacheInterface<RequestByPageDTO, UserListDTO> getGetPeopleAroundMeCache () {
	return getPeopleAroundMeCache;
   }
   /**
    * The last setter pair, for the per-sport people cache. Setting null disables caching for that
    * operation.
    */
   public void setGetPeopleAroundMeForMySportsCache (CacheInterface<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO> cache) {
	getPeopleAroundMeForMySportsCache = cache;
   }
   public CacheInterface<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO> getGetPeopleAroundMeForMySportsCache () {
	return getPeopleAroundMeForMySportsCache;
   }

   /**
	 * This method is called to log in a disk file the interaction with the
	 * service point. This log is written when the property LOG is true
	 * (-DLOG=true); the file is called log.txt and is placed in the existing
	 * folder given by the property LOG.folder.
	 *
	 * @param method
	 *            - The operation method
	 * @param type
	 *            - The type of the log (REQUEST-URL, SENT, SEND, RECEIVE, ERROR)
	 * @param data
	 *            - The information to be logged.
	 */
	private void log(String method, String type, String data) {
		// Logging needs this property even when LOG=true. Without it the method returns quietly
		// and nothing is written.
		String folder = System.getProperty("LOG.folder");
		if (folder == null) {
			return;
		}
		File logFolder = new File(folder);
		// A missing path or a plain file silently skips logging. No folder is created.
		if (logFolder.exists() && logFolder.isDirectory()) {
			SimpleDateFormat sdf = null;
			BufferedWriter writer = null;
			try {
				// Opens log.txt in append mode, so entries from every run and every operation
				// build up in one file.
				writer = new BufferedWriter(new FileWriter(folder + "/log.txt", true));
				// A new formatter per call keeps SimpleDateFormat, which holds mutable state, from
				// being shared between calls.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	// Each entry is two lines: a header line with local time, method name and type (for
        	// example "getTimeline RECEIVE"), then the data on the next line.
        	writer.write(sdf.format(new Date()) + " "+ method + " " + type);
        	writer.newLine();
 				// Data is written as is. Multi-line text spreads over several lines, so an entry's
 				// length is not fixed at two lines.
 				writer.write(data);
        	writer.newLine();
        	// Flushing before close pushes the entry to the file before the finally block runs.
        	writer.flush();
        } catch (IOException e) {
  			// Write failures are printed and never rethrown, so a logging problem cannot abort the
  			// operation that called log, not even inside its catch block.
  			e.printStackTrace();
    		}
			finally {
    			// Closing in finally also covers the case where a write threw after the writer
    			// opened.
    			if (writer != null) {
					try {
						// Any failure while closing is ignored, since the entry was already
						// flushed or had failed earlier.
						writer.close();
					} catch (IOException e) {
						// Nothing
					}
       	 	}
		}
   	}
}

}
