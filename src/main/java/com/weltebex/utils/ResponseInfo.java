/*
 * A caller passes one into a service call and reads the status from it afterwards.
 */
package com.weltebex.utils;

/**
 * Metadata of one service call: the HTTP status code of the reply, 0 while no request was sent.
 */
public class ResponseInfo {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
