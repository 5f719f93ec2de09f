/*
 * Runs three remote searches over HTTP GET: users by name, users by sport, and sport proposals.
 * Each public method follows the same pipeline. It builds the URL from a template and the request
 * DTO's fields, expands ${...} system properties, and sends the DTO as JSON in a "data" header. It
 * then either returns a cached result or executes the request, parses the JSON reply and stores
 * the DTO built from it. The inherited hooks are called in a fixed order on each path, each with
 * the group name "Search" and the method name. Debug output goes to standard output, and file
 * logging is controlled by the LOG system property.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dto.FindProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.FindUsersByNameRequestDTO;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportRequestDTO;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportResponseDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.BaseLogic;
import com.weltebex.utils.CacheInterface;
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

/**
 * Inherits its request-shaping hooks (URL injection, client preprocessing, pre/post execute,
 * response and JSON preprocessing, cache-hit handling, filters) from BaseLogic and supplies the
 * search endpoints that call them.
 */
public class BaseSearchLogic extends BaseLogic
{


	/**
	 * Looked up with the request DTO before each name search and filled after each successful one;
	 * a null value skips both steps.
	 */
	private CacheInterface<FindUsersByNameRequestDTO, UserListDTO> findUsersByNameCache;
	/**
	 * Cache for sport searches; it follows the same get-before, put-after rule as the name cache.
	 */
	private CacheInterface<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO> findUsersBySportCache;
	/**
	 * Cache for proposal searches; the result type is the timeline response DTO built from the
	 * reply.
	 */
	private CacheInterface<FindProposalRequestDTO, TimelineResponseDTO> findProposalCache;



	/**
	 * Every cache starts as a NoCache instance; callers install another implementation through the
	 * setters.
	 */
	public BaseSearchLogic()
	{
		this.findUsersByNameCache = new com.weltebex.utils.NoCache<FindUsersByNameRequestDTO, UserListDTO> ();
		this.findUsersBySportCache = new com.weltebex.utils.NoCache<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO> ();
		this.findProposalCache = new com.weltebex.utils.NoCache<FindProposalRequestDTO, TimelineResponseDTO> ();
		// Registers the helper singleton as a filter on this logic object, so it takes part in the
		// inherited hooks for every search.
		addFilter(DecathlonHelper.getInstance());
	}


