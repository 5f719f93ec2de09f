/*
 * Declares a static, argument-free checkOnMainThread helper that callers invoke without an
 * instance.
 */
package com.torrodex.sportmeeting.utils;

public class ThreadPreconditions {
    public static void checkOnMainThread() {
    }
}
