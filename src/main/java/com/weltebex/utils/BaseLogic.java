/*
 * Filters are kept in one list, in the order they were added. A subclass runs each hook at its
 * stage of a call, passing its class and method name. Value hooks chain: each filter gets what the
 * previous one returned, and the last result is what the subclass goes on with. Void hooks give
 * every filter the same objects, so a filter acts on them by changing them.
 */
package com.weltebex.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the service logics. Each hook hands its value through the registered filters in the
 * order they were added, each filter getting what the previous one returned; with no filters the
 * value comes back unchanged.
 */
public abstract class BaseLogic {

    /**
     * Duplicates are allowed, and a filter added twice runs twice per hook.
     */
    private List<FilterInterface> filters = new ArrayList<FilterInterface>();

    public void addFilter(FilterInterface filter) {
        filters.add(filter);
    }

    protected String preInjectURLParameters(String className, String methodName, String url, Object requestObject) {
        for (FilterInterface filter : filters) {
            // For example, if the first filter appends "?a=1" and the second appends "&b=2", then
            // "/x" becomes "/x?a=1" and then "/x?a=1&b=2".
            url = filter.preInjectURLParameters(className, methodName, url, requestObject);
        }
        return url;
    }

    protected String postInjectURLParameters(String className, String methodName, String url, Object requestObject) {
        for (FilterInterface filter : filters) {
            url = filter.postInjectURLParameters(className, methodName, url, requestObject);
        }
        return url;
    }

    protected Object cacheHit(String className, String methodName, Object requestObject, Object responseObject) {
        for (FilterInterface filter : filters) {
            // Each filter can keep, replace or transform the cached reply it is handed, and the
            // last one decides what the caller receives.
            responseObject = filter.cacheHit(className, methodName, requestObject, responseObject);
        }
        return responseObject;
    }

    protected void preExecute(String className, String methodName, DefaultHttpClient httpClient, HttpRequestBase httpRequest, CookieStore cookieStore, HttpContext localContext) {
        for (FilterInterface filter : filters) {
            // Nothing is returned, so filters act by changing the client, request, cookie store or
            // context they receive.
            filter.preExecute(className, methodName, httpClient, httpRequest, cookieStore, localContext);
        }
    }

    protected void postExecute(String className, String methodName, DefaultHttpClient httpClient, HttpRequestBase httpRequest, HttpResponse httpResponse, CookieStore cookieStore) {
        for (FilterInterface filter : filters) {
            filter.postExecute(className, methodName, httpClient, httpRequest, httpResponse, cookieStore);
        }
    }

    protected DefaultHttpClient preprocessHttpClient(String className, String methodName, DefaultHttpClient httpClient) {
        for (FilterInterface filter : filters) {
            // A filter may return a different client. Later filters and the caller then use that
            // one.
            httpClient = filter.preprocessHttpClient(className, methodName, httpClient);
        }
        return httpClient;
    }

    protected String preprocessResponse(String className, String methodName, String response) {
        for (FilterInterface filter : filters) {
            // The raw body text passes through every filter before it is parsed.
            response = filter.preprocessResponse(className, methodName, response);
        }
        return response;
    }

    protected JSONObject preProcessJSON(String className, String methodName, JSONObject jsonObject) {
        for (FilterInterface filter : filters) {
            // Runs on the parsed JSON, so filters here see the result of the text hooks above.
            jsonObject = filter.preProcessJSON(className, methodName, jsonObject);
        }
        return jsonObject;
    }
}
