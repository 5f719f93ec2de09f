/*
 * Fetches three read-only resources from a server over HTTP GET: the messages, the sport icons and
 * the app version, each decoded into its own response DTO. Each public method follows the same
 * path: it builds the URL from a template with `${...}` placeholders, runs the inherited hooks
 * around it, sends the request as JSON in a `data` header, consults a per-method cache, executes
 * the call, and parses the JSON reply through a DAO. The three caches are the only mutable state
 * and can be swapped through setters. Console output depends on the `DEBUG` system property, and
 * file logging depends on `LOG` and `LOG.folder`.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetAppVersionResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetResourcesResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetSportIconResourcesResponseDAO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetAppVersionResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetResourcesResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetSportIconResourcesResponseDTO;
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
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseResourcesLogic extends BaseLogic {

	/**
	 * One cache per endpoint, each keyed by the request DTO. Setting one to null through its
	 * setter is allowed: the methods below then skip both the lookup and the store for that
	 * endpoint.
	 */
	private CacheInterface<DefaultRequestDTO, GetResourcesResponseDTO> getResourcesCache = new NoCache<DefaultRequestDTO, GetResourcesResponseDTO>();
	private CacheInterface<DefaultRequestDTO, GetSportIconResourcesResponseDTO> getSportIconResourcesCache = new NoCache<DefaultRequestDTO, GetSportIconResourcesResponseDTO>();
	private CacheInterface<DefaultRequestDTO, GetAppVersionResponseDTO> getAppVersionCache = new NoCache<DefaultRequestDTO, GetAppVersionResponseDTO>();

	/**
	 * The filter is added in the constructor, so it is registered with the inherited BaseLogic
	 * before any request method can run.
	 */
	public BaseResourcesLogic() {
		super();
		this.addFilter(DecathlonHelper.getInstance());
	}

	/**
	 * Calls the messages endpoint and returns the decoded response, or a cached one. Every hook
	 * call passes the pair "Resources"/"getResources", so the inherited hooks can tell the three
	 * endpoints apart; keep that pair unchanged if the method is renamed.
	 */
	public GetResourcesResponseDTO getResources(DefaultRequestDTO defaultRequest, ResponseInfo info) throws ServiceException {
		try {
			// A fresh cookie store is made for each call and attached to the context used for
			// execute, so this code shares no cookies between calls or endpoints.
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);
			
			String url = "${kServerURL}/resources/messages";
			// Order matters: pre-injection sees the raw template, placeholders are then expanded
			// from system properties, pipes are escaped, and only then does post-injection run.
			// Anything added by post-injection therefore keeps a literal pipe.
			url = preInjectURLParameters("Resources", "getResources", url, defaultRequest);
			
			url = fixSystemProperties(url);
			// URLEncoder turns "|" into "%7C". This also escapes any pipe that came from a system
			// property value.
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));
			url = postInjectURLParameters("Resources", "getResources", url, defaultRequest);
			// A missing DEBUG property counts as on here, so the URL is printed unless DEBUG is
			// set to something other than "true". The payload and body prints further down need
			// DEBUG to be exactly "true", ignoring case.
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " SENT:" + url);

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getResources", "REQUEST-URL", url);

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Resources", "getResources", httpClient);
			
			HttpGet httpGet = new HttpGet(url);
			// The request is not sent as a GET body. It is serialized to JSON and carried whole in
			// the `data` header.
			JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize(defaultRequest);
			httpGet.addHeader("data", jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getResources", "SENT", jsonObject.toString());
			
			// preExecute and client setup run before the cache lookup, so they happen on cache
			// hits too. The timer starts only after preExecute, so the printed TIME leaves it out.
			preExecute("Resources", "getResources", httpClient, httpGet, cookieStore, localContext);
			long value1 = System.currentTimeMillis();
			
			// A cache hit returns whatever cacheHit gives back, cast to the response type. In that
			// case `info` gets no status code and postExecute is not called.
			GetResourcesResponseDTO fromCache = null;
			if (getResourcesCache != null) {
				fromCache = getResourcesCache.get(defaultRequest);
				if (fromCache != null) {
					long value2 = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseResourcesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseResourcesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (value2 - value1));
					}
					
					return (GetResourcesResponseDTO) cacheHit("Resources", "getResources", defaultRequest, fromCache);
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
						System.out.println(BaseResourcesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			HttpResponse httpResponse = httpClient.execute(httpGet, localContext);
			long value2 = System.currentTimeMillis();
			
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (value2 - value1));
			// The status code is recorded whatever its value; no status makes this method throw on
			// its own.
			if (info != null)
				info.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			
			postExecute("Resources", "getResources", httpClient, httpGet, httpResponse, cookieStore);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			// A reply without an entity, or with an empty body after preprocessing, is turned into
			// an empty JSONObject rather than a parse error. Both cases still go through
			// preProcessJSON.
			String responseText = "";
			if (httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Resources", "getResources", responseText);
			}
			if ("".equals(responseText)) {
				jsonObject = preProcessJSON("Resources", "getResources", new JSONObject());
			} else {
				jsonObject = preProcessJSON("Resources", "getResources", new JSONObject(responseText));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " RECEIVED:" + responseText);
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getResources", "RECEIVE", jsonObject.toString());
			// The DAO builds the DTO from the JSON after preProcessJSON has run, so hooks may
			// reshape the reply before it is decoded.
			GetResourcesResponseDTO responseDTO = GetResourcesResponseDAO.getInstance().create(jsonObject);
			
			// The fresh result is stored under the same request object used for the lookup, so
			// later calls with an equal key can be served from the cache.
			if (getResourcesCache != null) {
				getResourcesCache.put(defaultRequest, responseDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					System.out.println(BaseResourcesLogic.class.getName() + " STORED RESULT IN CACHE");
			}

			return responseDTO;
		} catch (Exception e) {
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getResources", "ERROR", e.toString());
			throw new ServiceException(e);
		}
	}

	/**
	 * Same flow as getResources, against the sport icon endpoint, with its own cache and the hook
	 * key "getSportIconResources".
	 */
	public GetSportIconResourcesResponseDTO getSportIconResources(DefaultRequestDTO defaultRequest, ResponseInfo info) throws ServiceException {
		try {
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);
			
			// `kServerURL` is resolved from system properties by fixSystemProperties. If it is
			// unset, it becomes an empty string and leaves a relative path.
			String url = "${kServerURL}/resources/ico/sports";
			url = preInjectURLParameters("Resources", "getSportIconResources", url, defaultRequest);
			
			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));
			url = postInjectURLParameters("Resources", "getSportIconResources", url, defaultRequest);
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " SENT:" + url);

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getSportIconResources", "REQUEST-URL", url);

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Resources", "getSportIconResources", httpClient);
			
			HttpGet httpGet = new HttpGet(url);
			JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize(defaultRequest);
			httpGet.addHeader("data", jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getSportIconResources", "SENT", jsonObject.toString());
			
			preExecute("Resources", "getSportIconResources", httpClient, httpGet, cookieStore, localContext);
			long value1 = System.currentTimeMillis();
			
			GetSportIconResourcesResponseDTO fromCache = null;
			if (getSportIconResourcesCache != null) {
				fromCache = getSportIconResourcesCache.get(defaultRequest);
				if (fromCache != null) {
					long value2 = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseResourcesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseResourcesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (value2 - value1));
					}
					
					return (GetSportIconResourcesResponseDTO) cacheHit("Resources", "getSportIconResources", defaultRequest, fromCache);
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
						System.out.println(BaseResourcesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			HttpResponse httpResponse = httpClient.execute(httpGet, localContext);
			long value2 = System.currentTimeMillis();
			
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (value2 - value1));
			if (info != null)
				info.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			
			postExecute("Resources", "getSportIconResources", httpClient, httpGet, httpResponse, cookieStore);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			if (httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Resources", "getSportIconResources", responseText);
			}
			if ("".equals(responseText)) {
				jsonObject = preProcessJSON("Resources", "getSportIconResources", new JSONObject());
			} else {
				jsonObject = preProcessJSON("Resources", "getSportIconResources", new JSONObject(responseText));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " RECEIVED:" + responseText);
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getSportIconResources", "RECEIVE", jsonObject.toString());
			GetSportIconResourcesResponseDTO responseDTO = GetSportIconResourcesResponseDAO.getInstance().create(jsonObject);
			
			if (getSportIconResourcesCache != null) {
				getSportIconResourcesCache.put(defaultRequest, responseDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					System.out.println(BaseResourcesLogic.class.getName() + " STORED RESULT IN CACHE");
			}

			return responseDTO;
		} catch (Exception e) {
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getSportIconResources", "ERROR", e.toString());
			throw new ServiceException(e);
		}
	}

	/**
	 * Same flow as getResources, against the app version endpoint, with its own cache and the hook
	 * key "getAppVersion".
	 */
	public GetAppVersionResponseDTO getAppVersion(DefaultRequestDTO defaultRequest, ResponseInfo info) throws ServiceException {
		try {
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);
			
			// Only the path differs from the other two endpoints; the host comes from the same
			// `kServerURL` property.
			String url = "${kServerURL}/resources/app/version";
			url = preInjectURLParameters("Resources", "getAppVersion", url, defaultRequest);
			
			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));
			url = postInjectURLParameters("Resources", "getAppVersion", url, defaultRequest);
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " SENT:" + url);

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getAppVersion", "REQUEST-URL", url);

			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = preprocessHttpClient("Resources", "getAppVersion", httpClient);
			
			HttpGet httpGet = new HttpGet(url);
			JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize(defaultRequest);
			httpGet.addHeader("data", jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getAppVersion", "SENT", jsonObject.toString());
			
			preExecute("Resources", "getAppVersion", httpClient, httpGet, cookieStore, localContext);
			long value1 = System.currentTimeMillis();
			
			GetAppVersionResponseDTO fromCache = null;
			if (getAppVersionCache != null) {
				fromCache = getAppVersionCache.get(defaultRequest);
				if (fromCache != null) {
					long value2 = System.currentTimeMillis();
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseResourcesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseResourcesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (value2 - value1));
					}
					
					return (GetAppVersionResponseDTO) cacheHit("Resources", "getAppVersion", defaultRequest, fromCache);
				} else {
					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
						System.out.println(BaseResourcesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			HttpResponse httpResponse = httpClient.execute(httpGet, localContext);
			long value2 = System.currentTimeMillis();
			
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (value2 - value1));
			if (info != null)
				info.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			
			postExecute("Resources", "getAppVersion", httpClient, httpGet, httpResponse, cookieStore);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			if (httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Resources", "getAppVersion", responseText);
			}
			if ("".equals(responseText)) {
				jsonObject = preProcessJSON("Resources", "getAppVersion", new JSONObject());
			} else {
				jsonObject = preProcessJSON("Resources", "getAppVersion", new JSONObject(responseText));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
				System.out.println(BaseResourcesLogic.class.getName() + " RECEIVED:" + responseText);
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getAppVersion", "RECEIVE", jsonObject.toString());
			GetAppVersionResponseDTO responseDTO = GetAppVersionResponseDAO.getInstance().create(jsonObject);
			
			if (getAppVersionCache != null) {
				getAppVersionCache.put(defaultRequest, responseDTO);
				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					System.out.println(BaseResourcesLogic.class.getName() + " STORED RESULT IN CACHE");
			}

			return responseDTO;
		} catch (Exception e) {
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				log("getAppVersion", "ERROR", e.toString());
			throw new ServiceException(e);
		}
	}

	// UTILITIES
	
	private String fixSystemProperties(String url) {
		// Expands each `${name}` placeholder with the system property of that name. For example,
		// with kServerURL set to "X", "${kServerURL}/resources/messages" becomes
		// "X/resources/messages".
		while (url.contains("${")) {
			int index = url.indexOf("${") + 2;
			// The closing brace is searched for from just after "${", so a "}" earlier in the URL
			// is not matched.
			int index2= url.indexOf("}", index);
			String property = url.substring(index, index2);
			// An unset property yields "", so the placeholder is removed rather than left in
			// place.
			String value = System.getProperty(property, "");
			// replace swaps every occurrence of this exact placeholder at once, so a name repeated
			// in the URL is resolved in one pass.
			url = url.replace("${" + property + "}", value);
		}
		
		return url;
	}

	/**
	 * Swapping a cache affects only calls that start afterwards, since each method reads the field
	 * when it runs. Passing null turns caching off for that endpoint.
	 */
	public void setGetResourcesCache(CacheInterface<DefaultRequestDTO, GetResourcesResponseDTO> cache) {
		this.getResourcesCache = cache;
	}

	public CacheInterface<DefaultRequestDTO, GetResourcesResponseDTO> getGetResourcesCache() {
		return this.getResourcesCache;
	}

	public void setGetSportIconResourcesCache(CacheInterface<DefaultRequestDTO, GetSportIconResourcesResponseDTO> cache) {
		this.getSportIconResourcesCache = cache;
	}

	public CacheInterface<DefaultRequestDTO, GetSportIconResourcesResponseDTO> getGetSportIconResourcesCache() {
		return this.getSportIconResourcesCache;
	}

	public void setGetAppVersionCache(CacheInterface<DefaultRequestDTO, GetAppVersionResponseDTO> cache) {
		this.getAppVersionCache = cache;
	}

	public CacheInterface<DefaultRequestDTO, GetAppVersionResponseDTO> getGetAppVersionCache() {
		return this.getAppVersionCache;
	}

	// Logger
	
	private void log(String from, String event, String log) {
		// File logging happens only when LOG.folder names an existing directory; otherwise the
		// entry is silently dropped. Each entry is a timestamped line with the method and event,
		// followed by the payload on the next line.
		String folder = System.getProperty("LOG.folder");
		if (folder == null)
			return;
		File f = new File(folder);
		if (!f.exists() || !f.isDirectory())
			return;
		
		BufferedWriter bw = null;
		try {
			// The second FileWriter argument opens log.txt in append mode, so entries build up
			// across calls and runs.
			bw = new BufferedWriter(new FileWriter(folder + "/log.txt", true));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			bw.write(sdf.format(new Date()) + " " + from + " " + event);
			bw.newLine();
			bw.write(log);
			bw.newLine();
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer is closed in finally, so the file handle is released even after a failed
			// write. An error on close is ignored.
			try {
				if (bw != null) bw.close();
			} catch (IOException ex) {
			}
		}
	}
	
}
