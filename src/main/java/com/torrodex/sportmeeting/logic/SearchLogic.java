/*
 * Exposes one shared, lazily created instance of the base search logic; the private constructor
 * blocks any other instance.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseSearchLogic;

public class SearchLogic extends BaseSearchLogic
{

	private SearchLogic()
	{

	}

	public static SearchLogic getInstance()
	{
		return SearchHolder.instance;
	}

	private static class SearchHolder
	{
		public static final SearchLogic instance = new SearchLogic();
	}
}
