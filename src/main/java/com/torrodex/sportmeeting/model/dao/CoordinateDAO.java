package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CoordinateDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class CoordinateDAO {

    private static final String CONSTANT_LATITUDE = "latitude";
    private static final String CONSTANT_LONGITUDE = "longitude";

    /**
    * Unique instance of the class
    */
    private static CoordinateDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null.
        instance = new CoordinateDAO();
    }

    /**
    * Private constructor of this class
    */
    private CoordinateDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static CoordinateDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return CoordinateDTO object
    * @throws JSONException the json exception
    */
    public CoordinateDTO create(JSONObject value) throws JSONException {
        CoordinateDTO returnValue = new CoordinateDTO();

        // A missing key, a JSON null or the text "null" all leave the coordinate unset.
        if (value.has(CONSTANT_LATITUDE)
                && !value.get(CONSTANT_LATITUDE).toString().equals("null")) {
            // Going through the text form accepts any JSON number or a numeric string, so "45.5"
            // and 45.5 both give 45.5. A non-numeric string throws NumberFormatException.
            returnValue.setLatitude(Double.valueOf(String.valueOf(
                value.get(CONSTANT_LATITUDE))));
        }
        if (value.has(CONSTANT_LONGITUDE)
                && !value.get(CONSTANT_LONGITUDE).toString().equals("null")) {
            // Longitude follows the same rules as latitude, and the two are read independently.
            returnValue.setLongitude(Double.valueOf(String.valueOf(
                value.get(CONSTANT_LONGITUDE))));
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object CoordinateDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(CoordinateDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // A null coordinate is omitted, so a half-filled object serializes with one key only.
        if (object.getLatitude() != null) {
            returnValue.put(CONSTANT_LATITUDE,
                    (object.getLatitude() == null
                    ? JSONObject.NULL : object.getLatitude()));
        }
        if (object.getLongitude() != null) {
            returnValue.put(CONSTANT_LONGITUDE,
                    (object.getLongitude() == null
                    ? JSONObject.NULL : object.getLongitude()));
        }
        return returnValue;

    }
}
