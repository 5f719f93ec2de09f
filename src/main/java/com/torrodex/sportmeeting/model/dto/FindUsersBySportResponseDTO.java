/*
 * Parcelable response to a find-users-by-sport query, compared by value through JSON. The
 * FindUsersBySportResponseDAO singleton serializes each object. equals compares the two JSON
 * strings, and hashCode hashes the string, so any field the DAO writes affects both.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.FindUsersBySportResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class FindUsersBySportResponseDTO extends DecathlonDTOBundle.BaseFindUsersBySportResponseDTO {

	/**
	 * Creator required for parceling: createFromParcel delegates to the parcel constructor, and
	 * newArray returns null slots.
	 */
	public static final Parcelable.Creator<FindUsersBySportResponseDTO> CREATOR = new Parcelable.Creator<FindUsersBySportResponseDTO>() {

		@Override
		public FindUsersBySportResponseDTO createFromParcel(final Parcel in) {
			return new FindUsersBySportResponseDTO(in);
		}

		@Override
		public FindUsersBySportResponseDTO[] newArray(final int size) {
			return new FindUsersBySportResponseDTO[size];
		}

	};

	/* Empty constructor */
	public FindUsersBySportResponseDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public FindUsersBySportResponseDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// The same reference returns true immediately, skipping serialization.
		if (this == object)
			return true;
		else if (object instanceof FindUsersBySportResponseDTO) {
			final FindUsersBySportResponseDTO input = (FindUsersBySportResponseDTO) object;
			try {
				// Responses are equal only when their serialized JSON strings match character for
				// character.
				final JSONObject thisJson = FindUsersBySportResponseDAO
						.getInstance().serialize(this);
				final JSONObject inputJson = FindUsersBySportResponseDAO
						.getInstance().serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// Serialization errors are printed, and the method returns false.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hashes the JSON text, matching what equals compares.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = FindUsersBySportResponseDAO
					.getInstance().serialize(this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// On an exception, the exception's own hash is returned, so it is not tied to the
			// object's content.
			return ex.hashCode();
		}
	}

}
