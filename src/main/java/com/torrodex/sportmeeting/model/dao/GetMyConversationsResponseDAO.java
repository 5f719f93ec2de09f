/*
 * Moves a user's conversation list between JSON and GetMyConversationsResponseDTO. create reads
 * the "conversations" value, accepting either an array or one object, and builds each
 * ConversationDTO with ConversationDAO.create. serialize writes the list back as an array through
 * ConversationDAO.serialize. The class handles only the list wrapper and is used through its
 * single instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.ConversationDTO;
import com.torrodex.sportmeeting.model.dto.GetMyConversationsResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetMyConversationsResponseDTO Class API
 */
public final class GetMyConversationsResponseDAO {
 
    /**
     * Single shared instance, built at class load and returned by getInstance.
     */
    private static GetMyConversationsResponseDAO instance = new GetMyConversationsResponseDAO();

    /** Constant of attribute conversations */
    private static final String CONSTANT_CONVERSATIONS = "conversations";


    private GetMyConversationsResponseDAO() {
    }

    public static GetMyConversationsResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetMyConversationsResponse object.
     *
     * @param value GetMyConversationsResponse object to deserialize
     * @return GetMyConversationsResponse DTO object
     */
    public GetMyConversationsResponseDTO create(JSONObject value) throws JSONException {
        GetMyConversationsResponseDTO returnValue = new GetMyConversationsResponseDTO();
        JSONArray conversationsArray = null;
        ArrayList<ConversationDTO> conversationsList  = new ArrayList<ConversationDTO>();
        // An absent and a null "conversations" both leave the list empty; the check compares the
        // value's text with "null", which is how JSONObject.NULL prints.
        if (value.has(CONSTANT_CONVERSATIONS) && !value.get(CONSTANT_CONVERSATIONS).toString().equals("null")) {
            if (value.get(CONSTANT_CONVERSATIONS) instanceof JSONArray) {
                conversationsArray = (JSONArray) value.get(CONSTANT_CONVERSATIONS);
                for (int i = 0; i != conversationsArray.length(); i++) {
                    // Elements are read in array order, so the DTO list keeps the JSON ordering.
                    JSONObject obj = (JSONObject) conversationsArray.get(i);
                    conversationsList.add(ConversationDAO.getInstance().create(obj));
                }
            } else {
                // A non-array value is cast to JSONObject; a string or number there throws
                // ClassCastException.
                conversationsList.add(ConversationDAO.getInstance().create((JSONObject) value.get(CONSTANT_CONVERSATIONS)));
            }
        }
        returnValue.setConversations(conversationsList);
        return returnValue;
    }

    /**
     * Convert a GetMyConversationsResponse object to a JSON Object.
     *
     * @param object GetMyConversationsResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetMyConversationsResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray conversationsArray = null;
        // Skipping a null list means a DTO with no conversations set serializes to {}, while an
        // empty list gives {"conversations":[]}.
        if (object.getConversations() != null) {
            conversationsArray = new JSONArray();
            for (ConversationDTO conversationsObject : object.getConversations()) {
                conversationsArray.put(ConversationDAO.getInstance().serialize(conversationsObject));
            }
            returnValue.put(CONSTANT_CONVERSATIONS, conversationsArray);
        }
        return returnValue;
    }
}
