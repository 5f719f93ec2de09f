/*
 * Converts a JSON response carrying a "provinces" collection into GetProvincesByCountryResponseDTO
 * and back. Each province element goes through ProvinceDAO's shared instance, so this class only
 * assembles or takes apart the list. The single instance is created eagerly and returned by
 * getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryResponseDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO de GetProvincesByCountryResponseDTO.
 */
public final class GetProvincesByCountryResponseDAO {
  /*********************************
   * ATRIBUTOS
   *********************************/
    
  private static final String CONSTANT_PROVINCES = "provinces";
  
  /**
   * Eager singleton; the private constructor prevents any other instance.
   */
  private static GetProvincesByCountryResponseDAO instance = new GetProvincesByCountryResponseDAO();
  
  /*********************************
   * MÉTODOS
   *********************************/
  
  /**************************************************************
   * CONSTRUCTORES
   **************************************************************/
  
  private GetProvincesByCountryResponseDAO() {
    
  }
  
  public static GetProvincesByCountryResponseDAO getInstance() {
    
    return instance;
  }
  
  /*************************************************************************************
   * METODOS PUBLICOS
   ************************************************************************************/
  public GetProvincesByCountryResponseDTO create(final JSONObject value)
    throws JSONException {
    GetProvincesByCountryResponseDTO returnValue =
      new GetProvincesByCountryResponseDTO();
    
    //Conversión  
    ArrayList<ProvinceDTO> provincesList = new ArrayList<>();
    JSONObject obj;
    // Skips a missing key and an explicit JSON null, whose toString is "null", leaving the
    // province list empty.
    if (value.has(CONSTANT_PROVINCES) && !value.get(CONSTANT_PROVINCES).toString().equals("null")) {
        if (value.get(CONSTANT_PROVINCES) instanceof JSONArray) {
            JSONArray provincesArray = (JSONArray) value.get(CONSTANT_PROVINCES);
            
            // Runs length() times; an empty array adds nothing and still yields an empty list.
            for (int i = 0; i != provincesArray.length(); i++) {
                // Elements that are not JSON objects make this cast throw ClassCastException.
                obj = (JSONObject) provincesArray.get(i);
                provincesList.add(ProvinceDAO.getInstance().create(obj));
            }
        }
        else {
            // A single object given instead of an array becomes a one-element list.
            provincesList.add(ProvinceDAO.getInstance().create((JSONObject) value.get(CONSTANT_PROVINCES)));
        }
    }
    // The list is set even when empty, so getProvinces after create is never null.
    returnValue.setProvinces(provincesList);
    return returnValue;
  }
  
  public JSONObject serialize(final GetProvincesByCountryResponseDTO object)
    throws JSONException {
    JSONObject returnValue = new JSONObject();
    
    //Conversión    
    if (object.getProvinces() != null) {
        JSONArray provincesArray = new JSONArray();
        
        for (ProvinceDTO provincesObject : object.getProvinces()) {
            provincesArray.put(ProvinceDAO.getInstance().serialize(provincesObject));
        }
        // A null province list omits the key, but an empty one writes "provinces": []; both read
        // back as an empty list.
        returnValue.put(CONSTANT_PROVINCES,  provincesArray);
    }
    return returnValue;
  }
}
