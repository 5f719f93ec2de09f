/*
 * Converts a JSON response with a "result" collection into GetResourcesResponseDTO and back,
 * delegating every element to ResourceDAO's shared instance. create builds the list of ResourceDTO
 * and serialize turns it back into a JSON array. The one instance comes from getInstance and holds
 * no fields besides constants.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetResourcesResponseDTO;
import com.torrodex.sportmeeting.model.dto.ResourceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetResourcesResponseDTO.
 */
public final class GetResourcesResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Eager singleton, created once when the class is initialised.
   */
  private static GetResourcesResponseDAO instance = new GetResourcesResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetResourcesResponseDAO() {
    
  }
  
  public static GetResourcesResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetResourcesResponseDTO create(final JSONObject value)
    throws JSONException {
    GetResourcesResponseDTO returnValue =
      new GetResourcesResponseDTO();
    
    //Conversión  
    ArrayList<ResourceDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // JSONObject.NULL and the string "null" both print as "null", so either leaves the result list
    // empty.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            for (int i = 0; i != resultArray.length(); i++) {
                // Each element must be a JSON object, otherwise this cast throws
                // ClassCastException.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(ResourceDAO.getInstance().create(obj));
            }
        }
        else {
            // A single object instead of an array is wrapped as a one-element list.
            resultList.add(ResourceDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Set even when nothing was read, so getResult after create is an empty list rather than null.
    returnValue.setResult(resultList);
    
    return returnValue;
  }
  
  public JSONObject serialize(final GetResourcesResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (ResourceDTO resultObject : object.getResult()) {
            resultArray.put(ResourceDAO.getInstance().serialize(resultObject));
        }
        // A null list omits "result"; an empty one writes "result": [], so both read back as an
        // empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
