/*
 * Converts a JSONObject to and from a RequestDTO. Its fields are an integer id; avatar, name, last
 * name, date and text strings; an integer sport level; and two follow flags. create reads each of
 * the nine keys on its own, skips any that are missing or print as "null", and converts the typed
 * fields from either their string form or their native JSON form. serialize writes back only the
 * non-null fields, under the same keys. One instance, built when the class loads, is returned by
 * getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestDAO {

    private static final String CONSTANT_AMIFOLLOWING = "amIFollowing";

    private static final String CONSTANT_AVATAR = "avatar";

    private static final String CONSTANT_DATE = "date";

    private static final String CONSTANT_ISFOLLOWER = "isFollower";

    private static final String CONSTANT_LASTNAME = "lastName";

    private static final String CONSTANT_NAME = "name";

    /**
     * The DTO's requestId is read from and written to the JSON key "id", not "requestId".
     */
    private static final String CONSTANT_REQUESTID = "id";

    private static final String CONSTANT_SPORTLEVEL = "sportLevel";

    private static final String CONSTANT_TEXT = "text";

    private static RequestDAO instance = new RequestDAO();

    private RequestDAO() {

    }

    public static RequestDAO getInstance() {

        return instance;
    }

    public RequestDTO create(JSONObject value) throws JSONException {

        RequestDTO returnValue = new RequestDTO();

        // Each check calls has first, because JSONObject.get throws JSONException for a missing
        // key. JSON null is then excluded because JSONObject.NULL prints as "null"; the plain
        // string "null" is excluded the same way.
        if (value.has(CONSTANT_REQUESTID)  && !value.get(CONSTANT_REQUESTID).toString().equals("null")) {
            // Both "12" and 12 give id 12. A non-numeric string throws NumberFormatException, and
            // a number that is not an Integer fails the cast.
            if (value.get(CONSTANT_REQUESTID).getClass() == String.class) returnValue.setRequestId(Integer.parseInt((String) value.get(CONSTANT_REQUESTID)));
            else returnValue.setRequestId((Integer) value.get(CONSTANT_REQUESTID));
        }
        if (value.has(CONSTANT_AVATAR) && !value.get(CONSTANT_AVATAR).toString().equals("null")) {
            returnValue.setAvatar((String) value.get(CONSTANT_AVATAR).toString());
        }
        if (value.has(CONSTANT_NAME) && !value.get(CONSTANT_NAME).toString().equals("null")) {
            returnValue.setName((String) value.get(CONSTANT_NAME).toString());
        }
        if (value.has(CONSTANT_LASTNAME) && !value.get(CONSTANT_LASTNAME).toString().equals("null")) {
            returnValue.setLastName((String) value.get(CONSTANT_LASTNAME).toString());
        }
        if (value.has(CONSTANT_DATE) && !value.get(CONSTANT_DATE).toString().equals("null")) {
            // The date is stored as whatever text arrives; no format is checked or parsed here.
            returnValue.setDate((String) value.get(CONSTANT_DATE).toString());
        }
        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            returnValue.setText((String) value.get(CONSTANT_TEXT).toString());
        }
        if (value.has(CONSTANT_SPORTLEVEL) && !value.get(CONSTANT_SPORTLEVEL).toString().equals("null")) {
            if (value.get(CONSTANT_SPORTLEVEL).getClass() == String.class) returnValue.setSportLevel(Integer.parseInt((String) value.get(CONSTANT_SPORTLEVEL)));
            else returnValue.setSportLevel((Integer) value.get(CONSTANT_SPORTLEVEL));
        }
        if (value.has(CONSTANT_AMIFOLLOWING) && !value.get(CONSTANT_AMIFOLLOWING).toString().equals("null")) {
            // A string flag goes through Boolean.parseBoolean, so "TRUE" or "true" gives true and
            // any other text, such as "yes" or "1", gives false. A value that is not a string must
            // be a Boolean, or the cast fails.
            if (value.get(CONSTANT_AMIFOLLOWING).getClass() == String.class) returnValue.setAmIFollowing(Boolean.parseBoolean((String) value.get(CONSTANT_AMIFOLLOWING)));
            else returnValue.setAmIFollowing((Boolean) value.get(CONSTANT_AMIFOLLOWING));
        }
        if (value.has(CONSTANT_ISFOLLOWER) && !value.get(CONSTANT_ISFOLLOWER).toString().equals("null")) {
            if (value.get(CONSTANT_ISFOLLOWER).getClass() == String.class) returnValue.setIsFollower(Boolean.parseBoolean((String) value.get(CONSTANT_ISFOLLOWER)));
            else returnValue.setIsFollower((Boolean) value.get(CONSTANT_ISFOLLOWER));
        }

        return returnValue;
    }

    public JSONObject serialize(RequestDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        // Only non-null fields are written, so a DTO with just a name serializes to a one-key
        // object instead of carrying JSON nulls.
        if(object.getRequestId() != null) {
            returnValue.put(CONSTANT_REQUESTID, object.getRequestId() == null ?  JSONObject.NULL: object.getRequestId());
        }
        if(object.getAvatar() != null) {
            returnValue.put(CONSTANT_AVATAR, object.getAvatar() == null ?  JSONObject.NULL: object.getAvatar());
        }
        if(object.getName() != null) {
            returnValue.put(CONSTANT_NAME, object.getName() == null ?  JSONObject.NULL: object.getName());
        }
        if(object.getLastName() != null) {
            returnValue.put(CONSTANT_LASTNAME, object.getLastName() == null ?  JSONObject.NULL: object.getLastName());
        }
        if(object.getDate() != null) {
            returnValue.put(CONSTANT_DATE, object.getDate() == null ?  JSONObject.NULL: object.getDate());
        }
        if(object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ?  JSONObject.NULL: object.getText());
        }
        if(object.getSportLevel() != null) {
            returnValue.put(CONSTANT_SPORTLEVEL, object.getSportLevel() == null ?  JSONObject.NULL: object.getSportLevel());
        }
        if(object.getAmIFollowing() != null) {
            returnValue.put(CONSTANT_AMIFOLLOWING, object.getAmIFollowing() == null ?  JSONObject.NULL: object.getAmIFollowing());
        }
        if(object.getIsFollower() != null) {
            returnValue.put(CONSTANT_ISFOLLOWER, object.getIsFollower() == null ?  JSONObject.NULL: object.getIsFollower());
        }

        return returnValue;
    }
}
