package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DashboardDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DashboardDAO {

    private static final String CONSTANT_SPORTNAME = "sportName";
    private static final String CONSTANT_PROPOSAL = "proposal";
    private static final String CONSTANT_STATUS = "status";

    /**
    * Unique instance of the class
    */
    private static DashboardDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null.
        instance = new DashboardDAO();
    }

    /**
    * Private constructor of this class
    */
    private DashboardDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DashboardDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DashboardDTO object
    * @throws JSONException the json exception
    */
    public DashboardDTO create(JSONObject value) throws JSONException {
        DashboardDTO returnValue = new DashboardDTO();

        // A missing key, a JSON null or the text "null" leaves the field unset.
        if (value.has(CONSTANT_SPORTNAME)
                && !value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
            // Any JSON value is kept as its text form, so a numeric sport name becomes its digits.
            returnValue.setSportName(value.get(CONSTANT_SPORTNAME).toString());
        }
        if (value.has(CONSTANT_PROPOSAL)
                && !value.get(CONSTANT_PROPOSAL).toString().equals("null")) {
            // proposal and status use the same timeline mapping. Each must be a JSON object, or
            // the cast throws ClassCastException.
            TimelineDTO proposal = TimelineDAO.getInstance().create((JSONObject) value.get(CONSTANT_PROPOSAL));
            returnValue.setProposal(proposal);
        }
        if (value.has(CONSTANT_STATUS)
                && !value.get(CONSTANT_STATUS).toString().equals("null")) {
            TimelineDTO status = TimelineDAO.getInstance().create((JSONObject) value.get(CONSTANT_STATUS));
            returnValue.setStatus(status);
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DashboardDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DashboardDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // Null fields are omitted rather than written as JSON null.
        if (object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME,
                    (object.getSportName() == null
                    ? JSONObject.NULL : object.getSportName()));
        }
        // Nested timelines are serialized through TimelineDAO, so their key names come from there.
        if (object.getProposal() != null) {
            returnValue.put(CONSTANT_PROPOSAL,
                    TimelineDAO.getInstance().serialize(object.getProposal()));
        }
        if (object.getStatus() != null) {
            returnValue.put(CONSTANT_STATUS,
                    TimelineDAO.getInstance().serialize(object.getStatus()));
        }
        return returnValue;

    }
}
