package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseFileLogic;

/**
 * Lógica FileLogic
 */
public class FileLogic extends BaseFileLogic {

    // Hacer la clase Singleton
	private FileLogic() {	}

    // Instancia para el Singleton
	public static FileLogic getInstance() {
		return FileHolder.instance;
	}

    // Implementación Singleton
	private static class FileHolder {
		/**
		 * The holder class loads on the first getInstance call, so one instance is created lazily.
		 */
		public static final FileLogic instance = new FileLogic();
	}
}
