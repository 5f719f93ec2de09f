/*
 * Converts a JSONObject to and from a RequestByUserIdProposalIdDTO that holds two long ids,
 * proposalId and userId. create fills only the keys that are present and not null. serialize
 * writes only the non-null fields, so a DTO built from partial input serializes back to the same
 * partial keys. getInstance returns one instance built eagerly.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByUserIdProposalIdDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestByUserIdProposalIdDAO {

    private static final String CONSTANT_PROPOSALID = "proposalId";

    private static final String CONSTANT_USERID = "userId";

    private static RequestByUserIdProposalIdDAO instance = new RequestByUserIdProposalIdDAO();

    private RequestByUserIdProposalIdDAO() {

    }

    public static RequestByUserIdProposalIdDAO getInstance() {

        return instance;
    }

    public RequestByUserIdProposalIdDTO create(JSONObject value) throws JSONException {

        RequestByUserIdProposalIdDTO returnValue = new RequestByUserIdProposalIdDTO();

        // Reading through String.valueOf lets both 42 and "42" parse to 42L. A decimal such as
        // 4.5, or text that is not a number, throws NumberFormatException.
        if (value.has(CONSTANT_PROPOSALID) && !value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
            returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
        }
        if (value.has(CONSTANT_USERID) && !value.get(CONSTANT_USERID).toString().equals("null")) {
            returnValue.setUserId(Long.parseLong(String.valueOf(value.get(CONSTANT_USERID))));
        }

        return returnValue;
    }

    public JSONObject serialize(RequestByUserIdProposalIdDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ?  JSONObject.NULL: object.getProposalId());
        }
        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ?  JSONObject.NULL: object.getUserId());
        }

        return returnValue;
    }
}
