/*
 * Request object for an action on a proposal, built on the bundle's base class, which holds the
 * fields and reads them from a Parcel. The Creator rebuilds instances through the Parcel
 * constructor. equals and hashCode both serialize through the UpdateProposalActionRequestDAO
 * singleton, so identity of the JSON text is what makes two requests equal and what produces the
 * hash.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.UpdateProposalActionRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class UpdateProposalActionRequestDTO extends DecathlonDTOBundle.BaseUpdateProposalActionRequestDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
   public static final Parcelable.Creator<UpdateProposalActionRequestDTO> CREATOR
              = new Parcelable.Creator<UpdateProposalActionRequestDTO>() {
      @Override
      public UpdateProposalActionRequestDTO createFromParcel(Parcel in) {
          // Used by Android when unparcelling; the base class constructor does the actual field
          // reading.
          return new UpdateProposalActionRequestDTO(in);
      }

      @Override
      public UpdateProposalActionRequestDTO[] newArray(int size) {
          return new UpdateProposalActionRequestDTO[size];
      }
  };
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="Constructors & dependencies">
  public UpdateProposalActionRequestDTO()
  {
    super();
  }

  public UpdateProposalActionRequestDTO(final Parcel parcel)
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

      if (o instanceof UpdateProposalActionRequestDTO) {
          UpdateProposalActionRequestDTO objToTest = (UpdateProposalActionRequestDTO) o;
          try {
              // Identical serialized text means equal. Any exception on either side prints its
              // stack trace and yields false rather than propagating.
              JSONObject thisJSONObject = UpdateProposalActionRequestDAO.getInstance().serialize(this);
              JSONObject objJSONObject = UpdateProposalActionRequestDAO.getInstance().serialize(objToTest);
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
          // Derived from the same string as equals, so equal requests hash alike. The caught
          // exception's hash is the fallback when serialization fails.
          return UpdateProposalActionRequestDAO.getInstance().serialize(this).toString().hashCode();
      } catch (Exception e) {
          e.printStackTrace();
          return e.hashCode();
      }
  }
  // </editor-fold>
}
