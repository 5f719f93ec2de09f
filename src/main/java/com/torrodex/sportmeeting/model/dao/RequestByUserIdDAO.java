package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RequestByUserIdDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static RequestByUserIdDAO instance = new RequestByUserIdDAO();

    /**
     * The key is "userId" here, while PeopleDAO reads the id from "id".
     */
    private final static String CONSTANT_USERID = "userId";

    private RequestByUserIdDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RequestByUserIdDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RequestByUserIdDTO create(JSONObject value) throws JSONException {
        RequestByUserIdDTO returnValue = new RequestByUserIdDTO();
        if(value.has(CONSTANT_USERID)) {
            if(!value.get(CONSTANT_USERID).toString().equals("null")) {
                // The id is kept as text, so a numeric 7 becomes "7" and serialize later writes it
                // back as a string.
                returnValue.setUserId(value.get(CONSTANT_USERID).toString());
            }
        }
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RequestByUserIdDTO object) throws JSONException {
        // return the value for the new server object RequestByUserId
        JSONObject returnValue = new JSONObject();
        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ? JSONObject.NULL : object.getUserId());
        }
        return returnValue;
    }
}
