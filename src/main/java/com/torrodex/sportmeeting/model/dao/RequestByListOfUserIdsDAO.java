package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByListOfUserIds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RequestByListOfUserIdsDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static RequestByListOfUserIdsDAO instance = new RequestByListOfUserIdsDAO();

    private static final String CONSTANT_USERS = "users";

    private RequestByListOfUserIdsDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RequestByListOfUserIdsDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RequestByListOfUserIds create(JSONObject value) throws JSONException {
        RequestByListOfUserIds returnValue = new RequestByListOfUserIds();
        // The list is always set and is empty when the key is missing or null.
        ArrayList<String> usersList = new ArrayList<>();
        if(value.has(CONSTANT_USERS)) {
            if(!value.get(CONSTANT_USERS).toString().equals("null")) {
                // Accepts an array of ids or a single id, which becomes a one-element list. Array
                // order is kept.
                if(value.get(CONSTANT_USERS) instanceof JSONArray) {
                    JSONArray usersArray = value.getJSONArray(CONSTANT_USERS);
                    for(int i=0; i!=usersArray.length(); i++) {
                        usersList.add(usersArray.getString(i));
                    }
                } else {
                    usersList.add(value.getString(CONSTANT_USERS));
                }
            }
        }
        returnValue.setUsers(usersList);
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RequestByListOfUserIds object) throws JSONException {
        // return the value for the new server object RequestByListOfUserIds
        JSONObject returnValue = new JSONObject();
        if(object.getUsers() != null) {
            // A null list leaves out the "users" key, and an empty list is sent as [].
            returnValue.put(CONSTANT_USERS, new JSONArray(object.getUsers()));
        }
        return returnValue;
    }
}
