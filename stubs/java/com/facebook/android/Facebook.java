package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's old Facebook class; the app only declares a field of this type.
 */
public class Facebook {
}
