/*
 * Maps a SendImageRequestDTO to and from JSON without touching any field. create ignores its input
 * and returns a fresh DTO, and serialize always returns an empty JSONObject. The shared instance
 * is created when the class loads and returned by getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendImageRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendImageRequestDAO {

    private static SendImageRequestDAO instance = new SendImageRequestDAO();

    private SendImageRequestDAO() {

    }

    public static SendImageRequestDAO getInstance() {

        return instance;
    }

    public SendImageRequestDTO create(JSONObject value) throws JSONException {

        SendImageRequestDTO returnValue = new SendImageRequestDTO();

        return returnValue;
    }

    public JSONObject serialize(SendImageRequestDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();


        return returnValue;
    }
}
