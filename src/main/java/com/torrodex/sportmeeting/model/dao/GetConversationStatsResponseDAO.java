/*
 * Converts conversation statistics, a message count and a conversation count, between JSON and
 * GetConversationStatsResponseDTO. create reads each count independently, and serialize writes
 * only the counts that are non-null. One eagerly built instance from getInstance is shared, and it
 * holds no per-call data.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetConversationStatsResponseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetConversationStatsResponseDAO {
	private static final String NUM_MESSAGES = "numMessages";
	private static final String NUM_CONVERSATIONS = "numConversations";
	private static GetConversationStatsResponseDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetConversationStatsResponseDAO();
	}
	
	private GetConversationStatsResponseDAO() {	}
	
    public static GetConversationStatsResponseDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetConversationStatsResponseDTO create(JSONObject value) throws JSONException {
		GetConversationStatsResponseDTO returnValue = new GetConversationStatsResponseDTO();
		
		// Checking numMessages attribute
		if (value.has(NUM_MESSAGES) && !value.get(NUM_MESSAGES).toString().equals("null")) {
			// Counts may come as numbers or numeric strings, so "5" parses to 5 and a non-String
			// value is cast to Integer. A string such as "5.0" makes parseInt throw
			// NumberFormatException.
			if (value.get(NUM_MESSAGES).getClass() == String.class)
				 returnValue.setNumMessages(Integer.parseInt((String) value.get(NUM_MESSAGES))); 
			else returnValue.setNumMessages((Integer) value.get(NUM_MESSAGES));
		}
		
		// Checking numConversations attribute
		if (value.has(NUM_CONVERSATIONS) && !value.get(NUM_CONVERSATIONS).toString().equals("null")) {
			// This count is handled the same way as numMessages, so either count can be present
			// without the other. A missing count stays unset in the DTO.
			if (value.get(NUM_CONVERSATIONS).getClass() == String.class)
				 returnValue.setNumConversations(Integer.parseInt((String) value.get(NUM_CONVERSATIONS))); 
			else returnValue.setNumConversations((Integer) value.get(NUM_CONVERSATIONS));
		}
		
		return returnValue;
	}
	
	public JSONObject serialize( GetConversationStatsResponseDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing numMessages attribute
		if (object.getNumMessages() != null) {
			returnValue.put(NUM_MESSAGES, (object.getNumMessages() == null ? org.json.JSONObject.NULL : object.getNumMessages()));
		}
		
		// Processing numConversations attribute
		if (object.getNumConversations() != null) {
			returnValue.put(NUM_CONVERSATIONS, (object.getNumConversations() == null ? org.json.JSONObject.NULL : object.getNumConversations()));
		}
		
		return returnValue;
	}
}
