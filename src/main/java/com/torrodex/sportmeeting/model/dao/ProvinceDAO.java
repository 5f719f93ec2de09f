package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.ProvinceDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class ProvinceDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static ProvinceDAO instance = new ProvinceDAO();
    private static final String CONSTANT_PROVINCEID  = "id";
    private static final String CONSTANT_NAME        = "name";
    private static final String CONSTANT_LATITUDE    = "latitude";
    private static final String CONSTANT_LONGITUDE   = "longitude";

    private ProvinceDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static ProvinceDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public ProvinceDTO create(JSONObject value) throws JSONException {
        // An absent or null key leaves the field unset.
        ProvinceDTO returnValue = new ProvinceDTO();
        if(value.has(CONSTANT_PROVINCEID)) {
            if(!value.get(CONSTANT_PROVINCEID).toString().equals("null")) {
                // "5" and 5 both give id 5. A non-string value must be an Integer for the cast.
                if (value.get(CONSTANT_PROVINCEID).getClass() == String.class) {
                    returnValue.setProvinceId(Integer.parseInt((String) value.get(CONSTANT_PROVINCEID)));
                } else {
                    returnValue.setProvinceId((Integer) value.get(CONSTANT_PROVINCEID));
                }
            }
        }
        if(value.has(CONSTANT_NAME)) {
            if(!value.get(CONSTANT_NAME).toString().equals("null")) {
                returnValue.setName(value.get(CONSTANT_NAME).toString());
            }
        }
        if(value.has(CONSTANT_LATITUDE)) {
            if(!value.get(CONSTANT_LATITUDE).toString().equals("null")) {
                // Going through the text form accepts a number or a numeric string. 40.4 and
                // "40.4" both give 40.4, and an integer 40 gives 40.0. Non-numeric text throws
                // NumberFormatException.
                returnValue.setLatitude(Double.valueOf(String.valueOf(value.get(CONSTANT_LATITUDE))));
            }
        }
        if(value.has(CONSTANT_LONGITUDE)) {
            if(!value.get(CONSTANT_LONGITUDE).toString().equals("null")) {
                returnValue.setLongitude(Double.valueOf(String.valueOf(value.get(CONSTANT_LONGITUDE))));
            }
        }
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(ProvinceDTO object) throws JSONException {
        // return the value for the new server object ProvinceDTO
        JSONObject returnValue = new JSONObject();
        // Null fields are omitted rather than written as JSON null.
        if(object.getProvinceId() != null) {
            returnValue.put(CONSTANT_PROVINCEID, object.getProvinceId() == null ? JSONObject.NULL : object.getProvinceId());
        }
        if(object.getName() != null) {
            returnValue.put(CONSTANT_NAME, object.getName() == null ? JSONObject.NULL : object.getName());
        }
        if(object.getLatitude() != null) {
            returnValue.put(CONSTANT_LATITUDE, object.getLatitude() == null ? JSONObject.NULL : object.getLatitude());
        }
        if(object.getLongitude() != null) {
            returnValue.put(CONSTANT_LONGITUDE, object.getLongitude() == null ? JSONObject.NULL : object.getLongitude());
        }
        return returnValue;
    }
}
