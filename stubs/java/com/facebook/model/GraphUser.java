package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3.x GraphUser: the Graph object of a user.
 */
public interface GraphUser extends GraphObject {

	String getId();
}
