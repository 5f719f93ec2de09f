/*
 * Receives the ServiceException that ended a call.
 */
package com.weltebex.logic;

/**
 * Implemented by the service tasks to be told of a failed call.
 */
public interface ServiceExceptionListener {

    void onServiceError(ServiceException exception);
}
