/*
 * Singleton over BaseUserLogic, built lazily through a holder class, that reports whether the user
 * is logged in. It decides this from the API credentials saved in user preferences.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.logic.base.BaseUserLogic;

import org.apache.commons.lang3.StringUtils;

public class UserLogic extends BaseUserLogic {

	/**
	 * Private, so getInstance is the only way to obtain it.
	 */
	private UserLogic() {

	}

	public static UserLogic getInstance() {
		return UserHolder.instance;
	}

	/**
	 * Lazy holder singleton, built on the first getInstance call.
	 */
	private static class UserHolder {
		public static final UserLogic instance = new UserLogic();
	}

	/**
	 * True when the API credentials stored by login or registration are present.
	 */
	public boolean userLogged() {
		String apiId = App.getInstance().getUserPreferences().apiId().get();
		String apiSecret = App.getInstance().getUserPreferences().apiSecret().get();
		// Both values must be non-empty; a stored id with an empty secret counts as logged out.
		return !StringUtils.isEmpty(apiId) && !StringUtils.isEmpty(apiSecret);
	}

}
