/*
 * Contract for list items that can be matched against a search query and shown as text.
 */
package com.torrodex.sportmeeting.helpers;

public interface Listable {

	public boolean search(String query);
	public String getText();
}
