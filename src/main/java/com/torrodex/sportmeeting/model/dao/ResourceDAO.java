/*
 * Converts a JSONObject to and from a ResourceDTO made of a sport id and a list of messages. Each
 * message is handed to KeyValuePairDAO, both when parsing and when serializing. create always sets
 * a list, which is empty when messages is missing or null. serialize writes messages as a JSON
 * array whenever the list is non-null.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.KeyValuePairDTO;
import com.torrodex.sportmeeting.model.dto.ResourceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceDAO {

    private static final String CONSTANT_MESSAGES = "messages";

    private static final String CONSTANT_SPORTID = "sportId";

    private static ResourceDAO instance = new ResourceDAO();

    private ResourceDAO() {

    }

    public static ResourceDAO getInstance() {

        return instance;
    }

    public ResourceDTO create(JSONObject value) throws JSONException {

        ResourceDTO returnValue = new ResourceDTO();

        if (value.has(CONSTANT_SPORTID) && !value.get(CONSTANT_SPORTID).toString().equals("null")) {
            returnValue.setSportId((String) value.get(CONSTANT_SPORTID).toString());
        }
        // The list is built before the presence check, so the DTO gets an empty list, never null,
        // when no messages arrive.
        ArrayList<KeyValuePairDTO> messagesList = new ArrayList<KeyValuePairDTO>();
        if (value.has(CONSTANT_MESSAGES) && !value.get(CONSTANT_MESSAGES).toString().equals("null")) {
            // Both an array and a lone object are accepted. A single object becomes a one-element
            // list, and serialize later writes it back as a one-element array.
            if (value.get(CONSTANT_MESSAGES) instanceof JSONArray) {
                JSONArray messagesArray = (JSONArray) value.get(CONSTANT_MESSAGES);
                for (int i = 0; i != messagesArray.length(); i++) {
                    // Each element must be a JSON object, or the cast throws ClassCastException.
                    JSONObject obj = (JSONObject) messagesArray.get(i);
                    messagesList.add(KeyValuePairDAO.getInstance().create(obj));
                }

            } else {
                messagesList.add(KeyValuePairDAO.getInstance().create((JSONObject) value.get(CONSTANT_MESSAGES)));
            }
        }
        returnValue.setMessages(messagesList);

        return returnValue;
    }

    public JSONObject serialize(ResourceDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getSportId() != null) {
            returnValue.put(CONSTANT_SPORTID, object.getSportId() == null ?  JSONObject.NULL: object.getSportId());
        }
        if(object.getMessages() != null) {
            JSONArray messagesArray = new JSONArray();
            for (KeyValuePairDTO messagesObject : object.getMessages()) {
                messagesArray.put(KeyValuePairDAO.getInstance().serialize(messagesObject));
            }
            returnValue.put(CONSTANT_MESSAGES, messagesArray);
        }

        return returnValue;
    }
}
