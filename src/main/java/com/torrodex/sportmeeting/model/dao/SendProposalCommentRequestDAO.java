/*
 * Converts a JSONObject to and from a SendProposalCommentRequestDTO, which holds a long proposal
 * id, the comment text and a privacy value. create reads each key only when it is present and does
 * not print as "null". serialize emits only the non-null fields, under the same proposalId, text
 * and privacy keys. A single instance built at class load is shared through getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendProposalCommentRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendProposalCommentRequestDAO {

    private static final String CONSTANT_PRIVACY = "privacy";

    private static final String CONSTANT_PROPOSALID = "proposalId";

    private static final String CONSTANT_TEXT = "text";

    private static SendProposalCommentRequestDAO instance = new SendProposalCommentRequestDAO();

    private SendProposalCommentRequestDAO() {

    }

    public static SendProposalCommentRequestDAO getInstance() {

        return instance;
    }

    public SendProposalCommentRequestDTO create(JSONObject value) throws JSONException {

        SendProposalCommentRequestDTO returnValue = new SendProposalCommentRequestDTO();

        if (value.has(CONSTANT_PROPOSALID) && !value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
            // Reading through String.valueOf lets both 9 and "9" become 9L. A fractional or
            // non-numeric value throws NumberFormatException.
            returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
        }
        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            returnValue.setText((String) value.get(CONSTANT_TEXT).toString());
        }
        if (value.has(CONSTANT_PRIVACY) && !value.get(CONSTANT_PRIVACY).toString().equals("null")) {
            returnValue.setPrivacy((String) value.get(CONSTANT_PRIVACY).toString());
        }

        return returnValue;
    }

    public JSONObject serialize(SendProposalCommentRequestDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        // Each field is written only when set, so a DTO with only text set yields a one-key object
        // such as {"text":"hi"}.
        if(object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ?  JSONObject.NULL: object.getProposalId());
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
