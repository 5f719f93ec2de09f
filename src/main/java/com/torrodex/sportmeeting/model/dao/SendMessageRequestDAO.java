/*
 * Converts a JSONObject to and from a SendMessageRequestDTO that holds an integer target user id
 * and the message text. create skips keys that are missing or print as "null", and serialize
 * writes only the non-null fields. getInstance returns the one instance created when the class
 * loads.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendMessageRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendMessageRequestDAO {

    private static final String CONSTANT_TEXT = "text";

    private static final String CONSTANT_USERID = "userId";

    private static SendMessageRequestDAO instance = new SendMessageRequestDAO();

    private SendMessageRequestDAO() {

    }

    public static SendMessageRequestDAO getInstance() {

        return instance;
    }

    public SendMessageRequestDTO create(JSONObject value) throws JSONException {

        SendMessageRequestDTO returnValue = new SendMessageRequestDTO();

        if (value.has(CONSTANT_USERID)  && !value.get(CONSTANT_USERID).toString().equals("null")) {
            // Here userId is an int, unlike the string or long user ids elsewhere in these
            // converters. Both "8" and 8 give 8; a non-numeric string throws
            // NumberFormatException, and a number that is not an Integer fails the cast.
            if (value.get(CONSTANT_USERID).getClass() == String.class) returnValue.setUserId(Integer.parseInt((String) value.get(CONSTANT_USERID)));
            else returnValue.setUserId((Integer) value.get(CONSTANT_USERID));
        }
        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            returnValue.setText((String) value.get(CONSTANT_TEXT).toString());
        }

        return returnValue;
    }

    public JSONObject serialize(SendMessageRequestDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ?  JSONObject.NULL: object.getUserId());
        }
        if(object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ?  JSONObject.NULL: object.getText());
        }

        return returnValue;
    }
}
