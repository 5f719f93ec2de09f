package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BasePlacesLogic;

/**
 * Lógica PlacesLogic
 */
public class PlacesLogic extends BasePlacesLogic {

    // Hacer la clase Singleton
	private PlacesLogic() {	}

    // Instancia para el Singleton
	public static PlacesLogic getInstance() {
		return PlacesHolder.instance;
	}

    // Implementación Singleton
	private static class PlacesHolder {

		/**
		 * The holder class loads on the first getInstance call, so exactly one instance is
		 * created, lazily.
		 */
		public static final PlacesLogic instance = new PlacesLogic();
	}
}
