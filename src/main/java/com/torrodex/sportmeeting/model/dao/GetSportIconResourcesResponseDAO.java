/*
 * Converts a JSON response holding a "result" collection into GetSportIconResourcesResponseDTO and
 * back. Every element is converted by SportIconResourceDAO's shared instance, so this class only
 * builds or unwraps the list of SportIconResourceDTO. One instance is created eagerly and returned
 * by getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetSportIconResourcesResponseDTO;
import com.torrodex.sportmeeting.model.dto.SportIconResourceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetSportIconResourcesResponseDTO.
 */
public final class GetSportIconResourcesResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Built at class initialisation and never replaced.
   */
  private static GetSportIconResourcesResponseDAO instance = new GetSportIconResourcesResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetSportIconResourcesResponseDAO() {
    
  }
  
  public static GetSportIconResourcesResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetSportIconResourcesResponseDTO create(final JSONObject value)
    throws JSONException {
    GetSportIconResourcesResponseDTO returnValue =
      new GetSportIconResourcesResponseDTO();
    
    //Conversión  
    ArrayList<SportIconResourceDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // An absent "result" or an explicit JSON null, which prints as "null", skips conversion and
    // leaves the list empty.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            // Iterates length() times; an empty array adds nothing.
            for (int i = 0; i != resultArray.length(); i++) {
                // A non-object element makes this cast throw ClassCastException.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(SportIconResourceDAO.getInstance().create(obj));
            }
        }
        else {
            // When "result" is a single object rather than an array, it becomes a one-element
            // list.
            resultList.add(SportIconResourceDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Always assigned, so the DTO never carries a null result list after create.
    returnValue.setResult(resultList);
    
    return returnValue;
  }
  
  public JSONObject serialize(final GetSportIconResourcesResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (SportIconResourceDTO resultObject : object.getResult()) {
            resultArray.put(SportIconResourceDAO.getInstance().serialize(resultObject));
        }
        // A null list omits the key while an empty one writes "result": []; reading either back
        // yields an empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
