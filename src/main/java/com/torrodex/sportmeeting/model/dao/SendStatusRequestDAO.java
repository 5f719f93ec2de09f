package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendStatusRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SendStatusRequest entity.
 */

public final class SendStatusRequestDAO {

    private static final String CONSTANT_SPORTNAME = "sportName";
    private static final String CONSTANT_PRIVACY = "privacy";
    private static final String CONSTANT_TEXT = "text";
    private static final String CONSTANT_TRAININGRESULT = "trainingResult";
    private static final String CONSTANT_IMAGESIDS = "imagesIds";

    private static SendStatusRequestDAO instance = new SendStatusRequestDAO();

    private SendStatusRequestDAO() {
    }

    public static SendStatusRequestDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SendStatusRequestDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SendStatusRequestDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SendStatusRequestDTO create(JSONObject value) throws JSONException {
        final SendStatusRequestDTO returnValue = new SendStatusRequestDTO();

        // A JSON null, or a string whose text is exactly "null", is skipped and leaves the field
        // unset.
        if(value.has(CONSTANT_SPORTNAME)){
            if  (!value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
                returnValue.setSportName(value.get(CONSTANT_SPORTNAME).toString());
            }
        }

        if(value.has(CONSTANT_PRIVACY)){
            if  (!value.get(CONSTANT_PRIVACY).toString().equals("null")) {
                returnValue.setPrivacy(value.get(CONSTANT_PRIVACY).toString());
            }
        }

        if(value.has(CONSTANT_TEXT)){
            if  (!value.get(CONSTANT_TEXT).toString().equals("null")) {
                returnValue.setText(value.get(CONSTANT_TEXT).toString());
            }
        }

        if(value.has(CONSTANT_TRAININGRESULT)){
            if  (!value.get(CONSTANT_TRAININGRESULT).toString().equals("null")) {
                // Any JSON type is kept as its text, so a trainingResult of 10 is stored as "10"
                // and serialized back as a string.
                returnValue.setTrainingResult(value.get(CONSTANT_TRAININGRESULT).toString());
            }
        }

        // The DTO always gets a list, never null, even when imagesIds is missing, null or not an
        // array.
        ArrayList<Long> imagesIdsList = new ArrayList<>();
        if(value.has(CONSTANT_IMAGESIDS)){
            if  (!value.get(CONSTANT_IMAGESIDS).toString().equals("null")) {
                // A non-array value, such as a single id, is passed over rather than wrapped into
                // the list.
                if (value.get(CONSTANT_IMAGESIDS) instanceof JSONArray) {
                    JSONArray values = value.getJSONArray(CONSTANT_IMAGESIDS);
                    for (int index = 0; index != values.length(); index++) {
                        imagesIdsList.add(values.getLong(index));
                    }
                }
            }
        }
        returnValue.setImagesIds(imagesIdsList);

        return returnValue;
    }

    /**
     Serializes a SendStatusRequestDTO to JSON.
     @param object the SendStatusRequestDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SendStatusRequestDTO object) throws JSONException {
        // Fields left null on the DTO are omitted from the output instead of being written as JSON
        // null.
        final JSONObject returnValue = new JSONObject();

        if (object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME, object.getSportName() == null ? JSONObject.NULL : object.getSportName());
        }

        if (object.getPrivacy() != null) {
            returnValue.put(CONSTANT_PRIVACY, object.getPrivacy() == null ? JSONObject.NULL : object.getPrivacy());
        }

        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText());
        }

        if (object.getTrainingResult() != null) {
            returnValue.put(CONSTANT_TRAININGRESULT, object.getTrainingResult() == null ? JSONObject.NULL : object.getTrainingResult());
        }

        if(object.getImagesIds() != null){
            // An empty list still produces "imagesIds": []. A null list leaves the key out.
            JSONArray values = new JSONArray(object.getImagesIds());
            returnValue.put(CONSTANT_IMAGESIDS, values);
        }

        return returnValue;
    }

}
