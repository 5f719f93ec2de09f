/*
 * Maps the pending-requests response between JSON and GetPendingRequestsResponseDTO. Entries under
 * "pendingRequests" become RequestDTO objects through RequestDAO.create, and serialize turns each
 * back with RequestDAO.serialize, keeping list order in both directions. The class holds no
 * per-call state and is reached through getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetPendingRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetPendingRequestsResponseDTO Class API
 */
public final class GetPendingRequestsResponseDAO {
 
    /**
     * Eagerly created; the private constructor keeps callers from building another.
     */
    private static GetPendingRequestsResponseDAO instance = new GetPendingRequestsResponseDAO();

    /** Constant of attribute pendingRequests */
    private static final String CONSTANT_PENDINGREQUESTS = "pendingRequests";


    private GetPendingRequestsResponseDAO() {
    }

    public static GetPendingRequestsResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetPendingRequestsResponse object.
     *
     * @param value GetPendingRequestsResponse object to deserialize
     * @return GetPendingRequestsResponse DTO object
     */
    public GetPendingRequestsResponseDTO create(JSONObject value) throws JSONException {
        // The DTO is created first, the elements are gathered into a fresh list, and the list is
        // set on the DTO only after every element has been converted.
        GetPendingRequestsResponseDTO returnValue = new GetPendingRequestsResponseDTO();
        JSONArray pendingRequestsArray = null;
        ArrayList<RequestDTO> pendingRequestsList  = new ArrayList<RequestDTO>();
        // The "null" text check covers JSON null as well as a missing key; either way the result
        // holds an empty list.
        if (value.has(CONSTANT_PENDINGREQUESTS) && !value.get(CONSTANT_PENDINGREQUESTS).toString().equals("null")) {
            if (value.get(CONSTANT_PENDINGREQUESTS) instanceof JSONArray) {
                pendingRequestsArray = (JSONArray) value.get(CONSTANT_PENDINGREQUESTS);
                for (int i = 0; i != pendingRequestsArray.length(); i++) {
                    JSONObject obj = (JSONObject) pendingRequestsArray.get(i);
                    pendingRequestsList.add(RequestDAO.getInstance().create(obj));
                }
            } else {
                // A single request object instead of an array gives a one-element list; a
                // non-object value throws ClassCastException.
                pendingRequestsList.add(RequestDAO.getInstance().create((JSONObject) value.get(CONSTANT_PENDINGREQUESTS)));
            }
        }
        returnValue.setPendingRequests(pendingRequestsList);
        return returnValue;
    }

    /**
     * Convert a GetPendingRequestsResponse object to a JSON Object.
     *
     * @param object GetPendingRequestsResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetPendingRequestsResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray pendingRequestsArray = null;
        // No key is written for a null list; for a list of three requests the output is an array
        // of three objects.
        if (object.getPendingRequests() != null) {
            pendingRequestsArray = new JSONArray();
            for (RequestDTO pendingRequestsObject : object.getPendingRequests()) {
                pendingRequestsArray.put(RequestDAO.getInstance().serialize(pendingRequestsObject));
            }
            returnValue.put(CONSTANT_PENDINGREQUESTS, pendingRequestsArray);
        }
        return returnValue;
    }
}
