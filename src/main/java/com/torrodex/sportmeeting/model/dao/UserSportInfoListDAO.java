/*
 * Wraps a list of user sport entries under "result" and delegates each one to UserSportInfoDAO in
 * both directions. create accepts either an array or a single object and always sets a non-null
 * list. serialize writes an array whenever the list is non-null.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.UserSportInfoDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoListDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserSportInfoListDAO {

    private static UserSportInfoListDAO instance = new UserSportInfoListDAO();

    private static final String CONSTANT_RESULT = "result";

    private UserSportInfoListDAO() {
    }

    public static UserSportInfoListDAO getInstance() {
        return UserSportInfoListDAO.instance;
    }


    public UserSportInfoListDTO create(JSONObject value) throws JSONException {
        UserSportInfoListDTO returnValue = new UserSportInfoListDTO();


        ArrayList<UserSportInfoDTO> resultList = new ArrayList<UserSportInfoDTO>();
        // A missing or null "result" yields an empty list, and a single object yields one entry.
        // An array of three objects yields three entries in the same order. Each array element
        // must be a JSON object, or the cast throws.
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
                JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                for (int i = 0; i != resultArray.length(); i++) {
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    UserSportInfoDTO serializedObject = UserSportInfoDAO.getInstance().create(obj);
                    resultList.add(serializedObject);
                }
            }
            else {
                UserSportInfoDTO serializedObject = UserSportInfoDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT));
                resultList.add(serializedObject);
            }
        }
        returnValue.setResult(resultList);


        return returnValue;
    }


    /**
     * Skips the key only when the list itself is null. An empty list becomes "result": [], and
     * entries are serialized in list order.
     */
    public JSONObject serialize(UserSportInfoListDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getResult() != null) {
            JSONArray resultArray = new JSONArray();
            for (UserSportInfoDTO resultObject : object.getResult()) {
                JSONObject serializedObject = UserSportInfoDAO.getInstance().serialize(resultObject);
                resultArray.put(serializedObject);
            }
            returnValue.put(CONSTANT_RESULT, resultArray);
        }

        return returnValue;
    }

}
