/*
 * Converts timeline entries between org.json JSONObject trees and TimelineDTO objects, in both
 * directions. create reads each known key and skips keys that are absent or hold JSON null. It
 * coerces counters and flags that may arrive as strings, and hands nested user, sport, place,
 * share, welcome, image and inner-timeline objects to the matching DAO singletons. serialize walks
 * the DTO getters and writes only non-null values back under the same keys. The class keeps no
 * per-call state, so its one eager instance can serve every caller, and nested timelines recurse
 * through that same instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.ShareInfoDTO;
import com.torrodex.sportmeeting.model.dto.SportDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.WelcomeInfoDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final with a private constructor and a static instance, so code outside the class reaches it
 * only through getInstance.
 */
public final class TimelineDAO {

    /**
     * JSON key names shared by create and serialize; changing one changes both reading and
     * writing, which keeps output of serialize readable by create.
     */
    private static final String CONSTANT_DAY = "day";
    /**
     * The JSON key is the bare "id", while the DTO field it fills is timelineId.
     */
    private static final String CONSTANT_TIMELINEID = "id";
    private static final String CONSTANT_TEXT = "text";
    private static final String CONSTANT_DATE = "date";
    private static final String CONSTANT_DATECREATED = "dateCreated";
    private static final String CONSTANT_TRAININGRESULT = "trainingResult";
    private static final String CONSTANT_NUMCOMMENTS = "numComments";
    private static final String CONSTANT_NUMPEOPLE = "numPeople";
    private static final String CONSTANT_NUMUSERSACCEPTED = "numUsersAccepted";
    private static final String CONSTANT_STATUS = "status";
    private static final String CONSTANT_GENDER = "gender";
    private static final String CONSTANT_LEVELS = "levels";
    private static final String CONSTANT_TIME = "time";
    private static final String CONSTANT_MEETINGPLACE = "meetingPlace";
    private static final String CONSTANT_NUMPUBLICCOMMENTS = "numPublicComments";
    private static final String CONSTANT_ISPROPOSALFULL = "isProposalFull";
    private static final String CONSTANT_ISCONFIRMED = "isConfirmed";
    private static final String CONSTANT_ISLASTMINUTE = "isLastMinute";
    private static final String CONSTANT_USERPROPOSALSTATUS = "userProposalStatus";
    private static final String CONSTANT_NUMPROPOSALPRIVATECOMMENTS = "numProposalPrivateComments";
    private static final String CONSTANT_NUMUSERSPENDING = "numUsersPending";
    private static final String CONSTANT_NUMUSERSREJECTED = "numUsersRejected";
    private static final String CONSTANT_NUMUSERSINVITEDNOANSWER = "numUsersInvitedNoAnswer";
    private static final String CONSTANT_ISBOUNCE = "isBounce";
    private static final String CONSTANT_BOUNCERUSER = "bouncerUser";
    private static final String CONSTANT_ALREADYBOUNCEBYME = "alreadyBounceByMe";
    private static final String CONSTANT_EVENTTYPE = "eventType";
    private static final String CONSTANT_TYPE = "type";
    private static final String CONSTANT_STATUSTYPE = "statusType";
    private static final String CONSTANT_PRIVACY = "privacy";
    private static final String CONSTANT_USER = "user";
    private static final String CONSTANT_OWNER = "owner";
    private static final String CONSTANT_SPORT = "sport";
    private static final String CONSTANT_PLACE = "place";
    private static final String CONSTANT_TIMELINE = "timeline";
    private static final String CONSTANT_SHAREINFO = "shareInfo";
    private static final String CONSTANT_WELCOMEINFO = "welcomeInfo";
    private static final String CONSTANT_IMAGES = "images";

    /**
     * Created eagerly during class initialization, which the JVM runs once, so getInstance needs
     * no locking and always returns this same object.
     */
    private static TimelineDAO instance = new TimelineDAO();

    private TimelineDAO() {}

