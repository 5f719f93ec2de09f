package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetProposalCommentsRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetProposalCommentsRequestDTO Class API
 */
public final class GetProposalCommentsRequestDAO {
 
    /**
     * Single shared instance. create and serialize keep no state between calls.
     */
    private static GetProposalCommentsRequestDAO instance = new GetProposalCommentsRequestDAO();

    /** Constant of attribute proposalId */
    private static final String CONSTANT_PROPOSALID = "proposalId";
    /** Constant of attribute privacy */
    private static final String CONSTANT_PRIVACY = "privacy";


    private GetProposalCommentsRequestDAO() {
    }

    public static GetProposalCommentsRequestDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetProposalCommentsRequest object.
     *
     * @param value GetProposalCommentsRequest object to deserialize
     * @return GetProposalCommentsRequest DTO object
     */
    public GetProposalCommentsRequestDTO create(JSONObject value) throws JSONException {
        GetProposalCommentsRequestDTO returnValue = new GetProposalCommentsRequestDTO();
        // A JSON null or the text "null" leaves proposalId unset.
        if (value.has(CONSTANT_PROPOSALID) && !value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
            // Accepts a JSON number or a numeric string: 15 or "15" both give 15L. Any other text
            // throws NumberFormatException.
            returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
        }
        if (value.has(CONSTANT_PRIVACY) && !value.get(CONSTANT_PRIVACY).toString().equals("null")) {
            // Any JSON type is stored as its text, so the number 2 becomes "2". The string "null"
            // is dropped by the check above.
            returnValue.setPrivacy(value.get(CONSTANT_PRIVACY).toString());
        }
        return returnValue;
    }

    /**
     * Convert a GetProposalCommentsRequest object to a JSON Object.
     *
     * @param object GetProposalCommentsRequest DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetProposalCommentsRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        // Each field is written only when non-null. Unset fields are omitted, never sent as JSON
        // null.
        if (object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ? JSONObject.NULL : object.getProposalId());
        }
        if (object.getPrivacy() != null) {
            returnValue.put(CONSTANT_PRIVACY, object.getPrivacy() == null ? JSONObject.NULL : object.getPrivacy());
        }
        return returnValue;
    }
}
