package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DeleteStatusRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DeleteStatusRequestDAO {

    private static final String CONSTANT_TIMELINESTATUSID = "timelineStatusId";
    private static final String CONSTANT_COMMENTID = "commentId";

    /**
    * Unique instance of the class
    */
    private static DeleteStatusRequestDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null.
        instance = new DeleteStatusRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private DeleteStatusRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DeleteStatusRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DeleteStatusRequestDTO object
    * @throws JSONException the json exception
    */
    public DeleteStatusRequestDTO create(JSONObject value) throws JSONException {
        DeleteStatusRequestDTO returnValue = new DeleteStatusRequestDTO();

        // Each id is read independently, and either may be absent and stay null. A missing key, a
        // JSON null and the text "null" count alike.
        if (value.has(CONSTANT_TIMELINESTATUSID)
                && !value.get(CONSTANT_TIMELINESTATUSID).toString().equals("null")) {
            // A number or a numeric string is accepted. A fractional or non-numeric value throws
            // NumberFormatException, not JSONException.
            returnValue.setTimelineStatusId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_TIMELINESTATUSID))));
        }
        if (value.has(CONSTANT_COMMENTID)
                && !value.get(CONSTANT_COMMENTID).toString().equals("null")) {
            // commentId parses like timelineStatusId, so 9 and "9" both give 9L.
            returnValue.setCommentId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_COMMENTID))));
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DeleteStatusRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DeleteStatusRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // Only non-null ids are written, so a request with just one id yields a single-key object.
        if (object.getTimelineStatusId() != null) {
            returnValue.put(CONSTANT_TIMELINESTATUSID,
                    (object.getTimelineStatusId() == null
                    ? JSONObject.NULL : object.getTimelineStatusId()));
        }
        if (object.getCommentId() != null) {
            returnValue.put(CONSTANT_COMMENTID,
                    (object.getCommentId() == null
                    ? JSONObject.NULL : object.getCommentId()));
        }
        return returnValue;

    }
}
