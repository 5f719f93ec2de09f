/*
 * Maps a timeline response, a JSON object whose "result" holds one or many timeline entries, to
 * and from TimelineResponseDTO, passing each entry through the TimelineDAO singleton.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimelineResponseDAO {

    private static final String CONSTANT_RESULT = "result";

    private static TimelineResponseDAO instance = new TimelineResponseDAO();

    private TimelineResponseDAO() {}

    public static TimelineResponseDAO getInstance() {
        return instance;
    }
    /**
     * The result list is always set, empty when "result" is absent or null; a lone object instead
     * of an array becomes a one-element list, and every element must be a JSON object.
     */
    public TimelineResponseDTO create(JSONObject value) throws JSONException {
        TimelineResponseDTO returnValue = new TimelineResponseDTO();
        ArrayList<TimelineDTO> resultList = new ArrayList<TimelineDTO>();
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            if(value.get(CONSTANT_RESULT) instanceof JSONArray) {
                JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                for (int i = 0; i != resultArray.length(); i++) {
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    resultList.add(TimelineDAO.getInstance().create(obj));
                }
            } else {
                resultList.add(TimelineDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
            }
        }
        returnValue.setResult(resultList);
        return returnValue;
    }

    /**
     * Writes "result" as an array whenever the list is non-null, so {"result": {...}} comes back
     * as {"result": [{...}]}; a null list leaves the key out.
     */
    public JSONObject serialize(TimelineResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        if (object.getResult() != null) {
            JSONArray resultArray = new JSONArray();
            for (TimelineDTO resultObject : object.getResult()) {
                resultArray.put(TimelineDAO.getInstance().serialize(resultObject));
            }
            returnValue.put(CONSTANT_RESULT, resultArray);
        }
        return returnValue;
    }
}
