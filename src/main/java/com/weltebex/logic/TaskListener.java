/*
 * Callback for a finished service task. It is given the original request with either the parsed
 * reply and its ResponseInfo, or the exception.
 */
package com.weltebex.logic;

import com.weltebex.utils.ResponseInfo;

/**
 * Receives the outcome of a service task: the reply to request Q as R, or the error it ended with.
 */
public interface TaskListener<Q, R> {

    void onServiceResponse(Q request, R response, ResponseInfo responseInfo);

    void onServiceError(Q request, Exception exception);
}
