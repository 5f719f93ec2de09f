/*
 * Converts a JSON response holding a "result" collection into GetStatusCommentsResponseDTO and
 * back. Each comment element is delegated to CommentDAO's shared instance, the same converter used
 * for other comment lists, so this class only handles the list wrapper. getInstance returns its
 * one eagerly built instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CommentDTO;
import com.torrodex.sportmeeting.model.dto.GetStatusCommentsResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetStatusCommentsResponseDTO.
 */
public final class GetStatusCommentsResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Created once at class initialisation; the private constructor keeps it unique.
   */
  private static GetStatusCommentsResponseDAO instance = new GetStatusCommentsResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetStatusCommentsResponseDAO() {
    
  }
  
  public static GetStatusCommentsResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetStatusCommentsResponseDTO create(final JSONObject value)
    throws JSONException {
    GetStatusCommentsResponseDTO returnValue =
      new GetStatusCommentsResponseDTO();
    
    //Conversión  
    ArrayList<CommentDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // A missing key, a JSON null or the string "null" all leave the comment list empty.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            for (int i = 0; i != resultArray.length(); i++) {
                // Each element is cast to a JSON object; other element types throw
                // ClassCastException.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(CommentDAO.getInstance().create(obj));
            }
        }
        else {
            // A single object given instead of an array becomes a one-element comment list.
            resultList.add(CommentDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Always set, so callers get an empty list rather than null when no comments were sent.
    returnValue.setResult(resultList);
    return returnValue;
  }
  
  public JSONObject serialize(final GetStatusCommentsResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (CommentDTO resultObject : object.getResult()) {
            resultArray.put(CommentDAO.getInstance().serialize(resultObject));
        }
        // A null list omits "result"; an empty list writes "result": [], and both read back as an
        // empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
