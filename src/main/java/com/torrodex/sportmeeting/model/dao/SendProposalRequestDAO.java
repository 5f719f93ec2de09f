/*
 * Converts a send-proposal request between a JSONObject and a SendProposalRequestDTO in both
 * directions. create reads each known key and fills the DTO. It parses id and count keys into
 * Long, copies the text keys as they are, and turns the two array keys into lists of Long.
 * serialize does the reverse and writes only the fields that are not null. The class has no
 * mutable state, and callers reach it through the one shared instance returned by getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendProposalRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SendProposalRequest entity.
 */

public final class SendProposalRequestDAO {

    /**
     * These key names are shared by create and serialize, so renaming a value here changes both
     * the input that is accepted and the output that is produced.
     */
    private static final String CONSTANT_SPORTNAME = "sportName";
    private static final String CONSTANT_PROVINCEID = "provinceId";
    private static final String CONSTANT_CITYID = "cityId";
    private static final String CONSTANT_DISTRICTID = "districtId";
    private static final String CONSTANT_MEETINGPLACE = "meetingPlace";
    private static final String CONSTANT_DATE = "date";
    private static final String CONSTANT_TIME = "time";
    private static final String CONSTANT_NUMPEOPLE = "numPeople";
    private static final String CONSTANT_TEXT = "text";
    private static final String CONSTANT_GENDER = "gender";
    private static final String CONSTANT_LEVELS = "levels";
    private static final String CONSTANT_INVITEDUSERSIDS = "invitedUsersIds";
    private static final String CONSTANT_PRIVACY = "privacy";

    /**
     * The instance is built eagerly when the class loads. It holds no per-call data, so every
     * caller can share it without setup.
     */
    private static SendProposalRequestDAO instance = new SendProposalRequestDAO();

    private SendProposalRequestDAO() {
    }

