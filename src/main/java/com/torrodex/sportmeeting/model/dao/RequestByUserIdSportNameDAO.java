/*
 * Converts a JSONObject to and from a RequestByUserIdSportNameDTO, which holds both the user id
 * and the sport name as strings. create copies each key that is present and not null. serialize
 * emits only the non-null fields, so a missing value never appears as JSON null. getInstance
 * returns the single instance created eagerly.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestByUserIdSportNameDAO {

    private static final String CONSTANT_SPORTNAME = "sportName";

    private static final String CONSTANT_USERID = "userId";

    private static RequestByUserIdSportNameDAO instance = new RequestByUserIdSportNameDAO();

    private RequestByUserIdSportNameDAO() {

    }

    public static RequestByUserIdSportNameDAO getInstance() {

        return instance;
    }

    public RequestByUserIdSportNameDTO create(JSONObject value) throws JSONException {

        RequestByUserIdSportNameDTO returnValue = new RequestByUserIdSportNameDTO();

        // Any JSON type is kept through toString, so a numeric id 17 is stored as "17". JSON null
        // and the text "null" are both skipped.
        if (value.has(CONSTANT_USERID) && !value.get(CONSTANT_USERID).toString().equals("null")) {
            returnValue.setUserId((String) value.get(CONSTANT_USERID).toString());
        }
        if (value.has(CONSTANT_SPORTNAME) && !value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
            returnValue.setSportName((String) value.get(CONSTANT_SPORTNAME).toString());
        }

        return returnValue;
    }

    public JSONObject serialize(RequestByUserIdSportNameDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ?  JSONObject.NULL: object.getUserId());
        }
        if(object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME, object.getSportName() == null ?  JSONObject.NULL: object.getSportName());
        }

        return returnValue;
    }
}
