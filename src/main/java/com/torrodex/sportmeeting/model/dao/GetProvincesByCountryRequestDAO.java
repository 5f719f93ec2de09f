/*
 * Maps the single "countryId" field between a request JSON object and
 * GetProvincesByCountryRequestDTO, using the one instance handed out by getInstance. create reads
 * the field and serialize writes it back, with no state kept between calls.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetProvincesByCountryRequestDTO.
 */
public final class GetProvincesByCountryRequestDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_COUNTRYID = "countryId";
  
  private static GetProvincesByCountryRequestDAO instance = new GetProvincesByCountryRequestDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetProvincesByCountryRequestDAO() {
    
  }
  
  public static GetProvincesByCountryRequestDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetProvincesByCountryRequestDTO create(final JSONObject value)
    throws JSONException {
    GetProvincesByCountryRequestDTO returnValue =
      new GetProvincesByCountryRequestDTO();
    
    //Conversión  
    if (value.has(CONSTANT_COUNTRYID) && !value.get(CONSTANT_COUNTRYID).toString().equals("null")) {
        // The value goes through toString, so a numeric id such as 34 is stored as the string
        // "34"; an absent key or JSON null leaves countryId unset.
        returnValue.setCountryId(value.get(CONSTANT_COUNTRYID).toString());
    }
    return returnValue;
  }
  
  public JSONObject serialize(final GetProvincesByCountryRequestDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getCountryId() != null) {
        // Runs only when countryId is non-null, so a null id leaves the key out of the output
        // entirely.
        returnValue.put(CONSTANT_COUNTRYID, object.getCountryId() == null ?  JSONObject.NULL : object.getCountryId());
        
    }
    return returnValue;
  }
}
