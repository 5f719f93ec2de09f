package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SportIconInfoDTO;
import com.torrodex.sportmeeting.model.dto.SportIconResourceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SportIconResource entity.
 */

public final class SportIconResourceDAO {

    private static final String CONSTANT_SPORTID = "sportId";
    private static final String CONSTANT_ICONS = "icons";

    private static SportIconResourceDAO instance = new SportIconResourceDAO();

    private SportIconResourceDAO() {
    }

    public static SportIconResourceDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SportIconResourceDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SportIconResourceDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SportIconResourceDTO create(JSONObject value) throws JSONException {
        final SportIconResourceDTO returnValue = new SportIconResourceDTO();

        // sportId keeps its text form, so a numeric value is stored as its digits.
        if(value.has(CONSTANT_SPORTID)){
            if  (!value.get(CONSTANT_SPORTID).toString().equals("null")) {
                returnValue.setSportId(value.get(CONSTANT_SPORTID).toString());
            }
        }

        // The DTO always receives a list, empty when icons is missing or null.
        ArrayList<SportIconInfoDTO> iconsList = new ArrayList<>();
        if(value.has(CONSTANT_ICONS)){
            if  (!value.get(CONSTANT_ICONS).toString().equals("null")) {
                // Accepts either an array of icon objects or a single icon object. A single object
                // becomes a one-element list.
                if (value.get(CONSTANT_ICONS) instanceof JSONArray) {
                    JSONArray values = (JSONArray)value.get(CONSTANT_ICONS);
                    for (int index = 0; index != values.length(); index++) {
                        // Every array element must be a JSON object. A string, number or null
                        // element throws ClassCastException or NullPointerException.
                        JSONObject obj = (JSONObject)values.get(index);
                        iconsList.add(SportIconInfoDAO.getInstance().create(obj));
                    }
                } else {
                    // Any other non-null value must be a JSONObject, otherwise the cast throws
                    // ClassCastException.
                    iconsList.add(SportIconInfoDAO.getInstance().create((JSONObject)value.get(CONSTANT_ICONS)));
                }
            }
        }
        returnValue.setIcons(iconsList);

        return returnValue;
    }

    /**
     Serializes a SportIconResourceDTO to JSON.
     @param object the SportIconResourceDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SportIconResourceDTO object) throws JSONException {
        final JSONObject returnValue = new JSONObject();

        if (object.getSportId() != null) {
            returnValue.put(CONSTANT_SPORTID, object.getSportId() == null ? JSONObject.NULL : object.getSportId());
        }

        if(object.getIcons() != null){
            // Icons are always written as an array in list order. A single icon object read by
            // create therefore comes back as a one-element array.
            JSONArray values = new JSONArray();
            for (SportIconInfoDTO iconsObject : object.getIcons()) {
                // A null entry in the list throws NullPointerException inside
                // SportIconInfoDAO.serialize.
                values.put(SportIconInfoDAO.getInstance().serialize(iconsObject));
            }
            returnValue.put(CONSTANT_ICONS, values);
        }

        return returnValue;
    }

}
