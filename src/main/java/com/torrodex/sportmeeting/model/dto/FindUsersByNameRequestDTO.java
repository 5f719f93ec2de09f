/*
 * Parcelable request for finding users by name, compared by value through JSON. equals serializes
 * both objects with the FindUsersByNameRequestDAO singleton and compares the JSON text. hashCode
 * hashes that same text, so equal requests share a hash.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.FindUsersByNameRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class FindUsersByNameRequestDTO extends DecathlonDTOBundle.BaseFindUsersByNameRequestDTO {

	/**
	 * Rebuilds a request from a parcel via the parcel constructor, or allocates a null-filled
	 * array of it.
	 */
	public static final Parcelable.Creator<FindUsersByNameRequestDTO> CREATOR = new Parcelable.Creator<FindUsersByNameRequestDTO>() {

		@Override
		public FindUsersByNameRequestDTO createFromParcel(final Parcel in) {
			return new FindUsersByNameRequestDTO(in);
		}

		@Override
		public FindUsersByNameRequestDTO[] newArray(final int size) {
			return new FindUsersByNameRequestDTO[size];
		}

	};

	/* Empty constructor */
	public FindUsersByNameRequestDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public FindUsersByNameRequestDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// Identity short-circuits to true without calling the DAO.
		if (this == object)
			return true;
		else if (object instanceof FindUsersByNameRequestDTO) {
			final FindUsersByNameRequestDTO input = (FindUsersByNameRequestDTO) object;
			try {
				// Equality is character-level equality of the two JSON strings, so it covers every
				// field the DAO writes, in the order it writes them.
				final JSONObject thisJson = FindUsersByNameRequestDAO.getInstance()
						.serialize(this);
				final JSONObject inputJson = FindUsersByNameRequestDAO.getInstance()
						.serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// A serialization exception is printed and the objects are treated as unequal.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hashes the JSON string that equals compares, which keeps the two methods consistent.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = FindUsersByNameRequestDAO.getInstance().serialize(this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// On failure the hash of the caught exception is returned instead.
			return ex.hashCode();
		}
	}

}
