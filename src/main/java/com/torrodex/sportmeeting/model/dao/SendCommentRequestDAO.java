/*
 * Converts a JSONObject to and from a SendCommentRequestDTO that holds a long timeline id, the
 * comment text and a privacy value. create fills only the keys that are present and do not print
 * as "null". serialize writes only the non-null fields, under the same timelineId, text and
 * privacy keys. getInstance returns the instance built at class load.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendCommentRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendCommentRequestDAO {

    private static final String CONSTANT_PRIVACY = "privacy";

    private static final String CONSTANT_TEXT = "text";

    private static final String CONSTANT_TIMELINEID = "timelineId";

    private static SendCommentRequestDAO instance = new SendCommentRequestDAO();

    private SendCommentRequestDAO() {

    }

    public static SendCommentRequestDAO getInstance() {

        return instance;
    }

    public SendCommentRequestDTO create(JSONObject value) throws JSONException {

        SendCommentRequestDTO returnValue = new SendCommentRequestDTO();

        if (value.has(CONSTANT_TIMELINEID) && !value.get(CONSTANT_TIMELINEID).toString().equals("null")) {
            // String.valueOf lets both 7 and "7" parse to 7L. Text that is not a whole number
            // throws NumberFormatException.
            returnValue.setTimelineId(Long.parseLong(String.valueOf(value.get(CONSTANT_TIMELINEID))));
        }
        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            // The text is stored as given, so an empty string is kept while the string "null" is
            // dropped.
            returnValue.setText((String) value.get(CONSTANT_TEXT).toString());
        }
        if (value.has(CONSTANT_PRIVACY) && !value.get(CONSTANT_PRIVACY).toString().equals("null")) {
            // Privacy is copied as raw text; no set of allowed values is checked here.
            returnValue.setPrivacy((String) value.get(CONSTANT_PRIVACY).toString());
        }

        return returnValue;
    }

    public JSONObject serialize(SendCommentRequestDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getTimelineId() != null) {
            returnValue.put(CONSTANT_TIMELINEID, object.getTimelineId() == null ?  JSONObject.NULL: object.getTimelineId());
        }
        if(object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ?  JSONObject.NULL: object.getText());
        }
        if(object.getPrivacy() != null) {
            returnValue.put(CONSTANT_PRIVACY, object.getPrivacy() == null ?  JSONObject.NULL: object.getPrivacy());
        }

        return returnValue;
    }
}
