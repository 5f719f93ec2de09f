/*
 * Treats a response as successful only when it is non-null and its status is HTTP 200 OK or 201
 * Created.
 */
package com.torrodex.sportmeeting.utils;

import com.weltebex.utils.ResponseInfo;

import java.net.HttpURLConnection;

public class ServiceUtil {
	public static boolean isResponseSuccessful(ResponseInfo responseInfo) {
		return responseInfo != null
				&& (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK || responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED);
	}
}
