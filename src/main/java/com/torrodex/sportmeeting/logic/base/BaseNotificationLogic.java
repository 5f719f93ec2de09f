/*
 * Calls three notification endpoints of a remote server over HTTP with Apache HttpClient and turns
 * their JSON replies into DTOs. Each public method follows the same path: it builds a URL from a
 * template with `${...}` placeholders, passes it through the `BaseLogic` hooks keyed by
 * "Notification" and the method name, and checks a per-method cache. On a miss it sends the
 * request, parses the reply through a DAO singleton and stores the result in that cache. Console
 * tracing is on unless the DEBUG property holds something other than "true". File logging needs
 * LOG set to "true" and LOG.folder naming an existing directory.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetNotificationStatsResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetNotificationsResponseDAO;
import com.torrodex.sportmeeting.model.dao.RequestByListOfNotificationsIdsDAO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetNotificationStatsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetNotificationsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByListOfNotificationsIds;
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
 * Every hook inherited from `BaseLogic` gets the service name "Notification" plus the calling
 * method's name, so an override can tell the three calls apart.
 */
public class BaseNotificationLogic extends BaseLogic{

    /**
     * The three caches are keyed by the request object itself, so hits depend on how the request
     * type defines equality. They start as `NoCache` instances. A setter may also set one to null,
     * and the code then skips both lookup and store for that method.
     */
    private CacheInterface<DefaultRequestDTO, GetNotificationsResponseDTO> getNotificationsCache = new NoCache<DefaultRequestDTO, GetNotificationsResponseDTO>();
private CacheInterface<DefaultRequestDTO, GetNotificationStatsResponseDTO> getNotificationStatsCache = new NoCache<DefaultRequestDTO, GetNotificationStatsResponseDTO>();
private CacheInterface<RequestByListOfNotificationsIds, DefaultResponseDTO> markNotificationReadCache = new NoCache<RequestByListOfNotificationsIds, DefaultResponseDTO>();
            
    /**
     * Adds the `DecathlonHelper` singleton through `addFilter`; this happens once for every
     * instance created.
     */
    public BaseNotificationLogic(){
        this.addFilter(DecathlonHelper.getInstance());
        
    }
        
        
        /**
         * Fetches notifications with a GET to `${kServerURL}/notifications`. The request is
         * serialized to JSON and sent in a "data" header rather than a body. Any exception along
         * the way, whether network, parsing or a hook failure, comes out as a `ServiceException`.
         */
        public GetNotificationsResponseDTO getNotifications(DefaultRequestDTO request,ResponseInfo responseInfo)
        throws ServiceException {
    
        try {

            
            // Each call gets a new cookie store and context, so no cookies carry over from one
            // call to the next through this code.
            CookieStore cookieStore = new BasicCookieStore();
            
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        
        

            // `${kServerURL}` is filled in later by `fixSystemProperties` from the system property
            // of that name. If the property is unset, the URL becomes just "/notifications".
            String urlString = "${kServerURL}/notifications";

            // The pre-injection hook runs before system properties are resolved, so any `${...}`
            // it leaves in the URL is still resolved. The post-injection hook at the end sees the
            // finished URL.
            urlString = preInjectURLParameters("Notification", "getNotifications", urlString, request);
            
            
           
                        urlString = fixSystemProperties(urlString);

    

                        // URLEncoder turns "|" into "%7C". This is done because `HttpGet(String)`
                        // parses the URL with `URI.create`, which rejects a raw "|".
                        urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));

            
                urlString = postInjectURLParameters("Notification", "getNotifications", urlString, request);

            //log url
            
