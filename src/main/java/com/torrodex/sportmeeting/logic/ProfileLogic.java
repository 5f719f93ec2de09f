package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseProfileLogic;

/**
 * Lógica ProfileLogic
 */
public class ProfileLogic extends BaseProfileLogic {

    // Hacer la clase Singleton
	private ProfileLogic() {	}

    // Instancia para el Singleton
	public static ProfileLogic getInstance() {
		return ProfileHolder.instance;
	}

    // Implementación Singleton
	private static class ProfileHolder {

		/**
		 * The holder class loads on the first getInstance call, so exactly one instance is
		 * created, lazily.
		 */
		public static final ProfileLogic instance = new ProfileLogic();
	}
}
