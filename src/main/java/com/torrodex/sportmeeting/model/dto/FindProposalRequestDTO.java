/*
 * Parcelable request for querying proposals, with equality based on its serialized JSON. The
 * FindProposalRequestDAO singleton turns each object into a JSONObject. equals compares the two
 * strings, and hashCode hashes the same string, so the two stay consistent.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.FindProposalRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * DTO used to transmit data for querying proposals
 */
public final class FindProposalRequestDTO extends DecathlonDTOBundle.BaseFindProposalRequestDTO {

	/**
	 * Parcelable creator: createFromParcel calls the parcel constructor, and newArray returns
	 * nulls of the given length.
	 */
	public static final Parcelable.Creator<FindProposalRequestDTO> CREATOR = new Parcelable.Creator<FindProposalRequestDTO>() {

		@Override
		public FindProposalRequestDTO createFromParcel(final Parcel in) {
			return new FindProposalRequestDTO(in);
		}

		@Override
		public FindProposalRequestDTO[] newArray(final int size) {
			return new FindProposalRequestDTO[size];
		}

	};

	/* Empty constructor */
	public FindProposalRequestDTO() {
		super();
	}

	@SuppressWarnings("boxing")
	public FindProposalRequestDTO(final Parcel in) {
		super(in);
	}

	@Override
	public final boolean equals(final Object object) {
		// The same instance returns true before any serialization is done.
		if (this == object)
			return true;
		else if (object instanceof FindProposalRequestDTO) {
			final FindProposalRequestDTO input = (FindProposalRequestDTO) object;
			try {
				// Both objects are serialized by one DAO, and the JSON strings must be identical
				// for the requests to count as equal.
				final JSONObject thisJson = FindProposalRequestDAO
						.getInstance().serialize(this);
				final JSONObject inputJson = FindProposalRequestDAO
						.getInstance().serialize(input);
				return thisJson.toString().equals(inputJson.toString());
			} catch (final Exception ex) {
				// If serialization fails, the trace is printed and the method returns false.
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Uses the string hash of the same JSON that equals compares.
	 */
	@Override
	public final int hashCode() {
		JSONObject thisJson;
		try {
			thisJson = FindProposalRequestDAO.getInstance().serialize(this);
			return thisJson.toString().hashCode();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// On failure the hash of the exception object is returned, so the value is not stable
			// across calls.
			return ex.hashCode();
		}
	}

}
