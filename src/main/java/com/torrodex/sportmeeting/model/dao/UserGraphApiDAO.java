/*
 * Maps a user record (an id, a name and an image URL) between org.json and UserGraphApiDTO through
 * one shared instance; all three fields are plain strings. create copies present, non-null values
 * in their string form, and serialize writes back only the non-null fields.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserGraphApiDAO {

    private static UserGraphApiDAO instance = new UserGraphApiDAO();

    private static final String CONSTANT_ID = "id";
    private static final String CONSTANT_NAME = "name";
    private static final String CONSTANT_URLIMG = "urlImg";

    private UserGraphApiDAO() {
    }

    public static UserGraphApiDAO getInstance() {
        return UserGraphApiDAO.instance;
    }


    public UserGraphApiDTO create(JSONObject value) throws JSONException {
        UserGraphApiDTO returnValue = new UserGraphApiDTO();


        // The id is stored as text whatever its JSON type, so the number 123 becomes "123"; JSON
        // null or the text "null" leaves it unset.
        if (value.has(CONSTANT_ID) && !value.get(CONSTANT_ID).toString().equals("null")) {
            returnValue.setId(value.get(CONSTANT_ID).toString());
        }


        if (value.has(CONSTANT_NAME) && !value.get(CONSTANT_NAME).toString().equals("null")) {
            returnValue.setName(value.get(CONSTANT_NAME).toString());
        }


        if (value.has(CONSTANT_URLIMG) && !value.get(CONSTANT_URLIMG).toString().equals("null")) {
            returnValue.setUrlImg(value.get(CONSTANT_URLIMG).toString());
        }


        return returnValue;
    }


    /**
     * Null fields are dropped instead of being written as JSON null, so a DTO with every field
     * null serializes to {}.
     */
    public JSONObject serialize(UserGraphApiDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getId() != null) {
            returnValue.put(CONSTANT_ID, object.getId() == null ? JSONObject.NULL : object.getId());
        }

        if (object.getName() != null) {
            returnValue.put(CONSTANT_NAME, object.getName() == null ? JSONObject.NULL : object.getName());
        }

        if (object.getUrlImg() != null) {
            returnValue.put(CONSTANT_URLIMG, object.getUrlImg() == null ? JSONObject.NULL : object.getUrlImg());
        }

        return returnValue;
    }

}
