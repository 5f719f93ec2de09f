/*
 * Turns a notifications response into GetNotificationsResponseDTO and back. create collects the
 * entries under "notifications" into a list of NotificationDTO via NotificationDAO.create, and
 * serialize rebuilds the JSON array via NotificationDAO.serialize. Changes to a single
 * notification's fields therefore belong in NotificationDAO rather than here. Access goes through
 * the one instance from getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetNotificationsResponseDTO;
import com.torrodex.sportmeeting.model.dto.NotificationDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetNotificationsResponseDTO Class API
 */
public final class GetNotificationsResponseDAO {
 
    /**
     * Built eagerly; the private constructor prevents other instances.
     */
    private static GetNotificationsResponseDAO instance = new GetNotificationsResponseDAO();

    /** Constant of attribute notifications */
    private static final String CONSTANT_NOTIFICATIONS = "notifications";


    private GetNotificationsResponseDAO() {
    }

    public static GetNotificationsResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetNotificationsResponse object.
     *
     * @param value GetNotificationsResponse object to deserialize
     * @return GetNotificationsResponse DTO object
     */
    public GetNotificationsResponseDTO create(JSONObject value) throws JSONException {
        // The DTO is filled only through setNotifications at the end, always with a non-null list.
        GetNotificationsResponseDTO returnValue = new GetNotificationsResponseDTO();
        JSONArray notificationsArray = null;
        ArrayList<NotificationDTO> notificationsList  = new ArrayList<NotificationDTO>();
        if (value.has(CONSTANT_NOTIFICATIONS) && !value.get(CONSTANT_NOTIFICATIONS).toString().equals("null")) {
            // An array is expanded element by element; any other non-null value is treated as one
            // notification object.
            if (value.get(CONSTANT_NOTIFICATIONS) instanceof JSONArray) {
                notificationsArray = (JSONArray) value.get(CONSTANT_NOTIFICATIONS);
                for (int i = 0; i != notificationsArray.length(); i++) {
                    // Non-object elements, such as a number in the array, make this cast throw
                    // ClassCastException.
                    JSONObject obj = (JSONObject) notificationsArray.get(i);
                    notificationsList.add(NotificationDAO.getInstance().create(obj));
                }
            } else {
                notificationsList.add(NotificationDAO.getInstance().create((JSONObject) value.get(CONSTANT_NOTIFICATIONS)));
            }
        }
        returnValue.setNotifications(notificationsList);
        return returnValue;
    }

    /**
     * Convert a GetNotificationsResponse object to a JSON Object.
     *
     * @param object GetNotificationsResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetNotificationsResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray notificationsArray = null;
        // With a null list the output has no "notifications" key; with two entries it holds a
        // two-element array.
        if (object.getNotifications() != null) {
            notificationsArray = new JSONArray();
            for (NotificationDTO notificationsObject : object.getNotifications()) {
                notificationsArray.put(NotificationDAO.getInstance().serialize(notificationsObject));
            }
            returnValue.put(CONSTANT_NOTIFICATIONS, notificationsArray);
        }
        return returnValue;
    }
}
