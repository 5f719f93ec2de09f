/*
 * Converts a JSON response with a "result" collection into GetSportsResponseDTO and back,
 * delegating each sport element to SportDAO's shared instance. create builds a list of SportDTO
 * and serialize turns it back into a JSON array. getInstance returns the one eagerly created
 * instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetSportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.SportDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetSportsResponseDTO.
 */
public final class GetSportsResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Eager singleton; the private constructor prevents other instances.
   */
  private static GetSportsResponseDAO instance = new GetSportsResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetSportsResponseDAO() {
    
  }
  
  public static GetSportsResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetSportsResponseDTO create(final JSONObject value)
    throws JSONException {
    GetSportsResponseDTO returnValue =
      new GetSportsResponseDTO();
    
    //Conversión  
    ArrayList<SportDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // JSONObject.NULL prints as "null", so an explicit null, like a missing key, leaves the sport
    // list empty.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            for (int i = 0; i != resultArray.length(); i++) {
                // Elements must be JSON objects; anything else throws ClassCastException here.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(SportDAO.getInstance().create(obj));
            }
        }
        else {
            // A lone object instead of an array yields a list of exactly one SportDTO.
            resultList.add(SportDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Set even when empty, so getResult after create is never null.
    returnValue.setResult(resultList);
    
    return returnValue;
  }
  
  public JSONObject serialize(final GetSportsResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (SportDTO resultObject : object.getResult()) {
            resultArray.put(SportDAO.getInstance().serialize(resultObject));
        }
        // Only a non-null list is written; an empty one gives "result": [], which reads back as an
        // empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
