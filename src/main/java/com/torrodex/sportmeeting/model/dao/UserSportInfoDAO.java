/*
 * Converts one user's sport information (a user id, a level string and a list of places) between
 * org.json and UserSportInfoDTO. Places are delegated to PlaceDAO in both directions, so their
 * JSON shape is defined there. create tolerates string-encoded ids, missing keys and JSON null,
 * and always sets a places list. serialize writes only the non-null fields. UserSportInfoListDAO
 * calls into this class for each entry of its result list.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserSportInfoDAO {

    private static UserSportInfoDAO instance = new UserSportInfoDAO();

    /**
     * Unlike UserDAO, which reads "id", this payload carries the user under "userId".
     */
    private static final String CONSTANT_USERID = "userId";
    private static final String CONSTANT_LEVEL = "level";
    private static final String CONSTANT_PLACES = "places";

    private UserSportInfoDAO() {
    }

    public static UserSportInfoDAO getInstance() {
        return UserSportInfoDAO.instance;
    }


    public UserSportInfoDTO create(JSONObject value) throws JSONException {
        UserSportInfoDTO returnValue = new UserSportInfoDTO();


        // A string is parsed, so "9" gives 9; any other value is cast to Integer and must already
        // be one.
        if (value.has(CONSTANT_USERID) && !value.get(CONSTANT_USERID).toString().equals("null")) {
            if (value.get(CONSTANT_USERID).getClass() == String.class) {
                returnValue.setUserId(Integer.parseInt(value.get(CONSTANT_USERID).toString()));
            } else {
                returnValue.setUserId((Integer) value.get(CONSTANT_USERID));
            }
        }


        // The level is kept as text in whatever form it arrives, so the number 3 becomes "3".
        if (value.has(CONSTANT_LEVEL) && !value.get(CONSTANT_LEVEL).toString().equals("null")) {
            returnValue.setLevel(value.get(CONSTANT_LEVEL).toString());
        }


        // Places may be an array or a single object, and a single object becomes a one-element
        // list. A missing or null key leaves an empty list, so getPlaces is non-null after create.
        ArrayList<PlaceDTO> placesList = new ArrayList<PlaceDTO>();
        if (value.has(CONSTANT_PLACES) && !value.get(CONSTANT_PLACES).toString().equals("null")) {
            if (value.get(CONSTANT_PLACES) instanceof JSONArray) {
                JSONArray placesArray = (JSONArray) value.get(CONSTANT_PLACES);
                for (int i = 0; i != placesArray.length(); i++) {
                    // Array elements must be JSON objects; anything else makes the cast throw and
                    // aborts the whole conversion.
                    JSONObject obj = (JSONObject) placesArray.get(i);
                    PlaceDTO serializedObject = PlaceDAO.getInstance().create(obj);
                    placesList.add(serializedObject);
                }
            }
            else {
                PlaceDTO serializedObject = PlaceDAO.getInstance().create((JSONObject) value.get(CONSTANT_PLACES));
                placesList.add(serializedObject);
            }
        }
        returnValue.setPlaces(placesList);


        return returnValue;
    }


    /**
     * Mirrors create: a null places list drops the key, while an empty one writes an empty array.
     */
    public JSONObject serialize(UserSportInfoDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ? JSONObject.NULL : object.getUserId());
        }

        if (object.getLevel() != null) {
            returnValue.put(CONSTANT_LEVEL, object.getLevel() == null ? JSONObject.NULL : object.getLevel());
        }

        if (object.getPlaces() != null) {
            JSONArray placesArray = new JSONArray();
            for (PlaceDTO placesObject : object.getPlaces()) {
                JSONObject serializedObject = PlaceDAO.getInstance().serialize(placesObject);
                placesArray.put(serializedObject);
            }
            returnValue.put(CONSTANT_PLACES, placesArray);
        }

        return returnValue;
    }

}
