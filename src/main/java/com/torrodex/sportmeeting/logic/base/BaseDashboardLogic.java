/*
 * Calls the dashboard endpoint with an HTTP GET and turns its JSON reply into a
 * TimelineResponseDTO. getDashboard starts from a URL template and passes it through the inherited
 * pre hook, then through fixSystemProperties to fill ${...} placeholders, then through the post
 * hook. The request DTO is serialized to JSON and sent in a "data" header. A per-instance cache
 * keyed by that DTO can return a result before the network call. The DEBUG and LOG system
 * properties control console output and appends to a log file through log.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dao.TimelineResponseDAO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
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

public class BaseDashboardLogic extends BaseLogic {
    /**
     * getDashboard reads this before the request and fills it after. NoCache is the default, and
     * setting null makes getDashboard skip both the lookup and the store.
     */
    private CacheInterface<DefaultRequestDTO, TimelineResponseDTO> getDashboardCache = new NoCache<DefaultRequestDTO, TimelineResponseDTO>(); // Cache disabled by default

    /**
     * Constructor
     */
    public BaseDashboardLogic() {
        // Registers the shared DecathlonHelper instance as a filter on this logic object when it
        // is constructed.
        addFilter(DecathlonHelper.getInstance());
    }

    /**
     * Returns the information of the dashboard
     *
     * @param defaultRequestDTO A DTO with the values sent in the "data" HTTP header.
     * @param responseInfo Is a parameter passed by reference. If not null, it receives the HTTP status code of the response.
     * @return TimelineResponseDTO (Data Transfer Object) The result of the invoked service, or the cached result if the cache has one.
     * @throws ServiceException with details of the problem.
     */
    public TimelineResponseDTO getDashboard(DefaultRequestDTO defaultRequestDTO, ResponseInfo responseInfo) throws ServiceException {
        try{
            // Each call gets its own cookie store, attached to the context that execute receives,
            // so cookies set during this call stay local to it.
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            // BASE PARAMETERS
            String url = "${kServerURL}/dashboard";

            // [BEGIN] - [PRE] CALL TO INJECT THE URL PARAMETERS
            url = preInjectURLParameters("Dashboard", "getDashboard", url, defaultRequestDTO);
            // [END] - [PRE] CALL TO INJECT THE URL PARAMETERS




            // [BEGIN] - Replace ${...} placeholders with system properties
            url = fixSystemProperties(url);
            // [END] - Replace ${...} placeholders with system properties




            // UTF-8 Encoding - For strange characters like '|'
            url = url.replace("|", URLEncoder.encode("|", "UTF-8"));


            // [BEGIN] - [POST] CALL TO REPLACE THE URL PARAMETERS
            url = postInjectURLParameters("Dashboard", "getDashboard", url, defaultRequestDTO);
            // [END] - [POST] CALL TO REPLACE THE URL PARAMETERS





            if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                // By now the URL has gone through the pre hook, placeholder filling, replacement
                // of '|' with "%7C" and the post hook, in that order, so the post hook sees the
                // encoded form. Printing happens when DEBUG is unset or "true", so it is on by
                // default.
                System.out.println(BaseDashboardLogic.class.getName() + " SENT:" + url);
            }
            // An actual file write also needs LOG.folder to name an existing directory.
            if("true".equalsIgnoreCase(System.getProperty("LOG"))){
                log("getDashboard","REQUEST-URL",url);
            }
        
            // connexió al servidor.
            DefaultHttpClient client = (DefaultHttpClient) HttpClientHelper.getInstance().getNewHttpClient();


            // The hook may hand back a different client, and the returned one is used from here
            // on.
            client = preprocessHttpClient("Dashboard", "getDashboard", client);


            // HTTP request object
            HttpGet request;
            request = new HttpGet(url);



                // HEADER PARAMETERS
                JSONObject jsonObject = DefaultRequestDAO.getInstance().serialize((com.torrodex.sportmeeting.model.dto.DefaultRequestDTO) defaultRequestDTO);
                    //[BEGIN] - Serialization of the request object into the header
                    request.addHeader("data",jsonObject.toString());
                    //[END] - Serialization of the request object into the header
                if("true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                    // Unlike the URL print, the header body is printed only when DEBUG is
                    // explicitly "true".
                    System.out.println(BaseDashboardLogic.class.getName() + " SENT (application/json):" + jsonObject.toString());
                }
                if("true".equalsIgnoreCase(System.getProperty("LOG"))){
                    log("getDashboard","SENT",jsonObject.toString());
                }

            // Runs with the request fully built and the header set, and before the cache lookup,
            // so it runs even when a cached result is returned.
            preExecute("Dashboard", "getDashboard", client, request, cookieStore, localContext);

            /*
             * All times are milliseconds.
             */
            long startTime = System.currentTimeMillis();
            
            // CACHE
            TimelineResponseDTO timelineResponseDTO;
            // The timer starts before the lookup, so on a hit FINISH-SENT reports the lookup time,
            // not a network time.
            if (getDashboardCache != null) {
                timelineResponseDTO = getDashboardCache.get(defaultRequestDTO);
                if (timelineResponseDTO != null) {

                    long endTime = System.currentTimeMillis();
                    if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                        System.out.println(BaseDashboardLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
                        System.out.println(BaseDashboardLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
                    }

                    // On a hit no HTTP request is sent and responseInfo keeps its old status. The
                    // cached DTO passes through cacheHit, and its result is cast back.
                    return (TimelineResponseDTO) cacheHit("Dashboard", "getDashboard", defaultRequestDTO, timelineResponseDTO);
                } else {
                    if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                        System.out.println(BaseDashboardLogic.class.getName() + " CACHE: NO HITS");
                    }
                }
            }
            
            // HTTP EXEC -----
            HttpResponse response = client.execute(request, localContext);

            long endTime = System.currentTimeMillis();
            if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                System.out.println(BaseDashboardLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
            }

            // Set before postExecute and before the body is parsed, so the caller gets the status
            // code even when parsing later throws.
            if (responseInfo != null) {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
            }

            postExecute("Dashboard", "getDashboard", client, request, response, cookieStore);

            String result;
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is decoded as UTF-8 and then given to the preprocessResponse hook,
                // which can rewrite the raw text before JSON parsing.
                result = EntityUtils.toString(entity, "UTF-8");

                result = preprocessResponse("Dashboard", "getDashboard", result);

            } else {
                // A reply with no entity is treated exactly like an empty body.
                result = "";
            }


            // An empty body becomes an empty JSONObject instead of a parse error. A non-empty body
            // that is not a JSON object makes the constructor throw, which ends as a
            // ServiceException.
            if ("".equals(result)) {
                jsonObject = preProcessJSON("Dashboard", "getDashboard", new JSONObject());
            } else {
                jsonObject = preProcessJSON("Dashboard", "getDashboard", new JSONObject(result));

            }


            // RECEIVED prints the raw text, while the log entry records the JSON after
            // preProcessJSON.
            if("true".equalsIgnoreCase(System.getProperty("DEBUG"))){
                System.out.println(BaseDashboardLogic.class.getName() + " RECEIVED:" + result);
            }
            if("true".equalsIgnoreCase(System.getProperty("LOG"))){
                log("getDashboard","RECEIVE",jsonObject.toString());
            }



            // [SINGLE] RESPONSE PARAM

                timelineResponseDTO = TimelineResponseDAO.getInstance().create(jsonObject);



            // STORE THE INFORMATION IN THE CACHE
            if (getDashboardCache != null) {
                // Stored under the same request DTO used for the lookup, so a later matching
                // request can be answered from the cache.
                getDashboardCache.put(defaultRequestDTO, timelineResponseDTO);
                if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                    System.out.println(BaseDashboardLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            }


            return timelineResponseDTO;
        } catch (Exception ex) {
            // Any failure is printed and rethrown wrapped in ServiceException, whether it comes
            // from encoding, a hook, HTTP I/O or JSON parsing.
            ex.printStackTrace();
            if("true".equalsIgnoreCase(System.getProperty("LOG"))){
                log("getDashboard","ERROR",ex.toString());
            }
            throw new ServiceException(ex);
        }
    }


    private String fixSystemProperties(String url) {
        while (url.contains("${")) {
            int i = url.indexOf("${") + 2;
            // A "${" with no later "}" gives j = -1, and substring then throws; getDashboard turns
            // that into a ServiceException.
            int j = url.indexOf("}", i);
            String key = url.substring(i, j);
            String value = System.getProperty(key, "");
            // replace swaps every occurrence of this placeholder at once. The loop then rescans
            // from the start, so a value that itself contains "${...}" is expanded too.
            url = url.replace("${" + key + "}", value);
        }
        return url;
    }

    /**
     * Changes the default caché value (getDashboard). <p/>
     * The default value is NoCache (no-cache).
     * @param cache A CacheInterface object
     */
    public void setGetDashboardCache(CacheInterface<DefaultRequestDTO, TimelineResponseDTO> cache) {
        // Passing null turns off both the lookup and the store in getDashboard.
        this.getDashboardCache = cache;
    }

    /**
     * Returns the current cache for getDashboard
     * @return An CacheInterface object
     */
    public CacheInterface<DefaultRequestDTO, TimelineResponseDTO> getGetDashboardCache() {
        return getDashboardCache;
    }


    /**
     * Appends two lines to log.txt inside LOG.folder: first a timestamp with the method and level,
     * then the data.
     */
    private void log(String method, String level, String data){
        String rootFolderPath = System.getProperty("LOG.folder");
        // When LOG.folder is unset, or does not name an existing directory, nothing is written and
        // no error is raised.
        if (rootFolderPath == null) {
            return;
        }
        File rootFolder = new File(rootFolderPath);
        if ((rootFolder.exists())
                && (rootFolder.isDirectory())) {
            BufferedWriter logWriter = null;
            try {
                // The true flag opens the file in append mode, so entries build up across calls
                // and runs.
                logWriter = new BufferedWriter(new FileWriter(rootFolderPath + "/log.txt", true));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                logWriter.write(sdf.format(new java.util.Date()) + " " + method + " " + level);
                logWriter.newLine();
                logWriter.write(data);
                logWriter.newLine();
                logWriter.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (logWriter != null) {
                    try {
                        logWriter.close();
                    } catch (IOException ex) {
                        // IGNORE
                    }
                }
            }
        }
    }

}
