/*
 * Converts district data between a JSONObject and a DistrictDTO through one shared instance built
 * when the class loads. create reads each key only when it is present and not JSON null, and
 * accepts numbers either as JSON numbers or as numeric strings. serialize writes only the DTO
 * fields that are non-null, so a round trip keeps every set field and leaves the rest unset.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DistrictDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DistrictDAO {

    /**
     * Key names shared by create and serialize; the district id is read and written under the
     * plain key "id".
     */
    private static final String CONSTANT_DISTRICTYID = "id";
    private static final String CONSTANT_NAME = "name";
    private static final String CONSTANT_CITYID = "cityId";
    private static final String CONSTANT_LATITUDE = "latitude";
    private static final String CONSTANT_LONGITUDE = "longitude";

    /**
    * Unique instance of the class
    */
    private static DistrictDAO instance;

    // Static initialize
    static {
        // Runs once when the class is first loaded, so getInstance never returns null and needs no
        // locking.
        instance = new DistrictDAO();
    }

    /**
    * Private constructor of this class
    */
    private DistrictDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DistrictDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DistrictDTO object
    * @throws JSONException the json exception
    */
    public DistrictDTO create(JSONObject value) throws JSONException {
        DistrictDTO returnValue = new DistrictDTO();

        // The "null" text test skips both a missing value and JSONObject.NULL, whose toString is
        // "null"; a string holding the word null is skipped too.
        if (value.has(CONSTANT_DISTRICTYID)
                && !value.get(CONSTANT_DISTRICTYID).toString().equals("null")) {
            // A string id such as "12" is parsed to 12; any other value must already be an
            // Integer, or the cast throws ClassCastException.
            if (value.get(CONSTANT_DISTRICTYID).getClass() == String.class) {
                returnValue.setDistrictyId(Integer.parseInt((String)
                    value.get(CONSTANT_DISTRICTYID)));
            } else {
                returnValue.setDistrictyId((Integer) value.get(CONSTANT_DISTRICTYID));
            }
        }
        if (value.has(CONSTANT_NAME)
                && !value.get(CONSTANT_NAME).toString().equals("null")) {
            returnValue.setName(value.get(CONSTANT_NAME).toString());
        }
        if (value.has(CONSTANT_CITYID)
                && !value.get(CONSTANT_CITYID).toString().equals("null")) {
            // String.valueOf lets a number and a numeric string through alike: 7 and "7" both give
            // 7L, while 7.5 makes parseLong throw NumberFormatException.
            returnValue.setCityId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_CITYID))));
        }
        if (value.has(CONSTANT_LATITUDE)
                && !value.get(CONSTANT_LATITUDE).toString().equals("null")) {
            // Coordinates take the same route, so 40.41 and "40.41" both become 40.41; text that
            // is not a number throws NumberFormatException.
            returnValue.setLatitude(Double.valueOf(String.valueOf(
                value.get(CONSTANT_LATITUDE))));
        }
        if (value.has(CONSTANT_LONGITUDE)
                && !value.get(CONSTANT_LONGITUDE).toString().equals("null")) {
            returnValue.setLongitude(Double.valueOf(String.valueOf(
                value.get(CONSTANT_LONGITUDE))));
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DistrictDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DistrictDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // Null fields are left out rather than written as JSON null, so the output holds only the
        // keys that were set.
        if (object.getDistrictyId() != null) {
            returnValue.put(CONSTANT_DISTRICTYID,
                    (object.getDistrictyId() == null
                    ? JSONObject.NULL : object.getDistrictyId()));
        }
        if (object.getName() != null) {
            returnValue.put(CONSTANT_NAME,
                    (object.getName() == null
                    ? JSONObject.NULL : object.getName()));
        }
        if (object.getCityId() != null) {
            returnValue.put(CONSTANT_CITYID,
                    (object.getCityId() == null
                    ? JSONObject.NULL : object.getCityId()));
        }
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
