/*
 * Converts a JSONObject to and from a RequestByUserIdSportNamePageDTO with a string user id, a
 * string sport name and an integer page. create handles each key on its own and skips any key that
 * is missing or prints as "null". serialize writes only the non-null fields, under the same
 * userId, sportName and page keys that create reads. A single instance is created when the class
 * loads and is returned by getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestByUserIdSportNamePageDAO {

    private static final String CONSTANT_PAGE = "page";

    private static final String CONSTANT_SPORTNAME = "sportName";

    private static final String CONSTANT_USERID = "userId";

    private static RequestByUserIdSportNamePageDAO instance = new RequestByUserIdSportNamePageDAO();

    private RequestByUserIdSportNamePageDAO() {

    }

    public static RequestByUserIdSportNamePageDAO getInstance() {

        return instance;
    }

    public RequestByUserIdSportNamePageDTO create(JSONObject value) throws JSONException {

        RequestByUserIdSportNamePageDTO returnValue = new RequestByUserIdSportNamePageDTO();

        // Values are turned into text whatever their JSON type, so 17 becomes "17".
        if (value.has(CONSTANT_USERID) && !value.get(CONSTANT_USERID).toString().equals("null")) {
            returnValue.setUserId((String) value.get(CONSTANT_USERID).toString());
        }
        if (value.has(CONSTANT_SPORTNAME) && !value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
            returnValue.setSportName((String) value.get(CONSTANT_SPORTNAME).toString());
        }
        if (value.has(CONSTANT_PAGE) && !value.get(CONSTANT_PAGE).toString().equals("null")) {
            // The page may arrive as "2" or 2. A non-numeric string throws NumberFormatException,
            // and a number that is not an Integer fails the cast.
            if (value.get(CONSTANT_PAGE).getClass() == String.class) returnValue.setPage(Integer.parseInt((String) value.get(CONSTANT_PAGE)));
            else returnValue.setPage((Integer) value.get(CONSTANT_PAGE));
        }

        return returnValue;
    }

    public JSONObject serialize(RequestByUserIdSportNamePageDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ?  JSONObject.NULL: object.getUserId());
        }
        if(object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME, object.getSportName() == null ?  JSONObject.NULL: object.getSportName());
        }
        if(object.getPage() != null) {
            returnValue.put(CONSTANT_PAGE, object.getPage() == null ?  JSONObject.NULL: object.getPage());
        }

        return returnValue;
    }
}
