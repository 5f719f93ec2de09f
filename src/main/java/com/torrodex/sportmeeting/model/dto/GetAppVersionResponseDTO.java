/*
 * Parcelable response carrying app version data, compared by value through its JSON form. The
 * GetAppVersionResponseDAO singleton serializes each object. equals compares the resulting JSON
 * strings, and hashCode hashes that same text.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetAppVersionResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetAppVersionResponseDTO extends DecathlonDTOBundle.BaseGetAppVersionResponseDTO {

	/**
	 * Rebuilds a response from a parcel via the parcel constructor, or returns a null-filled array
	 * of the requested size.
	 */
	public static final Parcelable.Creator<GetAppVersionResponseDTO> CREATOR = new Parcelable.Creator<GetAppVersionResponseDTO>() {

		@Override
		public GetAppVersionResponseDTO createFromParcel(final Parcel in) {
			return new GetAppVersionResponseDTO(in);
		}

		@Override
		public GetAppVersionResponseDTO[] newArray(final int size) {
			return new GetAppVersionResponseDTO[size];
		}

	};

	/* Empty constructor */
	public GetAppVersionResponseDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public GetAppVersionResponseDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// The same reference returns true without serializing.
		if (this == object)
			return true;
		else if (object instanceof GetAppVersionResponseDTO) {
			final GetAppVersionResponseDTO input = (GetAppVersionResponseDTO) object;
			try {
				// Equal only when both serialized JSON strings match exactly, so every field the
				// DAO writes counts.
				final JSONObject thisJson = GetAppVersionResponseDAO
						.getInstance().serialize(this);
				final JSONObject inputJson = GetAppVersionResponseDAO
						.getInstance().serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// Serialization failures are printed and treated as unequal.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hashes the JSON text compared in equals, so equal responses hash alike.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = GetAppVersionResponseDAO.getInstance().serialize(this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// On an exception, the exception object's hash stands in, and it can differ per call.
			return ex.hashCode();
		}
	}
	
}
