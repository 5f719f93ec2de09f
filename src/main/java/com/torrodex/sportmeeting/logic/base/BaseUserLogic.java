/*
 * Builds and sends HTTP GET requests for three user queries: one user's info, one user's info for
 * a named sport, and the sport levels of several users. Each public method takes the same path. It
 * fills the URL template from request fields, resolves any remaining ${name} placeholders from
 * system properties and encodes pipes. Inherited hooks run around client setup and execution, and
 * a per-method cache is checked. The JSON response body is then parsed into a DTO, which is stored
 * in that cache. The request DTO is also serialized to JSON and sent in a "data" header, and a
 * failure at any step surfaces as a ServiceException.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.GetUserSportInfoResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetUsersSportInfoRequestDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdSportNameDAO;
import com.torrodex.sportmeeting.model.dao.UserDAO;
import com.torrodex.sportmeeting.model.dao.UserSportInfoListDAO;
import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoListDTO;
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
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Provides the HTTP calls of the User service methods.
 *
 */
public class BaseUserLogic extends BaseLogic {

    /**
     * Per-method result caches, keyed by the request DTO. They start as NoCache instances and can
     * be swapped through the setters below; setting one to null skips both lookup and storage,
     * because each method null-checks its cache before use.
     */
    private CacheInterface<RequestByUserIdDTO, UserDTO> getUserInfoCache = new NoCache<RequestByUserIdDTO, UserDTO>();

    /**
     * Cache for getUserSportInfo; same null rule as the field above.
     */
    private CacheInterface<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO> getUserSportInfoCache = new NoCache<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO>();

    /**
     * Cache for getUsersSportInfo; same null rule as the fields above.
     */
    private CacheInterface<GetUsersSportInfoRequestDTO, UserSportInfoListDTO> getUsersSportInfoCache = new NoCache<GetUsersSportInfoRequestDTO, UserSportInfoListDTO>();

    /**
     * Basic constructor for UserLogic
     */
    public BaseUserLogic() {
        super();
        // Registers the helper's singleton instance as a filter with the inherited BaseLogic, once
        // for each new instance.
        addFilter(DecathlonHelper.getInstance());
    }

