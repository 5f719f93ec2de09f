/*
 * Every call builds a new client with its own connection pool, so clients share no connections or
 * state.
 */
package com.weltebex.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Hands out new thread-safe HTTP clients (pooled connections, http on 80 and https on 443 with the
 * platform's certificate and host name checks). The connect and read timeouts are the
 * "Service_Timeout" system property in milliseconds, when it is set.
 */
public class HttpClientHelper {

    private static HttpClientHelper instance = new HttpClientHelper();

    private HttpClientHelper() {
    }

    public static HttpClientHelper getInstance() {
        return instance;
    }

    public DefaultHttpClient getNewHttpClient() {
        // Always gives the same kind of client as getNewSSLValidationHttpClient.
        return getNewSSLValidationHttpClient();
    }

    public DefaultHttpClient getNewSSLValidationHttpClient() {
        // The pooling manager lets one client serve requests from several threads at once.
        DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        // The property is read on every call, so a change to it affects only clients built
        // afterwards.
        String timeout = System.getProperty("Service_Timeout");
        if (timeout != null) {
            HttpParams params = httpClient.getParams();
            // A value that is not a whole number throws NumberFormatException. The same value is
            // used for connecting and for waiting on data, and 0 means no limit.
            HttpConnectionParams.setConnectionTimeout(params, Integer.parseInt(timeout));
            HttpConnectionParams.setSoTimeout(params, Integer.parseInt(timeout));
        }
        return httpClient;
    }
}
