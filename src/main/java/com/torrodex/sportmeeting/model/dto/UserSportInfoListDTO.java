/*
 * List form of the user sport information, with the list and its Parcel reading defined in the
 * bundle's base class. Android rebuilds instances through the Creator and the Parcel constructor.
 * equals and hashCode serialize through the UserSportInfoListDAO singleton and work on the
 * resulting string, so two lists are equal exactly when their JSON text is identical.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.UserSportInfoListDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class UserSportInfoListDTO extends DecathlonDTOBundle.BaseUserSportInfoListDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
   public static final Parcelable.Creator<UserSportInfoListDTO> CREATOR
              = new Parcelable.Creator<UserSportInfoListDTO>() {
      @Override
      public UserSportInfoListDTO createFromParcel(Parcel in) {
          // Delegates to the Parcel constructor, leaving field reading to the base class.
          return new UserSportInfoListDTO(in);
      }

      @Override
      public UserSportInfoListDTO[] newArray(int size) {
          return new UserSportInfoListDTO[size];
      }
  };
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="Constructors & dependencies">
  public UserSportInfoListDTO()
  {
    super();
  }

  public UserSportInfoListDTO(final Parcel parcel)
  {
    super(parcel);
  }
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="MEthods overrides">
  @Override
  public boolean equals(Object o) {
      if (this == o) {
          return true;
      }

      if (o instanceof UserSportInfoListDTO) {
          UserSportInfoListDTO objToTest = (UserSportInfoListDTO) o;
          try {
              // String comparison of the two serializations decides equality; any exception is
              // printed and turned into false instead of being thrown.
              JSONObject thisJSONObject = UserSportInfoListDAO.getInstance().serialize(this);
              JSONObject objJSONObject = UserSportInfoListDAO.getInstance().serialize(objToTest);
              return thisJSONObject.toString().equals(objJSONObject.toString());
          } catch (Exception e) {
              e.printStackTrace();
              return false;
          }
      }
      return false;
  }

  @Override
  public int hashCode() {
      try {
          // Uses the same serialized string as equals so the two stay consistent; the caught
          // exception's hash is the fallback.
          return UserSportInfoListDAO.getInstance().serialize(this).toString().hashCode();
      } catch (Exception e) {
          e.printStackTrace();
          return e.hashCode();
      }
  }
  // </editor-fold>
}
