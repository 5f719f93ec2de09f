/*
 * Parcelable follower record compared by value through its JSON form. equals and hashCode both
 * serialize through the FollowerDAO singleton. Two followers are equal when their JSON strings are
 * identical.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.FollowerDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class FollowerDTO extends DecathlonDTOBundle.BaseFollowerDTO {

	/**
	 * Rebuilds a follower from a parcel through the parcel constructor, or makes a null-filled
	 * array.
	 */
	public static final Parcelable.Creator<FollowerDTO> CREATOR = new Parcelable.Creator<FollowerDTO>() {

		@Override
		public FollowerDTO createFromParcel(final Parcel in) {
			return new FollowerDTO(in);
		}

		@Override
		public FollowerDTO[] newArray(final int size) {
			return new FollowerDTO[size];
		}

	};

	/* Empty constructor */
	public FollowerDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public FollowerDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// Identity check first, so a follower equals itself without serializing.
		if (this == object)
			return true;
		else if (object instanceof FollowerDTO) {
			final FollowerDTO input = (FollowerDTO) object;
			try {
				// The comparison is textual, so equality covers exactly what FollowerDAO writes.
				final JSONObject thisJson = FollowerDAO.getInstance()
						.serialize(this);
				final JSONObject inputJson = FollowerDAO.getInstance()
						.serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// A failed serialization is printed and reported as unequal.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hashes the same JSON text as equals; on failure it returns the caught exception's hash.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = FollowerDAO.getInstance().serialize(this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			return ex.hashCode();
		}
	}

}
