/*
 * Converts a JSON response carrying a "result" collection into GetTotalFollowingsResponseDTO and
 * back. Each element is a SportFollowingsCountDTO, converted in both directions by
 * SportFollowingsCountDAO's shared instance, so this class only assembles or takes apart the list.
 * getInstance returns the one eagerly built instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetTotalFollowingsResponseDTO;
import com.torrodex.sportmeeting.model.dto.SportFollowingsCountDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetTotalFollowingsResponseDTO.
 */
public final class GetTotalFollowingsResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Created when the class is initialised; the private constructor keeps it the only instance.
   */
  private static GetTotalFollowingsResponseDAO instance = new GetTotalFollowingsResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetTotalFollowingsResponseDAO() {
    
  }
  
  public static GetTotalFollowingsResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetTotalFollowingsResponseDTO create(final JSONObject value)
    throws JSONException {
    GetTotalFollowingsResponseDTO returnValue =
      new GetTotalFollowingsResponseDTO();
    
    //Conversión  
    ArrayList<SportFollowingsCountDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // An absent key or an explicit JSON null, which prints as "null", skips conversion and leaves
    // the list empty.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            for (int i = 0; i != resultArray.length(); i++) {
                // Each element must be a JSON object; otherwise this cast throws
                // ClassCastException.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(SportFollowingsCountDAO.getInstance().create(obj));
            }
        }
        else {
            // A lone object in place of an array is taken as a one-element list.
            resultList.add(SportFollowingsCountDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Always set, so a response without "result" still yields an empty, non-null list.
    returnValue.setResult(resultList);
    
    return returnValue;
  }
  
  public JSONObject serialize(final GetTotalFollowingsResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (SportFollowingsCountDTO resultObject : object.getResult()) {
            resultArray.put(SportFollowingsCountDAO.getInstance().serialize(resultObject));
        }
        // Written only for a non-null list; an empty one gives "result": [], which reads back as
        // an empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