	/**
	 * Returns the user list for a name search. The order is URL build, header, preExecute, cache
	 * check, then execute, postExecute, parse and cache put. Any exception along the way surfaces
	 * as a ServiceException.
	 */
	public UserListDTO findUsersByName(FindUsersByNameRequestDTO findUsersByNameDTO, ResponseInfo ri)
			throws ServiceException
	{
		try
		{
			// CONTEXT
			CookieStore cookieStore = new BasicCookieStore();
			// A fresh cookie store and context are made per call, so no cookies carry over between
			// searches made through this class.
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);

			// kServerURL is not a DTO field; fixSystemProperties fills it from the system property
			// of that name later.
			String temp = "${kServerURL}/users/by-name";
			// The pre-injection hook runs first, so any ${name}, ${sportName} or ${page}
			// placeholder it inserts is filled by the steps below.
			temp = preInjectURLParameters("Search", "findUsersByName", temp, findUsersByNameDTO);
			// Each field has three cases. Null removes its placeholder. A placeholder is replaced
			// with the encoded value. Otherwise a query pair is appended. For example, name "Ann
			// Lee" on a URL without "?" becomes "?name=Ann+Lee", and a later sportName then joins
			// with "&".
			if (findUsersByNameDTO.getName() == null)
				temp = temp.replace("${name}", "");
			else if (temp.contains("${name}"))
				temp = temp.replace("${name}", URLEncoder.encode(String.valueOf(findUsersByNameDTO.getName()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "name=" + URLEncoder.encode(String.valueOf(findUsersByNameDTO.getName()));
			// Same three-way rule as for name; when name was appended first, this pair is joined
			// with "&" because the URL already contains "?".
			if (findUsersByNameDTO.getSportName() == null)
				temp = temp.replace("${sportName}", "");
			else if (temp.contains("${sportName}"))
				temp = temp.replace("${sportName}", URLEncoder.encode(String.valueOf(findUsersByNameDTO.getSportName()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(findUsersByNameDTO.getSportName()));
			// The page value is turned into text with String.valueOf before encoding, so a number
			// such as 2 becomes "page=2".
			if (findUsersByNameDTO.getPage() == null)
				temp = temp.replace("${page}", "");
			else if (temp.contains("${page}"))
				temp = temp.replace("${page}", URLEncoder.encode(String.valueOf(findUsersByNameDTO.getPage()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(findUsersByNameDTO.getPage()));
			// Must follow the field steps: any ${...} still present at this point, such as
			// ${kServerURL}, is treated as a system property name.
			temp = fixSystemProperties(temp);
			// Runs after property expansion, so pipes coming from property values are escaped too;
			// each "|" becomes "%7C".
			temp = temp.replace("|", URLEncoder.encode("|", "UTF-8"));
			// The post-injection hook gets the fully expanded URL and its return value is the
			// exact URL sent.
			String requestUrl = postInjectURLParameters("Search", "findUsersByName", temp, findUsersByNameDTO);
			// The URL is printed when DEBUG is unset or "true"; only an explicit other value such
			// as "false" silences it.
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
			{
				System.out.println(BaseSearchLogic.class.getName() + " SENT:" + requestUrl);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersByName", "REQUEST-URL", requestUrl);
			}

			// A new client comes from the shared helper on every call, and the preprocessing hook
			// may return a different client, which replaces it.
			DefaultHttpClient client = com.weltebex.utils.HttpClientHelper.getInstance().getNewHttpClient();
			client = preprocessHttpClient("Search", "findUsersByName", client);
			HttpGet httpRequest = new HttpGet(requestUrl);

			// The whole request DTO also travels as serialized JSON in the "data" header,
			// alongside the query parameters built above.
			JSONObject findUsersByNameJSON = com.torrodex.sportmeeting.model.dao.FindUsersByNameRequestDAO.getInstance().serialize(findUsersByNameDTO);
			httpRequest.addHeader("data", findUsersByNameJSON.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println( BaseSearchLogic.class.getName() + " SENT (application/json):" + findUsersByNameJSON.toString() );
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersByName", "SENT", findUsersByNameJSON.toString());
			}

			// preExecute runs before the cache lookup, so it is called even when a cached result
			// is returned without any network call.
			preExecute("Search", "findUsersByName", client, httpRequest, cookieStore, localContext);
			// The timer starts here, so the reported time on a cache hit covers only the lookup
			// and on a miss covers the HTTP round trip.
			long startTime = System.currentTimeMillis();
			// The cache is keyed by the request DTO object itself, not by the built URL.
			if (findUsersByNameCache != null)
			{
				UserListDTO result = findUsersByNameCache.get(findUsersByNameDTO);
				if (result != null)
				{
					long finishTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
					{
						System.out.println(BaseSearchLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseSearchLogic.class.getName() + " FINISH-SENT:" + requestUrl + " TIME:" + (finishTime - startTime));
					}
					// A hit bypasses the network: no status code reaches ri, postExecute is not
					// called, and the value returned is whatever the cacheHit hook makes of the
					// cached entry.
					return (UserListDTO)cacheHit("Search", "findUsersByName", findUsersByNameDTO, result);
				}
				else if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
				{
					System.out.println(BaseSearchLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			// The per-call context carries the cookie store, so cookies set by the server land in
			// the store that postExecute receives.
			HttpResponse reply  = client.execute(httpRequest, localContext);
			long finishTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
			{
				System.out.println(BaseSearchLogic.class.getName() + " FINISH-SENT:" + requestUrl + " TIME:" + (finishTime - startTime));
			}
			// ri is optional; when given, it receives the HTTP status whatever its value, and the
			// body is still parsed below.
			if (ri != null)
			{
				ri.setStatusCode(reply.getStatusLine().getStatusCode());
			}
			// Runs before the body is read, so the hook sees the response with its entity still
			// unconsumed.
			postExecute("Search", "findUsersByName", client, httpRequest, reply, cookieStore);

			HttpEntity entity = reply.getEntity();
			String replyString = "";
			// A response without an entity leaves replyString empty and skips preprocessResponse
			// entirely.
			if (entity != null)
			{
				replyString = EntityUtils.toString(entity, "UTF-8");
				replyString = preprocessResponse("Search", "findUsersByName", replyString);
			}

			JSONObject returnJSON;
			// An empty body maps to an empty JSONObject instead of a parse error, so the DAO
			// builds a DTO from "{}".
			if ("".equals(replyString))
			{
				returnJSON = preProcessJSON("Search", "findUsersByName", new JSONObject());
			}
			else
			{
				returnJSON = preProcessJSON("Search", "findUsersByName", new JSONObject(replyString));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println( BaseSearchLogic.class.getName() + " RECEIVED:" + replyString );
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersByName", "RECEIVE", returnJSON.toString());
			}
			// The DAO turns the processed JSON into the returned DTO; failures there end in the
			// catch below.
			UserListDTO returnDTO = com.torrodex.sportmeeting.model.dao.UserListDAO.getInstance().create(returnJSON);
			if (findUsersByNameCache != null)
			{
				// Only results from a real network call are stored; cache hits are not written
				// back.
				findUsersByNameCache.put(findUsersByNameDTO, returnDTO);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
				{
					System.out.println(BaseSearchLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			return returnDTO;
		}
		catch (Exception e)
		{
			// Every failure is printed, logged when LOG is "true", and rethrown wrapped, so
			// callers see only ServiceException.
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersByName", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}
	}

	/**
	 * Same pipeline as the name search, applied to the by-sport endpoint. The query has more
	 * filter fields, and the level value is a collection.
	 */
	public FindUsersBySportResponseDTO findUsersBySport(FindUsersBySportRequestDTO findUsersBySportDTO, ResponseInfo ri)
			throws ServiceException
	{
		try
		{
			// CONTEXT
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);

			String temp = "${kServerURL}/users/by-sport";
			temp = preInjectURLParameters("Search", "findUsersBySport", temp, findUsersBySportDTO);
			// Each filter field uses the same three cases: null clears its placeholder, a
			// placeholder takes the encoded value, otherwise a query pair is appended.
			if (findUsersBySportDTO.getSportName() == null)
				temp = temp.replace("${sportName}", "");
			else if (temp.contains("${sportName}"))
				temp = temp.replace("${sportName}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getSportName()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(findUsersBySportDTO.getSportName()));
			// When no ${level} placeholder exists, each element becomes its own pair in order, so
			// levels A and B give "level=A&level=B". Those element values are appended as they
			// stand, without the URLEncoder call used for the other fields.
			if (findUsersBySportDTO.getLevel() == null)
				temp = temp.replace("${level}", "");
			else if (temp.contains("${level}"))
				temp = temp.replace("${level}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getLevel()), "UTF-8"));
			else
				for (String arrayLevel : findUsersBySportDTO.getLevel())
					temp = temp + (temp.contains("?") ? "&" : "?") + "level=" + arrayLevel;
			// Gender, province, city and district follow in this fixed order, which sets their
			// order in the appended query string.
			if (findUsersBySportDTO.getGender() == null)
				temp = temp.replace("${gender}", "");
			else if (temp.contains("${gender}"))
				temp = temp.replace("${gender}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getGender()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "gender=" + URLEncoder.encode(String.valueOf(findUsersBySportDTO.getGender()));
			if (findUsersBySportDTO.getProvinceId() == null)
				temp = temp.replace("${provinceId}", "");
			else if (temp.contains("${provinceId}"))
				temp = temp.replace("${provinceId}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getProvinceId()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "provinceId=" + URLEncoder.encode(String.valueOf(findUsersBySportDTO.getProvinceId()));
			if (findUsersBySportDTO.getCityId() == null)
				temp = temp.replace("${cityId}", "");
			else if (temp.contains("${cityId}"))
				temp = temp.replace("${cityId}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getCityId()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "cityId=" + URLEncoder.encode(String.valueOf(findUsersBySportDTO.getCityId()));
			if (findUsersBySportDTO.getDistrictId() == null)
				temp = temp.replace("${districtId}", "");
			else if (temp.contains("${districtId}"))
				temp = temp.replace("${districtId}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getDistrictId()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "districtId=" + URLEncoder.encode(String.valueOf(findUsersBySportDTO.getDistrictId()));
			// The page pair is appended last, after all filters that are present.
			if (findUsersBySportDTO.getPage() == null)
				temp = temp.replace("${page}", "");
			else if (temp.contains("${page}"))
				temp = temp.replace("${page}", URLEncoder.encode(String.valueOf(findUsersBySportDTO.getPage()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(findUsersBySportDTO.getPage()));
			temp = fixSystemProperties(temp);
			temp = temp.replace("|", URLEncoder.encode("|", "UTF-8"));
			String requestUrl = postInjectURLParameters("Search", "findUsersBySport", temp, findUsersBySportDTO);
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
			{
				System.out.println(BaseSearchLogic.class.getName() + " SENT:" + requestUrl);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersBySport", "REQUEST-URL", requestUrl);
			}

			DefaultHttpClient client = com.weltebex.utils.HttpClientHelper.getInstance().getNewHttpClient();
			client = preprocessHttpClient("Search", "findUsersBySport", client);
			HttpGet httpRequest = new HttpGet(requestUrl);

			JSONObject findUsersBySportJSON = com.torrodex.sportmeeting.model.dao.FindUsersBySportRequestDAO.getInstance().serialize(findUsersBySportDTO);
			httpRequest.addHeader("data", findUsersBySportJSON.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println( BaseSearchLogic.class.getName() + " SENT (application/json):" + findUsersBySportJSON.toString() );
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersBySport", "SENT", findUsersBySportJSON.toString());
			}

			// As with the name search, preExecute precedes the cache lookup and the cache key is
			// the request DTO.
			preExecute("Search", "findUsersBySport", client, httpRequest, cookieStore, localContext);
			long startTime = System.currentTimeMillis();
			if (findUsersBySportCache != null)
			{
				FindUsersBySportResponseDTO result = findUsersBySportCache.get(findUsersBySportDTO);
				if (result != null)
				{
					long finishTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
					{
						System.out.println(BaseSearchLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseSearchLogic.class.getName() + " FINISH-SENT:" + requestUrl + " TIME:" + (finishTime - startTime));
					}
					return (FindUsersBySportResponseDTO)cacheHit("Search", "findUsersBySport", findUsersBySportDTO, result);
				}
				else if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
				{
					System.out.println(BaseSearchLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			// Reached only on a cache miss or when the cache field is null.
			HttpResponse reply  = client.execute(httpRequest, localContext);
			long finishTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
			{
				System.out.println(BaseSearchLogic.class.getName() + " FINISH-SENT:" + requestUrl + " TIME:" + (finishTime - startTime));
			}
			if (ri != null)
			{
				ri.setStatusCode(reply.getStatusLine().getStatusCode());
			}
			postExecute("Search", "findUsersBySport", client, httpRequest, reply, cookieStore);

			HttpEntity entity = reply.getEntity();
			String replyString = "";
			if (entity != null)
			{
				replyString = EntityUtils.toString(entity, "UTF-8");
				replyString = preprocessResponse("Search", "findUsersBySport", replyString);
			}

			JSONObject returnJSON;
			if ("".equals(replyString))
			{
				returnJSON = preProcessJSON("Search", "findUsersBySport", new JSONObject());
			}
			else
			{
				returnJSON = preProcessJSON("Search", "findUsersBySport", new JSONObject(replyString));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println( BaseSearchLogic.class.getName() + " RECEIVED:" + replyString );
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersBySport", "RECEIVE", returnJSON.toString());
			}
			// The reply is built with the response DAO of this endpoint; an empty body gives a DTO
			// built from an empty JSON object.
			FindUsersBySportResponseDTO returnDTO = com.torrodex.sportmeeting.model.dao.FindUsersBySportResponseDAO.getInstance().create(returnJSON);
			if (findUsersBySportCache != null)
			{
				findUsersBySportCache.put(findUsersBySportDTO, returnDTO);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
				{
					System.out.println(BaseSearchLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			return returnDTO;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findUsersBySport", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}
	}

	/**
	 * Searches proposals on the proposals endpoint with the same pipeline; the returned type is
	 * the timeline response DTO.
	 */
	public TimelineResponseDTO findProposal(FindProposalRequestDTO findProposalDTO, ResponseInfo ri)
			throws ServiceException
	{
		try
		{
			// CONTEXT
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.cookie-store", cookieStore);

			String temp = "${kServerURL}/proposals";
			temp = preInjectURLParameters("Search", "findProposal", temp, findProposalDTO);
			if (findProposalDTO.getSportName() == null)
				temp = temp.replace("${sportName}", "");
			else if (temp.contains("${sportName}"))
				temp = temp.replace("${sportName}", URLEncoder.encode(String.valueOf(findProposalDTO.getSportName()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "sportName=" + URLEncoder.encode(String.valueOf(findProposalDTO.getSportName()));
			// Level follows the by-sport rule: one "level=" pair per element when no placeholder
			// exists, with the elements appended unencoded.
			if (findProposalDTO.getLevel() == null)
				temp = temp.replace("${level}", "");
			else if (temp.contains("${level}"))
				temp = temp.replace("${level}", URLEncoder.encode(String.valueOf(findProposalDTO.getLevel()), "UTF-8"));
			else
				for (String arrayLevel : findProposalDTO.getLevel())
					temp = temp + (temp.contains("?") ? "&" : "?") + "level=" + arrayLevel;
			if (findProposalDTO.getGender() == null)
				temp = temp.replace("${gender}", "");
			else if (temp.contains("${gender}"))
				temp = temp.replace("${gender}", URLEncoder.encode(String.valueOf(findProposalDTO.getGender()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "gender=" + URLEncoder.encode(String.valueOf(findProposalDTO.getGender()));
			if (findProposalDTO.getProvinceId() == null)
				temp = temp.replace("${provinceId}", "");
			else if (temp.contains("${provinceId}"))
				temp = temp.replace("${provinceId}", URLEncoder.encode(String.valueOf(findProposalDTO.getProvinceId()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "provinceId=" + URLEncoder.encode(String.valueOf(findProposalDTO.getProvinceId()));
			if (findProposalDTO.getCityId() == null)
				temp = temp.replace("${cityId}", "");
			else if (temp.contains("${cityId}"))
				temp = temp.replace("${cityId}", URLEncoder.encode(String.valueOf(findProposalDTO.getCityId()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "cityId=" + URLEncoder.encode(String.valueOf(findProposalDTO.getCityId()));
			if (findProposalDTO.getDistrictId() == null)
				temp = temp.replace("${districtId}", "");
			else if (temp.contains("${districtId}"))
				temp = temp.replace("${districtId}", URLEncoder.encode(String.valueOf(findProposalDTO.getDistrictId()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "districtId=" + URLEncoder.encode(String.valueOf(findProposalDTO.getDistrictId()));
			// The two flags are encoded via String.valueOf, so a Boolean true is sent as
			// "isProposalFull=true".
			if (findProposalDTO.getIsProposalFull() == null)
				temp = temp.replace("${isProposalFull}", "");
			else if (temp.contains("${isProposalFull}"))
				temp = temp.replace("${isProposalFull}", URLEncoder.encode(String.valueOf(findProposalDTO.getIsProposalFull()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "isProposalFull=" + URLEncoder.encode(String.valueOf(findProposalDTO.getIsProposalFull()));
			// A null flag is simply omitted from the query rather than sent as false.
			if (findProposalDTO.getIsConfirmed() == null)
				temp = temp.replace("${isConfirmed}", "");
			else if (temp.contains("${isConfirmed}"))
				temp = temp.replace("${isConfirmed}", URLEncoder.encode(String.valueOf(findProposalDTO.getIsConfirmed()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "isConfirmed=" + URLEncoder.encode(String.valueOf(findProposalDTO.getIsConfirmed()));
			if (findProposalDTO.getPage() == null)
				temp = temp.replace("${page}", "");
			else if (temp.contains("${page}"))
				temp = temp.replace("${page}", URLEncoder.encode(String.valueOf(findProposalDTO.getPage()), "UTF-8"));
			else
				temp = temp + (temp.contains("?") ? "&" : "?") + "page=" + URLEncoder.encode(String.valueOf(findProposalDTO.getPage()));
			temp = fixSystemProperties(temp);
			temp = temp.replace("|", URLEncoder.encode("|", "UTF-8"));
			// The URL is final after this hook; both the debug print and the log record this
			// value.
			String requestUrl = postInjectURLParameters("Search", "findProposal", temp, findProposalDTO);
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
			{
				System.out.println(BaseSearchLogic.class.getName() + " SENT:" + requestUrl);
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findProposal", "REQUEST-URL", requestUrl);
			}

			DefaultHttpClient client = com.weltebex.utils.HttpClientHelper.getInstance().getNewHttpClient();
			client = preprocessHttpClient("Search", "findProposal", client);
			HttpGet httpRequest = new HttpGet(requestUrl);

			JSONObject findProposalJSON = com.torrodex.sportmeeting.model.dao.FindProposalRequestDAO.getInstance().serialize(findProposalDTO);
			httpRequest.addHeader("data", findProposalJSON.toString());
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println( BaseSearchLogic.class.getName() + " SENT (application/json):" + findProposalJSON.toString() );
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findProposal", "SENT", findProposalJSON.toString());
			}

			// preExecute still runs even when the cache then answers the request.
			preExecute("Search", "findProposal", client, httpRequest, cookieStore, localContext);
			long startTime = System.currentTimeMillis();
			if (findProposalCache != null)
			{
				TimelineResponseDTO result = findProposalCache.get(findProposalDTO);
				if (result != null)
				{
					long finishTime = System.currentTimeMillis();
					if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
					{
						System.out.println(BaseSearchLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
						System.out.println(BaseSearchLogic.class.getName() + " FINISH-SENT:" + requestUrl + " TIME:" + (finishTime - startTime));
					}
					return (TimelineResponseDTO)cacheHit("Search", "findProposal", findProposalDTO, result);
				}
				else if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
				{
					System.out.println(BaseSearchLogic.class.getName() + " CACHE: NO HITS");
				}
			}

			// On a miss the request goes out with the cookie context built at the start of this
			// call.
			HttpResponse reply  = client.execute(httpRequest, localContext);
			long finishTime = System.currentTimeMillis();
			if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
			{
				System.out.println(BaseSearchLogic.class.getName() + " FINISH-SENT:" + requestUrl + " TIME:" + (finishTime - startTime));
			}
			if (ri != null)
			{
				ri.setStatusCode(reply.getStatusLine().getStatusCode());
			}
			postExecute("Search", "findProposal", client, httpRequest, reply, cookieStore);

			HttpEntity entity = reply.getEntity();
			String replyString = "";
			if (entity != null)
			{
				replyString = EntityUtils.toString(entity, "UTF-8");
				replyString = preprocessResponse("Search", "findProposal", replyString);
			}

			JSONObject returnJSON;
			if ("".equals(replyString))
			{
				returnJSON = preProcessJSON("Search", "findProposal", new JSONObject());
			}
			else
			{
				returnJSON = preProcessJSON("Search", "findProposal", new JSONObject(replyString));
			}
			if ("true".equalsIgnoreCase(System.getProperty("DEBUG")))
			{
				System.out.println( BaseSearchLogic.class.getName() + " RECEIVED:" + replyString );
			}
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findProposal", "RECEIVE", returnJSON.toString());
			}
			// The parsed reply becomes a timeline DTO, which is cached under the request DTO.
			TimelineResponseDTO returnDTO = com.torrodex.sportmeeting.model.dao.TimelineResponseDAO.getInstance().create(returnJSON);
			if (findProposalCache != null)
			{
				findProposalCache.put(findProposalDTO, returnDTO);
				if ((System.getProperty("DEBUG") == null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG"))))
				{
					System.out.println(BaseSearchLogic.class.getName() + " STORED RESULT IN CACHE");
				}
			}
			return returnDTO;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if ("true".equalsIgnoreCase(System.getProperty("LOG")))
			{
				log("findProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
		}
	}

	// Replaces every ${key} placeholder with the matching system property (empty if unset)
	private String fixSystemProperties(String rv)
	{
		// Works left to right, one placeholder name per pass. Replacing that name removes all its
		// occurrences, so "${a}/x/${a}" costs one pass. With kServerURL set to X,
		// "${kServerURL}/proposals" becomes "X/proposals", and an unset property yields
		// "/proposals".
		while (rv.contains("${"))
		{
			// The +2 skips the "${" so that start points at the first character of the property
			// name.
			int start = rv.indexOf("${") + 2;
			// The search for "}" starts from the name, so it cannot match a brace that comes
			// before the placeholder.
			int finish = rv.indexOf("}", start);
			String temp = rv.substring(start, finish);
			// The default of "" means an unset property removes its placeholder instead of leaving
			// it in the URL.
			String systemProperty = System.getProperty(temp, "");
			rv = rv.replace("${" + temp + "}", systemProperty);
		}
		return rv;
	}

	/**
	 * Replacing a cache affects later calls only; passing null turns caching off for the name
	 * search, because every use checks for null.
	 */
	public void setFindUsersByNameCache(CacheInterface<FindUsersByNameRequestDTO, UserListDTO> cache)
	{
		this.findUsersByNameCache = cache;
	}

	/**
	 * Returns the instance in use, which is the NoCache from the constructor unless a setter
	 * replaced it.
	 */
	public CacheInterface<FindUsersByNameRequestDTO, UserListDTO> getFindUsersByNameCache()
	{
		return findUsersByNameCache;
	}
	/**
	 * Null disables caching for sport searches; any other instance is used as both the lookup and
	 * the store.
	 */
	public void setFindUsersBySportCache(CacheInterface<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO> cache)
	{
		this.findUsersBySportCache = cache;
	}

	/**
	 * Returns the sport-search cache currently in use.
	 */
	public CacheInterface<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO> getFindUsersBySportCache()
	{
		return findUsersBySportCache;
	}
	/**
	 * Null disables caching for proposal searches.
	 */
	public void setFindProposalCache(CacheInterface<FindProposalRequestDTO, TimelineResponseDTO> cache)
	{
		this.findProposalCache = cache;
	}

	/**
	 * Returns the proposal-search cache currently in use.
	 */
	public CacheInterface<FindProposalRequestDTO, TimelineResponseDTO> getFindProposalCache()
	{
		return findProposalCache;
	}

	/**
	 * Appends one entry to log.txt in the folder named by LOG.folder. Each entry is two lines: a
	 * timestamp with method and level, then the data.
	 */
	private void log(String method, String level, String data)
	{
		// Without LOG.folder, or when it does not name an existing directory, nothing is written
		// and no error is raised.
		String path = System.getProperty("LOG.folder");
		File folder = (path != null) ? new File(path) : null;
		if ( (path != null) && (folder.exists()) && (folder.isDirectory()))
		{
			BufferedWriter bufferedWriter = null;
			try
			{
				// The true flag opens the file in append mode, so entries build up across calls
				// and runs; the file is created if it is absent.
				bufferedWriter = new BufferedWriter(new FileWriter(path + "/log.txt", true));
				// Timestamps use local time at second precision, for example "2000-01-31 13:05:09
				// findProposal SENT".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				bufferedWriter.write(sdf.format(new Date()) + " " + method + " " + level);
				bufferedWriter.newLine();
				bufferedWriter.write(data);
				bufferedWriter.newLine();
				// Flushing before close means the written lines reach the file even if close then
				// fails.
				bufferedWriter.flush();
			}
			catch (IOException e)
			{
				// Write failures are printed only and never reach the search methods, so logging
				// cannot fail a search.
				e.printStackTrace();
			}
			finally
			{
				// The writer is null when opening the file failed, in which case there is nothing
				// to close.
				if (bufferedWriter != null)
				{
					try
					{
						// Errors on close are swallowed on purpose, leaving the caller's outcome
						// unaffected.
						bufferedWriter.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
	}

}
