/*
 * Wraps a list of users under the key "result" and delegates each element to UserDAO in both
 * directions. create accepts either an array or a single object and always sets a non-null list.
 * serialize builds an array whenever the list is non-null.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserListDAO {

    private static UserListDAO instance = new UserListDAO();

    private static final String CONSTANT_RESULT = "result";

    private UserListDAO() {
    }

    public static UserListDAO getInstance() {
        return UserListDAO.instance;
    }


    public UserListDTO create(JSONObject value) throws JSONException {
        UserListDTO returnValue = new UserListDTO();


        ArrayList<UserDTO> resultList = new ArrayList<UserDTO>();
        // A missing or null "result" gives an empty list, a lone object gives a list of one, and
        // an array keeps its order. Each array element must be a JSON object, or the cast throws
        // ClassCastException.
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
                JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                for (int i = 0; i != resultArray.length(); i++) {
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    UserDTO serializedObject = UserDAO.getInstance().create(obj);
                    resultList.add(serializedObject);
                }
            }
            else {
                UserDTO serializedObject = UserDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT));
                resultList.add(serializedObject);
            }
        }
        returnValue.setResult(resultList);


        return returnValue;
    }


    /**
     * A null result list leaves the key out, while an empty one writes "result": []; each user
     * goes through UserDAO.serialize.
     */
    public JSONObject serialize(UserListDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getResult() != null) {
            JSONArray resultArray = new JSONArray();
            for (UserDTO resultObject : object.getResult()) {
                JSONObject serializedObject = UserDAO.getInstance().serialize(resultObject);
                resultArray.put(serializedObject);
            }
            returnValue.put(CONSTANT_RESULT, resultArray);
        }

        return returnValue;
    }

}
