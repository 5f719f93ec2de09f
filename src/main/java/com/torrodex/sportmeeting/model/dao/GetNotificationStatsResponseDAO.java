/*
 * Maps the notification stats response, which holds two integer counts, between JSON and
 * GetNotificationStatsResponseDTO. create reads "numNotifications" and "numConversations"
 * independently, so either may be present without the other. serialize writes back only the counts
 * that are set. No other DAO is involved.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetNotificationStatsResponseDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetNotificationStatsResponseDTO Class API
 */
public final class GetNotificationStatsResponseDAO {
 
    private static GetNotificationStatsResponseDAO instance = new GetNotificationStatsResponseDAO();

    /** Constant of attribute numNotifications */
    private static final String CONSTANT_NUMNOTIFICATIONS = "numNotifications";
    /** Constant of attribute numConversations */
    private static final String CONSTANT_NUMCONVERSATIONS = "numConversations";


    private GetNotificationStatsResponseDAO() {
    }

    public static GetNotificationStatsResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetNotificationStatsResponse object.
     *
     * @param value GetNotificationStatsResponse object to deserialize
     * @return GetNotificationStatsResponse DTO object
     */
    public GetNotificationStatsResponseDTO create(JSONObject value) throws JSONException {
        // Fields not found in the JSON stay at whatever the new DTO starts with.
        GetNotificationStatsResponseDTO returnValue = new GetNotificationStatsResponseDTO();
        if (value.has(CONSTANT_NUMNOTIFICATIONS) && !value.get(CONSTANT_NUMNOTIFICATIONS).toString().equals("null")) {
            // Counts may arrive as text or as numbers: "12" is parsed to 12, while 12 is cast
            // straight to Integer. A non-numeric string makes parseInt throw
            // NumberFormatException, and a number that org.json holds as Long or Double makes the
            // cast throw ClassCastException.
            if (value.get(CONSTANT_NUMNOTIFICATIONS).getClass() == String.class) {
                returnValue.setNumNotifications(Integer.parseInt((String)value.get(CONSTANT_NUMNOTIFICATIONS)));
            } else {
                returnValue.setNumNotifications((Integer)value.get(CONSTANT_NUMNOTIFICATIONS));
            }
        }
        if (value.has(CONSTANT_NUMCONVERSATIONS) && !value.get(CONSTANT_NUMCONVERSATIONS).toString().equals("null")) {
            // Same string-or-number handling as above, applied to the conversation count.
            if (value.get(CONSTANT_NUMCONVERSATIONS).getClass() == String.class) {
                returnValue.setNumConversations(Integer.parseInt((String)value.get(CONSTANT_NUMCONVERSATIONS)));
            } else {
                returnValue.setNumConversations((Integer)value.get(CONSTANT_NUMCONVERSATIONS));
            }
        }
        return returnValue;
    }

    /**
     * Convert a GetNotificationStatsResponse object to a JSON Object.
     *
     * @param object GetNotificationStatsResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetNotificationStatsResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        // A null count leaves its key out of the JSON rather than writing a JSON null; a zero
        // count is written as 0.
        if (object.getNumNotifications() != null) {
            returnValue.put(CONSTANT_NUMNOTIFICATIONS, object.getNumNotifications() == null ? JSONObject.NULL : object.getNumNotifications());
        }
        if (object.getNumConversations() != null) {
            returnValue.put(CONSTANT_NUMCONVERSATIONS, object.getNumConversations() == null ? JSONObject.NULL : object.getNumConversations());
        }
        return returnValue;
    }
}
