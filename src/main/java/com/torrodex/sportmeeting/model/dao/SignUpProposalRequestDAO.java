package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SignUpProposalRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SignUpProposalRequest entity.
 */

public final class SignUpProposalRequestDAO {

    private static final String CONSTANT_PROPOSALID = "proposalId";
    private static final String CONSTANT_TEXT = "text";

    private static SignUpProposalRequestDAO instance = new SignUpProposalRequestDAO();

    private SignUpProposalRequestDAO() {
    }

    public static SignUpProposalRequestDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SignUpProposalRequestDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SignUpProposalRequestDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SignUpProposalRequestDTO create(JSONObject value) throws JSONException {
        final SignUpProposalRequestDTO returnValue = new SignUpProposalRequestDTO();

        // A JSON null, or the literal string "null", is skipped and the id stays unset.
        if(value.has(CONSTANT_PROPOSALID)){
            if  (!value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
                // Both 5 and "5" give 5L. A fractional value, non-numeric text or a number beyond
                // long range throws NumberFormatException rather than JSONException.
                returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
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
     Serializes a SignUpProposalRequestDTO to JSON.
     @param object the SignUpProposalRequestDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SignUpProposalRequestDTO object) throws JSONException {
        // Unset fields are omitted instead of being written as JSON null.
        final JSONObject returnValue = new JSONObject();

        if (object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ? JSONObject.NULL : object.getProposalId());
        }

        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText());
        }

        return returnValue;
    }

}
