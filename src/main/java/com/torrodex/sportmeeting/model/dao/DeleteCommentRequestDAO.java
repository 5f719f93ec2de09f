package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DeleteCommentRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DeleteCommentRequestDAO {

    private static final String CONSTANT_COMMENTID = "commentId";

    /**
    * Unique instance of the class
    */
    private static DeleteCommentRequestDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null.
        instance = new DeleteCommentRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private DeleteCommentRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DeleteCommentRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DeleteCommentRequestDTO object
    * @throws JSONException the json exception
    */
    public DeleteCommentRequestDTO create(JSONObject value) throws JSONException {
        DeleteCommentRequestDTO returnValue = new DeleteCommentRequestDTO();

        // A missing commentId, a JSON null or the text "null" leaves the id unset.
        if (value.has(CONSTANT_COMMENTID)
                && !value.get(CONSTANT_COMMENTID).toString().equals("null")) {
            // Accepts 42 or "42". A value such as 4.2 or "abc" throws NumberFormatException rather
            // than JSONException.
            returnValue.setCommentId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_COMMENTID))));
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DeleteCommentRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DeleteCommentRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // A null id is omitted, so the request then serializes as {}.
        if (object.getCommentId() != null) {
            returnValue.put(CONSTANT_COMMENTID,
                    (object.getCommentId() == null
                    ? JSONObject.NULL : object.getCommentId()));
        }
        return returnValue;

    }
}
