/*
 * Per-user sport information object whose fields and Parcel reading come from the bundle's base
 * class. The Creator rebuilds it through the Parcel constructor. equals and hashCode both rely on
 * the JSON text from the UserSportInfoDAO singleton, so identical serialized output is what makes
 * two instances equal and hash alike.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.UserSportInfoDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class UserSportInfoDTO extends DecathlonDTOBundle.BaseUserSportInfoDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
   public static final Parcelable.Creator<UserSportInfoDTO> CREATOR
              = new Parcelable.Creator<UserSportInfoDTO>() {
      @Override
      public UserSportInfoDTO createFromParcel(Parcel in) {
          // Unparcelling goes through the Parcel constructor, which delegates entirely to the base
          // class.
          return new UserSportInfoDTO(in);
      }

      @Override
      public UserSportInfoDTO[] newArray(int size) {
          return new UserSportInfoDTO[size];
      }
  };
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="Constructors & dependencies">
  public UserSportInfoDTO()
  {
    super();
  }

  public UserSportInfoDTO(final Parcel parcel)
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

      if (o instanceof UserSportInfoDTO) {
          UserSportInfoDTO objToTest = (UserSportInfoDTO) o;
          try {
              // Both objects go through one serializer, so their strings match only when their
              // serialized content does. Failures print a stack trace and count as not equal.
              JSONObject thisJSONObject = UserSportInfoDAO.getInstance().serialize(this);
              JSONObject objJSONObject = UserSportInfoDAO.getInstance().serialize(objToTest);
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
          // Same text as equals, so equal objects hash alike; on failure the caught exception's
          // hash is returned.
          return UserSportInfoDAO.getInstance().serialize(this).toString().hashCode();
      } catch (Exception e) {
          e.printStackTrace();
          return e.hashCode();
      }
  }
  // </editor-fold>
}
