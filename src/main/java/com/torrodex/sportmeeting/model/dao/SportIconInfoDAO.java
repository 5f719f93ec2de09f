package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SportIconInfoDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SportIconInfo entity.
 */

public final class SportIconInfoDAO {

    private static final String CONSTANT_URL = "url";
    private static final String CONSTANT_SIZE = "size";
    private static final String CONSTANT_COLOR = "color";

    private static SportIconInfoDAO instance = new SportIconInfoDAO();

    private SportIconInfoDAO() {
    }

    public static SportIconInfoDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SportIconInfoDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SportIconInfoDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SportIconInfoDTO create(JSONObject value) throws JSONException {
        final SportIconInfoDTO returnValue = new SportIconInfoDTO();

        if(value.has(CONSTANT_URL)){
            if  (!value.get(CONSTANT_URL).toString().equals("null")) {
                // A JSON null, or the literal string "null", is skipped. Other types are kept as
                // text.
                returnValue.setUrl(value.get(CONSTANT_URL).toString());
            }
        }

        if(value.has(CONSTANT_SIZE)){
            if  (!value.get(CONSTANT_SIZE).toString().equals("null")) {
                // A numeric string is parsed, so "48" gives 48. Text like "48px" or "48.0" throws
                // NumberFormatException.
                if (value.get(CONSTANT_SIZE).getClass() == String.class) {
                    returnValue.setSize(Integer.parseInt((String)value.get(CONSTANT_SIZE)));
                } else {
                    // Any other non-null type must already be an Integer. A Long or Double value
                    // here throws ClassCastException.
                    returnValue.setSize((Integer)value.get(CONSTANT_SIZE));
                }
            }
        }

        if(value.has(CONSTANT_COLOR)){
            if  (!value.get(CONSTANT_COLOR).toString().equals("null")) {
                // Color is stored as text whatever its JSON type, so a numeric value becomes its
                // digits.
                returnValue.setColor(value.get(CONSTANT_COLOR).toString());
            }
        }

        return returnValue;
    }

    /**
     Serializes a SportIconInfoDTO to JSON.
     @param object the SportIconInfoDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SportIconInfoDTO object) throws JSONException {
        // Unset fields are omitted rather than written as JSON null. size is written as a number
        // even if it arrived as a string.
        final JSONObject returnValue = new JSONObject();

        if (object.getUrl() != null) {
            returnValue.put(CONSTANT_URL, object.getUrl() == null ? JSONObject.NULL : object.getUrl());
        }

        if (object.getSize() != null) {
            returnValue.put(CONSTANT_SIZE, object.getSize() == null ? JSONObject.NULL : object.getSize());
        }

        if (object.getColor() != null) {
            returnValue.put(CONSTANT_COLOR, object.getColor() == null ? JSONObject.NULL : object.getColor());
        }

        return returnValue;
    }

}
