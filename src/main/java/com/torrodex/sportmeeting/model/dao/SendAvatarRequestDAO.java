/*
 * Maps a SendAvatarRequestDTO to and from JSON without reading or writing any fields. create
 * returns a new empty DTO whatever the input, and serialize returns an empty JSONObject.
 * getInstance returns one shared instance built when the class loads.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendAvatarRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendAvatarRequestDAO {

    private static SendAvatarRequestDAO instance = new SendAvatarRequestDAO();

    private SendAvatarRequestDAO() {

    }

    public static SendAvatarRequestDAO getInstance() {

        return instance;
    }

    public SendAvatarRequestDTO create(JSONObject value) throws JSONException {

        SendAvatarRequestDTO returnValue = new SendAvatarRequestDTO();

        return returnValue;
    }

    public JSONObject serialize(SendAvatarRequestDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();


        return returnValue;
    }
}
