/*
 * Parcelable response listing accepted requests, compared by value through JSON. Each instance is
 * serialized by the GetAcceptedRequestsResponseDAO singleton. equals compares the two strings, and
 * hashCode hashes one of them, so equal responses share a hash as long as serialization succeeds.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetAcceptedRequestsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetAcceptedRequestsResponseDTO extends DecathlonDTOBundle.BaseGetAcceptedRequestsResponseDTO {

	/**
	 * Parcelable creator: createFromParcel goes through the parcel constructor, and newArray
	 * returns an array whose slots are null.
	 */
	public static final Parcelable.Creator<GetAcceptedRequestsResponseDTO> CREATOR = new Parcelable.Creator<GetAcceptedRequestsResponseDTO>() {

		@Override
		public GetAcceptedRequestsResponseDTO createFromParcel(final Parcel in) {
			return new GetAcceptedRequestsResponseDTO(in);
		}

		@Override
		public GetAcceptedRequestsResponseDTO[] newArray(final int size) {
			return new GetAcceptedRequestsResponseDTO[size];
		}

	};

	/* Empty constructor */
	public GetAcceptedRequestsResponseDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public GetAcceptedRequestsResponseDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// An instance compared with itself returns true before the DAO is called.
		if (this == object)
			return true;
		else if (object instanceof GetAcceptedRequestsResponseDTO) {
			final GetAcceptedRequestsResponseDTO input = (GetAcceptedRequestsResponseDTO) object;
			try {
				// Both responses go through one DAO, and they are equal only if the JSON strings
				// are identical, key order included.
				final JSONObject thisJson = GetAcceptedRequestsResponseDAO
						.getInstance().serialize(this);
				final JSONObject inputJson = GetAcceptedRequestsResponseDAO
						.getInstance().serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// If serialization throws, the trace is printed and the result is false.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Uses the hash of the serialized JSON string, in line with equals.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = GetAcceptedRequestsResponseDAO.getInstance().serialize(
					this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// On failure the caught exception's hash is returned, so repeated calls may disagree.
			return ex.hashCode();
		}
	}

}
