/*
 * Implements the HTTP filter hooks for service calls. It rewrites the levels URL so that it
 * carries user ids in the query string, and adds a Basic Authorization header built from the API
 * id and secret stored in user preferences. It also picks the HTTP client by environment and wraps
 * bare JSON array responses in an object. The remaining hooks pass their input through unchanged
 * or do nothing. The single instance is created eagerly when the class loads.
 */
package com.torrodex.sportmeeting.logic;

import android.util.Base64;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;
import com.weltebex.utils.FilterInterface;
import com.weltebex.utils.HttpClientHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class DecathlonHelper implements FilterInterface {

    private DecathlonHelper() {
    }

    private static DecathlonHelper instance = new DecathlonHelper();
    private static final String AUTHORIZATION_HEADER = "Authorization";

    public static DecathlonHelper getInstance() {
        return instance;
    }

    /**
     * This method is useful to add a query string to the url when necessary
     */
    @Override
    public String preInjectURLParameters(String className, String methodName, String url, Object requestObject) {
        String urlToReturn = url;

        // Only the levels URL is rewritten, and there the request object must be a
        // GetUsersSportInfoRequestDTO or the cast fails. For user ids [5, 7] the result is url +
        // "?userId=5&userId=7", and the ids are then cleared from the request object.
        if (isLevelsUrl(url)) {
            GetUsersSportInfoRequestDTO getUsersSportInfoRequestDTO = (GetUsersSportInfoRequestDTO) requestObject;
            urlToReturn = url + "?" + buildUserIdsQueryParameters(getUsersSportInfoRequestDTO);
            getUsersSportInfoRequestDTO.setUserIds(null);
        }
        return urlToReturn;
    }


    @Override
    public String postInjectURLParameters(String className, String methodName, String url, Object responseObject) {
        return url;
    }


    @Override
    public Object cacheHit(String className, String methodName, Object requestObject, Object responseObject) {
        return responseObject;
    }


    @Override
    public void preExecute(String className, String methodName, DefaultHttpClient httpClient, HttpRequestBase httpRequest, CookieStore cookieStore, HttpContext localContext) {
        try {
            // If either credential is empty, the request is sent without an Authorization header.
            // Any exception is printed and swallowed, so the request still goes ahead. For apiId
            // "a" and apiSecret "b" the header becomes "Basic YTpi".
            String apiId = App.getInstance().getUserPreferences().apiId().get();
            String apiSecret = App.getInstance().getUserPreferences().apiSecret().get();
            if (!StringUtils.isEmpty(apiId) && !StringUtils.isEmpty(apiSecret)) {
                String authString = apiId + ":" + apiSecret;
                byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP); //android return a \n char row
                String authStringEnc = "Basic " + new String(authEncBytes);
                httpRequest.setHeader(AUTHORIZATION_HEADER, authStringEnc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void postExecute(String className, String methodName, DefaultHttpClient httpClient, HttpRequestBase httpRequest, HttpResponse httpResponse, CookieStore cookieStore) {
    }


    @Override
    public DefaultHttpClient preprocessHttpClient(String className, String methodName, DefaultHttpClient httpClient) {
        DefaultHttpClient responseHttpClient;
        // The client passed in is ignored; a new client is built on each call, with SSL validation
        // outside the development environment.
        if (App.getInstance().isDevelopmentEnvironment()) {
            responseHttpClient = HttpClientHelper.getInstance().getNewHttpClient();
        } else {
            responseHttpClient = HttpClientHelper.getInstance().getNewSSLValidationHttpClient();
        }
        return responseHttpClient;
    }


    @Override
    public String preprocessResponse(String className, String methodName, String response) {
        // Trims the body, then wraps a top-level array so the result is an object: " [1,2] "
        // becomes "{result:[1,2]}". Any other body is only trimmed.
        String responseToReturn = response.trim();
        if(responseToReturn.startsWith("[")){
            responseToReturn ="{result:"+responseToReturn+"}";
        }
       return responseToReturn;

    }


    @Override
    public JSONObject preProcessJSON(String className, String methodName, JSONObject jsonString) {
        return jsonString;
    }

    /**
     * Auxiliary method to check whether the url is the levels service url
     */
    private boolean isLevelsUrl(String urlPath) {
        // Matches only a url equal to this literal, placeholders included.
        return urlPath.equals("${kServerURL}/levels/${sportName}");
    }

    /**
     * This methods brings the userIds parameter in the form to use in the URL
     */
    private String buildUserIdsQueryParameters(GetUsersSportInfoRequestDTO getUsersSportInfoRequestDTO) {
        StringBuffer sportsParamList = new StringBuffer();
        // An empty id list yields "userId=" with no value.
        sportsParamList.append("userId").append("=").append(StringUtils.join(getUsersSportInfoRequestDTO.getUserIds(), "&userId="));
        return sportsParamList.toString();
    }

}
