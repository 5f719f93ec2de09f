package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendStatusCommentRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SendStatusCommentRequest entity.
 */

public final class SendStatusCommentRequestDAO {

    private static final String CONSTANT_TIMELINESTATUSID = "timelineStatusId";
    private static final String CONSTANT_TEXT = "text";

    private static SendStatusCommentRequestDAO instance = new SendStatusCommentRequestDAO();

    private SendStatusCommentRequestDAO() {
    }

    public static SendStatusCommentRequestDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SendStatusCommentRequestDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SendStatusCommentRequestDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SendStatusCommentRequestDTO create(JSONObject value) throws JSONException {
        final SendStatusCommentRequestDTO returnValue = new SendStatusCommentRequestDTO();

        // A JSON null, or the literal string "null", is skipped and the id stays unset.
        if(value.has(CONSTANT_TIMELINESTATUSID)){
            if  (!value.get(CONSTANT_TIMELINESTATUSID).toString().equals("null")) {
                // Both 12 and "12" give 12L. A fractional or non-numeric value throws
                // NumberFormatException instead of JSONException.
                returnValue.setTimelineStatusId(Long.parseLong(String.valueOf(value.get(CONSTANT_TIMELINESTATUSID))));
            }
        }

        if(value.has(CONSTANT_TEXT)){
            if  (!value.get(CONSTANT_TEXT).toString().equals("null")) {
                returnValue.setText(value.get(CONSTANT_TEXT).toString());
            }
        }

        return returnValue;
    }

    /**
     Serializes a SendStatusCommentRequestDTO to JSON.
     @param object the SendStatusCommentRequestDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SendStatusCommentRequestDTO object) throws JSONException {
        // Unset fields are omitted rather than written as JSON null, and create reads both cases
        // as unset.
        final JSONObject returnValue = new JSONObject();

        if (object.getTimelineStatusId() != null) {
            returnValue.put(CONSTANT_TIMELINESTATUSID, object.getTimelineStatusId() == null ? JSONObject.NULL : object.getTimelineStatusId());
        }

        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText());
        }

        return returnValue;
    }

}
