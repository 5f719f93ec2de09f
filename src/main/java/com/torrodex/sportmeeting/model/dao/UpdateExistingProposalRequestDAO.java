/*
 * Converts an update-existing-proposal request between org.json objects and
 * UpdateExistingProposalRequestDTO, in both directions, through one shared, eagerly built
 * instance. create reads each known key and skips any key that is absent or holds JSON null. It
 * parses the ID and count fields as longs, copies the other scalars as strings, and then sets both
 * list fields. serialize walks the DTO getters and writes only the non-null ones back under the
 * same keys. A DTO built by create and serialized again therefore keeps its key set, except that
 * both list keys are always present.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.UpdateExistingProposalRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateExistingProposalRequestDAO {

    /**
     * Built once when the class loads. With the private constructor below, this is the only
     * instance, and it keeps no per-call state, so all callers share it.
     */
    private static UpdateExistingProposalRequestDAO instance = new UpdateExistingProposalRequestDAO();

    /**
     * JSON key names used by both create and serialize; renaming one changes the wire format in
     * both directions at once.
     */
    private static final String CONSTANT_PROPOSALID = "proposalId";
    private static final String CONSTANT_PROVINCEID = "provinceId";
    private static final String CONSTANT_CITYID = "cityId";
    private static final String CONSTANT_DISTRICTID = "districtId";
    private static final String CONSTANT_MEETINGPLACE = "meetingPlace";
    private static final String CONSTANT_DATE = "date";
    private static final String CONSTANT_TIME = "time";
    private static final String CONSTANT_NUMPEOPLE = "numPeople";
    private static final String CONSTANT_TEXT = "text";
    private static final String CONSTANT_GENDER = "gender";
    private static final String CONSTANT_PRIVACY = "privacy";
    private static final String CONSTANT_LEVELS = "levels";
    private static final String CONSTANT_INVITEDUSERSIDS = "invitedUsersIds";

    private UpdateExistingProposalRequestDAO() {
    }

    public static UpdateExistingProposalRequestDAO getInstance() {
        return UpdateExistingProposalRequestDAO.instance;
    }


    /**
     * Builds a DTO from a JSON request object; a field whose key is absent is not set here. A
     * present value of the wrong shape makes the whole call throw, and no partial DTO is returned.
     */
    public UpdateExistingProposalRequestDTO create(JSONObject value) throws JSONException {
        UpdateExistingProposalRequestDTO returnValue = new UpdateExistingProposalRequestDTO();


        // The string comparison skips both JSONObject.NULL, whose toString is "null", and a value
        // that is the literal text "null". String.valueOf lets the id arrive as a JSON number or
        // as a numeric string: 42 and "42" both give 42L, while 4.5 or "abc" make Long.parseLong
        // throw NumberFormatException.
        if (value.has(CONSTANT_PROPOSALID) && !value.get(CONSTANT_PROPOSALID).toString().equals("null")) {
            returnValue.setProposalId(Long.parseLong(String.valueOf(value.get(CONSTANT_PROPOSALID))));
        }


        // provinceId is kept as text, unlike cityId and districtId below, so a numeric 7 becomes
        // the string "7".
        if (value.has(CONSTANT_PROVINCEID) && !value.get(CONSTANT_PROVINCEID).toString().equals("null")) {
            returnValue.setProvinceId(value.get(CONSTANT_PROVINCEID).toString());
        }


        if (value.has(CONSTANT_CITYID) && !value.get(CONSTANT_CITYID).toString().equals("null")) {
            returnValue.setCityId(Long.parseLong(String.valueOf(value.get(CONSTANT_CITYID))));
        }


        if (value.has(CONSTANT_DISTRICTID) && !value.get(CONSTANT_DISTRICTID).toString().equals("null")) {
            returnValue.setDistrictId(Long.parseLong(String.valueOf(value.get(CONSTANT_DISTRICTID))));
        }


        if (value.has(CONSTANT_MEETINGPLACE) && !value.get(CONSTANT_MEETINGPLACE).toString().equals("null")) {
            returnValue.setMeetingPlace(value.get(CONSTANT_MEETINGPLACE).toString());
        }


        if (value.has(CONSTANT_DATE) && !value.get(CONSTANT_DATE).toString().equals("null")) {
            returnValue.setDate(value.get(CONSTANT_DATE).toString());
        }


        if (value.has(CONSTANT_TIME) && !value.get(CONSTANT_TIME).toString().equals("null")) {
            returnValue.setTime(value.get(CONSTANT_TIME).toString());
        }


        // Uses the same long parsing as proposalId, so a number outside the long range makes
        // parseLong throw.
        if (value.has(CONSTANT_NUMPEOPLE) && !value.get(CONSTANT_NUMPEOPLE).toString().equals("null")) {
            returnValue.setNumPeople(Long.parseLong(String.valueOf(value.get(CONSTANT_NUMPEOPLE))));
        }


        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            returnValue.setText(value.get(CONSTANT_TEXT).toString());
        }


        if (value.has(CONSTANT_GENDER) && !value.get(CONSTANT_GENDER).toString().equals("null")) {
            returnValue.setGender(value.get(CONSTANT_GENDER).toString());
        }


        if (value.has(CONSTANT_PRIVACY) && !value.get(CONSTANT_PRIVACY).toString().equals("null")) {
            returnValue.setPrivacy(value.get(CONSTANT_PRIVACY).toString());
        }


        // The list is created before the check, so setLevels always receives a non-null list. It
        // is empty when the key is missing or null, or when it holds something other than an
        // array, which is dropped without error.
        ArrayList<Long> levelsList = new ArrayList<Long>();
        if (value.has(CONSTANT_LEVELS) && !value.get(CONSTANT_LEVELS).toString().equals("null")) {
            if (value.get(CONSTANT_LEVELS) instanceof JSONArray) {
                JSONArray levelsArray = (JSONArray) value.getJSONArray(CONSTANT_LEVELS);
                // Each element goes through getLong, which throws JSONException for an element it
                // cannot read as a long; an exception here abandons the whole create call.
                for (int i = 0; i != levelsArray.length(); i++) {
                    levelsList.add(levelsArray.getLong(i));
                }
            }
            
        }
        returnValue.setLevels(levelsList);


        // Same handling as levels: invitedUsersIds always ends up as a non-null, possibly empty
        // list.
        ArrayList<Long> invitedUsersIdsList = new ArrayList<Long>();
        if (value.has(CONSTANT_INVITEDUSERSIDS) && !value.get(CONSTANT_INVITEDUSERSIDS).toString().equals("null")) {
            if (value.get(CONSTANT_INVITEDUSERSIDS) instanceof JSONArray) {
                JSONArray invitedUsersIdsArray = (JSONArray) value.getJSONArray(CONSTANT_INVITEDUSERSIDS);
                for (int i = 0; i != invitedUsersIdsArray.length(); i++) {
                    invitedUsersIdsList.add(invitedUsersIdsArray.getLong(i));
                }
            }
            
        }
        returnValue.setInvitedUsersIds(invitedUsersIdsList);


        return returnValue;
    }


    /**
     * Writes each non-null DTO field under its key. Null fields are left out instead of being
     * written as JSON null, so a reader of the output cannot tell an unset field from one that was
     * never in the request.
     */
    public JSONObject serialize(UpdateExistingProposalRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getProposalId() != null) {
            returnValue.put(CONSTANT_PROPOSALID, object.getProposalId() == null ? JSONObject.NULL : object.getProposalId());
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

        // The JSONArray constructor takes the list's Long elements in order; an empty list yields
        // [] rather than an omitted key.
        if (object.getLevels() != null) {
            returnValue.put(CONSTANT_LEVELS, new JSONArray(object.getLevels()));
        }

        if (object.getInvitedUsersIds() != null) {
            returnValue.put(CONSTANT_INVITEDUSERSIDS, new JSONArray(object.getInvitedUsersIds()));
        }

        return returnValue;
    }

}
