package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SportDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the Sport entity.
 */

public final class SportDAO {

    /**
     * The JSON key is "id" even though the DTO field is sportId. create and serialize both read
     * this constant, so they stay in step.
     */
    private static final String CONSTANT_SPORTID = "id";

    private static SportDAO instance = new SportDAO();

    private SportDAO() {
    }

    public static SportDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SportDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SportDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SportDTO create(JSONObject value) throws JSONException {
        final SportDTO returnValue = new SportDTO();

        if(value.has(CONSTANT_SPORTID)){
            if  (!value.get(CONSTANT_SPORTID).toString().equals("null")) {
                // Kept as text whatever the JSON type, so a numeric id 3 becomes "3" and is
                // serialized back as a string.
                returnValue.setSportId(value.get(CONSTANT_SPORTID).toString());
            }
        }

        return returnValue;
    }

    /**
     Serializes a SportDTO to JSON.
     @param object the SportDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SportDTO object) throws JSONException {
        final JSONObject returnValue = new JSONObject();

        if (object.getSportId() != null) {
            returnValue.put(CONSTANT_SPORTID, object.getSportId() == null ? JSONObject.NULL : object.getSportId());
        }

        return returnValue;
    }

}
