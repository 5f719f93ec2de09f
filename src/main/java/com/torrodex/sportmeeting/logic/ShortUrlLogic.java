/*
 * Provides one shared instance of the base short URL logic, created lazily through a holder; the
 * constructor is private.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseShortUrlLogic;

public class ShortUrlLogic extends BaseShortUrlLogic
{
	private ShortUrlLogic()
	{
	}

	public static ShortUrlLogic getInstance()
	{
		return ShortUrlHolder.instance;
	}

	private static class ShortUrlHolder
	{
		public static final ShortUrlLogic	instance	= new ShortUrlLogic();
	}
}