            if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseNotificationLogic.class.getName()+" SENT:" + urlString);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotifications", "REQUEST-URL", urlString);
            }

            // A new client is obtained for each call, and the hook may return a different client,
            // which is the one used from here on.
            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("Notification", "getNotifications", httpClient);

            HttpGet httpGet = null;

                    httpGet = new HttpGet(urlString);

            
            JSONObject postData = DefaultRequestDAO.getInstance().serialize(request);
            
            httpGet.addHeader("data", postData.toString());
        

            //log post JSON
            
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                        System.out.println(BaseNotificationLogic.class.getName()+" SENT (application/json):" + postData.toString());
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotifications", "SENT", postData.toString());
            }

            // `preExecute` runs before the cache check, so it is called even when a cached result
            // is returned and no request is sent.
            preExecute("Notification", "getNotifications", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;
            
            // The timing starts before the cache lookup, so on a hit the reported TIME covers only
            // the lookup.
            long startTime = System.currentTimeMillis();
            if(getNotificationsCache != null) {
                GetNotificationsResponseDTO getNotificationsResponseDTO = getNotificationsCache.get(request);
                if (getNotificationsResponseDTO!=null) {
                    
                    long endTime = System.currentTimeMillis();
                    if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                        System.out.println(BaseNotificationLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseNotificationLogic.class.getName()+" FINISH-SENT:"+urlString+" TIME:"+(endTime-startTime));
                    }
                    // On a hit, whatever the `cacheHit` hook returns is cast to the DTO type. A
                    // different type fails the cast, which lands in the catch and becomes a
                    // `ServiceException`.
                    return (GetNotificationsResponseDTO) cacheHit("Notification", "getNotifications", request, getNotificationsResponseDTO);
                }
                else if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    System.out.println(BaseNotificationLogic.class.getName()+" CACHE: NO HITS");
                    
                }
            }
            httpResponse = httpClient.execute(httpGet, localContext);
            
            long endTime = System.currentTimeMillis();
            if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                System.out.println(BaseNotificationLogic.class.getName()+" FINISH-SENT:"+urlString+" TIME:"+(endTime-startTime));
            }
            // The status code is recorded only when a real request was sent. On a cache hit,
            // `responseInfo` is left as the caller passed it.
            if (responseInfo!=null)
                responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());

            postExecute("Notification", "getNotifications", httpClient, httpGet, httpResponse, cookieStore);

            // A reply with no entity keeps `JSONString` empty and skips `preprocessResponse`. It
            // then parses as an empty JSON object, so the DAO receives {} instead of an error.
            HttpEntity resEntity = httpResponse.getEntity();
            String JSONString = "";
            if (resEntity != null)	{
                JSONString = EntityUtils.toString(resEntity,"UTF-8");
                JSONString = preprocessResponse("Notification","getNotifications", JSONString);
        
            
            }

            JSONObject jsonResponse = null;

            if ("".equals(JSONString)){
                jsonResponse = preProcessJSON("Notification", "getNotifications", new JSONObject());
            }else{
                // A non-empty body that is not a JSON object makes the `JSONObject` constructor
                // throw, and the catch reports that as a `ServiceException`.
                jsonResponse = preProcessJSON("Notification", "getNotifications", new JSONObject(JSONString));
            }

            
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                        
                System.out.println(BaseNotificationLogic.class.getName()+" RECEIVED:" + JSONString);
            }

            
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotifications", "RECEIVE", jsonResponse.toString());
            }
            // The result is built and cached whatever the HTTP status code was, so a reply from a
            // failed request is stored just like a successful one.
            GetNotificationsResponseDTO getNotificationsResponseDTO = GetNotificationsResponseDAO.getInstance().create(jsonResponse);
            if(getNotificationsCache != null) {
                getNotificationsCache.put(request, getNotificationsResponseDTO);
                if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    System.out.println(BaseNotificationLogic.class.getName()+" STORED RESULT IN CACHE");
                }
            }
            return getNotificationsResponseDTO;
        } catch(Exception e) {
            // The stack trace is always printed to the console, while the file log gets the error
            // only when LOG is "true". The original exception is kept as the cause.
            e.printStackTrace();
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotifications", "ERROR", e.toString());
            }
            throw new ServiceException(e);
        }

        
    }

        
        /**
         * Reads notification counts with a GET to `${kServerURL}/notifications/number`. It follows
         * the same steps as `getNotifications`, including the "data" header, its own cache and the
         * same error wrapping, and parses the reply with `GetNotificationStatsResponseDAO`.
         */
        public GetNotificationStatsResponseDTO getNotificationStats(DefaultRequestDTO request,ResponseInfo responseInfo)
        throws ServiceException {
    
        try {

            
            CookieStore cookieStore = new BasicCookieStore();
            
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        
        

            String urlString = "${kServerURL}/notifications/number";

            urlString = preInjectURLParameters("Notification", "getNotificationStats", urlString, request);
            
            
           
                        urlString = fixSystemProperties(urlString);

    

                        // "|" is escaped to "%7C" because `HttpGet(String)` would reject it.
                        urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));

            
                urlString = postInjectURLParameters("Notification", "getNotificationStats", urlString, request);

            //log url
            
            if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseNotificationLogic.class.getName()+" SENT:" + urlString);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotificationStats", "REQUEST-URL", urlString);
            }

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("Notification", "getNotificationStats", httpClient);

            HttpGet httpGet = null;

                    // This GET also carries the serialized request only in the "data" header.
                    httpGet = new HttpGet(urlString);

            
            JSONObject postData = DefaultRequestDAO.getInstance().serialize(request);
            
            httpGet.addHeader("data", postData.toString());
        

            //log post JSON
            
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                        System.out.println(BaseNotificationLogic.class.getName()+" SENT (application/json):" + postData.toString());
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotificationStats", "SENT", postData.toString());
            }

            preExecute("Notification", "getNotificationStats", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;
            
            long startTime = System.currentTimeMillis();
            if(getNotificationStatsCache != null) {
                GetNotificationStatsResponseDTO getNotificationStatsResponseDTO = getNotificationStatsCache.get(request);
                if (getNotificationStatsResponseDTO!=null) {
                    
                    long endTime = System.currentTimeMillis();
                    if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                        System.out.println(BaseNotificationLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseNotificationLogic.class.getName()+" FINISH-SENT:"+urlString+" TIME:"+(endTime-startTime));
                    }
                    return (GetNotificationStatsResponseDTO) cacheHit("Notification", "getNotificationStats", request, getNotificationStatsResponseDTO);
                }
                else if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    System.out.println(BaseNotificationLogic.class.getName()+" CACHE: NO HITS");
                    
                }
            }
            // The request is sent only on a cache miss. With a cache in place, a repeated equal
            // request returns the stored stats without contacting the server.
            httpResponse = httpClient.execute(httpGet, localContext);
            
            long endTime = System.currentTimeMillis();
            if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                System.out.println(BaseNotificationLogic.class.getName()+" FINISH-SENT:"+urlString+" TIME:"+(endTime-startTime));
            }
            if (responseInfo!=null)
                responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());

            postExecute("Notification", "getNotificationStats", httpClient, httpGet, httpResponse, cookieStore);

            HttpEntity resEntity = httpResponse.getEntity();
            String JSONString = "";
            if (resEntity != null)	{
                JSONString = EntityUtils.toString(resEntity,"UTF-8");
                JSONString = preprocessResponse("Notification","getNotificationStats", JSONString);
        
            
            }

            JSONObject jsonResponse = null;

            // An empty or missing body parses to an empty JSON object, so the stats DTO is built
            // from {}.
            if ("".equals(JSONString)){
                jsonResponse = preProcessJSON("Notification", "getNotificationStats", new JSONObject());
            }else{
                jsonResponse = preProcessJSON("Notification", "getNotificationStats", new JSONObject(JSONString));
            }

            
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                        
                System.out.println(BaseNotificationLogic.class.getName()+" RECEIVED:" + JSONString);
            }

            
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotificationStats", "RECEIVE", jsonResponse.toString());
            }
            // Stored in `getNotificationStatsCache` whatever the status code.
            GetNotificationStatsResponseDTO getNotificationStatsResponseDTO = GetNotificationStatsResponseDAO.getInstance().create(jsonResponse);
            if(getNotificationStatsCache != null) {
                getNotificationStatsCache.put(request, getNotificationStatsResponseDTO);
                if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    System.out.println(BaseNotificationLogic.class.getName()+" STORED RESULT IN CACHE");
                }
            }
            return getNotificationStatsResponseDTO;
        } catch(Exception e) {
            e.printStackTrace();
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("getNotificationStats", "ERROR", e.toString());
            }
            throw new ServiceException(e);
        }

        
    }

        
        /**
         * Marks notifications as read with a POST to `${kServerURL}/notifications/read`, carrying
         * the serialized request as a UTF-8 JSON body. Unlike the two GET methods, it also fills a
         * `${notifications}` placeholder from the request before resolving system properties.
         */
        public DefaultResponseDTO markNotificationRead(RequestByListOfNotificationsIds request,ResponseInfo responseInfo)
        throws ServiceException {
    
        try {

            
            CookieStore cookieStore = new BasicCookieStore();
            
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        
        

            String urlString = "${kServerURL}/notifications/read";

            urlString = preInjectURLParameters("Notification", "markNotificationRead", urlString, request);
            
            
            // This must happen before `fixSystemProperties`, or that method would treat
            // `${notifications}` as a system property name and swap in its value or an empty
            // string. A null value removes the placeholder. Otherwise `String.valueOf` of the
            // value is URL-encoded into the URL.
            if (request.getNotifications() == null)
                urlString = urlString.replace("${notifications}", "");
            else
                if (urlString.contains("${notifications}"))
                    urlString = urlString.replace("${notifications}", URLEncoder.encode(String.valueOf(request.getNotifications()),"UTF-8"));

            urlString = fixSystemProperties(urlString);

    

                        urlString = urlString.replace("|", URLEncoder.encode("|", "UTF-8"));

            
                urlString = postInjectURLParameters("Notification", "markNotificationRead", urlString, request);

            //log url
            
            if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                System.out.println(BaseNotificationLogic.class.getName()+" SENT:" + urlString);
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("markNotificationRead", "REQUEST-URL", urlString);
            }

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();
            httpClient = preprocessHttpClient("Notification", "markNotificationRead", httpClient);

            HttpPost httpPost = null;

            httpPost = new HttpPost(urlString);

            // The same request object is serialized as the POST body, so the notification ids can
            // travel both in the body and, if the hooks put a placeholder in the URL, in the URL.
            JSONObject postData = RequestByListOfNotificationsIdsDAO.getInstance().serialize(request);
            
            StringEntity entity = new StringEntity(postData.toString(), "UTF-8");

            

            

            //log post JSON
            
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                        System.out.println(BaseNotificationLogic.class.getName()+" SENT (application/json):" + postData.toString());
            }
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                // The file log tags this entry "SEND", while the two GET methods use "SENT".
                this.log("markNotificationRead", "SEND", postData.toString());
            }

            // The content type is set on the entity before it is attached, so the request goes out
            // with an application/json Content-Type.
            entity.setContentType("application/json");

            httpPost.setEntity(entity);

            preExecute("Notification", "markNotificationRead", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;
            
            long startTime = System.currentTimeMillis();
            // The cache is consulted for this POST too. A hit returns the stored response and the
            // POST is never sent to the server.
            if(markNotificationReadCache != null) {
                DefaultResponseDTO defaultResponseDTO = markNotificationReadCache.get(request);
                if (defaultResponseDTO!=null) {
                    
                    long endTime = System.currentTimeMillis();
                    if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                        System.out.println(BaseNotificationLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseNotificationLogic.class.getName()+" FINISH-SENT:"+urlString+" TIME:"+(endTime-startTime));
                    }
                    return (DefaultResponseDTO) cacheHit("Notification", "markNotificationRead", request, defaultResponseDTO);
                }
                else if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    System.out.println(BaseNotificationLogic.class.getName()+" CACHE: NO HITS");
                    
                }
            }
            // `preExecute` has already seen the finished `HttpPost`, including its entity, before
            // this send.
            httpResponse = httpClient.execute(httpPost, localContext);
            
            long endTime = System.currentTimeMillis();
            if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                System.out.println(BaseNotificationLogic.class.getName()+" FINISH-SENT:"+urlString+" TIME:"+(endTime-startTime));
            }
            if (responseInfo!=null)
                responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());

            postExecute("Notification", "markNotificationRead", httpClient, httpPost, httpResponse, cookieStore);

            HttpEntity resEntity = httpResponse.getEntity();
            String JSONString = "";
            if (resEntity != null)	{
                JSONString = EntityUtils.toString(resEntity,"UTF-8");
                JSONString = preprocessResponse("Notification","markNotificationRead", JSONString);
        
            
            }

            JSONObject jsonResponse = null;

            if ("".equals(JSONString)){
                jsonResponse = preProcessJSON("Notification", "markNotificationRead", new JSONObject());
            }else{
                jsonResponse = preProcessJSON("Notification", "markNotificationRead", new JSONObject(JSONString));
            }

            
            if ("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
                        
                System.out.println(BaseNotificationLogic.class.getName()+" RECEIVED:" + JSONString);
            }

            
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("markNotificationRead", "RECEIVE", jsonResponse.toString());
            }
            // The response DTO is cached under the request whatever the status code, so with a
            // real cache a later equal request is answered from it.
            DefaultResponseDTO defaultResponseDTO = DefaultResponseDAO.getInstance().create(jsonResponse);
            if(markNotificationReadCache != null) {
                markNotificationReadCache.put(request, defaultResponseDTO);
                if (System.getProperty("DEBUG")==null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    System.out.println(BaseNotificationLogic.class.getName()+" STORED RESULT IN CACHE");
                }
            }
            return defaultResponseDTO;
        } catch(Exception e) {
            e.printStackTrace();
            if ("true".equalsIgnoreCase(System.getProperty("LOG"))) {
                this.log("markNotificationRead", "ERROR", e.toString());
            }
            throw new ServiceException(e);
        }

        
    }

        
        /**
         * Replaces each `${name}` in the URL with `System.getProperty(name)`, or with "" when the
         * property is unset. Each pass takes the first "${", reads up to the next "}", and
         * replaces every occurrence of that placeholder. For example, with kServerURL set to
         * "srv", "${kServerURL}/notifications" becomes "srv/notifications".
         */
        private String fixSystemProperties(String urlString){
        // System.getProperty
        String propName, propVal;
        // The loop goes on until no "${" is left. A property value that itself contains "${" is
        // therefore expanded again on a later pass.
        while(urlString.contains("${")) {
            int position = urlString.indexOf("${") + 2;
            // With no closing "}", `indexOf` returns -1 and `substring` throws. The calling method
            // wraps this in a `ServiceException`.
            int endPosition = urlString.indexOf("}", position);
            propName = urlString.substring(position, endPosition);
            propVal = System.getProperty(propName, "");
            urlString = urlString.replace("${" + propName + "}", propVal);
        }
        return urlString;
            
        }

        
    /**
     * Replaces the cache used by `getNotifications`. Passing null makes that method skip both
     * lookup and store.
     */
    public void setGetNotificationsCache(CacheInterface<DefaultRequestDTO, GetNotificationsResponseDTO> cache) {
        this.getNotificationsCache = cache;
    }

    public CacheInterface<DefaultRequestDTO, GetNotificationsResponseDTO> getGetNotificationsCache() {
        return this.getNotificationsCache;
    }
    
    /**
     * Replaces the cache used by `getNotificationStats`; null turns caching off for it.
     */
    public void setGetNotificationStatsCache(CacheInterface<DefaultRequestDTO, GetNotificationStatsResponseDTO> cache) {
        this.getNotificationStatsCache = cache;
    }

    public CacheInterface<DefaultRequestDTO, GetNotificationStatsResponseDTO> getGetNotificationStatsCache() {
        return this.getNotificationStatsCache;
    }
    
    /**
     * Replaces the cache used by `markNotificationRead`; null makes every call send the POST.
     */
    public void setMarkNotificationReadCache(CacheInterface<RequestByListOfNotificationsIds, DefaultResponseDTO> cache) {
        this.markNotificationReadCache = cache;
    }

    public CacheInterface<RequestByListOfNotificationsIds, DefaultResponseDTO> getMarkNotificationReadCache() {
        return this.markNotificationReadCache;
    }
    
    /**
     * Appends two lines to `log.txt` in the LOG.folder directory: a "yyyy-MM-dd HH:mm:ss"
     * timestamp with the method name and tag, then the data. It returns without writing when the
     * property is unset or does not name an existing directory.
     */
    private void log(String service, String message, String data) {
        String path = System.getProperty("LOG.folder");
        if (path==null)
            return;
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory())
            return;
        BufferedWriter fileWriter = null;
        try {
            // The file is opened in append mode for each entry and closed in the finally block, so
            // no handle stays open between calls.
            fileWriter = new BufferedWriter(new FileWriter(path+"/log.txt", true));
            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            fileWriter.write(sdf.format(new Date()) + " " + service + " " + message);
            fileWriter.newLine();
            fileWriter.write(data);
            fileWriter.newLine();
            fileWriter.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // An error while closing is swallowed, since the entry has already been flushed at
            // that point.
            try {
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException e) {

            }
        }
    }
}
