/*
 * Exposes the inherited conversation operations through one instance, which the nested holder
 * class creates lazily on the first getInstance call.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseConversationLogic;

public class ConversationLogic extends BaseConversationLogic {

    private ConversationLogic() {

    }

    public static ConversationLogic getInstance() {
        return ConversationHolder.instance;
    }

    private static class ConversationHolder {
        public static final ConversationLogic instance = new ConversationLogic();
    }

}
