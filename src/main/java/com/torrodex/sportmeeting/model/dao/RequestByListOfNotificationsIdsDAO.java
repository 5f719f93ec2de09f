package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByListOfNotificationsIds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RequestByListOfNotificationsIdsDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static RequestByListOfNotificationsIdsDAO instance = new RequestByListOfNotificationsIdsDAO();

    private static final String CONSTANT_NOTIFICATIONS = "notifications";

    private RequestByListOfNotificationsIdsDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RequestByListOfNotificationsIdsDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RequestByListOfNotificationsIds create(JSONObject value) throws JSONException {
        // The list is always set and is empty when the key is missing or null.
        RequestByListOfNotificationsIds returnValue = new RequestByListOfNotificationsIds();
        ArrayList<String> NotificationsList = new ArrayList<>();
        if(value.has(CONSTANT_NOTIFICATIONS)) {
            if(!value.get(CONSTANT_NOTIFICATIONS).toString().equals("null")) {
                // Accepts an array or a single value. A single id becomes a one-element list, and
                // array order is kept.
                if(value.get(CONSTANT_NOTIFICATIONS) instanceof JSONArray) {
                    JSONArray NotificationsArray = value.getJSONArray(CONSTANT_NOTIFICATIONS);
                    for(int i=0; i!=NotificationsArray.length(); i++) {
                        NotificationsList.add(NotificationsArray.getString(i));
                    }
                } else {
                    NotificationsList.add(value.getString(CONSTANT_NOTIFICATIONS));
                }
            }
        }
        returnValue.setNotifications(NotificationsList);
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RequestByListOfNotificationsIds object) throws JSONException {
        // return the value for the new server object RequestByListOfNotificationsIds
        JSONObject returnValue = new JSONObject();
        if(object.getNotifications() != null) {
            // The ids are copied into a new JSON array. A null list omits the key, while an empty
            // list gives [].
            returnValue.put(CONSTANT_NOTIFICATIONS, new JSONArray(object.getNotifications()));
        }
        return returnValue;
    }
}
