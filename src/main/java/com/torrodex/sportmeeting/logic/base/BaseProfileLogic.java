/*
 * Calls a REST service for follower and following lists, per-sport totals, follow and unfollow
 * actions and avatar upload, turning each request object into one HTTP exchange and the JSON reply
 * into a response object. Each public method fills path placeholders from its request, expands the
 * remaining ${...} keys from system properties, encodes pipes, obtains a client, runs the
 * inherited hooks around execution and parses the reply through a DAO. Eight of the nine calls
 * look in their own cache before sending and store the parsed result afterwards; sendAvatar only
 * stores. The nine cache fields are the only state kept between calls and can be swapped through
 * the setters. The system properties DEBUG, LOG and LOG.folder control console tracing and the
 * file log written by log().
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetFollowersByUserSportResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetFollowingsByUserSportResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetTotalFollowersResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetTotalFollowingsResponseDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdPageDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdSportNamePageDAO;
import com.torrodex.sportmeeting.model.dao.UserListDAO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetFollowersByUserSportResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetFollowingsByUserSportResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetTotalFollowersResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetTotalFollowingsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.SendAvatarRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.BaseLogic;
import com.weltebex.utils.CacheInterface;
import com.weltebex.utils.HttpClientHelper;
import com.weltebex.utils.NoCache;
import com.weltebex.utils.ResponseInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Extends BaseLogic. Every hook it inherits (preInjectURLParameters, postInjectURLParameters,
 * preprocessHttpClient, preExecute, postExecute, cacheHit, preprocessResponse, preProcessJSON) is
 * called with the fixed service name "Profile" and the calling method's own name, so an override
 * can tell the nine calls apart.
 */
public class BaseProfileLogic extends BaseLogic {

	/**
	 * Registers the helper's shared instance as a filter on the base during construction, so it is
	 * in place before any method below runs.
	 */
	public BaseProfileLogic() {
		super();
		addFilter(DecathlonHelper.getInstance());		
	}

    /**
     * Per-method caches are keyed by the request object exactly as passed in, so whether a lookup
     * hits depends on how the cache compares requests. Each starts as a NoCache and can be
     * replaced through the setters below. Setting one to null turns off both the lookup and the
     * store, because every use is guarded by a null check.
     */
    private CacheInterface<RequestByUserIdPageDTO, UserListDTO> getFollowersByUserIdCache = new NoCache<RequestByUserIdPageDTO, UserListDTO>();

    /**
     * Used only by getTotalFollowers, keyed by a request that carries just a userId.
     */
    private CacheInterface<RequestByUserIdDTO, GetTotalFollowersResponseDTO> getTotalFollowersCache = new NoCache<RequestByUserIdDTO, GetTotalFollowersResponseDTO>();

    /**
     * follow and unfollow take the same request type but keep separate caches, so a stored follow
     * reply is never returned for an unfollow of the same user.
     */
    private CacheInterface<RequestByUserIdDTO, DefaultResponseDTO> followCache = new NoCache<RequestByUserIdDTO, DefaultResponseDTO>();

    private CacheInterface<RequestByUserIdDTO, DefaultResponseDTO> unfollowCache = new NoCache<RequestByUserIdDTO, DefaultResponseDTO>();

    /**
     * sendAvatar writes to this cache but never reads from it.
     */
    private CacheInterface<SendAvatarRequestDTO, DefaultResponseDTO> sendAvatarCache = new NoCache<SendAvatarRequestDTO, DefaultResponseDTO>();

    /**
     * Keyed by the request holding userId, sportName and page together, so each sport page is
     * cached separately.
     */
    private CacheInterface<RequestByUserIdSportNamePageDTO, GetFollowersByUserSportResponseDTO> getFollowersByUserSportCache = new NoCache<RequestByUserIdSportNamePageDTO, GetFollowersByUserSportResponseDTO>();

    /**
     * Has the same key and value types as the followers cache, yet is a separate instance, so a
     * followers page is never served for a followings request with equal fields.
     */
    private CacheInterface<RequestByUserIdPageDTO, UserListDTO> getFollowingsByUserIdCache = new NoCache<RequestByUserIdPageDTO, UserListDTO>();

    private CacheInterface<RequestByUserIdDTO, GetTotalFollowingsResponseDTO> getTotalFollowingsCache = new NoCache<RequestByUserIdDTO, GetTotalFollowingsResponseDTO>();

    private CacheInterface<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO> getFollowingsByUserSportCache = new NoCache<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO>();

