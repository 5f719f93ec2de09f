/*
 * Maps the single "url" field between a response JSON object and GetShortUrlResponseDTO, using the
 * one instance that getInstance returns. create copies the value only when present and not null,
 * and serialize writes it only when set.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetShortUrlResponseDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetShortUrlResponseDTO.
 */
public final class GetShortUrlResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_URL = "url";
  
  /**
   * Eager singleton; the private constructor keeps it the only instance.
   */
  private static GetShortUrlResponseDAO instance = new GetShortUrlResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetShortUrlResponseDAO() {
    
  }
  
  public static GetShortUrlResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetShortUrlResponseDTO create(final JSONObject value)
    throws JSONException {
    GetShortUrlResponseDTO returnValue =
      new GetShortUrlResponseDTO();
    
    //Conversión  
    if (value.has(CONSTANT_URL) && !value.get(CONSTANT_URL).toString().equals("null")) {
        // Read through toString, so a non-string value is kept as its text; a missing key or JSON
        // null leaves the url unset.
        returnValue.setUrl(value.get(CONSTANT_URL).toString());
    }
    return returnValue;
  }
  
  public JSONObject serialize(final GetShortUrlResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getUrl() != null) {
        // Runs only for a non-null url, so an unset url produces an empty JSON object.
        returnValue.put(CONSTANT_URL, object.getUrl() == null ?  JSONObject.NULL : object.getUrl());
        
    }
    return returnValue;
  }
}
