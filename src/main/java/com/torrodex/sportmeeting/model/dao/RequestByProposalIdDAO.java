package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RequestByProposalIdDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static RequestByProposalIdDAO instance = new RequestByProposalIdDAO();

    private final static String CONSTANT_PROPOSALID = "proposalId";

    private RequestByProposalIdDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RequestByProposalIdDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RequestByProposalIdDTO create(JSONObject value) throws JSONException {
        RequestByProposalIdDTO returnValue = new RequestByProposalIdDTO();
        if(value.has(CONSTANT_PROPOSALID)) {
            if(!value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
                // The text form accepts a number or a string, so 42 and "42" both give 42L. A
                // decimal such as 4.2 throws NumberFormatException.
                returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
            }
        }
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RequestByProposalIdDTO object) throws JSONException {
        // return the value for the new server object RequestByProposalId
        JSONObject returnValue = new JSONObject();
        // A null id leaves out the key rather than sending JSON null.
        if(object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ? JSONObject.NULL : object.getProposalId());
        }
        return returnValue;
    }
}
