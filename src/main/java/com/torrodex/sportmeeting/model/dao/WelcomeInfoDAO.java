/*
 * Maps a welcome payload holding one user and one place between org.json and WelcomeInfoDTO,
 * handing each nested object to UserDAO or PlaceDAO. Each part is optional: create leaves a part
 * unset when its key is missing or null, and serialize omits a part that is null.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.WelcomeInfoDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class WelcomeInfoDAO {

    private static WelcomeInfoDAO instance = new WelcomeInfoDAO();

    private static final String CONSTANT_USER = "user";
    private static final String CONSTANT_PLACE = "place";

    private WelcomeInfoDAO() {
    }

    public static WelcomeInfoDAO getInstance() {
        return WelcomeInfoDAO.instance;
    }


    public WelcomeInfoDTO create(JSONObject value) throws JSONException {
        WelcomeInfoDTO returnValue = new WelcomeInfoDTO();


        // Unlike the DAOs that hold lists, this expects a single object, not an array; an array or
        // a scalar here makes the JSONObject cast throw ClassCastException.
        if (value.has(CONSTANT_USER) && !value.get(CONSTANT_USER).toString().equals("null")) {
            UserDTO serializedObject = UserDAO.getInstance().create((JSONObject) value.get(CONSTANT_USER));
            returnValue.setUser(serializedObject);
        }


        if (value.has(CONSTANT_PLACE) && !value.get(CONSTANT_PLACE).toString().equals("null")) {
            PlaceDTO serializedObject = PlaceDAO.getInstance().create((JSONObject) value.get(CONSTANT_PLACE));
            returnValue.setPlace(serializedObject);
        }


        return returnValue;
    }


    /**
     * Each nested part is written as a whole JSON object produced by its own DAO, so UserDAO and
     * PlaceDAO decide the shape of each nested object.
     */
    public JSONObject serialize(WelcomeInfoDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getUser() != null) {
            JSONObject serializedObject = UserDAO.getInstance().serialize(object.getUser()); 
            returnValue.put(CONSTANT_USER, serializedObject);
        }

        if (object.getPlace() != null) {
            JSONObject serializedObject = PlaceDAO.getInstance().serialize(object.getPlace()); 
            returnValue.put(CONSTANT_PLACE, serializedObject);
        }

        return returnValue;
    }

}
