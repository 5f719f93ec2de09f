package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.ConversationDTO;
import com.torrodex.sportmeeting.model.dto.MessageDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class ConversationDAO {

    private static final String CONSTANT_CONVERSATIONID = "id";
    private static final String CONSTANT_READED = "readed";
    private static final String CONSTANT_WITH = "with";
    private static final String CONSTANT_LASTMESSAGE = "lastMessage";

    /**
    * Unique instance of the class
    */
    private static ConversationDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null. The class keeps no state,
        // so one instance serves every caller.
        instance = new ConversationDAO();
    }

    /**
    * Private constructor of this class
    */
    private ConversationDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static ConversationDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return ConversationDTO object
    * @throws JSONException the json exception
    */
    public ConversationDTO create(JSONObject value) throws JSONException {
        ConversationDTO returnValue = new ConversationDTO();

        // A missing key, a JSON null or the text "null" all leave the field unset.
        if (value.has(CONSTANT_CONVERSATIONID)
                && !value.get(CONSTANT_CONVERSATIONID).toString().equals("null")) {
            // Takes the id as a number or a numeric string. A fractional or non-numeric value
            // throws NumberFormatException, not JSONException.
            returnValue.setConversationId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_CONVERSATIONID))));
        }
        if (value.has(CONSTANT_READED)
                && !value.get(CONSTANT_READED).toString().equals("null")) {
            // A string "readed" parses as true only for "true" in any case, and as false for any
            // other text. A non-string must be a Boolean or the cast fails.
            if (value.get(CONSTANT_READED).getClass() == String.class) {
                returnValue.setReaded(Boolean.parseBoolean((String)
                    value.get(CONSTANT_READED)));
            } else {
                returnValue.setReaded((Boolean) value.get(CONSTANT_READED));
            }
        }
        if (value.has(CONSTANT_WITH)
                && !value.get(CONSTANT_WITH).toString().equals("null")) {
            // The nested user must be a JSON object. Any other type fails the cast with
            // ClassCastException.
            UserDTO with = UserDAO.getInstance().create((JSONObject) value.get(CONSTANT_WITH));
            returnValue.setWith(with);
        }
        if (value.has(CONSTANT_LASTMESSAGE)
                && !value.get(CONSTANT_LASTMESSAGE).toString().equals("null")) {
            MessageDTO lastMessage = MessageDAO.getInstance().create((JSONObject) value.get(CONSTANT_LASTMESSAGE));
            returnValue.setLastMessage(lastMessage);
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object ConversationDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(ConversationDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // Null fields are omitted rather than written as JSON null, and create treats both the
        // same way.
        if (object.getConversationId() != null) {
            returnValue.put(CONSTANT_CONVERSATIONID,
                    (object.getConversationId() == null
                    ? JSONObject.NULL : object.getConversationId()));
        }
        if (object.getReaded() != null) {
            returnValue.put(CONSTANT_READED,
                    (object.getReaded() == null
                    ? JSONObject.NULL : object.getReaded()));
        }
        if (object.getWith() != null) {
            returnValue.put(CONSTANT_WITH,
                    UserDAO.getInstance().serialize(object.getWith()));
        }
        if (object.getLastMessage() != null) {
            returnValue.put(CONSTANT_LASTMESSAGE,
                    MessageDAO.getInstance().serialize(object.getLastMessage()));
        }
        return returnValue;

    }
}
