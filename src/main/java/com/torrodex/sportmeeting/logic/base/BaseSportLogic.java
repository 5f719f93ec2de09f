/*
 * Wraps four sport endpoints of a remote JSON service as blocking HTTP calls that return DTOs.
 * Each public method runs the same pipeline. It fills the URL template, resolves the remaining
 * ${name} placeholders from system properties, and lets the inherited hooks adjust the URL, client
 * and request. It then checks that operation's cache, executes the request, parses the body to
 * JSON and builds the DTO through a DAO singleton before caching it. The four cache fields are the
 * only per-instance state and can be replaced through setters. Console output follows the DEBUG
 * property, and file logging follows LOG and LOG.folder.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.AddSportRequestDAO;
import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.DeleteSportRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetOtherSportsRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetOtherSportsResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetSportsResponseDAO;
import com.torrodex.sportmeeting.model.dto.AddSportRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DeleteSportRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetOtherSportsRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetOtherSportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetSportsResponseDTO;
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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseSportLogic extends BaseLogic {

	/**
	 * One cache per operation, keyed by that operation's request DTO. All four start as NoCache
	 * instances, and setting one to null makes the matching method skip both the lookup and the
	 * store.
	 */
	private CacheInterface<DefaultRequestDTO,GetSportsResponseDTO> getSportsCache = new NoCache<DefaultRequestDTO,GetSportsResponseDTO>();
	private CacheInterface<AddSportRequestDTO,DefaultResponseDTO> addSportCache = new NoCache<AddSportRequestDTO,DefaultResponseDTO>();
	private CacheInterface<DeleteSportRequestDTO,DefaultResponseDTO> deleteSportCache = new NoCache<DeleteSportRequestDTO,DefaultResponseDTO>();
	private CacheInterface<GetOtherSportsRequestDTO,GetOtherSportsResponseDTO> getOtherSportsCache = new NoCache<GetOtherSportsRequestDTO,GetOtherSportsResponseDTO>();
	

	
	/**
	 * Registers the DecathlonHelper singleton with the inherited addFilter, so every instance has
	 * it in place before its first call.
	 */
	public BaseSportLogic () {
        addFilter(DecathlonHelper.getInstance());
	}


	/**
	 * Fetches the list behind ${kServerURL}/sports. The request DTO travels as JSON in a data
	 * header, not in a body. If responseInfo is given, the HTTP status code is copied into it.
	 * Every failure surfaces as a ServiceException wrapping the cause.
	 */
	public GetSportsResponseDTO getSports(
			DefaultRequestDTO requestDTO, 
			ResponseInfo responseInfo) throws ServiceException {

		try {
			
			// A fresh cookie store and context are made per call, so no cookies carry over between
			// calls. The same store is handed to preExecute and postExecute.
			CookieStore cookies = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE,cookies);
			
			String urlTemplate = "${kServerURL}/sports";

			String url = urlTemplate;

			// Hook order matters here. preInjectURLParameters runs before placeholders are
			// resolved, so it can still add ${name} tokens. postInjectURLParameters runs after
			// pipe encoding and sees the final URL.
			url = this.preInjectURLParameters ("Sport", "getSports", url, requestDTO);
			
			// Resolves leftover placeholders from system properties; with kServerURL unset,
			// ${kServerURL}/sports becomes just /sports.
			url = fixSystemProperties(url);
			// URLEncoder turns each | into %7C; pipes added later by postInjectURLParameters stay
			// raw.
			url = url.replace("|", URLEncoder.encode("|","UTF-8"));
			
			url = this.postInjectURLParameters ("Sport", "getSports", url, requestDTO);

			// The URL line prints when DEBUG is unset or true, whereas the JSON payload below
			// prints only when DEBUG is explicitly true.
			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getSports", "REQUEST-URL", url);
			}

			// A new client is made per call. preprocessHttpClient may return a different instance,
			// and that instance is the one used from here on.
			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = this.preprocessHttpClient ("Sport", "getSports", httpClient);

			HttpGet httpGet = new HttpGet(url);

			JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize (requestDTO);
			// The GET carries no entity, so the serialized request rides in a header named data.
			httpGet.addHeader("data", jsonObject.toString());
			
			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT (application/json):" 
						+ jsonObject.toString ());
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getSports", "SENT", jsonObject.toString());
			}

			// preExecute sees the client, the finished request and the cookie store before any
			// cache or network step.
			this.preExecute ("Sport", "getSports", httpClient, httpGet, cookies, localContext);

			HttpResponse response = null;
			String responseString = "";
			// Start time is taken before the cache lookup. A hit reports only the lookup time, and
			// a miss reports the lookup plus the round trip.
			long start = System.currentTimeMillis();

			// The request is already built and preExecute has already run when the cache is
			// consulted. On a hit the method returns whatever cacheHit returns, cast to the
			// response type. It does so without executing, without calling postExecute and without
			// touching responseInfo.
			if (getSportsCache != null) {
				GetSportsResponseDTO cacheExists = getSportsCache.get(requestDTO);
				if (cacheExists != null) {
					long finish = System.currentTimeMillis();
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
					}
					GetSportsResponseDTO returnObject = (GetSportsResponseDTO) cacheHit ("Sport", "getSports", requestDTO, cacheExists);
					return returnObject;
				} else {
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: NO HITS");
					}
				}
			}

			// Reached only on a cache miss; passing localContext makes the client use this call's
			// cookie store.
			response = httpClient.execute (httpGet, localContext);
			
			long finish = System.currentTimeMillis();

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
			}

			// responseInfo is optional and only the status code is copied into it. The status is
			// not checked here, so an error status still has its body parsed.
			if (responseInfo != null) {
				responseInfo.setStatusCode (response.getStatusLine ().getStatusCode ());
			}

			// postExecute runs before the entity is read, so it sees the response with its body
			// still unconsumed.
			this.postExecute ("Sport", "getSports", httpClient, httpGet, response, cookies);
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Decodes as UTF-8 when the entity declares no charset; responseString stays empty
				// when there is no entity at all.
				responseString = EntityUtils.toString(entity, "UTF-8");
				// preprocessResponse may rewrite the raw text before JSON parsing; it is skipped
				// when there is no entity.
				responseString = this.preprocessResponse ("Sport", "getSports", responseString);
			}

			// An empty body would make new JSONObject("") throw, so an empty object is used and
			// the DAO receives {}. A non-empty body that is not a JSON object still throws and
			// ends in the catch below.
			if ("".equals (responseString)) {
				jsonObject = new JSONObject ();
				jsonObject = this.preProcessJSON ("Sport", "getSports", jsonObject);
			} else {
				jsonObject = new JSONObject (responseString);
				jsonObject = this.preProcessJSON ("Sport", "getSports", jsonObject);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " RECEIVED:" + responseString);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getSports", "RECEIVE", jsonObject.toString());
			}

			// The DAO turns the JSON into the response DTO. The result is then stored under the
			// request DTO, so the installed cache can answer a later lookup with that key.
			GetSportsResponseDTO responseObject = GetSportsResponseDAO.getInstance().create(jsonObject);
			
			if (getSportsCache != null) {
				getSportsCache.put(requestDTO, responseObject);
				if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " STORED RESULT IN CACHE");
				}
			}
			
			return responseObject;
				
		} catch (Exception ex) {
			ex.printStackTrace ();
			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getSports", "ERROR", ex.toString());
			}
			throw new ServiceException (ex);
		}
							
	}


	/**
	 * Posts the serialized request as a JSON body to ${kServerURL}/users/me/sports/${sportId};
	 * otherwise it follows the same pipeline as getSports.
	 */
	public DefaultResponseDTO addSport(
			AddSportRequestDTO requestDTO, 
			ResponseInfo responseInfo) throws ServiceException {

		try {
			
			CookieStore cookies = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE,cookies);
			
			String urlTemplate = "${kServerURL}/users/me/sports/${sportId}";

			String url = urlTemplate;

			url = this.preInjectURLParameters ("Sport", "addSport", url, requestDTO);
			
			// Caller-supplied placeholders are filled before fixSystemProperties, so ${sportId} is
			// never looked up as a system property. A null id just removes the token, leaving a
			// path ending in sports/ with a trailing slash. An id of 12 becomes 12 via
			// String.valueOf and URL encoding. requestDTO must not be null, or this line throws
			// and the call fails with a ServiceException.
			if (requestDTO.getSportId () == null) {
				url = url.replace ("${sportId}", "");
			} else if (url.contains ("${sportId}")) {
				url = url.replace ("${sportId}", URLEncoder.encode (String.valueOf (requestDTO.getSportId ()), "UTF-8"));
			}
									
			// The template holds no ${level} or ${places} token, so these two blocks change the
			// URL only if preInjectURLParameters put such tokens in. A non-null value is
			// URL-encoded, which turns a space into +.
			if (requestDTO.getLevel () == null) {
				url = url.replace ("${level}", "");
			} else if (url.contains ("${level}")) {
				url = url.replace ("${level}", URLEncoder.encode (String.valueOf (requestDTO.getLevel ()), "UTF-8"));
			}
									
			if (requestDTO.getPlaces () == null) {
				url = url.replace ("${places}", "");
			} else if (url.contains ("${places}")) {
				url = url.replace ("${places}", URLEncoder.encode (String.valueOf (requestDTO.getPlaces ()), "UTF-8"));
			}
								
			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|","UTF-8"));
			
			url = this.postInjectURLParameters ("Sport", "addSport", url, requestDTO);

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("addSport", "REQUEST-URL", url);
			}

			
			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = this.preprocessHttpClient ("Sport", "addSport", httpClient);

			HttpPost httpPost = new HttpPost(url);

			
			// The body is the DAO's JSON for the request, sent as UTF-8; its content type is set
			// to application/json just before it is attached.
			JSONObject jsonObject = AddSportRequestDAO.getInstance().serialize (requestDTO);
			StringEntity stringEntity = new StringEntity (jsonObject.toString(), "UTF-8");
			
			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT (application/json):" 
						+ jsonObject.toString ());
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("addSport", "SEND", jsonObject.toString());
			}

			stringEntity.setContentType("application/json");
			httpPost.setEntity (stringEntity);

			this.preExecute ("Sport", "addSport", httpClient, httpPost, cookies, localContext);

			HttpResponse response = null;
			String responseString = "";
			long start = System.currentTimeMillis();

			// Same cache contract as getSports. A hit returns without sending the POST, so the
			// server sees no request for that call.
			if (addSportCache != null) {
				DefaultResponseDTO cacheExists = addSportCache.get(requestDTO);
				if (cacheExists != null) {
					long finish = System.currentTimeMillis();
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
					}
					DefaultResponseDTO returnObject = (DefaultResponseDTO) cacheHit ("Sport", "addSport", requestDTO, cacheExists);
					return returnObject;
				} else {
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: NO HITS");
					}
				}
			}

			response = httpClient.execute (httpPost, localContext);
			
			long finish = System.currentTimeMillis();

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
			}

			if (responseInfo != null) {
				responseInfo.setStatusCode (response.getStatusLine ().getStatusCode ());
			}

			this.postExecute ("Sport", "addSport", httpClient, httpPost, response, cookies);
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseString = EntityUtils.toString(entity, "UTF-8");
				responseString = this.preprocessResponse ("Sport", "addSport", responseString);
			}

			// Empty-body handling works as in getSports, so an add answered with no content still
			// yields a DefaultResponseDTO built from {}.
			if ("".equals (responseString)) {
				jsonObject = new JSONObject ();
				jsonObject = this.preProcessJSON ("Sport", "addSport", jsonObject);
			} else {
				jsonObject = new JSONObject (responseString);
				jsonObject = this.preProcessJSON ("Sport", "addSport", jsonObject);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " RECEIVED:" + responseString);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("addSport", "RECEIVE", jsonObject.toString());
			}

			DefaultResponseDTO responseObject = DefaultResponseDAO.getInstance().create(jsonObject);
			
			if (addSportCache != null) {
				addSportCache.put(requestDTO, responseObject);
				if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " STORED RESULT IN CACHE");
				}
			}
			
			return responseObject;
				
		} catch (Exception ex) {
			ex.printStackTrace ();
			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("addSport", "ERROR", ex.toString());
			}
			throw new ServiceException (ex);
		}
							
	}


	/**
	 * Sends a DELETE to ${kServerURL}/users/me/sports/${sportId}. The id reaches the server only
	 * through the path, since no data header or entity is set on this request.
	 */
	public DefaultResponseDTO deleteSport(
			DeleteSportRequestDTO requestDTO, 
			ResponseInfo responseInfo) throws ServiceException {

		try {
			
			CookieStore cookies = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE,cookies);
			
			String urlTemplate = "${kServerURL}/users/me/sports/${sportId}";

			String url = urlTemplate;

			url = this.preInjectURLParameters ("Sport", "deleteSport", url, requestDTO);
			
			// Same substitution rule as addSport: a null id removes the token, otherwise the id is
			// URL-encoded.
			if (requestDTO.getSportId () == null) {
				url = url.replace ("${sportId}", "");
			} else if (url.contains ("${sportId}")) {
				url = url.replace ("${sportId}", URLEncoder.encode (String.valueOf (requestDTO.getSportId ()), "UTF-8"));
			}
									
			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|","UTF-8"));
			
			url = this.postInjectURLParameters ("Sport", "deleteSport", url, requestDTO);

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("deleteSport", "REQUEST-URL", url);
			}

		
			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = this.preprocessHttpClient ("Sport", "deleteSport", httpClient);

			HttpDelete httpDelete = new HttpDelete(url);

			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			 nameValuePairs.add(new BasicNameValuePair("sportId", String.valueOf(requestDTO.getSportId ())));
			DeleteSportRequestDAO.getInstance().serialize (requestDTO);
			
			this.preExecute ("Sport", "deleteSport", httpClient, httpDelete, cookies, localContext);

			HttpResponse response = null;
			String responseString = "";
			long start = System.currentTimeMillis();

			// Same cache contract as above; a hit skips the DELETE itself.
			if (deleteSportCache != null) {
				DefaultResponseDTO cacheExists = deleteSportCache.get(requestDTO);
				if (cacheExists != null) {
					long finish = System.currentTimeMillis();
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
					}
					DefaultResponseDTO returnObject = (DefaultResponseDTO) cacheHit ("Sport", "deleteSport", requestDTO, cacheExists);
					return returnObject;
				} else {
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: NO HITS");
					}
				}
			}

			response = httpClient.execute (httpDelete, localContext);
			
			long finish = System.currentTimeMillis();

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
			}

			if (responseInfo != null) {
				responseInfo.setStatusCode (response.getStatusLine ().getStatusCode ());
			}

			this.postExecute ("Sport", "deleteSport", httpClient, httpDelete, response, cookies);
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseString = EntityUtils.toString(entity, "UTF-8");
				responseString = this.preprocessResponse ("Sport", "deleteSport", responseString);
			}

			// Declared here because this method, unlike the others, holds no earlier jsonObject
			// from serializing the request.
			JSONObject jsonObject;
			if ("".equals (responseString)) {
				jsonObject = new JSONObject ();
				jsonObject = this.preProcessJSON ("Sport", "deleteSport", jsonObject);
			} else {
				jsonObject = new JSONObject (responseString);
				jsonObject = this.preProcessJSON ("Sport", "deleteSport", jsonObject);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " RECEIVED:" + responseString);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("deleteSport", "RECEIVE", jsonObject.toString());
			}

			DefaultResponseDTO responseObject = DefaultResponseDAO.getInstance().create(jsonObject);
			
			if (deleteSportCache != null) {
				deleteSportCache.put(requestDTO, responseObject);
				if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " STORED RESULT IN CACHE");
				}
			}
			
			return responseObject;
				
		} catch (Exception ex) {
			ex.printStackTrace ();
			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("deleteSport", "ERROR", ex.toString());
			}
			throw new ServiceException (ex);
		}
							
	}


	/**
	 * Fetches ${kServerURL}/new-sports, sending the serialized GetOtherSportsRequestDTO in the
	 * data header as getSports does. Only the template, the DAOs and the cache differ.
	 */
	public GetOtherSportsResponseDTO getOtherSports(
			GetOtherSportsRequestDTO requestDTO, 
			ResponseInfo responseInfo) throws ServiceException {

		try {
			
			CookieStore cookies = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE,cookies);
			
			String urlTemplate = "${kServerURL}/new-sports";

			String url = urlTemplate;

			url = this.preInjectURLParameters ("Sport", "getOtherSports", url, requestDTO);
			
			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|","UTF-8"));
			
			url = this.postInjectURLParameters ("Sport", "getOtherSports", url, requestDTO);

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getOtherSports", "REQUEST-URL", url);
			}

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

			httpClient = this.preprocessHttpClient ("Sport", "getOtherSports", httpClient);

			HttpGet httpGet = new HttpGet(url);

			JSONObject jsonObject = GetOtherSportsRequestDAO.getInstance().serialize (requestDTO);
			httpGet.addHeader("data", jsonObject.toString());
			
			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " SENT (application/json):" 
						+ jsonObject.toString ());
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getOtherSports", "SENT", jsonObject.toString());
			}

			this.preExecute ("Sport", "getOtherSports", httpClient, httpGet, cookies, localContext);

			HttpResponse response = null;
			String responseString = "";
			long start = System.currentTimeMillis();

			if (getOtherSportsCache != null) {
				GetOtherSportsResponseDTO cacheExists = getOtherSportsCache.get(requestDTO);
				if (cacheExists != null) {
					long finish = System.currentTimeMillis();
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
					}
					GetOtherSportsResponseDTO returnObject = (GetOtherSportsResponseDTO) cacheHit ("Sport", "getOtherSports", requestDTO, cacheExists);
					return returnObject;
				} else {
					if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
						System.out.println (BaseSportLogic.class.getName () + " CACHE: NO HITS");
					}
				}
			}

			response = httpClient.execute (httpGet, localContext);
			
			long finish = System.currentTimeMillis();

			if ((System.getProperty ("DEBUG") == null) ||
				("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " FINISH-SENT:" + url + " TIME:" + (finish-start));
			}

			if (responseInfo != null) {
				responseInfo.setStatusCode (response.getStatusLine ().getStatusCode ());
			}

			this.postExecute ("Sport", "getOtherSports", httpClient, httpGet, response, cookies);
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseString = EntityUtils.toString(entity, "UTF-8");
				responseString = this.preprocessResponse ("Sport", "getOtherSports", responseString);
			}

			if ("".equals (responseString)) {
				jsonObject = new JSONObject ();
				jsonObject = this.preProcessJSON ("Sport", "getOtherSports", jsonObject);
			} else {
				jsonObject = new JSONObject (responseString);
				jsonObject = this.preProcessJSON ("Sport", "getOtherSports", jsonObject);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("DEBUG"))) {
				System.out.println (BaseSportLogic.class.getName () + " RECEIVED:" + responseString);
			}

			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getOtherSports", "RECEIVE", jsonObject.toString());
			}

			// The result is stored in getOtherSportsCache under the request DTO, unless that cache
			// was set to null.
			GetOtherSportsResponseDTO responseObject = GetOtherSportsResponseDAO.getInstance().create(jsonObject);
			
			if (getOtherSportsCache != null) {
				getOtherSportsCache.put(requestDTO, responseObject);
				if ((System.getProperty ("DEBUG") == null) ||("true".equalsIgnoreCase (System.getProperty ("DEBUG")))) {
					System.out.println (BaseSportLogic.class.getName () + " STORED RESULT IN CACHE");
				}
			}
			
			return responseObject;
				
		} catch (Exception ex) {
			ex.printStackTrace ();
			if ("true".equalsIgnoreCase (System.getProperty ("LOG"))) {
				this.log ("getOtherSports", "ERROR", ex.toString());
			}
			throw new ServiceException (ex);
		}
							
	}


    /**
     * Replaces every ${name} with System.getProperty(name, ""). Each pass takes the first ${ and
     * the first } after it, then replaces all copies of that token at once. For example,
     * ${a}/x${a} with a=v gives v/xv in one pass, and an unset name leaves an empty string. A
     * property value that itself contains ${ is resolved on a later pass. A ${ with no closing }
     * makes indexOf return -1 and substring throw, which the calling method turns into a
     * ServiceException.
     */
    private String fixSystemProperties (String parameter) {
        int index;
        int lastindex;
        String subStr;
        String systemPropertyValue; 
        
        while (parameter.contains ("${")) {
            index = parameter.indexOf ("${");
            lastindex = parameter.indexOf ("}", index+2);
            subStr = parameter.substring (index+2, lastindex);
            systemPropertyValue = System.getProperty (subStr, "");
            parameter = parameter.replace ("${" + subStr + "}", systemPropertyValue);
        }
        return parameter;
    }
    

    /**
     * Each setter replaces the cache for one operation, and passing null turns off both lookup and
     * storage for it. The getters return the instance currently in use.
     */
    public void setGetSportsCache (CacheInterface<DefaultRequestDTO,GetSportsResponseDTO> cache) {
        this.getSportsCache = cache;
    }
    
	public CacheInterface<DefaultRequestDTO,GetSportsResponseDTO> getGetSportsCache () {
        return this.getSportsCache;
    }

    public void setAddSportCache (CacheInterface<AddSportRequestDTO,DefaultResponseDTO> cache) {
        this.addSportCache = cache;
    }
    
	public CacheInterface<AddSportRequestDTO,DefaultResponseDTO> getAddSportCache () {
        return this.addSportCache;
    }

    public void setDeleteSportCache (CacheInterface<DeleteSportRequestDTO,DefaultResponseDTO> cache) {
        this.deleteSportCache = cache;
    }
    
	public CacheInterface<DeleteSportRequestDTO,DefaultResponseDTO> getDeleteSportCache () {
        return this.deleteSportCache;
    }

    public void setGetOtherSportsCache (CacheInterface<GetOtherSportsRequestDTO,GetOtherSportsResponseDTO> cache) {
        this.getOtherSportsCache = cache;
    }
    
	public CacheInterface<GetOtherSportsRequestDTO,GetOtherSportsResponseDTO> getGetOtherSportsCache () {
        return this.getOtherSportsCache;
    }


	/**
	 * Appends two lines to log.txt in LOG.folder: a timestamp with the method and level, then the
	 * data. It returns silently if LOG.folder is unset or is not an existing directory.
	 * IOExceptions are printed rather than thrown, so logging never makes a request fail.
	 */
	private void log (String method, String level, String data) {
		String rootFolderPath = System.getProperty ("LOG.folder");
		if (rootFolderPath == null) {
		    return;
		}
		File rootFolder = new File (rootFolderPath);
		
		if ((!rootFolder.exists ()) || (!rootFolder.isDirectory ())) {
		    return;
		}


		BufferedWriter writer = null;
		try {
		    // The true flag opens the file in append mode, so entries accumulate across calls and
		    // runs.
		    writer = new BufferedWriter (new FileWriter (rootFolderPath + "/log.txt", true));
		    // The timestamp uses the default time zone in yyyy-MM-dd HH:mm:ss form; a new
		    // formatter is made per call, so none is shared between threads.
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		    writer.write (formatter.format (new Date ()) + " " + method + " " + level);
		    writer.newLine ();
		    writer.write (data);
		    writer.newLine ();

		    writer.flush ();
		} catch (IOException ioe) {
		    ioe.printStackTrace ();
		} finally {
		    // Close errors are swallowed so they cannot replace the outcome of the write.
		    if (writer != null) try { writer.close (); } catch (IOException ioe) {}
		}
	}
		
}
