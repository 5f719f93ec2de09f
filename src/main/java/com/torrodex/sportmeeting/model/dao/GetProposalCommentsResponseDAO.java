/*
 * Converts between a JSON response object and GetProposalCommentsResponseDTO, whose only content
 * is a list of CommentDTO stored under the key "result". Each comment element is handed to
 * CommentDAO's shared instance in both directions, so this class only builds or unwraps the list
 * around them. getInstance returns one eagerly built instance, and the class holds no fields
 * besides constants.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CommentDTO;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetProposalCommentsResponseDTO.
 */
public final class GetProposalCommentsResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_RESULT = "result";
  
  /**
   * Built when the class is initialised; the private constructor keeps it the only instance.
   */
  private static GetProposalCommentsResponseDAO instance = new GetProposalCommentsResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetProposalCommentsResponseDAO() {
    
  }
  
  public static GetProposalCommentsResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetProposalCommentsResponseDTO create(final JSONObject value)
    throws JSONException {
    GetProposalCommentsResponseDTO returnValue =
      new GetProposalCommentsResponseDTO();
    
    //Conversión  
    ArrayList<CommentDTO> resultList = new ArrayList<>();
    JSONObject obj;
    // JSONObject.NULL prints as "null", so an explicit JSON null, or the string "null", leaves the
    // list empty instead of reaching the casts below.
    if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
        if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
            JSONArray resultArray = (JSONArray) value.get(CONSTANT_RESULT);
            
            for (int i = 0; i != resultArray.length(); i++) {
                // Each element must be a JSON object; any other element type makes this cast throw
                // ClassCastException.
                obj = (JSONObject) resultArray.get(i);
                resultList.add(CommentDAO.getInstance().create(obj));
            }
        }
        else {
            // A lone object in place of an array is taken as a one-element list, e.g.
            // {"result":{...}} gives a list of size 1.
            resultList.add(CommentDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
        }
    }
    // Always set, so a missing or null "result" yields an empty list, never a null one.
    returnValue.setResult(resultList);
    
    return returnValue;
  }
  
  public JSONObject serialize(final GetProposalCommentsResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getResult() != null) {
        JSONArray resultArray = new JSONArray();
        
        for (CommentDTO resultObject : object.getResult()) {
            resultArray.put(CommentDAO.getInstance().serialize(resultObject));
        }
        // An empty list still writes "result": [], while a null list leaves the key out; reading
        // either output back gives an empty list.
        returnValue.put(CONSTANT_RESULT,  resultArray);
    }
    return returnValue;
  }
}
