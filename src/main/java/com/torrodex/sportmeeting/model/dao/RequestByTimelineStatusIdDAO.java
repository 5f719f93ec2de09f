package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByTimelineStatusIdDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RequestByTimelineStatusIdDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static RequestByTimelineStatusIdDAO instance = new RequestByTimelineStatusIdDAO();

    private final static String CONSTANT_TIMELINESTATUSID = "timelineStatusId";

    private RequestByTimelineStatusIdDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RequestByTimelineStatusIdDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RequestByTimelineStatusIdDTO create(JSONObject value) throws JSONException {
        RequestByTimelineStatusIdDTO returnValue = new RequestByTimelineStatusIdDTO();
        if(value.has(CONSTANT_TIMELINESTATUSID)) {
            if(!value.get(CONSTANT_TIMELINESTATUSID).toString().equals("null")) {
                // The text form accepts a number or a string, so 42 and "42" both give 42L.
                // Non-integer text such as "4.2" throws NumberFormatException.
                returnValue.setTimelineStatusId(Long.parseLong(String.valueOf(value.get(CONSTANT_TIMELINESTATUSID))));
            }
        }
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RequestByTimelineStatusIdDTO object) throws JSONException {
        // return the value for the new server object RequestByTimelineStatusId
        JSONObject returnValue = new JSONObject();
        // A null id leaves out the key rather than sending JSON null.
        if(object.getTimelineStatusId() != null) {
            returnValue.put(CONSTANT_TIMELINESTATUSID, object.getTimelineStatusId() == null ? JSONObject.NULL : object.getTimelineStatusId());
        }
        return returnValue;
    }
}
