/*
 * Sends one POST to a short-URL endpoint and turns the JSON reply into a response DTO. getShortUrl
 * builds the URL from a template: the type and id placeholders come from the request, and every
 * other ${name} comes from a JVM system property. BaseLogic hooks run before and after each stage.
 * The request DTO is serialized into a JSON body and the optional cache is checked by request; on
 * a miss the reply is parsed, converted by the response DAO and stored. The DEBUG and LOG system
 * properties control console echo and appends to a log file.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.GetShortUrlRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetShortUrlResponseDAO;
import com.torrodex.sportmeeting.model.dto.GetShortUrlRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetShortUrlResponseDTO;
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
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The filter, URL, client and response hooks called below come from BaseLogic; getShortUrl fixes
 * the order in which they run.
 */
public class BaseShortUrlLogic extends BaseLogic {

	/**
	* Cache structure used to cache results of requests for
	* getShortUrl
	*/
	private CacheInterface<GetShortUrlRequestDTO, GetShortUrlResponseDTO> getShortUrlCache = new NoCache<GetShortUrlRequestDTO, GetShortUrlResponseDTO>();

	/**
	 * Registers the helper singleton as a filter on every new instance.
	 */
	public BaseShortUrlLogic() {
		this.addFilter(DecathlonHelper.getInstance());
	}

