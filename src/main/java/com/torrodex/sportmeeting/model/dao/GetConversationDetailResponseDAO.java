/*
 * Maps a conversation's detail between JSON and GetConversationDetailResponseDTO: its id, an
 * avatar string, a read flag and the list of messages. Scalars are read with the same
 * absent-or-"null" rule. Each message is delegated to MessageDAO in both create and serialize. The
 * JSON key for the conversation id is "id", so both directions use that name rather than the DTO
 * property name.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetConversationDetailResponseDTO;
import com.torrodex.sportmeeting.model.dto.MessageDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetConversationDetailResponseDAO {
	private static final String MESSAGES = "messages";
	private static final String CONVERSATION_ID = "id";
	private static final String AVATAR = "avatar";
	private static final String READED = "readed";
	private static GetConversationDetailResponseDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetConversationDetailResponseDAO();
	}
	
	private GetConversationDetailResponseDAO() {	}
	
    public static GetConversationDetailResponseDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetConversationDetailResponseDTO create(JSONObject value) throws JSONException {
		GetConversationDetailResponseDTO returnValue = new GetConversationDetailResponseDTO();
		
		// Checking conversationId attribute
		if (value.has(CONVERSATION_ID) && !value.get(CONVERSATION_ID).toString().equals("null")) {
			// The id accepts "8" or 8. Strings go through Integer.parseInt, and other types are
			// cast to Integer.
			if (value.get(CONVERSATION_ID).getClass() == String.class)
				 returnValue.setConversationId(Integer.parseInt((String) value.get(CONVERSATION_ID))); 
			else returnValue.setConversationId((Integer) value.get(CONVERSATION_ID));
		}
		
		// Checking avatar attribute
		if (value.has(AVATAR) && !value.get(AVATAR).toString().equals("null")) {
			returnValue.setAvatar(value.get(AVATAR).toString());
		}
		
		// Checking readed attribute
		if (value.has(READED) && !value.get(READED).toString().equals("null")) {
			// The read flag may be a JSON boolean or text. Boolean.parseBoolean turns "true" in
			// any letter case into true, and every other string, such as "yes", into false.
			if (value.get(READED).getClass() == String.class)
				 returnValue.setReaded(Boolean.parseBoolean((String) value.get(READED))); 
			else returnValue.setReaded((Boolean) value.get(READED));
		}
		
		// Processing messages list attribute
		ArrayList<MessageDTO> messagesList = new ArrayList<MessageDTO>();
		if (value.has(MESSAGES) && !value.get(MESSAGES).toString().equals("null")) {
			// Multiple values
			if (value.get(MESSAGES) instanceof org.json.JSONArray) {				
				JSONArray messagesArray = (JSONArray) value.get(MESSAGES);
				for (int i=0; i!= messagesArray.length(); i++) {
					JSONObject obj = (JSONObject)messagesArray.get(i);
					messagesList.add(MessageDAO.getInstance().create(obj));
				}			
			} else {
				// Single Value
				messagesList.add(MessageDAO.getInstance().create((JSONObject) value.get(MESSAGES)));
			}
		}
		// The list is always set, so the DTO holds an empty list when messages is missing or
		// "null".
		returnValue.setMessages(messagesList);
		
		return returnValue;
	}
	
	public JSONObject serialize( GetConversationDetailResponseDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing conversationId attribute
		if (object.getConversationId() != null) {
			returnValue.put(CONVERSATION_ID, (object.getConversationId() == null ? org.json.JSONObject.NULL : object.getConversationId()));
		}
		
		// Processing avatar attribute
		if (object.getAvatar() != null) {
			returnValue.put(AVATAR, (object.getAvatar() == null ?  org.json.JSONObject.NULL : object.getAvatar()));
		}
		
		// Processing readed attribute
		if (object.getReaded() != null) {
			// The Boolean is written as a JSON boolean, so a false flag still appears as readed:
			// false. Only null omits the key.
			returnValue.put(READED, (object.getReaded() == null ?  org.json.JSONObject.NULL : object.getReaded()));
		}
		
		// Processing messages list attribute
		if (object.getMessages() != null) {
			// List of Objects
			JSONArray jsonList = new JSONArray();									
			for (MessageDTO messagesObject : object.getMessages()) {
				jsonList.put(MessageDAO.getInstance().serialize(messagesObject));	
			}
			returnValue.put(MESSAGES, jsonList);	
		}
		
		return returnValue;
	}
}
