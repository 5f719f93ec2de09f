package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FacebookAuthRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class FacebookAuthRequestDAO {

    private static final String CONSTANT_FACEBOOKID = "facebookId";
    private static final String CONSTANT_ACCESSTOKEN = "accessToken";
    private static final String CONSTANT_DEVICEID = "deviceId";

    /**
    * Unique instance of the class
    */
    private static FacebookAuthRequestDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null.
        instance = new FacebookAuthRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private FacebookAuthRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static FacebookAuthRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return FacebookAuthRequestDTO object
    * @throws JSONException the json exception
    */
    public FacebookAuthRequestDTO create(JSONObject value) throws JSONException {
        FacebookAuthRequestDTO returnValue = new FacebookAuthRequestDTO();

        // All three fields are strings. A missing key, a JSON null or the text "null" leaves a
        // field unset.
        if (value.has(CONSTANT_FACEBOOKID)
                && !value.get(CONSTANT_FACEBOOKID).toString().equals("null")) {
            // Any JSON value is stored as its text form, so a numeric facebookId like 123 becomes
            // "123".
            returnValue.setFacebookId(value.get(CONSTANT_FACEBOOKID).toString());
        }
        // The access token is taken as text exactly as received, with no trimming.
        if (value.has(CONSTANT_ACCESSTOKEN)
                && !value.get(CONSTANT_ACCESSTOKEN).toString().equals("null")) {
            returnValue.setAccessToken(value.get(CONSTANT_ACCESSTOKEN).toString());
        }
        if (value.has(CONSTANT_DEVICEID)
                && !value.get(CONSTANT_DEVICEID).toString().equals("null")) {
            // deviceId follows the same rule, so a numeric value is kept as its digits.
            returnValue.setDeviceId(value.get(CONSTANT_DEVICEID).toString());
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object FacebookAuthRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(FacebookAuthRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // Unset fields are omitted from the output instead of being written as JSON null.
        if (object.getFacebookId() != null) {
            returnValue.put(CONSTANT_FACEBOOKID,
                    (object.getFacebookId() == null
                    ? JSONObject.NULL : object.getFacebookId()));
        }
        if (object.getAccessToken() != null) {
            returnValue.put(CONSTANT_ACCESSTOKEN,
                    (object.getAccessToken() == null
                    ? JSONObject.NULL : object.getAccessToken()));
        }
        if (object.getDeviceId() != null) {
            returnValue.put(CONSTANT_DEVICEID,
                    (object.getDeviceId() == null
                    ? JSONObject.NULL : object.getDeviceId()));
        }
        return returnValue;

    }
}
