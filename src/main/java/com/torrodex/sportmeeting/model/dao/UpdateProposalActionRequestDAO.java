/*
 * Maps an update-proposal-action request (a proposal id, an action string and a text) between an
 * org.json object and UpdateProposalActionRequestDTO through a single shared instance. create
 * fills only the fields whose keys are present and not JSON null. serialize writes back only the
 * non-null fields under the same three keys.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.UpdateProposalActionRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateProposalActionRequestDAO {

    private static UpdateProposalActionRequestDAO instance = new UpdateProposalActionRequestDAO();

    private static final String CONSTANT_PROPOSALID = "proposalId";
    private static final String CONSTANT_PROPOSALACTION = "proposalAction";
    private static final String CONSTANT_TEXT = "text";

    private UpdateProposalActionRequestDAO() {
    }

    public static UpdateProposalActionRequestDAO getInstance() {
        return UpdateProposalActionRequestDAO.instance;
    }


    public UpdateProposalActionRequestDTO create(JSONObject value) throws JSONException {
        UpdateProposalActionRequestDTO returnValue = new UpdateProposalActionRequestDTO();


        // Accepts the id as a JSON number or a numeric string, so 15 and "15" both give 15L. A
        // JSON null or the text "null" leaves it unset, and non-numeric text makes parseLong throw
        // NumberFormatException.
        if (value.has(CONSTANT_PROPOSALID) && !value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
            returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
        }


        // The action is copied in its string form, without any check against a set of allowed
        // values.
        if (value.has(CONSTANT_PROPOSALACTION) && !value.get(CONSTANT_PROPOSALACTION).toString().equals("null")) {
            returnValue.setProposalAction(value.get(CONSTANT_PROPOSALACTION).toString());
        }


        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            returnValue.setText(value.get(CONSTANT_TEXT).toString());
        }


        return returnValue;
    }


    /**
     * A field that is null in the DTO gets no key in the output, so a DTO with every field null
     * serializes to {}.
     */
    public JSONObject serialize(UpdateProposalActionRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ? JSONObject.NULL : object.getProposalId());
        }

        if (object.getProposalAction() != null) {
            returnValue.put(CONSTANT_PROPOSALACTION, object.getProposalAction() == null ? JSONObject.NULL : object.getProposalAction());
        }

        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText());
        }

        return returnValue;
    }

}
