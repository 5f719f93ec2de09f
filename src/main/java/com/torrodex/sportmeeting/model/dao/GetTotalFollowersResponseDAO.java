/*
 * Converts a JSON response carrying a "result" collection into GetTotalFollowersResponseDTO and
 * back. Each element is a SportFollowersCountDTO, converted in both directions by
 * SportFollowersCountDAO's shared instance, so this class only builds or unwraps the list. One
 * instance is created eagerly and returned by getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetTotalFollowersResponseDTO;
import com.torrodex.sportmeeting.model.dto.SportFollowersCountDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetTotalFollowersResponseDTO.
 */
public final class GetTotalFollowersResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Eager singleton built at class initialisation.
   */
  private static GetTotalFollowersResponseDAO instance = new GetTotalFollowersResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetTotalFollowersResponseDAO() {
    
  }
  
  public static GetTotalFollowersResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetTotalFollowersResponseDTO create(final JSONObject value)
    throws JSONException {
    GetTotalFollowersResponseDTO returnValue =
      new GetTotalFollowersResponseDTO();
    
    //Conversión  
    ArrayList<SportFollowersCountDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // JSONObject.NULL and a string "null" both print as "null", so either one, like a missing key,
    // leaves the list empty.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            for (int i = 0; i != resultArray.length(); i++) {
                // A non-object element makes this cast throw ClassCastException.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(SportFollowersCountDAO.getInstance().create(obj));
            }
        }
        else {
            // A single object instead of an array yields a one-element list, e.g. {"result":{...}}
            // gives size 1.
            resultList.add(SportFollowersCountDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Assigned even when empty, so getResult after create is never null.
    returnValue.setResult(resultList);
    
    return returnValue;
  }
  
  public JSONObject serialize(final GetTotalFollowersResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (SportFollowersCountDTO resultObject : object.getResult()) {
            resultArray.put(SportFollowersCountDAO.getInstance().serialize(resultObject));
        }
        // A null list leaves out the key, while an empty list writes "result": []; both read back
        // as an empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
