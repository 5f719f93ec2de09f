package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DeleteProposalCommentRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DeleteProposalCommentRequestDAO {

    private static final String CONSTANT_PROPOSALID = "proposalId";
    private static final String CONSTANT_COMMENTID = "commentId";

    /**
    * Unique instance of the class
    */
    private static DeleteProposalCommentRequestDAO instance;

    // Static initialize
    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new DeleteProposalCommentRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private DeleteProposalCommentRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DeleteProposalCommentRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DeleteProposalCommentRequestDTO object
    * @throws JSONException the json exception
    */
    public DeleteProposalCommentRequestDTO create(JSONObject value) throws JSONException {
        DeleteProposalCommentRequestDTO returnValue = new DeleteProposalCommentRequestDTO();

        if (value.has(CONSTANT_PROPOSALID)
                && !value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
            returnValue.setProposalId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_PROPOSALID))));
        }

        // The id stays unset when the key is missing, JSON null or the string "null".
        if (value.has(CONSTANT_COMMENTID)
                && !value.get(CONSTANT_COMMENTID).toString().equals("null")) {
            // The value may be a JSON number or a numeric string, so both 7 and "7" give 7L.
            // Fractions and non-digits throw NumberFormatException.
            returnValue.setCommentId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_COMMENTID))));
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DeleteProposalCommentRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DeleteProposalCommentRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId());
        }

        // An unset id leaves the key out entirely instead of writing null.
        if (object.getCommentId() != null) {
            returnValue.put(CONSTANT_COMMENTID,
                    (object.getCommentId() == null
                    ? JSONObject.NULL : object.getCommentId()));
        }
        return returnValue;

    }
}
