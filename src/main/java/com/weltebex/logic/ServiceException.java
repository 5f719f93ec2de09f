/*
 * Checked exception that wraps another exception as its cause.
 */
package com.weltebex.logic;

public class ServiceException extends Exception {
    public ServiceException(Exception e){
        super(e);
    }
}