	/**
	* @param  getShortUrlRequestDTO
	* @param  responseInfo
	* @return GetShortUrlResponseDTO
	* @throws ServiceException If an error occurs during this method.
	*/
	public GetShortUrlResponseDTO getShortUrl (
		GetShortUrlRequestDTO getShortUrlRequestDTO, 
		ResponseInfo responseInfo)
	throws ServiceException {
		try {
			// A fresh cookie store is made per call and carried in the context given to execute
			// and to the pre/post execute hooks, so this store does not pass cookies from one call
			// to the next.
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			/* setting URL */
			String URL = ( "${kServerURL}/shortener/${type}/${id}" );

			// The pre-injection hook runs before any placeholder is filled, so it still sees the
			// ${type} and ${id} tokens.
			URL = preInjectURLParameters("ShortUrl", "getShortUrl", URL, getShortUrlRequestDTO);
			/* process to replace url placeholders with call parameters */
			if (getShortUrlRequestDTO.getType() == null) {
				// A null type empties its slot and leaves a double slash, e.g. id 5 gives
				// .../shortener//5.
				URL = URL.replace("${type}", "");
			} else {
				if (URL.contains("${type}")) {
					// A non-null value is URL-encoded before insertion, so type "a b" becomes
					// "a+b".
					URL = URL.replace("${type}", URLEncoder.encode(String.valueOf(getShortUrlRequestDTO.getType()), "UTF-8"));
				}
			}
			if (getShortUrlRequestDTO.getId() == null) {
				URL = URL.replace("${id}", "");
			} else {
				if (URL.contains("${id}")) {
					URL = URL.replace("${id}", URLEncoder.encode(String.valueOf(getShortUrlRequestDTO.getId()), "UTF-8"));
				}
			}

			// Every remaining ${name}, including kServerURL, is replaced by that system property,
			// or by an empty string when it is unset. This must run after type and id are filled,
			// or those tokens would be looked up as properties.
			URL = fixSystemProperties(URL);

	    	// Encodes each literal pipe as %7C. It runs after property expansion, so pipes that
	    	// come from property values are encoded too.
	    	URL = URL.replace("|", java.net.URLEncoder.encode("|", "UTF-8"));
			// The post-injection hook sees the finished URL; whatever it returns is what gets sent
			// and logged.
			URL = this.postInjectURLParameters("ShortUrl", "getShortUrl", URL, getShortUrlRequestDTO);
			// This echo is on when DEBUG is unset or "true", and only another DEBUG value turns it
			// off. The body and reply echoes below need DEBUG to be exactly "true".
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) System.out.println(BaseShortUrlLogic.class.getName() + " SENT:" + URL);

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				this.log("getShortUrl", "REQUEST-URL", URL);
			// The helper supplies a new client for each call, and the hook may wrap or replace it
			// before the POST is built.
			DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
			httpClient = this.preprocessHttpClient("ShortUrl", "getShortUrl", httpClient);
			HttpPost httpPost = new HttpPost(URL);
			
			// The body is serialized and attached before the cache lookup, so this work also
			// happens when the result comes from the cache.
			JSONObject jsonObject = GetShortUrlRequestDAO.getInstance().serialize(getShortUrlRequestDTO);
			StringEntity postBody = new StringEntity(jsonObject.toString(), "UTF-8");
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) System.out.println(BaseShortUrlLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				this.log("getShortUrl", "SEND", jsonObject.toString());
			postBody.setContentType("application/json");
			httpPost.setEntity(postBody);

			// Runs before the cache check, so this hook fires for cached results too.
			this.preExecute("ShortUrl", "getShortUrl", httpClient, httpPost, cookieStore, localContext);

			/* performing petition to backend server */
			HttpResponse httpresponse = null;
			
			GetShortUrlResponseDTO getShortUrlResponseDTO_local = null;
			// Timing starts before the cache lookup: on a hit it measures only the lookup, and on
			// a miss the lookup plus the HTTP round trip.
			long startTime = System.currentTimeMillis();
			// The default cache is a NoCache instance. A null cache set through the setter skips
			// both the lookup and the store. The request DTO is the lookup key.
			if (this.getShortUrlCache != null) {
				GetShortUrlResponseDTO getShortUrlResponseDTO_cache = this.getShortUrlCache.get(getShortUrlRequestDTO);
				if (getShortUrlResponseDTO_cache != null) {
					long endTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) {
						System.out.println(BaseShortUrlLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseShortUrlLogic.class.getName() + " FINISH-SENT:" + URL + " TIME:" + (endTime-startTime));
					}
					// On a hit no request is sent and responseInfo gets no status code; the value
					// returned is whatever cacheHit gives back for the cached DTO.
					return (GetShortUrlResponseDTO)this.cacheHit("ShortUrl", "getShortUrl", getShortUrlRequestDTO, getShortUrlResponseDTO_cache);
				} else {
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) System.out.println(BaseShortUrlLogic.class.getName() + " CACHE: NO HITS");
				}
			}
			// Only a cache miss reaches the network; the shared context carries the per-call
			// cookie store.
			httpresponse = httpClient.execute(httpPost, localContext);

			long endTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) System.out.println(BaseShortUrlLogic.class.getName() + " FINISH-SENT:" + URL + " TIME:" + (endTime-startTime));

			// responseInfo is optional; when given, it receives the raw HTTP status. The reply is
			// parsed below whatever that status is.
			if (responseInfo != null) responseInfo.setStatusCode(httpresponse.getStatusLine().getStatusCode());

			// Runs before the body is read, so the hook gets the response with its entity not yet
			// consumed by this method.
			this.postExecute("ShortUrl", "getShortUrl", httpClient, httpPost, httpresponse, cookieStore);
			/* response to String */
			HttpEntity entity = httpresponse.getEntity();
			// Stays empty when the response has no entity; only a present entity goes through
			// preprocessResponse.
			String receive_result = "";
			if (entity != null) {
				receive_result = EntityUtils.toString(entity,"UTF-8");
				receive_result = this.preprocessResponse("ShortUrl", "getShortUrl", receive_result);
			}
			JSONObject jObject = null;
			// An empty or missing body becomes an empty JSONObject instead of a parse error.
			// Non-JSON text throws JSONException, which ends up as a ServiceException.
			if ("".equals(receive_result)) {
				jObject = this.preProcessJSON("ShortUrl", "getShortUrl", new JSONObject());
			} else {
				jObject = this.preProcessJSON("ShortUrl", "getShortUrl", new JSONObject(receive_result));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) System.out.println(BaseShortUrlLogic.class.getName() + " RECEIVED:" + receive_result);
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				this.log("getShortUrl", "RECEIVE", jObject.toString());
			getShortUrlResponseDTO_local = GetShortUrlResponseDAO.getInstance().create(jObject);
			// The new DTO is stored under the same request object used for the lookup above.
			if (this.getShortUrlCache != null) {
				this.getShortUrlCache.put(getShortUrlRequestDTO, getShortUrlResponseDTO_local);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))) System.out.println(BaseShortUrlLogic.class.getName() + " STORED RESULT IN CACHE");
			}
			return getShortUrlResponseDTO_local;
		} catch (Exception e) {
			// Any failure, whether from URL encoding, the HTTP call, JSON parsing or a hook, is
			// printed, logged when LOG is "true", and rethrown wrapped in a ServiceException.
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
				this.log("getShortUrl", "ERROR", e.toString());
			throw new ServiceException(e);
		}
	}

	/**
	 * Expands the first ${...} token on each pass, replacing every occurrence of that name, until
	 * none remain. For example, "${kServerURL}/x" gives "abc/x" when kServerURL is "abc", and "/x"
	 * when it is unset.
	 */
	private String fixSystemProperties(String originalURL) {
		String result = originalURL;
		while (result.contains("${")) {
			int startIndex = result.indexOf("${") + 2;
			int endIndex = result.indexOf("}", startIndex);
			String propertyName = result.substring(startIndex, endIndex);
			String propertyValue = System.getProperty(propertyName, "");
			result = result.replace("${" + propertyName + "}", propertyValue);
		}
		return result;
	}

	/**
	 * Replaces the getShortUrl cache; null turns both lookup and store off, and entries in the old
	 * cache are not carried over.
	 */
	public void setGetShortUrlCache(CacheInterface<GetShortUrlRequestDTO, GetShortUrlResponseDTO> cache) {
		getShortUrlCache = cache;
	}

	public CacheInterface<GetShortUrlRequestDTO, GetShortUrlResponseDTO> getGetShortUrlCache() {
		return getShortUrlCache;
	}

	/**
	 * Appends a timestamped header line and then the message to log.txt inside the LOG.folder
	 * directory; callers check the LOG property first.
	 */
	private void log(String endpoint, String type, String message) {
		String rootFolderPath = System.getProperty("LOG.folder");
		if (rootFolderPath == null) return;
		File rootFolder = new File(rootFolderPath);
		// If no folder is set, or the path is not an existing directory, the entry is dropped
		// silently and no folder is created.
		if ((!rootFolder.exists()) || (!rootFolder.isDirectory())) return;
		BufferedWriter bufferedWriter = null;
		try {
			// Opened in append mode and closed in the finally block, so each entry adds to the
			// file and the writer is closed even when a write fails.
			bufferedWriter = new BufferedWriter(new FileWriter(rootFolderPath + "/" + "log.txt", true));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			bufferedWriter.write(sdf.format(new Date()) + " " + endpoint + " " + type);
			bufferedWriter.newLine();
			bufferedWriter.write(message);
			bufferedWriter.newLine();
			bufferedWriter.flush();
		} catch (IOException e) {
			// An I/O error while logging is printed and swallowed, so it does not fail the service
			// call.
			e.printStackTrace();
		} finally {
			if (bufferedWriter != null) try { bufferedWriter.close(); } catch (IOException ex) {}
		}
	}

}
