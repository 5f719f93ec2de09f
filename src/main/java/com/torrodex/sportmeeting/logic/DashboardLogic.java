/*
 * Gives access to the inherited dashboard operations through one lazily created instance held by a
 * nested holder class.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseDashboardLogic;

public class DashboardLogic extends BaseDashboardLogic {

	private DashboardLogic() {

	}

	public static DashboardLogic getInstance() {
		return DashboardHolder.instance;
	}

	private static class DashboardHolder {
		public static final DashboardLogic instance = new DashboardLogic();
	}

}
