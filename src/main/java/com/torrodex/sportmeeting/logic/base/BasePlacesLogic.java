/*
 * Calls a remote places service over HTTP GET to look up the provinces of a country, the cities of
 * a province, the districts of a city, and the place at a coordinate, turning each JSON reply into
 * a response DTO. Each public lookup runs the same pipeline: build a URL template, let the
 * inherited hooks rewrite it, fill the request's ids into their placeholders, resolve the
 * remaining ${...} placeholders from system properties, then send the request JSON in a "data"
 * header. Each lookup checks its own cache field after the request is prepared but before it is
 * sent, and fills it after a successful parse. The system properties DEBUG and LOG control console
 * output and appending to a log file, and any exception inside a lookup is rethrown as
 * ServiceException.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.CoordinateDAO;
import com.torrodex.sportmeeting.model.dao.GetCitiesByProvinceRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetCitiesByProvinceResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetDistrictsByCityRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetDistrictsByCityResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetProvincesByCountryRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetProvincesByCountryResponseDAO;
import com.torrodex.sportmeeting.model.dao.PlaceDAO;
import com.torrodex.sportmeeting.model.dto.CoordinateDTO;
import com.torrodex.sportmeeting.model.dto.GetCitiesByProvinceRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetCitiesByProvinceResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetDistrictsByCityRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetDistrictsByCityResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryResponseDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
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

public class BasePlacesLogic extends BaseLogic
{
	/**
	 * Each lookup has its own cache, keyed by its request DTO. The lookup calls get and put only
	 * when the field is non-null, so how keys compare depends on the DTO and on the cache
	 * implementation.
	 */
	private CacheInterface<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO> getProvincesByCountryCache;
	private CacheInterface<GetCitiesByProvinceRequestDTO, GetCitiesByProvinceResponseDTO> getCitiesByProvinceCache;
	private CacheInterface<GetDistrictsByCityRequestDTO, GetDistrictsByCityResponseDTO> getDistrictsByCityCache;
	private CacheInterface<CoordinateDTO, PlaceDTO> getPlacesByLatLongCache;

	public BasePlacesLogic()
	{
		// Each cache starts as a NoCache instance; the setters further down can swap in another
		// CacheInterface or null.
		this.getProvincesByCountryCache = new NoCache<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO>();
		this.getCitiesByProvinceCache = new NoCache<GetCitiesByProvinceRequestDTO, GetCitiesByProvinceResponseDTO>();
		this.getDistrictsByCityCache = new NoCache<GetDistrictsByCityRequestDTO, GetDistrictsByCityResponseDTO>();
		this.getPlacesByLatLongCache = new NoCache<CoordinateDTO, PlaceDTO>();

		// Registers the helper singleton as a filter on the inherited BaseLogic before any lookup
		// can run.
		this.addFilter(DecathlonHelper.getInstance());
	}

	/**
	 * Returns the provinces for the request's country id. A non-null info receives the HTTP status
	 * code of a live call and is left untouched on a cache hit. The id is read inside the try, so
	 * a null request surfaces as a ServiceException.
	 */
	public GetProvincesByCountryResponseDTO getProvincesByCountry(GetProvincesByCountryRequestDTO request, ResponseInfo info) throws ServiceException
	{
		try
		{
			// A fresh cookie store for each call is attached to the context under HttpClient's
			// cookie-store attribute name. Cookies set by the server therefore live only for this
			// request, and the store is handed to the execute hooks.
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute("http.cookie-store", cookieStore);
			// The ${kServerURL} placeholder stays in place here and is resolved only by
			// fixSystemProperties, after the id has been filled in.
			String url = "${kServerURL}/province/${countryId}";

			// The hook may rewrite the template; if it drops the ${countryId} placeholder, the id
			// falls through to the query-string branch below.
			url = preInjectURLParameters("Places", "getProvincesByCountry", url, request);

			// With countryId 7 the template becomes "${kServerURL}/province/7", and with a null id
			// it becomes "${kServerURL}/province/". If the placeholder is gone, "?countryId=7" is
			// appended, or "&countryId=7" when the URL already has a query.
			if (request.getCountryId() == null)
			{
				url = url.replace("${countryId}", "");
			}
			else if (url.contains("${countryId}"))
			{
				url = url.replace("${countryId}", URLEncoder.encode(String.valueOf(request.getCountryId()), "UTF-8"));
			}
			else
			{
				url += (url.contains("?") ? "&" : "?") + "countryId=" + URLEncoder.encode(String.valueOf(request.getCountryId()));
			}

			// Runs after the id is substituted, so only the placeholders still present, such as
			// ${kServerURL}, are looked up as system properties. With kServerURL unset,
			// "${kServerURL}/province/7" becomes "/province/7".
			url = fixSystemProperties(url);
			// Turns every pipe into %7C, including pipes that came from system property values
			// substituted just above, before HttpGet parses the URL.
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			// The second hook sees the fully resolved URL, so anything it adds skips placeholder
			// and pipe handling.
			url = postInjectURLParameters("Places", "getProvincesByCountry", url, request);

			// Console output is on when DEBUG is unset or equals "true" in any case, and only
			// another value such as "false" silences these lines. The request and response bodies
			// further down print only when DEBUG is explicitly "true".
			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT:" + url);
			}

			// File logging is opt-in: LOG must be "true", and log also needs LOG.folder to name an
			// existing directory.
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getProvincesByCountry", "REQUEST-URL", url);
			}

			// Takes a new client for every call and hands it to the hook, which may return a
			// different instance that is then used.
			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = this.preprocessHttpClient("Places", "getProvincesByCountry", client);

			HttpGet method = new HttpGet(url);

			// The serialized request travels in a "data" header because a GET here carries no
			// body, so the server receives both the path id and this JSON.
			JSONObject json = GetProvincesByCountryRequestDAO.getInstance().serialize(request);
			method.addHeader("data", json.toString());

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT (application/json):" + json.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getProvincesByCountry", "SENT", json.toString());
			}

			// preExecute runs before the cache is consulted, so it runs even when the cached
			// result is returned.
			this.preExecute("Places", "getProvincesByCountry", client, method, cookieStore, httpContext);

			// t1 starts after all preparation, so the reported time covers only the cache lookup
			// or the network call.
			long t1 = System.currentTimeMillis();

			// A null cache field skips both the lookup here and the store after parsing.
			if (this.getProvincesByCountryCache != null)
			{
				GetProvincesByCountryResponseDTO responseFromCache = this.getProvincesByCountryCache.get(request);
				if (responseFromCache != null)
				{
					long t2 = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BasePlacesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
					}

					// A hit returns without executing the request, so info gets no status code and
					// postExecute is not called. The caller receives whatever cacheHit returns,
					// cast to the response type.
					return (GetProvincesByCountryResponseDTO)this.cacheHit("Places", "getProvincesByCountry", request, responseFromCache);
				}
				else if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			// Executes with the per-call context, so the cookie store created above is used.
			HttpResponse response = client.execute(method, httpContext);

			long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
			}

			// The status code is recorded whatever its value, and a non-2xx reply is still parsed
			// below.
			if (info != null)
				info.setStatusCode(response.getStatusLine().getStatusCode());

			// postExecute runs before the entity is read, so it sees the response with its body
			// still unconsumed.
			this.postExecute("Places", "getProvincesByCountry", client, method, response, cookieStore);

			// An absent entity leaves responseBody empty and skips preprocessResponse.
			HttpEntity entity = response.getEntity();
			String responseBody = "";

			if (entity != null)
			{
				responseBody = EntityUtils.toString(entity, "UTF-8");
				responseBody = this.preprocessResponse("Places", "getProvincesByCountry", responseBody);
			}

			// An empty body becomes an empty JSONObject, so the DAO gets an object with no keys
			// instead of failing. A non-empty body that is not a JSON object throws here and ends
			// as ServiceException.
			JSONObject jsonResponse;
			if ("".equals(responseBody))
				jsonResponse = this.preProcessJSON("Places", "getProvincesByCountry", new JSONObject());
			else
				jsonResponse = this.preProcessJSON("Places", "getProvincesByCountry", new JSONObject(responseBody));

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " RECEIVED:" + responseBody);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getProvincesByCountry", "RECEIVE", jsonResponse.toString());
			}

			// The DAO builds the DTO from the hook-adjusted JSON, not from the raw body.
			GetProvincesByCountryResponseDTO result = GetProvincesByCountryResponseDAO.getInstance().create(jsonResponse);

			if (this.getProvincesByCountryCache != null)
			{
				// The result is stored under the request object that was passed in. Any exception
				// before this point skips the store, so a call that failed to parse leaves nothing
				// cached.
				this.getProvincesByCountryCache.put(request, result);

				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return result;
		}
		catch(Exception ex)
		{
			// Any exception from the try, whether from a hook, the network or JSON parsing, is
			// printed, logged when LOG is "true", and wrapped in a new ServiceException.
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getProvincesByCountry", "ERROR", ex.toString());
			}
			throw new ServiceException(ex);
		}
	}

	/**
	 * Returns the cities of the request's province from the /city/ path, following the same
	 * prepare, cache, send and parse order as getProvincesByCountry, with provinceId as the only
	 * URL parameter.
	 */
	public GetCitiesByProvinceResponseDTO getCitiesByProvince(GetCitiesByProvinceRequestDTO request, ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute("http.cookie-store", cookieStore);
			String url = "${kServerURL}/city/${provinceId}";

			url = preInjectURLParameters("Places", "getCitiesByProvince", url, request);

			// With provinceId 12 the URL becomes "${kServerURL}/city/12", and a null id gives
			// "${kServerURL}/city/". A template without the placeholder gets "provinceId=12" added
			// as a query parameter.
			if (request.getProvinceId() == null)
			{
				url = url.replace("${provinceId}", "");
			}
			else if (url.contains("${provinceId}"))
			{
				url = url.replace("${provinceId}", URLEncoder.encode(String.valueOf(request.getProvinceId()), "UTF-8"));
			}
			else
			{
				url += (url.contains("?") ? "&" : "?") + "provinceId=" + URLEncoder.encode(String.valueOf(request.getProvinceId()));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			// By this point every placeholder is gone and pipes are encoded; only the hook can
			// still change the URL.
			url = postInjectURLParameters("Places", "getCitiesByProvince", url, request);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getCitiesByProvince", "REQUEST-URL", url);
			}

			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = this.preprocessHttpClient("Places", "getCitiesByProvince", client);

			HttpGet method = new HttpGet(url);

			JSONObject json = GetCitiesByProvinceRequestDAO.getInstance().serialize(request);
			method.addHeader("data", json.toString());

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT (application/json):" + json.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getCitiesByProvince", "SENT", json.toString());
			}

			// As in the province lookup, this hook runs before the cache check and again on a hit.
			this.preExecute("Places", "getCitiesByProvince", client, method, cookieStore, httpContext);

			long t1 = System.currentTimeMillis();

			if (this.getCitiesByProvinceCache != null)
			{
				GetCitiesByProvinceResponseDTO responseFromCache = this.getCitiesByProvinceCache.get(request);
				if (responseFromCache != null)
				{
					long t2 = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BasePlacesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
					}

					// A cache hit bypasses the network entirely, so nothing from the server is
					// seen on this path.
					return (GetCitiesByProvinceResponseDTO)this.cacheHit("Places", "getCitiesByProvince", request, responseFromCache);
				}
				else if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			HttpResponse response = client.execute(method, httpContext);

			long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
			}

			// Status is taken from the live response only; a caller reusing info after a cache hit
			// sees whatever it held before.
			if (info != null)
				info.setStatusCode(response.getStatusLine().getStatusCode());

			this.postExecute("Places", "getCitiesByProvince", client, method, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String responseBody = "";

			if (entity != null)
			{
				responseBody = EntityUtils.toString(entity, "UTF-8");
				responseBody = this.preprocessResponse("Places", "getCitiesByProvince", responseBody);
			}

			JSONObject jsonResponse;
			// The empty-body case covers both a missing entity and preprocessResponse returning an
			// empty string.
			if ("".equals(responseBody))
				jsonResponse = this.preProcessJSON("Places", "getCitiesByProvince", new JSONObject());
			else
				jsonResponse = this.preProcessJSON("Places", "getCitiesByProvince", new JSONObject(responseBody));

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " RECEIVED:" + responseBody);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getCitiesByProvince", "RECEIVE", jsonResponse.toString());
			}

			GetCitiesByProvinceResponseDTO result = GetCitiesByProvinceResponseDAO.getInstance().create(jsonResponse);

			if (this.getCitiesByProvinceCache != null)
			{
				// Stores the freshly parsed result, overwriting any earlier entry for an equal
				// key, depending on the cache implementation.
				this.getCitiesByProvinceCache.put(request, result);

				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getCitiesByProvince", "ERROR", ex.toString());
			}
			throw new ServiceException(ex);
		}
	}

	/**
	 * Returns the districts of the request's city from the /district/ path, following the same
	 * pipeline as the two lookups above.
	 */
	public GetDistrictsByCityResponseDTO getDistrictsByCity(GetDistrictsByCityRequestDTO request, ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute("http.cookie-store", cookieStore);
			String url = "${kServerURL}/district/${cityId}";

			url = preInjectURLParameters("Places", "getDistrictsByCity", url, request);

			// With cityId 3 the URL becomes "${kServerURL}/district/3", and a null id leaves a
			// trailing slash after "district".
			if (request.getCityId() == null)
			{
				url = url.replace("${cityId}", "");
			}
			else if (url.contains("${cityId}"))
			{
				url = url.replace("${cityId}", URLEncoder.encode(String.valueOf(request.getCityId()), "UTF-8"));
			}
			else
			{
				url += (url.contains("?") ? "&" : "?") + "cityId=" + URLEncoder.encode(String.valueOf(request.getCityId()));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Places", "getDistrictsByCity", url, request);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getDistrictsByCity", "REQUEST-URL", url);
			}

			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = this.preprocessHttpClient("Places", "getDistrictsByCity", client);

			HttpGet method = new HttpGet(url);

			JSONObject json = GetDistrictsByCityRequestDAO.getInstance().serialize(request);
			method.addHeader("data", json.toString());

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT (application/json):" + json.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getDistrictsByCity", "SENT", json.toString());
			}

			this.preExecute("Places", "getDistrictsByCity", client, method, cookieStore, httpContext);

			long t1 = System.currentTimeMillis();

			// A hit here returns before client.execute, as in the other lookups.
			if (this.getDistrictsByCityCache != null)
			{
				GetDistrictsByCityResponseDTO responseFromCache = this.getDistrictsByCityCache.get(request);
				if (responseFromCache != null)
				{
					long t2 = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BasePlacesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
					}

					return (GetDistrictsByCityResponseDTO)this.cacheHit("Places", "getDistrictsByCity", request, responseFromCache);
				}
				else if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			HttpResponse response = client.execute(method, httpContext);

			long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
			}

			if (info != null)
				info.setStatusCode(response.getStatusLine().getStatusCode());

			// Receives the per-call cookie store, now holding any cookies the server set on this
			// response.
			this.postExecute("Places", "getDistrictsByCity", client, method, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String responseBody = "";

			if (entity != null)
			{
				responseBody = EntityUtils.toString(entity, "UTF-8");
				responseBody = this.preprocessResponse("Places", "getDistrictsByCity", responseBody);
			}

			JSONObject jsonResponse;
			if ("".equals(responseBody))
				jsonResponse = this.preProcessJSON("Places", "getDistrictsByCity", new JSONObject());
			else
				jsonResponse = this.preProcessJSON("Places", "getDistrictsByCity", new JSONObject(responseBody));

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " RECEIVED:" + responseBody);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getDistrictsByCity", "RECEIVE", jsonResponse.toString());
			}

			// The DAO maps the JSON object into the districts response; a missing key is handled
			// by the DAO, not here.
			GetDistrictsByCityResponseDTO result = GetDistrictsByCityResponseDAO.getInstance().create(jsonResponse);

			if (this.getDistrictsByCityCache != null)
			{
				this.getDistrictsByCityCache.put(request, result);

				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getDistrictsByCity", "ERROR", ex.toString());
			}
			throw new ServiceException(ex);
		}
	}

	/**
	 * Returns the place for a coordinate. Unlike the other lookups, both parameters already sit as
	 * placeholders in the query string of the template.
	 */
	public PlaceDTO getPlacesByLatLong(CoordinateDTO request, ResponseInfo info) throws ServiceException
	{
		try
		{
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute("http.cookie-store", cookieStore);
			String url = "${kServerURL}/place?longitude=${longitude}&latitude=${latitude}";

			url = preInjectURLParameters("Places", "getPlacesByLatLong", url, request);

			// Latitude is filled before longitude. For a latitude that prints as 40.5 and a
			// longitude that prints as -3.7, the URL becomes
			// "${kServerURL}/place?longitude=-3.7&latitude=40.5", since URLEncoder leaves digits,
			// '.' and '-' unchanged. A null coordinate still sends its parameter name with an
			// empty value.
			if (request.getLatitude() == null)
			{
				url = url.replace("${latitude}", "");
			}
			else if (url.contains("${latitude}"))
			{
				url = url.replace("${latitude}", URLEncoder.encode(String.valueOf(request.getLatitude()), "UTF-8"));
			}
			else
			{
				url += (url.contains("?") ? "&" : "?") + "latitude=" + URLEncoder.encode(String.valueOf(request.getLatitude()));
			}

			// If a hook removed both placeholders, the parameters are appended in the order
			// latitude then longitude. The first one gets "?" only when the URL has no query yet,
			// and the second always gets "&".
			if (request.getLongitude() == null)
			{
				url = url.replace("${longitude}", "");
			}
			else if (url.contains("${longitude}"))
			{
				url = url.replace("${longitude}", URLEncoder.encode(String.valueOf(request.getLongitude()), "UTF-8"));
			}
			else
			{
				url += (url.contains("?") ? "&" : "?") + "longitude=" + URLEncoder.encode(String.valueOf(request.getLongitude()));
			}

			url = fixSystemProperties(url);
			url = url.replace("|", URLEncoder.encode("|", "UTF-8"));

			url = postInjectURLParameters("Places", "getPlacesByLatLong", url, request);

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT:" + url);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getPlacesByLatLong", "REQUEST-URL", url);
			}

			DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();

			client = this.preprocessHttpClient("Places", "getPlacesByLatLong", client);

			HttpGet method = new HttpGet(url);

			// The whole coordinate is serialized into the header, so the server receives it both
			// as query values and as JSON.
			JSONObject json = CoordinateDAO.getInstance().serialize(request);
			method.addHeader("data", json.toString());

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " SENT (application/json):" + json.toString());
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getPlacesByLatLong", "SENT", json.toString());
			}

			this.preExecute("Places", "getPlacesByLatLong", client, method, cookieStore, httpContext);

			long t1 = System.currentTimeMillis();

			// The cache is keyed by the coordinate DTO, so hits depend on how that DTO compares
			// for equality in the cache.
			if (this.getPlacesByLatLongCache != null)
			{
				PlaceDTO responseFromCache = this.getPlacesByLatLongCache.get(request);
				if (responseFromCache != null)
				{
					long t2 = System.currentTimeMillis();

					if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
					{
						System.out.println(BasePlacesLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
					}

					return (PlaceDTO)this.cacheHit("Places", "getPlacesByLatLong", request, responseFromCache);
				}
				else if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			HttpResponse response = client.execute(method, httpContext);

			long t2 = System.currentTimeMillis();

			if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (t2 - t1));
			}

			// As with the other lookups, info is set only for a live call.
			if (info != null)
				info.setStatusCode(response.getStatusLine().getStatusCode());

			this.postExecute("Places", "getPlacesByLatLong", client, method, response, cookieStore);

			HttpEntity entity = response.getEntity();
			String responseBody = "";

			if (entity != null)
			{
				responseBody = EntityUtils.toString(entity, "UTF-8");
				responseBody = this.preprocessResponse("Places", "getPlacesByLatLong", responseBody);
			}

			JSONObject jsonResponse;
			if ("".equals(responseBody))
				jsonResponse = this.preProcessJSON("Places", "getPlacesByLatLong", new JSONObject());
			else
				jsonResponse = this.preProcessJSON("Places", "getPlacesByLatLong", new JSONObject(responseBody));

			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println(BasePlacesLogic.class.getName() + " RECEIVED:" + responseBody);
			}

			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getPlacesByLatLong", "RECEIVE", jsonResponse.toString());
			}

			// The DAO builds a single PlaceDTO rather than a list wrapper.
			PlaceDTO result = PlaceDAO.getInstance().create(jsonResponse);

			if (this.getPlacesByLatLongCache != null)
			{
				// Stores the place under the coordinate request object.
				this.getPlacesByLatLongCache.put(request, result);

				if (System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG")))
				{
					System.out.println(BasePlacesLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("getPlacesByLatLong", "ERROR", ex.toString());
			}
			throw new ServiceException(ex);
		}
	}

	// Replaces every ${name} placeholder with the system property of that name (empty if unset)
	private String fixSystemProperties(String url)
	{
		// Each pass takes the first "${", reads the name up to the next "}", and replaces every
		// occurrence of that placeholder. For example, "${kServerURL}/x" with kServerURL unset
		// becomes "/x". The loop ends once no "${" remains.
		while(url.contains("${"))
		{
			int start = url.indexOf("${") + 2;
			int end = url.indexOf("}", start);
			String key = url.substring(start, end);
			// An unset property yields an empty string, so its placeholder is removed rather than
			// left in the URL.
			String value = System.getProperty(key, "");

			url = url.replace("${" + key + "}", value);
		}

		return url;
	}

	/**
	 * Passing null disables lookup and storing for this call type. The field is read on each call,
	 * so the new cache applies from the next lookup on.
	 */
	public void setGetProvincesByCountryCache(CacheInterface<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO> cache)
	{
		this.getProvincesByCountryCache = cache;
	}

	/**
	 * Returns the cache instance currently in use, which may be null.
	 */
	public CacheInterface<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO> getGetProvincesByCountryCache()
	{
		return this.getProvincesByCountryCache;
	}

	/**
	 * Replaces the city lookup cache; null turns its caching off.
	 */
	public void setGetCitiesByProvinceCache(CacheInterface<GetCitiesByProvinceRequestDTO, GetCitiesByProvinceResponseDTO> cache)
	{
		this.getCitiesByProvinceCache = cache;
	}

	public CacheInterface<GetCitiesByProvinceRequestDTO, GetCitiesByProvinceResponseDTO> getGetCitiesByProvinceCache()
	{
		return this.getCitiesByProvinceCache;
	}

	/**
	 * Replaces the district lookup cache; null turns its caching off.
	 */
	public void setGetDistrictsByCityCache(CacheInterface<GetDistrictsByCityRequestDTO, GetDistrictsByCityResponseDTO> cache)
	{
		this.getDistrictsByCityCache = cache;
	}

	public CacheInterface<GetDistrictsByCityRequestDTO, GetDistrictsByCityResponseDTO> getGetDistrictsByCityCache()
	{
		return this.getDistrictsByCityCache;
	}

	/**
	 * Replaces the coordinate lookup cache; null turns its caching off.
	 */
	public void setGetPlacesByLatLongCache(CacheInterface<CoordinateDTO, PlaceDTO> cache)
	{
		this.getPlacesByLatLongCache = cache;
	}

	public CacheInterface<CoordinateDTO, PlaceDTO> getGetPlacesByLatLongCache()
	{
		return this.getPlacesByLatLongCache;
	}

	/**
	 * Appends a two-line entry to log.txt in the LOG.folder directory: a timestamp with the method
	 * name and level, then the data. Callers check LOG themselves before calling.
	 */
	private void log(String method, String level, String data)
	{
		String rootFolderPath = System.getProperty("LOG.folder");
		// No folder property means nothing is written, and no error is raised.
		if (rootFolderPath == null) return;

		File rootFolder = new File(rootFolderPath);
		// A missing path or a path that is a plain file also ends silently; the folder is never
		// created here.
		if (!rootFolder.exists() || !rootFolder.isDirectory()) return;

		BufferedWriter wr = null;

		try
		{
			// The second FileWriter argument opens in append mode, so entries accumulate across
			// calls and runs.
			wr = new BufferedWriter(new FileWriter(rootFolderPath + "/log.txt", true));

			// A new formatter is created on each call, so no formatter instance is shared between
			// threads.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			wr.write(sdf.format(new Date()) + " " + method + " " + level);
			wr.newLine();
			wr.write(data);
			wr.newLine();
			wr.flush();
		}
		catch(IOException ex)
		{
			// Write failures are printed and swallowed, so logging never breaks the lookup that
			// called it.
			ex.printStackTrace();
		}
		finally
		{
			// wr stays null if opening the file failed, and only an opened writer is closed; a
			// failure while closing is ignored.
			if (wr != null)
			{
				try
				{
					wr.close();
				}
				catch(IOException ex) {/*Do nothing*/}
			}
		}
	}
}