    public static TimelineDAO getInstance() {
        return instance;
    }
    /**
     * Builds a fresh TimelineDTO from one JSON object, which must be non-null. Every key is
     * optional: a missing key, or one holding JSON null (whose toString is "null"), leaves that
     * DTO field unset, except levels and images, which are always set to a list that may be empty.
     * A string value "null" is treated as absent too. Type mismatches surface as runtime
     * exceptions such as ClassCastException or NumberFormatException, not as JSONException.
     */
    public TimelineDTO create(JSONObject value) throws JSONException {
        TimelineDTO returnValue = new TimelineDTO();
        // Text fields take toString of whatever JSON value is present, so a number such as 5 is
        // stored as the string "5".
        if (value.has(CONSTANT_DAY) && !value.get(CONSTANT_DAY).toString().equals("null")) {
            returnValue.setDay(value.get(CONSTANT_DAY).toString());
        }
        if (value.has(CONSTANT_TIMELINEID) && !value.get(CONSTANT_TIMELINEID).toString().equals("null")) {
            // Going through String.valueOf lets the id arrive either as a JSON number or as a
            // numeric string: 42 and "42" both give 42L, while a fractional value such as 1.5
            // fails with NumberFormatException.
            returnValue.setTimelineId(Long.parseLong(String.valueOf(value.get(CONSTANT_TIMELINEID))));
        }
        if (value.has(CONSTANT_TEXT) && !value.get(CONSTANT_TEXT).toString().equals("null")) {
            returnValue.setText(value.get(CONSTANT_TEXT).toString());
        }
        if (value.has(CONSTANT_DATE) && !value.get(CONSTANT_DATE).toString().equals("null")) {
            returnValue.setDate(value.get(CONSTANT_DATE).toString());
        }
        if (value.has(CONSTANT_DATECREATED) && !value.get(CONSTANT_DATECREATED).toString().equals("null")) {
            returnValue.setDateCreated(value.get(CONSTANT_DATECREATED).toString());
        }
        if (value.has(CONSTANT_TRAININGRESULT) && !value.get(CONSTANT_TRAININGRESULT).toString().equals("null")) {
            returnValue.setTrainingResult(value.get(CONSTANT_TRAININGRESULT).toString());
        }
        if (value.has(CONSTANT_NUMCOMMENTS) && !value.get(CONSTANT_NUMCOMMENTS).toString().equals("null")) {
            // Counters may arrive as quoted strings or as numbers; the exact class check sends
            // strings to Integer.parseInt, so "3" becomes 3.
            if (value.get(CONSTANT_NUMCOMMENTS).getClass() == String.class){
                returnValue.setNumComments(Integer.parseInt((String)value.get(CONSTANT_NUMCOMMENTS)));
            } else {
                // The non-string branch casts straight to Integer, so it holds only when the
                // parser produced an Integer; a fractional or too-large number arrives as another
                // Number type and the cast throws.
                returnValue.setNumComments((Integer)value.get(CONSTANT_NUMCOMMENTS));
            }
        }
        if (value.has(CONSTANT_NUMPEOPLE) && !value.get(CONSTANT_NUMPEOPLE).toString().equals("null")) {
            if (value.get(CONSTANT_NUMPEOPLE).getClass() == String.class){
                returnValue.setNumPeople(Integer.parseInt((String)value.get(CONSTANT_NUMPEOPLE)));
            } else {
                returnValue.setNumPeople((Integer)value.get(CONSTANT_NUMPEOPLE));
            }
        }
        if (value.has(CONSTANT_NUMUSERSACCEPTED) && !value.get(CONSTANT_NUMUSERSACCEPTED).toString().equals("null")) {
            if (value.get(CONSTANT_NUMUSERSACCEPTED).getClass() == String.class){
                returnValue.setNumUsersAccepted(Integer.parseInt((String)value.get(CONSTANT_NUMUSERSACCEPTED)));
            } else {
                returnValue.setNumUsersAccepted((Integer)value.get(CONSTANT_NUMUSERSACCEPTED));
            }
        }
        if (value.has(CONSTANT_STATUS) && !value.get(CONSTANT_STATUS).toString().equals("null")) {
            returnValue.setStatus(value.get(CONSTANT_STATUS).toString());
        }
        if (value.has(CONSTANT_GENDER) && !value.get(CONSTANT_GENDER).toString().equals("null")) {
            returnValue.setGender(value.get(CONSTANT_GENDER).toString());
        }
        if (value.has(CONSTANT_TIME) && !value.get(CONSTANT_TIME).toString().equals("null")) {
            returnValue.setTime(value.get(CONSTANT_TIME).toString());
        }
        if (value.has(CONSTANT_MEETINGPLACE) && !value.get(CONSTANT_MEETINGPLACE).toString().equals("null")) {
            returnValue.setMeetingPlace(value.get(CONSTANT_MEETINGPLACE).toString());
        }
        if (value.has(CONSTANT_NUMPUBLICCOMMENTS) && !value.get(CONSTANT_NUMPUBLICCOMMENTS).toString().equals("null")) {
            if (value.get(CONSTANT_NUMPUBLICCOMMENTS).getClass() == String.class){
                returnValue.setNumPublicComments(Integer.parseInt((String)value.get(CONSTANT_NUMPUBLICCOMMENTS)));
            } else {
                returnValue.setNumPublicComments((Integer)value.get(CONSTANT_NUMPUBLICCOMMENTS));
            }
        }
        if (value.has(CONSTANT_ISPROPOSALFULL) && !value.get(CONSTANT_ISPROPOSALFULL).toString().equals("null")) {
            // Flag strings go through Boolean.parseBoolean, which ignores case and maps anything
            // other than "true", such as "yes" or "1", to false; a real JSON boolean is cast
            // instead.
            if (value.get(CONSTANT_ISPROPOSALFULL).getClass() == String.class){
                returnValue.setIsProposalFull(Boolean.parseBoolean((String)value.get(CONSTANT_ISPROPOSALFULL)));
            } else {
                returnValue.setIsProposalFull((Boolean)value.get(CONSTANT_ISPROPOSALFULL));
            }
        }
        if (value.has(CONSTANT_ISCONFIRMED) && !value.get(CONSTANT_ISCONFIRMED).toString().equals("null")) {
            if (value.get(CONSTANT_ISCONFIRMED).getClass() == String.class){
                returnValue.setIsConfirmed(Boolean.parseBoolean((String)value.get(CONSTANT_ISCONFIRMED)));
            } else {
                returnValue.setIsConfirmed((Boolean)value.get(CONSTANT_ISCONFIRMED));
            }
        }
        if (value.has(CONSTANT_ISLASTMINUTE) && !value.get(CONSTANT_ISLASTMINUTE).toString().equals("null")) {
            if (value.get(CONSTANT_ISLASTMINUTE).getClass() == String.class){
                returnValue.setIsLastMinute(Boolean.parseBoolean((String)value.get(CONSTANT_ISLASTMINUTE)));
            } else {
                returnValue.setIsLastMinute((Boolean)value.get(CONSTANT_ISLASTMINUTE));
            }
        }
        if (value.has(CONSTANT_USERPROPOSALSTATUS) && !value.get(CONSTANT_USERPROPOSALSTATUS).toString().equals("null")) {
            returnValue.setUserProposalStatus(value.get(CONSTANT_USERPROPOSALSTATUS).toString());
        }
        if (value.has(CONSTANT_NUMPROPOSALPRIVATECOMMENTS) && !value.get(CONSTANT_NUMPROPOSALPRIVATECOMMENTS).toString().equals("null")) {
            if (value.get(CONSTANT_NUMPROPOSALPRIVATECOMMENTS).getClass() == String.class){
                returnValue.setNumProposalPrivateComments(Integer.parseInt((String)value.get(CONSTANT_NUMPROPOSALPRIVATECOMMENTS)));
            } else {
                returnValue.setNumProposalPrivateComments((Integer)value.get(CONSTANT_NUMPROPOSALPRIVATECOMMENTS));
            }
        }
        if (value.has(CONSTANT_NUMUSERSPENDING) && !value.get(CONSTANT_NUMUSERSPENDING).toString().equals("null")) {
            if (value.get(CONSTANT_NUMUSERSPENDING).getClass() == String.class){
                returnValue.setNumUsersPending(Integer.parseInt((String)value.get(CONSTANT_NUMUSERSPENDING)));
            } else {
                returnValue.setNumUsersPending((Integer)value.get(CONSTANT_NUMUSERSPENDING));
            }
        }
        if (value.has(CONSTANT_NUMUSERSREJECTED) && !value.get(CONSTANT_NUMUSERSREJECTED).toString().equals("null")) {
            if (value.get(CONSTANT_NUMUSERSREJECTED).getClass() == String.class){
                returnValue.setNumUsersRejected(Integer.parseInt((String)value.get(CONSTANT_NUMUSERSREJECTED)));
            } else {
                returnValue.setNumUsersRejected((Integer)value.get(CONSTANT_NUMUSERSREJECTED));
            }
        }
        if (value.has(CONSTANT_NUMUSERSINVITEDNOANSWER) && !value.get(CONSTANT_NUMUSERSINVITEDNOANSWER).toString().equals("null")) {
            if (value.get(CONSTANT_NUMUSERSINVITEDNOANSWER).getClass() == String.class){
                returnValue.setNumUsersInvitedNoAnswer(Integer.parseInt((String)value.get(CONSTANT_NUMUSERSINVITEDNOANSWER)));
            } else {
                returnValue.setNumUsersInvitedNoAnswer((Integer)value.get(CONSTANT_NUMUSERSINVITEDNOANSWER));
            }
        }
        // type and eventType are separate string keys read independently; neither one decides
        // which other keys are read.
        if (value.has(CONSTANT_TYPE) && !value.get(CONSTANT_TYPE).toString().equals("null")) {
            returnValue.setType(value.get(CONSTANT_TYPE).toString());
        }
        if (value.has(CONSTANT_EVENTTYPE) && !value.get(CONSTANT_EVENTTYPE).toString().equals("null")) {
            returnValue.setEventType(value.get(CONSTANT_EVENTTYPE).toString());
        }
        if (value.has(CONSTANT_ISBOUNCE) && !value.get(CONSTANT_ISBOUNCE).toString().equals("null")) {
            if (value.get(CONSTANT_ISBOUNCE).getClass() == String.class){
                returnValue.setIsBounce(Boolean.parseBoolean((String)value.get(CONSTANT_ISBOUNCE)));
            } else {
                returnValue.setIsBounce((Boolean)value.get(CONSTANT_ISBOUNCE));
            }
        }
        if (value.has(CONSTANT_ALREADYBOUNCEBYME) && !value.get(CONSTANT_ALREADYBOUNCEBYME).toString().equals("null")) {
            if (value.get(CONSTANT_ALREADYBOUNCEBYME).getClass() == String.class){
                returnValue.setAlreadyBounceByMe(Boolean.parseBoolean((String)value.get(CONSTANT_ALREADYBOUNCEBYME)));
            } else {
                returnValue.setAlreadyBounceByMe((Boolean)value.get(CONSTANT_ALREADYBOUNCEBYME));
            }
        }
        if (value.has(CONSTANT_STATUSTYPE) && !value.get(CONSTANT_STATUSTYPE).toString().equals("null")) {
            returnValue.setStatusType(value.get(CONSTANT_STATUSTYPE).toString());
        }
        if (value.has(CONSTANT_PRIVACY) && !value.get(CONSTANT_PRIVACY).toString().equals("null")) {
            returnValue.setPrivacy(value.get(CONSTANT_PRIVACY).toString());
        }
        // The list is created before the key check so the DTO always receives a list, empty when
        // the key is missing or null.
        ArrayList<Integer> levelsList = new ArrayList<Integer>();
        if (value.has(CONSTANT_LEVELS) && !value.get(CONSTANT_LEVELS).toString().equals("null")) {
            // Accepts either an array of levels or a single scalar, which becomes a one-element
            // list: [1, 3] gives [1, 3] and 2 gives [2].
            if(value.get(CONSTANT_LEVELS) instanceof JSONArray) {
                JSONArray levelsArray = value.getJSONArray(CONSTANT_LEVELS);
                for (int i = 0; i != levelsArray.length(); i++) {
                    // getLong accepts numbers and numeric strings; a fractional level such as 2.7
                    // becomes 2, and the int cast keeps only the low 32 bits, so values outside
                    // the int range wrap around.
                    levelsList.add((int)levelsArray.getLong(i));
                }
            } else {
                levelsList.add((int)value.getLong(CONSTANT_LEVELS));
            }
        }
        // Set after the branch so the empty-list case is stored as well.
        returnValue.setLevels(levelsList);
        // Nested objects are cast to JSONObject before delegating, so a key holding a string or
        // array instead of an object throws ClassCastException; user, bouncerUser and owner all
        // share UserDAO parsing.
        if (value.has(CONSTANT_USER) && !value.get(CONSTANT_USER).toString().equals("null")) {
            UserDTO user;
            user = UserDAO.getInstance().create((JSONObject) value.get(CONSTANT_USER));

            returnValue.setUser(user);
        }
        // bouncerUser is read whether or not isBounce was present or true; the two keys are not
        // checked against each other.
        if (value.has(CONSTANT_BOUNCERUSER) && !value.get(CONSTANT_BOUNCERUSER).toString().equals("null")) {
            UserDTO bouncerUser;
            bouncerUser =  UserDAO.getInstance().create((JSONObject) value.get(CONSTANT_BOUNCERUSER));
            returnValue.setBouncerUser(bouncerUser);
        }
        if (value.has(CONSTANT_OWNER) && !value.get(CONSTANT_OWNER).toString().equals("null")) {
            UserDTO owner;
            owner =  UserDAO.getInstance().create((JSONObject) value.get(CONSTANT_OWNER));
            returnValue.setOwner(owner);
        }
        if (value.has(CONSTANT_SPORT) && !value.get(CONSTANT_SPORT).toString().equals("null")) {
            SportDTO sport;
            sport =  SportDAO.getInstance().create((JSONObject) value.get(CONSTANT_SPORT));
            returnValue.setSport(sport);
        }
        if (value.has(CONSTANT_PLACE) && !value.get(CONSTANT_PLACE).toString().equals("null")) {
            PlaceDTO place;
            place =  PlaceDAO.getInstance().create((JSONObject) value.get(CONSTANT_PLACE));
            returnValue.setPlace(place);
        }
        if (value.has(CONSTANT_TIMELINE) && !value.get(CONSTANT_TIMELINE).toString().equals("null")) {
            TimelineDTO timeline;
            // The inner timeline is parsed by this same create, so its own nested timeline is
            // parsed too, to whatever depth the JSON has.
            timeline =  TimelineDAO.getInstance().create((JSONObject) value.get(CONSTANT_TIMELINE));
            returnValue.setTimeline(timeline);
        }
        if (value.has(CONSTANT_SHAREINFO) && !value.get(CONSTANT_SHAREINFO).toString().equals("null")) {
            ShareInfoDTO shareInfo;
            shareInfo =  ShareInfoDAO.getInstance().create((JSONObject) value.get(CONSTANT_SHAREINFO));
            returnValue.setShareInfo(shareInfo);
        }
        if (value.has(CONSTANT_WELCOMEINFO) && !value.get(CONSTANT_WELCOMEINFO).toString().equals("null")) {
            WelcomeInfoDTO welcomeInfo;
            welcomeInfo =  WelcomeInfoDAO.getInstance().create((JSONObject) value.get(CONSTANT_WELCOMEINFO));
            returnValue.setWelcomeInfo(welcomeInfo);
        }
        // Images follow the same rule as levels: always a list, with an array parsed element by
        // element or a lone object wrapped as a one-element list.
        ArrayList<ImageDTO> imagesList = new ArrayList<ImageDTO>();
        if (value.has(CONSTANT_IMAGES) && !value.get(CONSTANT_IMAGES).toString().equals("null")) {
            if(value.get(CONSTANT_IMAGES) instanceof JSONArray) {
                JSONArray imagesArray = (JSONArray) value.get(CONSTANT_IMAGES);
                for (int i = 0; i != imagesArray.length(); i++) {
                    // Each array element must be a JSON object; a string element or a JSON null
                    // element fails this cast.
                    JSONObject obj = (JSONObject) imagesArray.get(i);
                    imagesList.add(ImageDAO.getInstance().create(obj));
                }
            } else {
                imagesList.add(ImageDAO.getInstance().create((JSONObject) value.get(CONSTANT_IMAGES)));
            }
        }
        returnValue.setImages(imagesList);
        return returnValue;
    }

