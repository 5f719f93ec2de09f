/*
 * Converts a conversation-detail request, which carries only a user id, between JSON and its DTO
 * through one shared instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetConversationDetailRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetConversationDetailRequestDAO {
	private static final String USER_ID = "userId";
	private static GetConversationDetailRequestDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetConversationDetailRequestDAO();
	}
	
	private GetConversationDetailRequestDAO() {	}
	
    public static GetConversationDetailRequestDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetConversationDetailRequestDTO create(JSONObject value) throws JSONException {
		GetConversationDetailRequestDTO returnValue = new GetConversationDetailRequestDTO();
		
		// Checking userId attribute
		if (value.has(USER_ID) && !value.get(USER_ID).toString().equals("null")) {
			// userId may be a JSON number or a numeric string. "15" goes through Integer.parseInt
			// to 15, while a non-String value is cast to Integer. A string that is not a whole
			// number, such as "15a", makes parseInt throw NumberFormatException.
			if (value.get(USER_ID).getClass() == String.class)
				 returnValue.setUserId(Integer.parseInt((String) value.get(USER_ID))); 
			else returnValue.setUserId((Integer) value.get(USER_ID));
		}
		
		return returnValue;
	}
	
	public JSONObject serialize( GetConversationDetailRequestDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing userId attribute
		if (object.getUserId() != null) {
			returnValue.put(USER_ID, (object.getUserId() == null ? org.json.JSONObject.NULL : object.getUserId()));
		}
		
		return returnValue;
	}
}
