package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseProposalLogic;

/**
 * Lógica ProposalLogic
 */
public class ProposalLogic extends BaseProposalLogic {

    // Hacer la clase Singleton
	private ProposalLogic() {	}

    // Instancia para el Singleton
	public static ProposalLogic getInstance() {
		return ProposalHolder.instance;
	}

    // Implementación Singleton
	private static class ProposalHolder {

		/**
		 * The holder class loads on the first getInstance call, so exactly one instance is
		 * created, lazily.
		 */
		public static final ProposalLogic instance = new ProposalLogic();
	}
}
