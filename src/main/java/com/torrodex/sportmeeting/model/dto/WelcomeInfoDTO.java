/*
 * Parcelable welcome information object whose fields and Parcel reading come from the bundle's
 * base class. It adds only a null-tolerant accessor for the place's full text.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class WelcomeInfoDTO extends DecathlonDTOBundle.BaseWelcomeInfoDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
   public static final Parcelable.Creator<WelcomeInfoDTO> CREATOR
              = new Parcelable.Creator<WelcomeInfoDTO>() {
      @Override
      public WelcomeInfoDTO createFromParcel(Parcel in) {
          // Android uses this when unparcelling; the Parcel constructor hands all reading to the
          // base class.
          return new WelcomeInfoDTO(in);
      }

      @Override
      public WelcomeInfoDTO[] newArray(int size) {
          return new WelcomeInfoDTO[size];
      }
  };
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="Constructors & dependencies">
  public WelcomeInfoDTO()
  {
    super();
  }

  public WelcomeInfoDTO(final Parcel parcel)
  {
    super(parcel);
  }
  // </editor-fold>

  public String getFullPlace() {
    // Returns an empty string instead of failing when no place is set, so callers can display the
    // result directly.
    return this.getPlace() != null ? this.getPlace().getFullPlace() : "";
  }
}
