/*
 * Converts a JSONObject to and from a RequestByUserIdPageDTO that holds a user id and a page
 * number. Values that are absent or null are skipped in both directions. One instance is built
 * eagerly and shared through getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestByUserIdPageDAO {

    private static final String CONSTANT_PAGE = "page";

    private static final String CONSTANT_USERID = "userId";

    private static RequestByUserIdPageDAO instance = new RequestByUserIdPageDAO();

    private RequestByUserIdPageDAO() {

    }

    public static RequestByUserIdPageDAO getInstance() {

        return instance;
    }

    public RequestByUserIdPageDTO create(JSONObject value) throws JSONException {

        RequestByUserIdPageDTO returnValue = new RequestByUserIdPageDTO();

        // JSON null and the string "null" both print as "null", so both are skipped. Any other
        // value is kept as text, so 17 becomes "17".
        if (value.has(CONSTANT_USERID) && !value.get(CONSTANT_USERID).toString().equals("null")) {
            returnValue.setUserId((String) value.get(CONSTANT_USERID).toString());
        }
        if (value.has(CONSTANT_PAGE) && !value.get(CONSTANT_PAGE).toString().equals("null")) {
            // Both "3" and 3 give page 3. A non-numeric string throws NumberFormatException, and a
            // number that is not an Integer fails the cast.
            if (value.get(CONSTANT_PAGE).getClass() == String.class) returnValue.setPage(Integer.parseInt((String) value.get(CONSTANT_PAGE)));
            else returnValue.setPage((Integer) value.get(CONSTANT_PAGE));
        }

        return returnValue;
    }

    public JSONObject serialize(RequestByUserIdPageDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ?  JSONObject.NULL: object.getUserId());
        }
        if(object.getPage() != null) {
            returnValue.put(CONSTANT_PAGE, object.getPage() == null ?  JSONObject.NULL: object.getPage());
        }

        return returnValue;
    }
}
