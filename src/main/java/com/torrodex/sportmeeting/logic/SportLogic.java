/*
 * Single shared instance of the base sport logic, created lazily on first getInstance; no other
 * instance can be made.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseSportLogic;

public class SportLogic extends BaseSportLogic
{
	private SportLogic()
	{
	}

	public static SportLogic getInstance()
	{
		return SportHolder.instance;
	}

	private static class SportHolder
	{
		public static final SportLogic	instance	= new SportLogic();
	}
}