    /**
     * Fetches one user by id and returns it as a UserDTO built by UserDAO. A cache hit returns
     * before any network call. If responseInfo is non-null it receives the HTTP status, and the
     * body is parsed whatever that status is.
     */
    public UserDTO getUserInfo(RequestByUserIdDTO requestByUserIdDTO, ResponseInfo responseInfo) throws ServiceException {
        try{
            // Each call gets a fresh cookie store attached to the context passed to execute, so
            // cookies are not carried from one call to the next unless a hook adds them.
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            String getUserInfoURL = "${kServerURL}/users/${userId}";

            // The pre-inject hook runs on the raw template, before any placeholder is filled, so
            // it still sees every ${...} marker and can add or remove them.
            getUserInfoURL = preInjectURLParameters("User", "getUserInfo", getUserInfoURL, requestByUserIdDTO);

            // The userId marker must be filled before fixSystemProperties runs. Otherwise
            // ${userId} would be replaced by a system property of that name or by an empty string.
            // A null id removes the marker, so the template ends as the resolved base plus
            // '/users/'.
            if(requestByUserIdDTO.getUserId() == null){
                getUserInfoURL = getUserInfoURL.replace("${userId}", "");
            } else {
                if(getUserInfoURL.contains("${userId}")) {
                    getUserInfoURL = getUserInfoURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestByUserIdDTO.getUserId()), "UTF-8"));
                } else {
                    // If a hook removed the marker, the id is appended as a query parameter
                    // instead, using '&' when the URL already has a '?'. For id 42 and no query
                    // yet, this adds '?userId=42'.
                    getUserInfoURL += (getUserInfoURL.contains("?")?"&":"?") + "userId=" + URLEncoder.encode(String.valueOf(requestByUserIdDTO.getUserId()));
                }
            }
            // Resolves every remaining ${name} marker, such as ${kServerURL}, from system
            // properties; an unset property becomes an empty string.
            getUserInfoURL = fixSystemProperties(getUserInfoURL);
            // Turns each '|' into '%7C'. This runs after property resolution, so pipes coming from
            // property values are encoded too; java.net.URI, which HttpGet parses the string with,
            // rejects a raw '|'.
            getUserInfoURL = getUserInfoURL.replace("|", URLEncoder.encode("|", "UTF-8"));

            // The post-inject hook sees the fully resolved and encoded URL, which is the exact
            // string used for the request.
            getUserInfoURL = postInjectURLParameters("User", "getUserInfo", getUserInfoURL, requestByUserIdDTO);

            // Console output is on when DEBUG is 'true' or not set at all, and only another
            // explicit value turns it off. The JSON request and response dumps, however, need
            // DEBUG set to 'true'.
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                System.out.println(BaseUserLogic.class.getName() + " SENT:" + getUserInfoURL);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserInfo", "REQUEST-URL", getUserInfoURL);
            }
            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("User", "getUserInfo", httpClient);
            HttpGet getUserInfoMethod = new HttpGet(getUserInfoURL);
            // The GET carries no body, so the request DTO travels as its JSON string in a 'data'
            // header.
            JSONObject jsonObjectgetUserInfoData = RequestByUserIdDAO.getInstance().serialize(requestByUserIdDTO);
            getUserInfoMethod.addHeader("data", jsonObjectgetUserInfoData.toString());
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseUserLogic.class.getName() + " SENT (application/json):" + jsonObjectgetUserInfoData.toString());
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserInfo", "SENT", jsonObjectgetUserInfoData.toString());
            }

            // This runs before the cache lookup, so the hook is called even when a cached result
            // is returned and no request is sent.
            preExecute("User", "getUserInfo", httpClient, getUserInfoMethod, cookieStore, localContext);

            // Timing starts before the cache lookup, so on a hit the logged TIME covers only the
            // lookup.
            long startTime = System.currentTimeMillis();
            HttpResponse response;
            if (getUserInfoCache != null) {
                UserDTO result = getUserInfoCache.get(requestByUserIdDTO);
                if(result != null) {
                    long endTime = System.currentTimeMillis();
                    if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                        System.out.println(BaseUserLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseUserLogic.class.getName() + " FINISH-SENT:" + getUserInfoURL + " TIME:" + (endTime - startTime));
                    }
                    // cacheHit lets the base class see or replace the cached value; its result is
                    // cast back to UserDTO.
                    return (UserDTO)cacheHit("User", "getUserInfo", requestByUserIdDTO, result);
                } else {
                    if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                        System.out.println(BaseUserLogic.class.getName() + " CACHE: NO HITS");
                    }

                }
            }

            // Executes with the local context, so the per-call cookie store receives any cookies
            // set by the response before postExecute gets it.
            response = httpClient.execute(getUserInfoMethod, localContext);
            
            long endTime = System.currentTimeMillis();
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                System.out.println(BaseUserLogic.class.getName() + " FINISH-SENT:" + getUserInfoURL + " TIME:" + (endTime - startTime));
            }            

            // The status is recorded before postExecute and before parsing, so the caller keeps it
            // even if a later step throws.
            if(responseInfo != null) {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
            }

            postExecute("User", "getUserInfo", httpClient, getUserInfoMethod, response, cookieStore);

            HttpEntity entity = response.getEntity();
            // An absent entity leaves the body empty, and an empty body yields an empty JSONObject
            // rather than a parse error. A non-JSON body makes the JSONObject constructor throw,
            // which ends in a ServiceException.
            String responseBody = "";        
            if (entity != null) {
                responseBody = EntityUtils.toString(entity, "UTF-8");
                responseBody = preprocessResponse("User", "getUserInfo", responseBody);
            }
            JSONObject jsonObjectgetUserInfo = preProcessJSON("User", "getUserInfo", "".equals(responseBody)?new JSONObject():new JSONObject(responseBody));
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseUserLogic.class.getName() + " RECEIVED:" + responseBody);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserInfo", "RECEIVE", jsonObjectgetUserInfo.toString());
            }

            // The DTO is built from the JSON after the preProcessJSON hook, so that hook can
            // reshape the payload first.
            UserDTO userDTO = UserDAO.getInstance().create(jsonObjectgetUserInfo);

            if (getUserInfoCache != null) {
                // The put happens whatever the HTTP status was, since the status is not checked on
                // this path.
                getUserInfoCache.put(requestByUserIdDTO, userDTO);
                if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                    System.out.println(BaseUserLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            }

            return userDTO;
        } catch (Exception e) {
            // Every exception, including those from hooks, the cache, HTTP execution and JSON
            // parsing, is printed, optionally logged to file, and wrapped in a ServiceException.
            e.printStackTrace();
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserInfo", "ERROR", e.toString());
            }
            throw new ServiceException(e);
        }
    }
    /**
     * Same flow as getUserInfo, but with two path markers filled in order, userId then sportName.
     * Each one is substituted, appended as a query parameter, or removed when its value is null.
     * The body becomes a GetUserSportInfoResponseDTO.
     */
    public GetUserSportInfoResponseDTO getUserSportInfo(RequestByUserIdSportNameDTO requestByUserIdSportNameDTO, ResponseInfo responseInfo) throws ServiceException {
        try{
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            String getUserSportInfoURL = "${kServerURL}/users/${userId}/sports/${sportName}";

            getUserSportInfoURL = preInjectURLParameters("User", "getUserSportInfo", getUserSportInfoURL, requestByUserIdSportNameDTO);

            // As in getUserInfo, this must precede fixSystemProperties so ${userId} is not
            // resolved from system properties.
            if(requestByUserIdSportNameDTO.getUserId() == null){
                getUserSportInfoURL = getUserSportInfoURL.replace("${userId}", "");
            } else {
                if(getUserSportInfoURL.contains("${userId}")) {
                    getUserSportInfoURL = getUserSportInfoURL.replace("${userId}", URLEncoder.encode(String.valueOf(requestByUserIdSportNameDTO.getUserId()), "UTF-8"));
                } else {
                    getUserSportInfoURL += (getUserSportInfoURL.contains("?")?"&":"?") + "userId=" + URLEncoder.encode(String.valueOf(requestByUserIdSportNameDTO.getUserId()));
                }
            }
            // A null sport name removes the marker, so with userId 7 the URL ends
            // '/users/7/sports/'. A non-null name is URL-encoded, turning 'trail running' into
            // 'trail+running'.
            if(requestByUserIdSportNameDTO.getSportName() == null){
                getUserSportInfoURL = getUserSportInfoURL.replace("${sportName}", "");
            } else {
                if(getUserSportInfoURL.contains("${sportName}")) {
                    getUserSportInfoURL = getUserSportInfoURL.replace("${sportName}", URLEncoder.encode(String.valueOf(requestByUserIdSportNameDTO.getSportName()), "UTF-8"));
                } else {
                    getUserSportInfoURL += (getUserSportInfoURL.contains("?")?"&":"?") + "sportName=" + URLEncoder.encode(String.valueOf(requestByUserIdSportNameDTO.getSportName()));
                }
            }
            getUserSportInfoURL = fixSystemProperties(getUserSportInfoURL);
            getUserSportInfoURL = getUserSportInfoURL.replace("|", URLEncoder.encode("|", "UTF-8"));

            getUserSportInfoURL = postInjectURLParameters("User", "getUserSportInfo", getUserSportInfoURL, requestByUserIdSportNameDTO);

            if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                System.out.println(BaseUserLogic.class.getName() + " SENT:" + getUserSportInfoURL);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserSportInfo", "REQUEST-URL", getUserSportInfoURL);
            }
            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("User", "getUserSportInfo", httpClient);
            HttpGet getUserSportInfoMethod = new HttpGet(getUserSportInfoURL);
            JSONObject jsonObjectgetUserSportInfoData = RequestByUserIdSportNameDAO.getInstance().serialize(requestByUserIdSportNameDTO);
            getUserSportInfoMethod.addHeader("data", jsonObjectgetUserSportInfoData.toString());
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseUserLogic.class.getName() + " SENT (application/json):" + jsonObjectgetUserSportInfoData.toString());
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserSportInfo", "SENT", jsonObjectgetUserSportInfoData.toString());
            }

            preExecute("User", "getUserSportInfo", httpClient, getUserSportInfoMethod, cookieStore, localContext);

            long startTime = System.currentTimeMillis();
            HttpResponse response;
            if (getUserSportInfoCache != null) {
                GetUserSportInfoResponseDTO result = getUserSportInfoCache.get(requestByUserIdSportNameDTO);
                if(result != null) {
                    long endTime = System.currentTimeMillis();
                    if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                        System.out.println(BaseUserLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseUserLogic.class.getName() + " FINISH-SENT:" + getUserSportInfoURL + " TIME:" + (endTime - startTime));
                    }
                    // The cached value passes through cacheHit and is cast back to the response
                    // DTO type.
                    return (GetUserSportInfoResponseDTO)cacheHit("User", "getUserSportInfo", requestByUserIdSportNameDTO, result);
                } else {
                    if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                        System.out.println(BaseUserLogic.class.getName() + " CACHE: NO HITS");
                    }

                }
            }

            response = httpClient.execute(getUserSportInfoMethod, localContext);
            
            long endTime = System.currentTimeMillis();
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                System.out.println(BaseUserLogic.class.getName() + " FINISH-SENT:" + getUserSportInfoURL + " TIME:" + (endTime - startTime));
            }            

            if(responseInfo != null) {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
            }

            postExecute("User", "getUserSportInfo", httpClient, getUserSportInfoMethod, response, cookieStore);

            HttpEntity entity = response.getEntity();
            String responseBody = "";        
            if (entity != null) {
                responseBody = EntityUtils.toString(entity, "UTF-8");
                responseBody = preprocessResponse("User", "getUserSportInfo", responseBody);
            }
            // An empty body gives an empty JSONObject, so the DAO receives an object with no keys
            // rather than failing here.
            JSONObject jsonObjectgetUserSportInfo = preProcessJSON("User", "getUserSportInfo", "".equals(responseBody)?new JSONObject():new JSONObject(responseBody));
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseUserLogic.class.getName() + " RECEIVED:" + responseBody);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserSportInfo", "RECEIVE", jsonObjectgetUserSportInfo.toString());
            }

            GetUserSportInfoResponseDTO getUserSportInfoResponseDTO = GetUserSportInfoResponseDAO.getInstance().create(jsonObjectgetUserSportInfo);

            if (getUserSportInfoCache != null) {
                getUserSportInfoCache.put(requestByUserIdSportNameDTO, getUserSportInfoResponseDTO);
                if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                    System.out.println(BaseUserLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            }

            return getUserSportInfoResponseDTO;
        } catch (Exception e) {
            e.printStackTrace();
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUserSportInfo", "ERROR", e.toString());
            }
            throw new ServiceException(e);
        }
    }
    /**
     * Fetches levels for one sport and a list of user ids. The template has only a sportName
     * marker, so the ids take the query-parameter branch unless a pre-inject hook adds a
     * ${userIds} marker.
     */
    public UserSportInfoListDTO getUsersSportInfo(GetUsersSportInfoRequestDTO getUsersSportInfoRequestDTO, ResponseInfo responseInfo) throws ServiceException {
        try{
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            String getUsersSportInfoURL = "${kServerURL}/levels/${sportName}";

            getUsersSportInfoURL = preInjectURLParameters("User", "getUsersSportInfo", getUsersSportInfoURL, getUsersSportInfoRequestDTO);

            // Filled before fixSystemProperties, for the same reason as the userId markers in the
            // methods above.
            if(getUsersSportInfoRequestDTO.getSportName() == null){
                getUsersSportInfoURL = getUsersSportInfoURL.replace("${sportName}", "");
            } else {
                if(getUsersSportInfoURL.contains("${sportName}")) {
                    getUsersSportInfoURL = getUsersSportInfoURL.replace("${sportName}", URLEncoder.encode(String.valueOf(getUsersSportInfoRequestDTO.getSportName()), "UTF-8"));
                } else {
                    getUsersSportInfoURL += (getUsersSportInfoURL.contains("?")?"&":"?") + "sportName=" + URLEncoder.encode(String.valueOf(getUsersSportInfoRequestDTO.getSportName()));
                }
            }
            // A null list only strips a ${userIds} marker if one is present, so no userId
            // parameters are sent.
            if(getUsersSportInfoRequestDTO.getUserIds() == null){
                getUsersSportInfoURL = getUsersSportInfoURL.replace("${userIds}", "");
            } else {
                if(getUsersSportInfoURL.contains("${userIds}")) {
                    getUsersSportInfoURL = getUsersSportInfoURL.replace("${userIds}", URLEncoder.encode(String.valueOf(getUsersSportInfoRequestDTO.getUserIds()), "UTF-8"));
                } else {
                    // Each id becomes its own repeated userId parameter, added without URL
                    // encoding. With sport 'run' and ids [3, 7], the URL ends
                    // '/levels/run?userId=3&userId=7'; an empty list adds nothing.
                    for (Integer userIds : getUsersSportInfoRequestDTO.getUserIds()) {
                        getUsersSportInfoURL += (getUsersSportInfoURL.contains("?")?"&":"?") + "userId=" + userIds;
                    }
                }
            }
            getUsersSportInfoURL = fixSystemProperties(getUsersSportInfoURL);
            getUsersSportInfoURL = getUsersSportInfoURL.replace("|", URLEncoder.encode("|", "UTF-8"));

            getUsersSportInfoURL = postInjectURLParameters("User", "getUsersSportInfo", getUsersSportInfoURL, getUsersSportInfoRequestDTO);

            if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                System.out.println(BaseUserLogic.class.getName() + " SENT:" + getUsersSportInfoURL);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUsersSportInfo", "REQUEST-URL", getUsersSportInfoURL);
            }
            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("User", "getUsersSportInfo", httpClient);
            HttpGet getUsersSportInfoMethod = new HttpGet(getUsersSportInfoURL);
            JSONObject jsonObjectgetUsersSportInfoData = GetUsersSportInfoRequestDAO.getInstance().serialize(getUsersSportInfoRequestDTO);
            getUsersSportInfoMethod.addHeader("data", jsonObjectgetUsersSportInfoData.toString());
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseUserLogic.class.getName() + " SENT (application/json):" + jsonObjectgetUsersSportInfoData.toString());
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUsersSportInfo", "SENT", jsonObjectgetUsersSportInfoData.toString());
            }

            preExecute("User", "getUsersSportInfo", httpClient, getUsersSportInfoMethod, cookieStore, localContext);

            long startTime = System.currentTimeMillis();
            HttpResponse response;
            if (getUsersSportInfoCache != null) {
                UserSportInfoListDTO result = getUsersSportInfoCache.get(getUsersSportInfoRequestDTO);
                if(result != null) {
                    long endTime = System.currentTimeMillis();
                    if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                        System.out.println(BaseUserLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseUserLogic.class.getName() + " FINISH-SENT:" + getUsersSportInfoURL + " TIME:" + (endTime - startTime));
                    }
                    return (UserSportInfoListDTO)cacheHit("User", "getUsersSportInfo", getUsersSportInfoRequestDTO, result);
                } else {
                    if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                        System.out.println(BaseUserLogic.class.getName() + " CACHE: NO HITS");
                    }

                }
            }

            // Reached only on a cache miss or when the cache field is null.
            response = httpClient.execute(getUsersSportInfoMethod, localContext);
            
            long endTime = System.currentTimeMillis();
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                System.out.println(BaseUserLogic.class.getName() + " FINISH-SENT:" + getUsersSportInfoURL + " TIME:" + (endTime - startTime));
            }            

            if(responseInfo != null) {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
            }

            postExecute("User", "getUsersSportInfo", httpClient, getUsersSportInfoMethod, response, cookieStore);

            HttpEntity entity = response.getEntity();
            String responseBody = "";        
            if (entity != null) {
                responseBody = EntityUtils.toString(entity, "UTF-8");
                responseBody = preprocessResponse("User", "getUsersSportInfo", responseBody);
            }
            JSONObject jsonObjectgetUsersSportInfo = preProcessJSON("User", "getUsersSportInfo", "".equals(responseBody)?new JSONObject():new JSONObject(responseBody));
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseUserLogic.class.getName() + " RECEIVED:" + responseBody);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUsersSportInfo", "RECEIVE", jsonObjectgetUsersSportInfo.toString());
            }

            // The DAO builds the list DTO from a top-level JSON object, so the response must be an
            // object. A body that is a bare array makes the JSONObject constructor above throw.
            UserSportInfoListDTO userSportInfoListDTO = UserSportInfoListDAO.getInstance().create(jsonObjectgetUsersSportInfo);

            if (getUsersSportInfoCache != null) {
                getUsersSportInfoCache.put(getUsersSportInfoRequestDTO, userSportInfoListDTO);
                if ("true".equalsIgnoreCase(System.getProperty("DEBUG")) || System.getProperty("DEBUG") == null) {
                    System.out.println(BaseUserLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            }

            return userSportInfoListDTO;
        } catch (Exception e) {
            e.printStackTrace();
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                log("getUsersSportInfo", "ERROR", e.toString());
            }
            throw new ServiceException(e);
        }
    }

    /**
     * Replaces each ${name} left in the URL with System.getProperty(name, ""), looping until no
     * '${' remains. String.replace swaps every copy of a marker at once, so a repeated marker
     * costs one pass. If kServerURL is set to a base B, '${kServerURL}/levels/run' becomes
     * 'B/levels/run'. A '${' with no closing brace gives endIndex -1, so substring throws and the
     * calling method reports a ServiceException.
     */
    private String fixSystemProperties(String url) {
        String propertyProcessed = url;
        while(propertyProcessed.contains("${")) {
            int index = propertyProcessed.indexOf("${");
            int endIndex = propertyProcessed.indexOf("}", index + 2);

            String property = propertyProcessed.substring(index + 2, endIndex);
            String propertyValue = System.getProperty(property, "");
            propertyProcessed = propertyProcessed.replace("${" + property + "}", propertyValue);
        }
        return propertyProcessed;
    }

    /**
     * A replaced cache is used from the next call on; passing null turns off caching for
     * getUserInfo.
     */
    public void setGetUserInfoCache(CacheInterface<RequestByUserIdDTO, UserDTO> cache) {
        getUserInfoCache = cache;
    }

    /**
     * Returns the live cache instance, not a copy, so changes to it affect later getUserInfo
     * calls.
     */
    public CacheInterface<RequestByUserIdDTO, UserDTO> getGetUserInfoCache() {
        return this.getUserInfoCache;
    }
    /**
     * Same rules as setGetUserInfoCache, for getUserSportInfo.
     */
    public void setGetUserSportInfoCache(CacheInterface<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO> cache) {
        getUserSportInfoCache = cache;
    }

    public CacheInterface<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO> getGetUserSportInfoCache() {
        return this.getUserSportInfoCache;
    }
    /**
     * Same rules as setGetUserInfoCache, for getUsersSportInfo.
     */
    public void setGetUsersSportInfoCache(CacheInterface<GetUsersSportInfoRequestDTO, UserSportInfoListDTO> cache) {
        getUsersSportInfoCache = cache;
    }

    public CacheInterface<GetUsersSportInfoRequestDTO, UserSportInfoListDTO> getGetUsersSportInfoCache() {
        return this.getUsersSportInfoCache;
    }

    /**
     * Appends each entry to log.txt inside the directory named by LOG.folder, as two lines: a
     * 'yyyy-MM-dd HH:mm:ss method operation' header, then the text. Nothing is written when that
     * property is unset or does not name an existing directory. Callers invoke it only when LOG is
     * 'true'.
     */
    private void log(String method, String operation, String log) {
        String path = System.getProperty("LOG.folder");
        // The folder is built only when the path is set, and the short-circuit null check below
        // keeps exists() from running on a null folder.
        File folder = path != null ? new File(path) : null;
        if (path != null && folder.exists() && folder.isDirectory()) {
            BufferedWriter writer = null;
            try {
                // Opens in append mode with a new writer for each entry, so entries pile up across
                // calls and runs of the program.
                writer = new BufferedWriter(new FileWriter(path + "/log.txt", true));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                writer.write(sdf.format(new Date()) + " " + method + " " + operation);
                writer.newLine();
                writer.write(log);
                writer.newLine();
                writer.flush();
            } catch (IOException e) {
                // An IOException is printed but not rethrown, so a failed log write does not fail
                // the request being logged.
                e.printStackTrace();
            } finally {
                try {
                    // The writer is null here if the FileWriter constructor threw, so only an
                    // opened writer is closed, and errors while closing are ignored.
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

}