	/**
	 * Fetches one page of a user's followers with GET. userId and page go into the URL, and the
	 * whole request is also serialized to JSON in a "data" header. A cache hit returns before any
	 * network call, but only after preExecute has run; a miss executes, parses and stores. Any
	 * failure, including a null request that breaks at getUserId, comes out as ServiceException.
	 */
	public UserListDTO getFollowersByUserId(RequestByUserIdPageDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            // A fresh cookie store for each call is registered under the context key HttpClient
            // reads cookies from. It collects cookies set during this exchange and is handed to
            // preExecute and postExecute. Nothing carries over to the next call.
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// ${kServerURL} is left for fixSystemProperties, and ${userId} is filled from the
			// request below. The template has no ${page}, so a non-null page is appended as a
			// query parameter unless preInjectURLParameters adds a placeholder for it.
			String kServerURL = "${kServerURL}/followers/${userId}";	
			
	        // Runs before any field is placed, so every placeholder in the template it returns is
	        // still filled by the steps below.
	        kServerURL = preInjectURLParameters("Profile", "getFollowersByUserId", kServerURL, requestDTO);

			// Each field follows the same rule. A null value removes the placeholder outright, a
			// value replaces it URL-encoded, and a value with no placeholder to fill is appended
			// as a query parameter. Removal on null matters because a leftover ${userId} would
			// otherwise be looked up as a system property. Example: userId 42 gives
			// "${kServerURL}/followers/42"; a null userId gives "${kServerURL}/followers/".
			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				if (kServerURL.contains("${userId}")) {
					// UTF-8 URL encoding keeps an id from splitting the path. An id "a/b" becomes
					// "a%2Fb", and "$", "{" and "}" become %24, %7B and %7D, so a value can never
					// form a new placeholder.
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
				else {
					// Uses "?" for the first appended parameter and "&" after that, so userId and
					// page can both be appended and still form a valid query string.
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "userId=" + URLEncoder.encode(String.valueOf(requestDTO.getUserId()));		
				}
			}				
			
			// With userId 42 and page 3, the template holds no ${page}, so the URL becomes
			// "${kServerURL}/followers/42?page=3". A null page adds nothing.
			if (requestDTO.getPage() == null) {
				kServerURL = kServerURL.replace("${page}", "");			
			}
			else {
				if (kServerURL.contains("${page}")) {
					kServerURL = kServerURL.replace("${page}", URLEncoder.encode(String.valueOf(requestDTO.getPage()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "page=" + URLEncoder.encode(String.valueOf(requestDTO.getPage()));		
				}
			}				
			
			// Runs after all request fields are placed, so only keys still left, here
			// ${kServerURL}, are read from system properties. If the kServerURL property is "B",
			// the example URL becomes "B/followers/42?page=3". If that property is unset, the URL
			// starts with "/followers" and has no host.
			kServerURL = fixSystemProperties(kServerURL);
			
			// Request values are already encoded, so the pipes affected here come from the
			// template, expanded properties or the pre-inject hook. They become %7C because the
			// HttpGet string constructor parses through java.net.URI, which rejects a bare "|"
			// with IllegalArgumentException.
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			// Receives the fully expanded and encoded URL. Whatever it returns is the URL that is
			// traced, logged and requested.
			kServerURL = postInjectURLParameters("Profile", "getFollowersByUserId", kServerURL, requestDTO);

			// Console tracing is on by default: it prints when DEBUG is unset or "true", and only
			// some other explicit value silences it. The JSON and RECEIVED prints further down
			// need DEBUG set exactly to "true", ignoring case.
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			// File logging needs LOG set to "true". Even then, log() writes nothing unless
			// LOG.folder names an existing directory.
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserId","REQUEST-URL",kServerURL);
			}		
	        
			// The client comes from HttpClientHelper for this call. preprocessHttpClient may hand
			// back a different instance, and the returned one is the client used from here on.
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "getFollowersByUserId", client);
						
			HttpGet get = new HttpGet(kServerURL);
			
			// A GET carries no body, so the serialized request travels in a "data" header
			// alongside the URL parameters.
			JSONObject jsonPage = RequestByUserIdPageDAO.getInstance().serialize(requestDTO);
			get.addHeader("data", jsonPage.toString());
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserId","SENT",jsonPage.toString());				
			}
        
			// Called before the cache lookup, so whatever preExecute does happens even when the
			// result comes from the cache and no request is sent.
			preExecute("Profile", "getFollowersByUserId", client, get, cookieStore, localContext);

        	// Taken before the lookup, so the printed TIME is the lookup alone on a hit and the
        	// lookup plus the network exchange on a miss.
        	long t1 = System.currentTimeMillis();

            // The default NoCache field is a non-null object, so this lookup runs unless a setter
            // installs another cache or null.
            if(getFollowersByUserIdCache != null) {
                UserListDTO result = getFollowersByUserIdCache.get(requestDTO);
                // On a hit, responseInfo gets no status code, since nothing was received, and the
                // store step below is skipped.
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
                }		
					
					// cacheHit may replace the stored object. Its return value is cast back, and
					// any other type throws ClassCastException, which the catch wraps in
					// ServiceException.
					result = (UserListDTO) cacheHit("Profile", "getFollowersByUserId", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            // Executes with the per-call context, so cookies in the reply land in the cookie store
            // created above.
            HttpResponse response = client.execute(get, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		// The status code is never checked here, so an error reply is parsed like a success. A
    		// caller that needs to tell them apart must pass a ResponseInfo and read its status
    		// code.
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	// Runs after execution but before the entity is read, so it sees the response with its
        	// body still unconsumed.
        	postExecute("Profile", "getFollowersByUserId", client, get, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            // EntityUtils decodes with the charset from the reply's content type, falling back to
            // UTF-8. A reply with no entity becomes "" and skips preprocessResponse.
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","getFollowersByUserId", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			// An empty body yields an empty JSONObject rather than a parse error, so the DAO
			// receives an object with no fields. A non-empty body that is not a JSON object makes
			// the constructor throw, and the call ends in ServiceException.
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","getFollowersByUserId", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","getFollowersByUserId", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserId","RECEIVE",jsonPageResponse.toString());
			}			

			// Built from the JSON as returned by preProcessJSON, so any change that hook makes is
			// what the DTO sees.
			UserListDTO resultDTO = UserListDAO.getInstance().create(jsonPageResponse);

            // Stored under the same request object used for the lookup. Because this comes after
            // parsing, a failed call leaves the cache untouched.
            if(getFollowersByUserIdCache != null) {
                getFollowersByUserIdCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			// Every failure, from URL encoding through parsing, is printed, logged when LOG is
			// "true", and rethrown wrapped in ServiceException. The original exception is its
			// cause.
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserId","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Fetches a user's follower totals per sport with GET on
	 * .../followers/{userId}/total-by-sport. It uses the same pipeline as getFollowersByUserId,
	 * with only userId to place and no paging.
	 */
	public GetTotalFollowersResponseDTO getTotalFollowers(RequestByUserIdDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// userId 7 gives "${kServerURL}/followers/7/total-by-sport". A null userId leaves
			// "${kServerURL}/followers//total-by-sport", with an empty path segment.
			String kServerURL = "${kServerURL}/followers/${userId}/total-by-sport";	
			
	        kServerURL = preInjectURLParameters("Profile", "getTotalFollowers", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "userId=" + URLEncoder.encode(String.valueOf(requestDTO.getUserId()));		
				}
			}				
			
			// Property expansion again comes after the userId is in place, so the only key left to
			// expand is ${kServerURL}.
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "getTotalFollowers", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowers","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "getTotalFollowers", client);
						
			HttpGet get = new HttpGet(kServerURL);
			
			// The header holds only the fields of this request type, serialized by
			// RequestByUserIdDAO rather than the paged DAO.
			JSONObject jsonPage = RequestByUserIdDAO.getInstance().serialize(requestDTO);
			get.addHeader("data", jsonPage.toString());
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowers","SENT",jsonPage.toString());				
			}
        
			preExecute("Profile", "getTotalFollowers", client, get, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // getTotalFollowersCache is consulted only here, and its hits pass through cacheHit
            // under the name "getTotalFollowers".
            if(getTotalFollowersCache != null) {
                GetTotalFollowersResponseDTO result = getTotalFollowersCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
                }		
					
					result = (GetTotalFollowersResponseDTO) cacheHit("Profile", "getTotalFollowers", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            HttpResponse response = client.execute(get, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "getTotalFollowers", client, get, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","getTotalFollowers", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","getTotalFollowers", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","getTotalFollowers", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowers","RECEIVE",jsonPageResponse.toString());
			}			

			// Parsed by GetTotalFollowersResponseDAO, the DAO paired with this method's cache
			// value type.
			GetTotalFollowersResponseDTO resultDTO = GetTotalFollowersResponseDAO.getInstance().create(jsonPageResponse);

            if(getTotalFollowersCache != null) {
                getTotalFollowersCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowers","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Sends a POST to .../followers/{userId} with the serialized request as a UTF-8 JSON body. Its
	 * reply is cached like the reads, so a cache that returns stored entries would answer a
	 * repeated follow with an equal request without contacting the server.
	 */
	public DefaultResponseDTO follow(RequestByUserIdDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			String kServerURL = "${kServerURL}/followers/${userId}";	
			
	        kServerURL = preInjectURLParameters("Profile", "follow", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				// Unlike the GET methods, this branch has no else. A userId with no placeholder to
				// fill is not appended as a query parameter and reaches the server only in the
				// body.
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
			}				
			
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "follow", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("follow","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "follow", client);
						
			// POST to the same path that getFollowersByUserId reads with GET.
			HttpPost post = new HttpPost(kServerURL);
			
			// The serialized request becomes the body here rather than a "data" header.
			JSONObject jsonPage = RequestByUserIdDAO.getInstance().serialize(requestDTO);

			// The string is encoded with an explicit UTF-8 charset, so non-ASCII values reach the
			// server intact regardless of platform defaults.
			StringEntity requestEntity = new StringEntity(jsonPage.toString(), "UTF-8");
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("follow","SEND",jsonPage.toString());
			}

	        // Sets the content type before the entity is attached to the request.
	        requestEntity.setContentType("application/json");
			
	        post.setEntity(requestEntity);	        
        
			// preExecute receives the POST with its body already attached, so it can inspect or
			// replace the entity.
			preExecute("Profile", "follow", client, post, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // Looked up with the same request object that was just serialized into the body.
            if(followCache != null) {
                DefaultResponseDTO result = followCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
				}	
					
					result = (DefaultResponseDTO) cacheHit("Profile", "follow", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            // Sent with the per-call cookie context, as in the GET calls.
            HttpResponse response = client.execute(post, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		// As with the reads, only this status code tells a caller whether the follow
    		// succeeded. An error body still parses into a DefaultResponseDTO.
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "follow", client, post, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","follow", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","follow", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","follow", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("follow","RECEIVE",jsonPageResponse.toString());
			}			

			// Parsed by DefaultResponseDAO, the same DAO used by unfollow and sendAvatar.
			DefaultResponseDTO resultDTO = DefaultResponseDAO.getInstance().create(jsonPageResponse);

            if(followCache != null) {
                followCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("follow","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Sends a DELETE to .../followers/{userId}. The request has no body and no "data" header, so
	 * userId reaches the server only through the URL. With a null userId, the path ends in
	 * "/followers/".
	 */
	public DefaultResponseDTO unfollow(RequestByUserIdDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// The same path as follow; only the HTTP method tells the two actions apart.
			String kServerURL = "${kServerURL}/followers/${userId}";	
			
	        kServerURL = preInjectURLParameters("Profile", "unfollow", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				// As in follow, there is no query-parameter fallback when the placeholder is
				// missing.
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
			}				
			
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "unfollow", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("unfollow","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "unfollow", client);
						
			// HttpDelete carries no entity, so unlike follow, nothing from the request object is
			// sent beyond the URL.
			HttpDelete delete = new HttpDelete(kServerURL);			

	        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	        nvp.add(new BasicNameValuePair("userId", String.valueOf(requestDTO.getUserId())));

			RequestByUserIdDAO.getInstance().serialize(requestDTO);
        
			// preExecute is the last point at which headers or other data can be added before the
			// cache check and execution.
			preExecute("Profile", "unfollow", client, delete, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // Uses unfollowCache, kept apart from followCache even though the key types match.
            if(unfollowCache != null) {
                DefaultResponseDTO result = unfollowCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
				}	
					
					result = (DefaultResponseDTO) cacheHit("Profile", "unfollow", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            // Executes the DELETE with the per-call cookie context.
            HttpResponse response = client.execute(delete, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "unfollow", client, delete, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","unfollow", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","unfollow", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","unfollow", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("unfollow","RECEIVE",jsonPageResponse.toString());
			}			

			// Reply handling is the same as for follow: an empty body becomes an empty JSONObject
			// before the DAO builds the result.
			DefaultResponseDTO resultDTO = DefaultResponseDAO.getInstance().create(jsonPageResponse);

            if(unfollowCache != null) {
                unfollowCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("unfollow","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Uploads a file as multipart form data in a POST to .../users/avatar. It differs from the
	 * other calls in several ways: it makes no cache lookup, skips preprocessResponse, does not
	 * print or log the reply, and reads the body line by line instead of through EntityUtils.
	 */
	public DefaultResponseDTO sendAvatar(SendAvatarRequestDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
        try {
			
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// The template holds only ${kServerURL}, which fixSystemProperties fills.
			String kServerURL = "${kServerURL}/users/avatar";	
			
	        kServerURL = preInjectURLParameters("Profile", "sendAvatar", kServerURL, requestDTO);

			// The template has no ${file}, so this step only has an effect if
			// preInjectURLParameters adds one. A value with no placeholder is not appended to the
			// query.
			if (requestDTO.getFile() == null) {
				kServerURL = kServerURL.replace("${file}", "");			
			}
			else {
				if (kServerURL.contains("${file}")) {
					kServerURL = kServerURL.replace("${file}", URLEncoder.encode(String.valueOf(requestDTO.getFile()), "UTF-8"));
				}
			}				
			
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			// Same post-injection step as the other calls, applied to the expanded URL.
			kServerURL = postInjectURLParameters("Profile", "sendAvatar", kServerURL, requestDTO);
						
	        if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("sendAvatar","REQUEST-URL",kServerURL);				
			}
        
            // The client is obtained and preprocessed the same way as in the other calls, just
            // under a different local name.
            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("Profile", "sendAvatar", httpClient);
            
            HttpPost postRequest = new HttpPost(kServerURL);
 
            // BROWSER_COMPATIBLE multipart mode with a single part named "file". The empty string
            // passed as FileBody's second argument is its MIME type.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The file path is the string form of getFile(). If that path does not name a readable
            // file, the failure surfaces during execution and ends as ServiceException.
            reqEntity.addPart("file", new FileBody(new File(String.valueOf(requestDTO.getFile())), ""));
            postRequest.setEntity(reqEntity);

            // preExecute sees the request with the multipart body already attached.
            preExecute("Profile", "sendAvatar", httpClient, postRequest, cookieStore, localContext);

            long t1 = System.currentTimeMillis();
            // With no cache check before it, every call uploads.
            HttpResponse response = httpClient.execute(postRequest, localContext);
            long t2 = System.currentTimeMillis();
    
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
            }
    
            // The status code is recorded before postExecute runs, matching the order in the other
            // calls.
            if (responseInfo != null) {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
            }
    
            postExecute("Profile", "sendAvatar", httpClient, postRequest, response, cookieStore );
            
            // getEntity() is read without a null check, so a reply with no body throws
            // NullPointerException, which ends as ServiceException. The stream is decoded as UTF-8
            // whatever content type the reply declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            String sResponse;
            StringBuilder s = new StringBuilder();

            // readLine drops line terminators and the pieces are joined with nothing between them.
            // A pretty-printed JSON reply still parses, because JSON needs no newlines between
            // tokens.
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }

            sResponse = s.toString();
			JSONObject jsonPageResponse;
			
			// An empty reply becomes an empty JSONObject, as in the other calls.
			if("".equals(sResponse)) {
				jsonPageResponse = preProcessJSON("Profile","sendAvatar", new JSONObject());
			}
			else {
				jsonPageResponse = preProcessJSON("Profile","sendAvatar", new JSONObject(sResponse));
			}

			
            // Parsed by the same DefaultResponseDAO as follow and unfollow.
            DefaultResponseDTO resultDTO = DefaultResponseDAO.getInstance().create(jsonPageResponse);

            // The result is stored under the request, but this method never reads it back, so the
            // stored entry only matters to code that reads the cache through its getter.
            if(sendAvatarCache != null) {
                sendAvatarCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			return resultDTO;
		}
        catch (Exception ex) {
            // Failures are handled the same way as elsewhere: printed, logged when LOG is "true",
            // and wrapped in ServiceException.
            ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("sendAvatar","ERROR",ex.toString());				
			}
            throw new ServiceException(ex);
        }
    }
	
	/**
	 * Fetches a page of a user's followers for one sport with GET on
	 * .../followers/{userId}/sports/{sportName}. The fields are placed in the order userId,
	 * sportName, page, and the whole request is also sent in the "data" header.
	 */
	public GetFollowersByUserSportResponseDTO getFollowersByUserSport(RequestByUserIdSportNamePageDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// userId and sportName have placeholders in the path; page does not, so it is appended
			// as a query parameter.
			String kServerURL = "${kServerURL}/followers/${userId}/sports/${sportName}";	
			
	        kServerURL = preInjectURLParameters("Profile", "getFollowersByUserSport", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "userId=" + URLEncoder.encode(String.valueOf(requestDTO.getUserId()));		
				}
			}				
			
			// The sport name is URL-encoded with UTF-8, so a space becomes "+" and non-ASCII
			// letters become %XX sequences. Example: userId 5, sportName "trail run" and page 2
			// give "${kServerURL}/followers/5/sports/trail+run?page=2". A null sportName leaves
			// the path ending in "/sports/".
			if (requestDTO.getSportName() == null) {
				kServerURL = kServerURL.replace("${sportName}", "");			
			}
			else {
				if (kServerURL.contains("${sportName}")) {
					kServerURL = kServerURL.replace("${sportName}", URLEncoder.encode(String.valueOf(requestDTO.getSportName()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "sportName=" + URLEncoder.encode(String.valueOf(requestDTO.getSportName()));		
				}
			}				
			
			// Placed last, so with both path placeholders filled, page is the first query
			// parameter and gets the "?".
			if (requestDTO.getPage() == null) {
				kServerURL = kServerURL.replace("${page}", "");			
			}
			else {
				if (kServerURL.contains("${page}")) {
					kServerURL = kServerURL.replace("${page}", URLEncoder.encode(String.valueOf(requestDTO.getPage()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "page=" + URLEncoder.encode(String.valueOf(requestDTO.getPage()));		
				}
			}				
			
			// Only ${kServerURL} is left to expand, because null fields removed their placeholders
			// above.
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "getFollowersByUserSport", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserSport","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "getFollowersByUserSport", client);
						
			HttpGet get = new HttpGet(kServerURL);
			
			// The header carries userId, sportName and page as serialized by
			// RequestByUserIdSportNamePageDAO.
			JSONObject jsonPage = RequestByUserIdSportNamePageDAO.getInstance().serialize(requestDTO);
			get.addHeader("data", jsonPage.toString());
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserSport","SENT",jsonPage.toString());				
			}
        
			preExecute("Profile", "getFollowersByUserSport", client, get, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // A hit requires an equal request on all three fields, as the cache compares them. A
            // different page of the same sport is a separate entry.
            if(getFollowersByUserSportCache != null) {
                GetFollowersByUserSportResponseDTO result = getFollowersByUserSportCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
                }		
					
					result = (GetFollowersByUserSportResponseDTO) cacheHit("Profile", "getFollowersByUserSport", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            // Executes with the per-call cookie context.
            HttpResponse response = client.execute(get, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "getFollowersByUserSport", client, get, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","getFollowersByUserSport", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","getFollowersByUserSport", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","getFollowersByUserSport", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserSport","RECEIVE",jsonPageResponse.toString());
			}			

			// Parsed by the followers-by-sport DAO, whose result type matches this method's cache.
			GetFollowersByUserSportResponseDTO resultDTO = GetFollowersByUserSportResponseDAO.getInstance().create(jsonPageResponse);

            if(getFollowersByUserSportCache != null) {
                getFollowersByUserSportCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowersByUserSport","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Fetches one page of the users a given user follows, with GET on .../followings/{userId}.
	 * Placeholder handling, header, cache use and parsing mirror getFollowersByUserId.
	 */
	public UserListDTO getFollowingsByUserId(RequestByUserIdPageDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// With userId 42 and page 3, this becomes "${kServerURL}/followings/42?page=3" before
			// property expansion.
			String kServerURL = "${kServerURL}/followings/${userId}";	
			
	        kServerURL = preInjectURLParameters("Profile", "getFollowingsByUserId", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "userId=" + URLEncoder.encode(String.valueOf(requestDTO.getUserId()));		
				}
			}				
			
			if (requestDTO.getPage() == null) {
				kServerURL = kServerURL.replace("${page}", "");			
			}
			else {
				if (kServerURL.contains("${page}")) {
					kServerURL = kServerURL.replace("${page}", URLEncoder.encode(String.valueOf(requestDTO.getPage()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "page=" + URLEncoder.encode(String.valueOf(requestDTO.getPage()));		
				}
			}				
			
			// Properties are expanded after the fields are placed, as in every call.
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "getFollowingsByUserId", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserId","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "getFollowingsByUserId", client);
						
			HttpGet get = new HttpGet(kServerURL);
			
			JSONObject jsonPage = RequestByUserIdPageDAO.getInstance().serialize(requestDTO);
			get.addHeader("data", jsonPage.toString());
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserId","SENT",jsonPage.toString());				
			}
        
			preExecute("Profile", "getFollowingsByUserId", client, get, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // Uses getFollowingsByUserIdCache, not the followers cache, even though both map the
            // same request type to UserListDTO.
            if(getFollowingsByUserIdCache != null) {
                UserListDTO result = getFollowingsByUserIdCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
                }		
					
					result = (UserListDTO) cacheHit("Profile", "getFollowingsByUserId", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            HttpResponse response = client.execute(get, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "getFollowingsByUserId", client, get, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","getFollowingsByUserId", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","getFollowingsByUserId", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","getFollowingsByUserId", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserId","RECEIVE",jsonPageResponse.toString());
			}			

			// Parsed by the same UserListDAO as the followers list, since both return UserListDTO.
			UserListDTO resultDTO = UserListDAO.getInstance().create(jsonPageResponse);

            if(getFollowingsByUserIdCache != null) {
                getFollowingsByUserIdCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserId","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Fetches per-sport totals of the users a given user follows, with GET on
	 * .../followings/{userId}/total-by-sport. Only userId is placed, and the request is also sent
	 * in the "data" header.
	 */
	public GetTotalFollowingsResponseDTO getTotalFollowings(RequestByUserIdDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// userId 7 gives "${kServerURL}/followings/7/total-by-sport"; a null userId leaves an
			// empty segment before "/total-by-sport".
			String kServerURL = "${kServerURL}/followings/${userId}/total-by-sport";	
			
	        kServerURL = preInjectURLParameters("Profile", "getTotalFollowings", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "userId=" + URLEncoder.encode(String.valueOf(requestDTO.getUserId()));		
				}
			}				
			
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "getTotalFollowings", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowings","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "getTotalFollowings", client);
						
			HttpGet get = new HttpGet(kServerURL);
			
			JSONObject jsonPage = RequestByUserIdDAO.getInstance().serialize(requestDTO);
			get.addHeader("data", jsonPage.toString());
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowings","SENT",jsonPage.toString());				
			}
        
			preExecute("Profile", "getTotalFollowings", client, get, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // A hit returns the stored totals without any request, after preExecute has run.
            if(getTotalFollowingsCache != null) {
                GetTotalFollowingsResponseDTO result = getTotalFollowingsCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
                }		
					
					result = (GetTotalFollowingsResponseDTO) cacheHit("Profile", "getTotalFollowings", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            HttpResponse response = client.execute(get, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "getTotalFollowings", client, get, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","getTotalFollowings", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","getTotalFollowings", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","getTotalFollowings", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowings","RECEIVE",jsonPageResponse.toString());
			}			

			// Parsed by GetTotalFollowingsResponseDAO, matching this method's cache value type.
			GetTotalFollowingsResponseDTO resultDTO = GetTotalFollowingsResponseDAO.getInstance().create(jsonPageResponse);

            if(getTotalFollowingsCache != null) {
                getTotalFollowingsCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getTotalFollowings","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Fetches a page of the users a given user follows within one sport, with GET on
	 * .../followings/{userId}/sports/{sportName}. It mirrors getFollowersByUserSport on the
	 * followings path.
	 */
	public GetFollowingsByUserSportResponseDTO getFollowingsByUserSport(RequestByUserIdSportNamePageDTO requestDTO, ResponseInfo responseInfo) throws ServiceException {
				
		try {			
				
			HttpEntity entity;

            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute ( "http.cookie-store", cookieStore);

			// Example: userId 5, sportName "trail run" and page 2 give
			// "${kServerURL}/followings/5/sports/trail+run?page=2".
			String kServerURL = "${kServerURL}/followings/${userId}/sports/${sportName}";	
			
	        kServerURL = preInjectURLParameters("Profile", "getFollowingsByUserSport", kServerURL, requestDTO);

			if (requestDTO.getUserId() == null) {
				kServerURL = kServerURL.replace("${userId}", "");			
			}
			else {
				if (kServerURL.contains("${userId}")) {
					kServerURL = kServerURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestDTO.getUserId()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "userId=" + URLEncoder.encode(String.valueOf(requestDTO.getUserId()));		
				}
			}				
			
			if (requestDTO.getSportName() == null) {
				kServerURL = kServerURL.replace("${sportName}", "");			
			}
			else {
				if (kServerURL.contains("${sportName}")) {
					kServerURL = kServerURL.replace("${sportName}", URLEncoder.encode(String.valueOf(requestDTO.getSportName()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "sportName=" + URLEncoder.encode(String.valueOf(requestDTO.getSportName()));		
				}
			}				
			
			if (requestDTO.getPage() == null) {
				kServerURL = kServerURL.replace("${page}", "");			
			}
			else {
				if (kServerURL.contains("${page}")) {
					kServerURL = kServerURL.replace("${page}", URLEncoder.encode(String.valueOf(requestDTO.getPage()), "UTF-8"));
				}
				else {
					kServerURL += kServerURL.contains("?")?"&":"?";
					kServerURL += "page=" + URLEncoder.encode(String.valueOf(requestDTO.getPage()));		
				}
			}				
			
			kServerURL = fixSystemProperties(kServerURL);
			
			kServerURL = kServerURL.replace("|", URLEncoder.encode("|", "UTF-8"));
			
			kServerURL = postInjectURLParameters("Profile", "getFollowingsByUserSport", kServerURL, requestDTO);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT:" + kServerURL);
			}
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserSport","REQUEST-URL",kServerURL);
			}		
	        
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = preprocessHttpClient("Profile", "getFollowingsByUserSport", client);
						
			HttpGet get = new HttpGet(kServerURL);
			
			// The header holds the same three fields that were placed in the URL.
			JSONObject jsonPage = RequestByUserIdSportNamePageDAO.getInstance().serialize(requestDTO);
			get.addHeader("data", jsonPage.toString());
			
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " SENT (application/json):"+ jsonPage.toString());
			}			

			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserSport","SENT",jsonPage.toString());				
			}
        
			preExecute("Profile", "getFollowingsByUserSport", client, get, cookieStore, localContext);

        	long t1 = System.currentTimeMillis();

            // Kept apart from the followers-by-sport cache, so the two directions never share
            // entries.
            if(getFollowingsByUserSportCache != null) {
                GetFollowingsByUserSportResponseDTO result = getFollowingsByUserSportCache.get(requestDTO);
                if(result != null) {
                    long t2 = System.currentTimeMillis();
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
                    System.out.println(BaseProfileLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                    System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
                }		
					
					result = (GetFollowingsByUserSportResponseDTO) cacheHit("Profile", "getFollowingsByUserSport", requestDTO, result);

                    return result;

                }
				else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                	System.out.println(BaseProfileLogic.class.getName() + " CACHE: NO HITS");
					}
                }
            } 

            HttpResponse response = client.execute(get, localContext);
                
        	long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
        		System.out.println(BaseProfileLogic.class.getName() + " FINISH-SENT:" + kServerURL + " TIME:" + (t2 - t1));
        	}		
        	
    		if (responseInfo != null) {
    			responseInfo.setStatusCode(response.getStatusLine().getStatusCode());			
    		}

        	postExecute("Profile", "getFollowingsByUserSport", client, get, response, cookieStore);

			entity = response.getEntity();
			
			String sResponse;
			
            if (entity != null) {
        		sResponse = EntityUtils.toString(entity, "UTF-8");
    			sResponse = preprocessResponse("Profile","getFollowingsByUserSport", sResponse);
            }
            else {
            	sResponse = "";
            }
			

			JSONObject jsonPageResponse = null;
			
			if("".equals(sResponse)) {
				jsonPageResponse =  preProcessJSON("Profile","getFollowingsByUserSport", new JSONObject());
			}
			else {
				jsonPageResponse =  preProcessJSON("Profile","getFollowingsByUserSport", new JSONObject(sResponse));
			}

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
				System.out.println(BaseProfileLogic.class.getName() + " RECEIVED:"+ sResponse);
			}			
			
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserSport","RECEIVE",jsonPageResponse.toString());
			}			

			// Parsed by the followings-by-sport DAO.
			GetFollowingsByUserSportResponseDTO resultDTO = GetFollowingsByUserSportResponseDAO.getInstance().create(jsonPageResponse);

            if(getFollowingsByUserSportCache != null) {
                getFollowingsByUserSportCache.put(requestDTO, resultDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG") )) {
	                System.out.println(BaseProfileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            } 

			
			return resultDTO;
				
		}
		catch (Exception ex) {
			// As in the other calls, the stack trace is printed before wrapping, so a failure
			// shows on the console even when LOG is off.
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
				this.log("getFollowingsByUserSport","ERROR",ex.toString());
			}
			throw new ServiceException(ex);
		}
	}	
	
	/**
	 * Expands every ${key} in the string from system properties, using "" for keys that are unset.
	 * Each pass takes the first "${" and the next "}" after it, then replaces all copies of that
	 * placeholder at once. Example: "${a}/x/${a}" with a set to "h" becomes "h/x/h" in a single
	 * pass. Because the loop rescans the whole string, a property value that itself contains
	 * "${...}" is expanded as well, so a value must not contain its own placeholder or the loop
	 * never ends.
	 */
	private String fixSystemProperties(String value) {
		
		// Loops until no "${" remains. Each pass removes at least the placeholder it found, unless
		// the substituted value brings it back.
		while(value.contains("${")) {
			int ini = value.indexOf("${") + 2;
			// Searching from ini finds the brace that closes this placeholder. With no closing
			// brace, indexOf returns -1 and substring throws StringIndexOutOfBoundsException,
			// which the calling method turns into ServiceException.
			int fin = value.indexOf("}", ini);
			String key = value.substring(ini, fin);
			
			// An unset key gives "", which is how an unset kServerURL yields a URL with no host.
			// An empty key "${}" makes System.getProperty throw IllegalArgumentException.
			String keyValue = System.getProperty(key, "");
			// Replacing by the exact "${key}" text, not by index, also clears later copies of the
			// same placeholder, so each key is looked up once.
			value = value.replace("${" + key + "}", keyValue);			
		}
		
		return value;
		
	}
	
    /****************************************************
     * Rest call getFollowersByUserId cache manage
     ****************************************************/
    
    public void setGetFollowersByUserIdCache(CacheInterface<RequestByUserIdPageDTO, UserListDTO> getFollowersByUserIdCache) {
        // The new cache takes effect on the next call. Passing null disables both lookup and store
        // for getFollowersByUserId, because every use is null-checked.
        this.getFollowersByUserIdCache = getFollowersByUserIdCache;
    }

    public CacheInterface<RequestByUserIdPageDTO, UserListDTO> getGetFollowersByUserIdCache() {
        // Returns the live instance, so entries stored in it are visible to the caller.
        return this.getFollowersByUserIdCache;
    }

    /****************************************************
     * Rest call getTotalFollowers cache manage
     ****************************************************/
    
    public void setGetTotalFollowersCache(CacheInterface<RequestByUserIdDTO, GetTotalFollowersResponseDTO> getTotalFollowersCache) {
        this.getTotalFollowersCache = getTotalFollowersCache;
    }

    public CacheInterface<RequestByUserIdDTO, GetTotalFollowersResponseDTO> getGetTotalFollowersCache() {
        return this.getTotalFollowersCache;
    }

    /****************************************************
     * Rest call follow cache manage
     ****************************************************/
    
    public void setFollowCache(CacheInterface<RequestByUserIdDTO, DefaultResponseDTO> followCache) {
        // Installing a cache that returns stored entries makes a repeated follow with an equal
        // request return the stored reply without contacting the server.
        this.followCache = followCache;
    }

    public CacheInterface<RequestByUserIdDTO, DefaultResponseDTO> getFollowCache() {
        return this.followCache;
    }

    /****************************************************
     * Rest call unfollow cache manage
     ****************************************************/
    
    public void setUnfollowCache(CacheInterface<RequestByUserIdDTO, DefaultResponseDTO> unfollowCache) {
        this.unfollowCache = unfollowCache;
    }

    public CacheInterface<RequestByUserIdDTO, DefaultResponseDTO> getUnfollowCache() {
        return this.unfollowCache;
    }

    /****************************************************
     * Rest call sendAvatar cache manage
     ****************************************************/
    
    public void setSendAvatarCache(CacheInterface<SendAvatarRequestDTO, DefaultResponseDTO> sendAvatarCache) {
        // sendAvatar only writes to the cache set here; it never consults it.
        this.sendAvatarCache = sendAvatarCache;
    }

    public CacheInterface<SendAvatarRequestDTO, DefaultResponseDTO> getSendAvatarCache() {
        return this.sendAvatarCache;
    }

    /****************************************************
     * Rest call getFollowersByUserSport cache manage
     ****************************************************/
    
    public void setGetFollowersByUserSportCache(CacheInterface<RequestByUserIdSportNamePageDTO, GetFollowersByUserSportResponseDTO> getFollowersByUserSportCache) {
        // Its keys combine userId, sportName and page.
        this.getFollowersByUserSportCache = getFollowersByUserSportCache;
    }

    public CacheInterface<RequestByUserIdSportNamePageDTO, GetFollowersByUserSportResponseDTO> getGetFollowersByUserSportCache() {
        return this.getFollowersByUserSportCache;
    }

    /****************************************************
     * Rest call getFollowingsByUserId cache manage
     ****************************************************/
    
    public void setGetFollowingsByUserIdCache(CacheInterface<RequestByUserIdPageDTO, UserListDTO> getFollowingsByUserIdCache) {
        this.getFollowingsByUserIdCache = getFollowingsByUserIdCache;
    }

    public CacheInterface<RequestByUserIdPageDTO, UserListDTO> getGetFollowingsByUserIdCache() {
        return this.getFollowingsByUserIdCache;
    }

    /****************************************************
     * Rest call getTotalFollowings cache manage
     ****************************************************/
    
    public void setGetTotalFollowingsCache(CacheInterface<RequestByUserIdDTO, GetTotalFollowingsResponseDTO> getTotalFollowingsCache) {
        this.getTotalFollowingsCache = getTotalFollowingsCache;
    }

    public CacheInterface<RequestByUserIdDTO, GetTotalFollowingsResponseDTO> getGetTotalFollowingsCache() {
        return this.getTotalFollowingsCache;
    }

    /****************************************************
     * Rest call getFollowingsByUserSport cache manage
     ****************************************************/
    
    public void setGetFollowingsByUserSportCache(CacheInterface<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO> getFollowingsByUserSportCache) {
        // Set independently of the followers-by-sport cache, so each direction can have its own
        // policy.
        this.getFollowingsByUserSportCache = getFollowingsByUserSportCache;
    }

    public CacheInterface<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO> getGetFollowingsByUserSportCache() {
        return this.getFollowingsByUserSportCache;
    }
	
	/**
	 * Appends a two-line entry to log.txt in the LOG.folder directory. The first line is a
	 * "yyyy-MM-dd HH:mm:ss" timestamp in the default time zone followed by the method and type;
	 * the second is the value. Callers check LOG themselves before calling.
	 */
	private void log(String method, String type, String value) {
		
		// Without LOG.folder, it returns at once, so setting LOG to "true" alone produces no file.
		String folderIn = System.getProperty("LOG.folder");
		if (folderIn == null) {
			return;
		}
		
		File folder = new File(folderIn);
		
		
		// folderIn is already known to be non-null here. A missing directory is not created, so
		// logging stays silent until it exists.
		if (folderIn != null && folder.exists() && folder.isDirectory()) {
			BufferedWriter writer = null;
			try {
				// Opened in append mode and closed after each entry, so entries accumulate across
				// calls and runs.
				writer = new BufferedWriter(new FileWriter(folderIn + "/log.txt",true));
				// Built for each call, so concurrent calls never share one formatter instance.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				writer.write(sdf.format(new Date()) +  " " + method + " " + type);
				writer.newLine();
				
				// The value goes on its own line, whether it is a URL, a JSON text or an
				// exception's toString.
				writer.write(value);
				writer.newLine();
				
				// Write errors are printed and then dropped, so a logging failure never fails the
				// REST call.
				writer.flush();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				// A failure while closing is ignored; the entry has already been flushed above if
				// writing succeeded.
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {						
					}
				}
			}
		}
	}
}