    /**
     * Reverse of create: builds a new JSONObject from the DTO, which must be non-null, writing
     * each non-null field under its key and leaving null fields out entirely. Because create
     * always sets levels and images, a DTO parsed from {"id": 7} serializes back as {"id": 7,
     * "levels": [], "images": []}.
     */
    public JSONObject serialize(TimelineDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        if (object.getDay() != null) {
            // The outer null check means the JSONObject.NULL branch of each ternary is never
            // taken, so a null getter result produces no key at all.
            returnValue.put(CONSTANT_DAY, object.getDay() == null ? JSONObject.NULL: object.getDay());
        }
        if (object.getTimelineId() != null) {
            // The id is written as the DTO's Long, so an id that arrived as the string "42" goes
            // back out as the number 42.
            returnValue.put(CONSTANT_TIMELINEID, object.getTimelineId() == null ? JSONObject.NULL: object.getTimelineId());
        }
        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL: object.getText());
        }
        if (object.getDate() != null) {
            returnValue.put(CONSTANT_DATE, object.getDate() == null ? JSONObject.NULL: object.getDate());
        }
        if (object.getDateCreated() != null) {
            returnValue.put(CONSTANT_DATECREATED, object.getDateCreated() == null ? JSONObject.NULL: object.getDateCreated());
        }
        if (object.getTrainingResult() != null) {
            returnValue.put(CONSTANT_TRAININGRESULT, object.getTrainingResult() == null ? JSONObject.NULL: object.getTrainingResult());
        }
        // Counters and flags are written as boxed numbers and booleans, never as the quoted
        // strings that create also accepts.
        if (object.getNumComments() != null) {
            returnValue.put(CONSTANT_NUMCOMMENTS, object.getNumComments() == null ? JSONObject.NULL: object.getNumComments());
        }
        if (object.getNumPeople() != null) {
            returnValue.put(CONSTANT_NUMPEOPLE, object.getNumPeople() == null ? JSONObject.NULL: object.getNumPeople());
        }
        if (object.getNumUsersAccepted() != null) {
            returnValue.put(CONSTANT_NUMUSERSACCEPTED, object.getNumUsersAccepted() == null ? JSONObject.NULL: object.getNumUsersAccepted());
        }
        if (object.getStatus() != null) {
            returnValue.put(CONSTANT_STATUS, object.getStatus() == null ? JSONObject.NULL: object.getStatus());
        }
        if (object.getGender() != null) {
            returnValue.put(CONSTANT_GENDER, object.getGender() == null ? JSONObject.NULL: object.getGender());
        }
        if (object.getTime() != null) {
            returnValue.put(CONSTANT_TIME, object.getTime() == null ? JSONObject.NULL: object.getTime());
        }
        if (object.getMeetingPlace() != null) {
            returnValue.put(CONSTANT_MEETINGPLACE, object.getMeetingPlace() == null ? JSONObject.NULL: object.getMeetingPlace());
        }
        if (object.getNumPublicComments() != null) {
            returnValue.put(CONSTANT_NUMPUBLICCOMMENTS, object.getNumPublicComments() == null ? JSONObject.NULL: object.getNumPublicComments());
        }
        if (object.getIsProposalFull() != null) {
            returnValue.put(CONSTANT_ISPROPOSALFULL, object.getIsProposalFull() == null ? JSONObject.NULL: object.getIsProposalFull());
        }
        if (object.getIsConfirmed() != null) {
            returnValue.put(CONSTANT_ISCONFIRMED, object.getIsConfirmed() == null ? JSONObject.NULL: object.getIsConfirmed());
        }
        if (object.getIsLastMinute() != null) {
            returnValue.put(CONSTANT_ISLASTMINUTE, object.getIsLastMinute() == null ? JSONObject.NULL: object.getIsLastMinute());
        }
        if (object.getUserProposalStatus() != null) {
            returnValue.put(CONSTANT_USERPROPOSALSTATUS, object.getUserProposalStatus() == null ? JSONObject.NULL: object.getUserProposalStatus());
        }
        if (object.getNumProposalPrivateComments() != null) {
            returnValue.put(CONSTANT_NUMPROPOSALPRIVATECOMMENTS, object.getNumProposalPrivateComments() == null ? JSONObject.NULL: object.getNumProposalPrivateComments());
        }
        if (object.getNumUsersPending() != null) {
            returnValue.put(CONSTANT_NUMUSERSPENDING, object.getNumUsersPending() == null ? JSONObject.NULL: object.getNumUsersPending());
        }
        if (object.getNumUsersRejected() != null) {
            returnValue.put(CONSTANT_NUMUSERSREJECTED, object.getNumUsersRejected() == null ? JSONObject.NULL: object.getNumUsersRejected());
        }
        if (object.getNumUsersInvitedNoAnswer() != null) {
            returnValue.put(CONSTANT_NUMUSERSINVITEDNOANSWER, object.getNumUsersInvitedNoAnswer() == null ? JSONObject.NULL: object.getNumUsersInvitedNoAnswer());
        }
        if (object.getType() != null) {
            returnValue.put(CONSTANT_TYPE, object.getType() == null ? JSONObject.NULL: object.getType());
        }
        if (object.getEventType() != null) {
            returnValue.put(CONSTANT_EVENTTYPE, object.getEventType() == null ? JSONObject.NULL: object.getEventType());
        }
        if (object.getIsBounce() != null) {
            returnValue.put(CONSTANT_ISBOUNCE, object.getIsBounce() == null ? JSONObject.NULL: object.getIsBounce());
        }
        if (object.getAlreadyBounceByMe() != null) {
            returnValue.put(CONSTANT_ALREADYBOUNCEBYME, object.getAlreadyBounceByMe() == null ? JSONObject.NULL: object.getAlreadyBounceByMe());
        }
        if (object.getStatusType() != null) {
            returnValue.put(CONSTANT_STATUSTYPE, object.getStatusType() == null ? JSONObject.NULL: object.getStatusType());
        }
        if (object.getPrivacy() != null) {
            returnValue.put(CONSTANT_PRIVACY, object.getPrivacy() == null ? JSONObject.NULL: object.getPrivacy());
        }
        if (object.getLevels() != null) {
            // The levels collection is turned into a new JSONArray of its Integer values; an empty
            // list still produces an empty array.
            returnValue.put(CONSTANT_LEVELS, new JSONArray(object.getLevels()));
        }
        if (object.getUser() != null) {
            // Nested DTOs go to the same DAO singletons that create uses, so those classes decide
            // which keys each sub-object gets.
            returnValue.put(CONSTANT_USER, UserDAO.getInstance().serialize(object.getUser()));
        }
        if (object.getBouncerUser() != null) {
            returnValue.put(CONSTANT_BOUNCERUSER, UserDAO.getInstance().serialize(object.getBouncerUser()));
        }
        if (object.getOwner() != null) {
            returnValue.put(CONSTANT_OWNER, UserDAO.getInstance().serialize(object.getOwner()));
        }
        if (object.getSport() != null) {
            returnValue.put(CONSTANT_SPORT, SportDAO.getInstance().serialize(object.getSport()));
        }
        if (object.getPlace() != null) {
            returnValue.put(CONSTANT_PLACE, PlaceDAO.getInstance().serialize(object.getPlace()));
        }
        if (object.getTimeline() != null) {
            // Recursion into a nested timeline mirrors create, so the output nests as deeply as
            // the DTO does.
            returnValue.put(CONSTANT_TIMELINE, TimelineDAO.getInstance().serialize(object.getTimeline()));
        }
        if (object.getShareInfo() != null) {
            returnValue.put(CONSTANT_SHAREINFO, ShareInfoDAO.getInstance().serialize(object.getShareInfo()));
        }
        if (object.getWelcomeInfo() != null) {
            returnValue.put(CONSTANT_WELCOMEINFO, WelcomeInfoDAO.getInstance().serialize(object.getWelcomeInfo()));
        }
        // Images are always written as an array, even when create read a single object, so
        // {"images": {...}} comes back out as a one-element array.
        if (object.getImages() != null) {
            JSONArray imagesArray = new JSONArray();
            for (ImageDTO imagesObject : object.getImages()) {
                imagesArray.put(ImageDAO.getInstance().serialize(imagesObject));
            }
            returnValue.put(CONSTANT_IMAGES, imagesArray);
        }
        return returnValue;
    }
}
