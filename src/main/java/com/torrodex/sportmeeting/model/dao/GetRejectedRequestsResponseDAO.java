/*
 * Converts a JSON response holding a "rejectedUsers" collection into
 * GetRejectedRequestsResponseDTO and back. Although the key names users, each element is read and
 * written as a RequestDTO through RequestDAO's shared instance. This class only wraps that list,
 * and getInstance returns its one eagerly built instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetRejectedRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetRejectedRequestsResponseDTO.
 */
public final class GetRejectedRequestsResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_REJECTEDUSERS = "rejectedUsers";
  
  /**
   * Created at class initialisation; the private constructor keeps it unique.
   */
  private static GetRejectedRequestsResponseDAO instance = new GetRejectedRequestsResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetRejectedRequestsResponseDAO() {
    
  }
  
  public static GetRejectedRequestsResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetRejectedRequestsResponseDTO create(final JSONObject value)
    throws JSONException {
    GetRejectedRequestsResponseDTO returnValue =
      new GetRejectedRequestsResponseDTO();
    
    //Conversión  
    ArrayList<RequestDTO> rejectedUsersList = new ArrayList<>();
    JSONObject obj;
    // An absent key or a JSON null, which prints as "null", leaves the list empty rather than
    // failing.
    if (value.has(CONSTANT_REJECTEDUSERS) && !value.get(CONSTANT_REJECTEDUSERS).toString().equals("null")) {
        if (value.get(CONSTANT_REJECTEDUSERS) instanceof JSONArray) {
            // The array form is the usual case; each element is converted in array order.
            JSONArray rejectedUsersArray = (JSONArray) value.get(CONSTANT_REJECTEDUSERS);
            
            for (int i = 0; i != rejectedUsersArray.length(); i++) {
                // A non-object element such as a number makes this cast throw ClassCastException.
                obj = (JSONObject) rejectedUsersArray.get(i);
                rejectedUsersList.add(RequestDAO.getInstance().create(obj));
            }
        }
        else {
            // A lone object in place of an array yields a list with exactly one RequestDTO.
            rejectedUsersList.add(RequestDAO.getInstance().create((JSONObject) value.get(CONSTANT_REJECTEDUSERS)));
        }
    }
    // Always assigned, so a response without "rejectedUsers" still carries an empty, non-null
    // list.
    returnValue.setRejectedUsers(rejectedUsersList);
    return returnValue;
  }
  
  public JSONObject serialize(final GetRejectedRequestsResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getRejectedUsers() != null) {
        JSONArray rejectedUsersArray = new JSONArray();
        
        for (RequestDTO rejectedUsersObject : object.getRejectedUsers()) {
            rejectedUsersArray.put(RequestDAO.getInstance().serialize(rejectedUsersObject));
        }
        // Written only when the list is non-null; an empty list produces "rejectedUsers": [], and
        // reading that back gives an empty list again.
        returnValue.put(CONSTANT_REJECTEDUSERS,  rejectedUsersArray);
    }
    return returnValue;
  }
}
