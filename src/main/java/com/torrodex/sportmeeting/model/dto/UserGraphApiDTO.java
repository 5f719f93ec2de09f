/*
 * Parcelable form of the base graph API user type: the default constructor builds an empty object,
 * and the Parcel constructor leaves all field reading to the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class UserGraphApiDTO extends DecathlonDTOBundle.BaseUserGraphApiDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
   public static final Parcelable.Creator<UserGraphApiDTO> CREATOR
              = new Parcelable.Creator<UserGraphApiDTO>() {
      @Override
      public UserGraphApiDTO createFromParcel(Parcel in) {
          // Android calls this when unparcelling; the base class constructor fills the new object.
          return new UserGraphApiDTO(in);
      }

      @Override
      public UserGraphApiDTO[] newArray(int size) {
          return new UserGraphApiDTO[size];
      }
  };
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="Constructors & dependencies">
  public UserGraphApiDTO()
  {
    super();
  }

  public UserGraphApiDTO(final Parcel parcel)
  {
    super(parcel);
  }
  // </editor-fold>
}
