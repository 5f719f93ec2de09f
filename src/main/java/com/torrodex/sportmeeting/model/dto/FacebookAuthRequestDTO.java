/*
 * Parcelable request used for authentication with Facebook, compared by value through its JSON
 * form. equals and hashCode both serialize through the FacebookAuthRequestDAO singleton. Two
 * requests therefore match exactly when the resulting JSON text is the same.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.FacebookAuthRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class FacebookAuthRequestDTO extends DecathlonDTOBundle.BaseFacebookAuthRequestDTO {

	/**
	 * Creator required by Parcelable: it rebuilds a request from a parcel or makes a null-filled
	 * array.
	 */
	public static final Parcelable.Creator<FacebookAuthRequestDTO> CREATOR = new Parcelable.Creator<FacebookAuthRequestDTO>() {

		@Override
		public FacebookAuthRequestDTO createFromParcel(final Parcel in) {
			return new FacebookAuthRequestDTO(in);
		}

		@Override
		public FacebookAuthRequestDTO[] newArray(final int size) {
			return new FacebookAuthRequestDTO[size];
		}
	};

	/* Empty constructor */
	public FacebookAuthRequestDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public FacebookAuthRequestDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// Identity is checked first, so an object always equals itself without serializing.
		if (this == object)
			return true;
		else if (object instanceof FacebookAuthRequestDTO) {
			final FacebookAuthRequestDTO input = (FacebookAuthRequestDTO) object;
			try {
				// The comparison is textual, so any field the DAO writes, and the order it writes
				// them in, decides the result.
				final JSONObject thisJson = FacebookAuthRequestDAO
						.getInstance().serialize(this);
				final JSONObject inputJson = FacebookAuthRequestDAO
						.getInstance().serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// A serialization exception is printed and the objects are reported as unequal.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hashes the JSON text, which keeps it consistent with equals; on failure it returns the
	 * caught exception's hash instead.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = FacebookAuthRequestDAO.getInstance().serialize(this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			return ex.hashCode();
		}
	}

}
