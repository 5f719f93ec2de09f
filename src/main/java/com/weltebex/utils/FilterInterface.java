/*
 * Each hook stands for one stage of a call. Value hooks must return the value to go on with, and
 * returning the argument unchanged leaves the call as it was. Void hooks act by changing the
 * objects they are handed.
 */
package com.weltebex.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * Hooks a BaseLogic runs around each service call. Every method gets the service and method name of
 * the call and returns the value to go on with.
 */
public interface FilterInterface {

    String preInjectURLParameters(String className, String methodName, String url, Object requestObject);

    String postInjectURLParameters(String className, String methodName, String url, Object responseObject);

    /**
     * Gets the cached reply and returns the one the caller should receive.
     */
    Object cacheHit(String className, String methodName, Object requestObject, Object responseObject);

    /**
     * Runs just before the request is sent, so changes to the request or cookies here reach the
     * server.
     */
    void preExecute(String className, String methodName, DefaultHttpClient httpClient, HttpRequestBase httpRequest, CookieStore cookieStore, HttpContext localContext);

    /**
     * Runs once the reply has arrived, before its body is handled.
     */
    void postExecute(String className, String methodName, DefaultHttpClient httpClient, HttpRequestBase httpRequest, HttpResponse httpResponse, CookieStore cookieStore);

    /**
     * May return a new client, which replaces the old one for the rest of the call.
     */
    DefaultHttpClient preprocessHttpClient(String className, String methodName, DefaultHttpClient httpClient);

    String preprocessResponse(String className, String methodName, String response);

    JSONObject preProcessJSON(String className, String methodName, JSONObject jsonString);
}
