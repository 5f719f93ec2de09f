/*
 * Request object for updating an existing proposal. Its fields and Parcel handling live in the
 * bundle's base class, and this subclass adds the Parcelable.Creator that Android needs, plus
 * value-based equality. Both equals and hashCode turn the object into JSON through the
 * UpdateExistingProposalRequestDAO singleton and work on the resulting string. So two instances
 * are equal exactly when their serialized text matches, and equal instances get equal hashes.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.UpdateExistingProposalRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class UpdateExistingProposalRequestDTO extends DecathlonDTOBundle.BaseUpdateExistingProposalRequestDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
   public static final Parcelable.Creator<UpdateExistingProposalRequestDTO> CREATOR
              = new Parcelable.Creator<UpdateExistingProposalRequestDTO>() {
      @Override
      public UpdateExistingProposalRequestDTO createFromParcel(Parcel in) {
          // Delegates to the Parcel constructor, which leaves all field reading to the base class.
          return new UpdateExistingProposalRequestDTO(in);
      }

      @Override
      public UpdateExistingProposalRequestDTO[] newArray(int size) {
          return new UpdateExistingProposalRequestDTO[size];
      }
  };
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="Constructors & dependencies">
  public UpdateExistingProposalRequestDTO()
  {
    super();
  }

  public UpdateExistingProposalRequestDTO(final Parcel parcel)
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

      if (o instanceof UpdateExistingProposalRequestDTO) {
          UpdateExistingProposalRequestDTO objToTest = (UpdateExistingProposalRequestDTO) o;
          try {
              // Both sides pass through the same serializer, so a plain comparison of their text
              // decides equality. A failure while serializing either one is printed and reported
              // as not equal.
              JSONObject thisJSONObject = UpdateExistingProposalRequestDAO.getInstance().serialize(this);
              JSONObject objJSONObject = UpdateExistingProposalRequestDAO.getInstance().serialize(objToTest);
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
          // Hashes the same JSON text that equals compares, which keeps the two methods
          // consistent. If serialization fails, it falls back to the hash of the caught exception.
          return UpdateExistingProposalRequestDAO.getInstance().serialize(this).toString().hashCode();
      } catch (Exception e) {
          e.printStackTrace();
          return e.hashCode();
      }
  }
  // </editor-fold>
}