    public static SendProposalRequestDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SendProposalRequestDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SendProposalRequestDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SendProposalRequestDTO create(JSONObject value) throws JSONException {
        final SendProposalRequestDTO returnValue = new SendProposalRequestDTO();

        // The "null" test skips JSONObject.NULL, whose toString is "null", and also a string whose
        // text is exactly null. In both cases the setter is not called and the field keeps
        // whatever default the DTO has.
        if(value.has(CONSTANT_SPORTNAME)){
            if  (!value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
                returnValue.setSportName(value.get(CONSTANT_SPORTNAME).toString());
            }
        }

        if(value.has(CONSTANT_PROVINCEID)){
            if  (!value.get(CONSTANT_PROVINCEID).toString().equals("null")) {
                // String.valueOf followed by parseLong accepts a JSON number and a numeric string
                // alike: 42 and "42" both give 42L. A value such as 4.5 or "abc" throws
                // NumberFormatException, which escapes the declared JSONException.
                returnValue.setProvinceId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROVINCEID))));
            }
        }

        if(value.has(CONSTANT_CITYID)){
            if  (!value.get(CONSTANT_CITYID).toString().equals("null")) {
                returnValue.setCityId(Long.parseLong(String.valueOf(value.get(CONSTANT_CITYID))));
            }
        }

        if(value.has(CONSTANT_DISTRICTID)){
            if  (!value.get(CONSTANT_DISTRICTID).toString().equals("null")) {
                returnValue.setDistrictId(Long.parseLong(String.valueOf(value.get(CONSTANT_DISTRICTID))));
            }
        }

        if(value.has(CONSTANT_MEETINGPLACE)){
            if  (!value.get(CONSTANT_MEETINGPLACE).toString().equals("null")) {
                returnValue.setMeetingPlace(value.get(CONSTANT_MEETINGPLACE).toString());
            }
        }

        if(value.has(CONSTANT_DATE)){
            if  (!value.get(CONSTANT_DATE).toString().equals("null")) {
                // The date and time are stored as raw text with no format check, so any string the
                // sender supplies passes through unchanged.
                returnValue.setDate(value.get(CONSTANT_DATE).toString());
            }
        }

        if(value.has(CONSTANT_TIME)){
            if  (!value.get(CONSTANT_TIME).toString().equals("null")) {
                returnValue.setTime(value.get(CONSTANT_TIME).toString());
            }
        }

        if(value.has(CONSTANT_NUMPEOPLE)){
            if  (!value.get(CONSTANT_NUMPEOPLE).toString().equals("null")) {
                // numPeople is parsed the same way as the ids, so "3" and 3 both become 3L.
                returnValue.setNumPeople(Long.parseLong(String.valueOf(value.get(CONSTANT_NUMPEOPLE))));
            }
        }

        if(value.has(CONSTANT_TEXT)){
            if  (!value.get(CONSTANT_TEXT).toString().equals("null")) {
                returnValue.setText(value.get(CONSTANT_TEXT).toString());
            }
        }

        if(value.has(CONSTANT_GENDER)){
            if  (!value.get(CONSTANT_GENDER).toString().equals("null")) {
                returnValue.setGender(value.get(CONSTANT_GENDER).toString());
            }
        }

        if(value.has(CONSTANT_PRIVACY)){
            if  (!value.get(CONSTANT_PRIVACY).toString().equals("null")) {
                returnValue.setPrivacy(value.get(CONSTANT_PRIVACY).toString());
            }
        }

        // The list is created and set even when the key is missing, null or not an array. After
        // create, the levels list is therefore never null. A scalar such as 5 yields an empty
        // list, not a one-element list.
        ArrayList<Long> levelsList = new ArrayList<>();
        if(value.has(CONSTANT_LEVELS)){
            if  (!value.get(CONSTANT_LEVELS).toString().equals("null")) {
                if (value.get(CONSTANT_LEVELS) instanceof JSONArray) {
                    JSONArray values = value.getJSONArray(CONSTANT_LEVELS);
                    // getLong converts each element, including numeric strings. If any element
                    // cannot be converted, a JSONException is thrown and create returns no DTO at
                    // all. The list keeps the order of the input array.
                    for (int index = 0; index != values.length(); index++) {
                        levelsList.add(values.getLong(index));
                    }
                }
            }
        }
        returnValue.setLevels(levelsList);

        // This key follows the same rules as levels. Missing, null or non-array input gives an
        // empty list, and input order is kept.
        ArrayList<Long> invitedUsersIdsList = new ArrayList<>();
        if(value.has(CONSTANT_INVITEDUSERSIDS)){
            if  (!value.get(CONSTANT_INVITEDUSERSIDS).toString().equals("null")) {
                if (value.get(CONSTANT_INVITEDUSERSIDS) instanceof JSONArray) {
                    JSONArray values = value.getJSONArray(CONSTANT_INVITEDUSERSIDS);
                    for (int index = 0; index != values.length(); index++) {
                        invitedUsersIdsList.add(values.getLong(index));
                    }
                }
            }
        }
        returnValue.setInvitedUsersIds(invitedUsersIdsList);

        return returnValue;
    }

    /**
     Serializes a SendProposalRequestDTO to JSON.
     @param object the SendProposalRequestDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SendProposalRequestDTO object) throws JSONException {
        // Only DTO fields that are not null become keys. An unset field is left out of the output
        // rather than written as JSON null, so the output never contains a null value for these
        // keys.
        final JSONObject returnValue = new JSONObject();

        if (object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME, object.getSportName() == null ? JSONObject.NULL : object.getSportName());
        }

        if (object.getProvinceId() != null) {
            returnValue.put(CONSTANT_PROVINCEID, object.getProvinceId() == null ? JSONObject.NULL : object.getProvinceId());
        }

        if (object.getCityId() != null) {
            returnValue.put(CONSTANT_CITYID, object.getCityId() == null ? JSONObject.NULL : object.getCityId());
        }

        if (object.getDistrictId() != null) {
            returnValue.put(CONSTANT_DISTRICTID, object.getDistrictId() == null ? JSONObject.NULL : object.getDistrictId());
        }

        if (object.getMeetingPlace() != null) {
            returnValue.put(CONSTANT_MEETINGPLACE, object.getMeetingPlace() == null ? JSONObject.NULL : object.getMeetingPlace());
        }

        if (object.getDate() != null) {
            returnValue.put(CONSTANT_DATE, object.getDate() == null ? JSONObject.NULL : object.getDate());
        }

        if (object.getTime() != null) {
            returnValue.put(CONSTANT_TIME, object.getTime() == null ? JSONObject.NULL : object.getTime());
        }

        if (object.getNumPeople() != null) {
            returnValue.put(CONSTANT_NUMPEOPLE, object.getNumPeople() == null ? JSONObject.NULL : object.getNumPeople());
        }

        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText());
        }

        if (object.getGender() != null) {
            returnValue.put(CONSTANT_GENDER, object.getGender() == null ? JSONObject.NULL : object.getGender());
        }

        if (object.getPrivacy() != null) {
            returnValue.put(CONSTANT_PRIVACY, object.getPrivacy() == null ? JSONObject.NULL : object.getPrivacy());
        }

        // A DTO produced by create always has non-null lists. Serializing it therefore writes
        // "levels": [] and "invitedUsersIds": [] even when the original JSON lacked those keys, so
        // a round trip can add keys.
        if(object.getLevels() != null){
            // The JSONArray collection constructor adds one entry for each element of the list, in
            // iteration order. A list [1, 2] becomes [1,2].
            JSONArray values = new JSONArray(object.getLevels());
            returnValue.put(CONSTANT_LEVELS, values);
        }

        // The invited user ids follow the same rule as levels: a null list is left out, and an
        // empty list is written as an empty array.
        if(object.getInvitedUsersIds() != null){
            JSONArray values = new JSONArray(object.getInvitedUsersIds());
            returnValue.put(CONSTANT_INVITEDUSERSIDS, values);
        }

        return returnValue;
    }

}
