/*
 * Declares one callback, bounceContent, taking a Long tag.
 */
package com.torrodex.sportmeeting.fragments;

public interface DashboardInterface {
	public void bounceContent(Long tag);
}
