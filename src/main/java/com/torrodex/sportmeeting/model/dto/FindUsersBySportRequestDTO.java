/*
 * Parcelable request for finding users by sport, with equality defined through its JSON form. The
 * FindUsersBySportRequestDAO singleton serializes each object. equals compares the resulting
 * strings, and hashCode hashes them, so two equal requests always produce the same hash while
 * serialization succeeds.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.FindUsersBySportRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class FindUsersBySportRequestDTO extends DecathlonDTOBundle.BaseFindUsersBySportRequestDTO {

	/**
	 * Parcelable creator: it hands the parcel to the parcel constructor, and newArray returns an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<FindUsersBySportRequestDTO> CREATOR = new Parcelable.Creator<FindUsersBySportRequestDTO>() {

		@Override
		public FindUsersBySportRequestDTO createFromParcel(final Parcel in) {
			return new FindUsersBySportRequestDTO(in);
		}

		@Override
		public FindUsersBySportRequestDTO[] newArray(final int size) {
			return new FindUsersBySportRequestDTO[size];
		}

	};

	/* Empty constructor */
	public FindUsersBySportRequestDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public FindUsersBySportRequestDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// Comparing an object with itself returns true without serializing.
		if (this == object)
			return true;
		else if (object instanceof FindUsersBySportRequestDTO) {
			final FindUsersBySportRequestDTO input = (FindUsersBySportRequestDTO) object;
			try {
				// Both sides pass through the same DAO, and the requests are equal only when the
				// JSON text matches exactly.
				final JSONObject thisJson = FindUsersBySportRequestDAO
						.getInstance().serialize(this);
				final JSONObject inputJson = FindUsersBySportRequestDAO
						.getInstance().serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// A failure during serialization is printed and ends in a false result.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Derived from the same JSON string that equals uses.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = FindUsersBySportRequestDAO.getInstance().serialize(
					this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// If serialization throws, the exception object's hash is returned, so the value can
			// vary between calls.
			return ex.hashCode();
		}
	}

}
