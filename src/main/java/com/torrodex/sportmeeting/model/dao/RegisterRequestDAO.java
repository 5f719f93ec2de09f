/*
 * Converts registration payloads between org.json objects and RegisterRequestDTO through one
 * shared singleton that keeps no per-call state. create copies each known key only when it is
 * present and not JSON null. Text fields are taken with toString, and the year, month and day are
 * accepted as JSON numbers or numeric text. serialize writes back only the non-null fields under
 * the same keys, so the constants fix the format in both directions.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RegisterRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RegisterRequestDAO {
    /**
     * Built eagerly at class load and shared by every caller, since no per-call state is kept.
     */
    private static RegisterRequestDAO instance = new RegisterRequestDAO();

    /**
     * JSON keys shared by create and serialize; the date travels as three separate integer keys
     * rather than one date string.
     */
    private static final String CONSTANT_NAME       = "name";
    private static final String CONSTANT_LASTNAME   = "lastName";
    private static final String CONSTANT_EMAIL      = "email";
    private static final String CONSTANT_PASSWORD   = "password";
    private static final String CONSTANT_YEAR       = "year";
    private static final String CONSTANT_MONTH      = "month";
    private static final String CONSTANT_DAY        = "day";
    private static final String CONSTANT_GENDER     = "gender";
    private static final String CONSTANT_DEVICEID   = "deviceId";

    private RegisterRequestDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RegisterRequestDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RegisterRequestDTO create(JSONObject value) throws JSONException {
        // Setters are never called for keys that are missing or null, so those fields keep the new
        // DTO's defaults.
        RegisterRequestDTO returnValue = new RegisterRequestDTO();
        if(value.has(CONSTANT_NAME)) {
            // A JSON null arrives as JSONObject.NULL, whose toString is "null"; a literal "null"
            // string is skipped as well.
            if(!value.get(CONSTANT_NAME).toString().equals("null")) {
                // toString accepts any JSON type, so a numeric value 7 becomes the text "7"
                // instead of failing.
                returnValue.setName(value.get(CONSTANT_NAME).toString());
            }
        }
        if(value.has(CONSTANT_LASTNAME)) {
            if(!value.get(CONSTANT_LASTNAME).toString().equals("null")) {
                returnValue.setLastName(value.get(CONSTANT_LASTNAME).toString());
            }
        }
        if(value.has(CONSTANT_EMAIL)) {
            if(!value.get(CONSTANT_EMAIL).toString().equals("null")) {
                returnValue.setEmail(value.get(CONSTANT_EMAIL).toString());
            }
        }
        if(value.has(CONSTANT_PASSWORD)) {
            if(!value.get(CONSTANT_PASSWORD).toString().equals("null")) {
                // The password text is copied exactly as received, with no trimming or other
                // change.
                returnValue.setPassword(value.get(CONSTANT_PASSWORD).toString());
            }
        }
        if(value.has(CONSTANT_YEAR)) {
            if(!value.get(CONSTANT_YEAR).toString().equals("null")) {
                // The year may be text or a number. "1990" is parsed to 1990 by Integer.parseInt,
                // which throws NumberFormatException for non-numeric text, while a JSON number is
                // cast straight to Integer.
                if (value.get(CONSTANT_YEAR).getClass() == String.class) {
                    returnValue.setYear(Integer.parseInt((String) value.get(CONSTANT_YEAR)));
                } else {
                    returnValue.setYear((Integer) value.get(CONSTANT_YEAR));
                }
            }
        }
        if(value.has(CONSTANT_MONTH)) {
            if(!value.get(CONSTANT_MONTH).toString().equals("null")) {
                // Month and day follow the same text-or-number rule and are stored as given, with
                // no range or calendar check, so a month of 13 is kept.
                if (value.get(CONSTANT_MONTH).getClass() == String.class) {
                    returnValue.setMonth(Integer.parseInt((String) value.get(CONSTANT_MONTH)));
                } else {
                    returnValue.setMonth((Integer) value.get(CONSTANT_MONTH));
                }
            }
        }
        if(value.has(CONSTANT_DAY)) {
            if(!value.get(CONSTANT_DAY).toString().equals("null")) {
                if (value.get(CONSTANT_DAY).getClass() == String.class) {
                    returnValue.setDay(Integer.parseInt((String) value.get(CONSTANT_DAY)));
                } else {
                    returnValue.setDay((Integer) value.get(CONSTANT_DAY));
                }
            }
        }
        if(value.has(CONSTANT_GENDER)) {
            if(!value.get(CONSTANT_GENDER).toString().equals("null")) {
                // Gender and device id are free text, stored without checking them against any set
                // of values.
                returnValue.setGender(value.get(CONSTANT_GENDER).toString());
            }
        }
        if(value.has(CONSTANT_DEVICEID)) {
            if(!value.get(CONSTANT_DEVICEID).toString().equals("null")) {
                returnValue.setDeviceId(value.get(CONSTANT_DEVICEID).toString());
            }
        }
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RegisterRequestDTO object) throws JSONException {
        // return the value for the new server object RegisterRequestDTO
        JSONObject returnValue = new JSONObject();
        // Only non-null fields are put, so a request holding just email and password serializes to
        // an object with only those two keys.
        if(object.getName() != null) {
            returnValue.put(CONSTANT_NAME, object.getName() == null ? JSONObject.NULL : object.getName());
        }
        if(object.getLastName() != null) {
            returnValue.put(CONSTANT_LASTNAME, object.getLastName() == null ? JSONObject.NULL : object.getLastName());
        }
        if(object.getEmail() != null) {
            returnValue.put(CONSTANT_EMAIL, object.getEmail() == null ? JSONObject.NULL : object.getEmail());
        }
        if(object.getPassword() != null) {
            // The password is written in the returned object exactly as the DTO holds it.
            returnValue.put(CONSTANT_PASSWORD, object.getPassword() == null ? JSONObject.NULL : object.getPassword());
        }
        if(object.getYear() != null) {
            // Year, month and day are written as JSON numbers, though create also accepts them as
            // text.
            returnValue.put(CONSTANT_YEAR, object.getYear() == null ? JSONObject.NULL : object.getYear());
        }
        if(object.getMonth() != null) {
            returnValue.put(CONSTANT_MONTH, object.getMonth() == null ? JSONObject.NULL : object.getMonth());
        }
        if(object.getDay() != null) {
            returnValue.put(CONSTANT_DAY, object.getDay() == null ? JSONObject.NULL : object.getDay());
        }
        if(object.getGender() != null) {
            returnValue.put(CONSTANT_GENDER, object.getGender() == null ? JSONObject.NULL : object.getGender());
        }
        if(object.getDeviceId() != null) {
            returnValue.put(CONSTANT_DEVICEID, object.getDeviceId() == null ? JSONObject.NULL : object.getDeviceId());
        }
        return returnValue;
    }
}
