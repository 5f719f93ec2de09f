/*
 * Maps a request JSON object to GetShortUrlRequestDTO and back, carrying two fields: a type stored
 * under the key "elementType" and a numeric id under "id". Each field is copied only when present
 * and not null, in both directions, so absent values stay absent. getInstance returns the one
 * eagerly built instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetShortUrlRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetShortUrlRequestDTO.
 */
public final class GetShortUrlRequestDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_TYPE = "elementType";
  /**
   * The DTO's id is read and written under this key, while its type uses "elementType" rather than
   * "type".
   */
  private static final String CONSTANT_ID = "id";
  
  private static GetShortUrlRequestDAO instance = new GetShortUrlRequestDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetShortUrlRequestDAO() {
    
  }
  
  public static GetShortUrlRequestDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetShortUrlRequestDTO create(final JSONObject value)
    throws JSONException {
    GetShortUrlRequestDTO returnValue =
      new GetShortUrlRequestDTO();
    
    //Conversión  
    if (value.has(CONSTANT_TYPE) && !value.get(CONSTANT_TYPE).toString().equals("null")) {
        // The type is taken through toString, so a non-string JSON value is stored as its text
        // form.
        returnValue.setType(value.get(CONSTANT_TYPE).toString());
    }
    if (value.has(CONSTANT_ID) && !value.get(CONSTANT_ID).toString().equals("null")) {
        // Going through String.valueOf accepts both 42 and "42", giving 42L, while text such as
        // "abc" or 4.2 throws NumberFormatException.
        returnValue.setId(Long.parseLong(String.valueOf(value.get(CONSTANT_ID))));
    }
    return returnValue;
  }
  
  public JSONObject serialize(final GetShortUrlRequestDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getType() != null) {
        // A null type leaves "elementType" out of the output instead of writing a JSON null.
        returnValue.put(CONSTANT_TYPE, object.getType() == null ?  JSONObject.NULL : object.getType());
        
    }
    if (object.getId() != null) {
        // Likewise, a null id omits the "id" key altogether.
        returnValue.put(CONSTANT_ID, object.getId() == null ?  JSONObject.NULL : object.getId());
        
    }
    return returnValue;
  }
}
