/*
 * Parcelable data object for a timeline response, with value equality: two instances are equal
 * when the singleton TimelineResponseDAO serializes both to identical JSON text. equals and
 * hashCode share that serialization, so equal objects hash alike. A serialization error is logged.
 * equals then reports false, and hashCode falls back to the exception's hash. The CREATOR rebuilds
 * instances through the Parcel constructor, which leaves field reading to the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.TimelineResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * <b>DTO Object Layer</b>.
 *
 * @see DecathlonDTOBundle
 */
public final class TimelineResponseDTO extends DecathlonDTOBundle.BaseTimelineResponseDTO {

    // NOTE: Object should implement a CREATOR field for parcelable use.
    public static final Parcelable.Creator<TimelineResponseDTO> CREATOR =
            new Parcelable.Creator<TimelineResponseDTO>() {

                @Override
                public TimelineResponseDTO createFromParcel(final Parcel in) {
                    return new TimelineResponseDTO(in);
                }

                @Override
                public TimelineResponseDTO[] newArray(final int size) {
                    return new TimelineResponseDTO[size];
                }
            };

    /**
     * For parcelable implementation.
     *
     * @param in Origin parcel object.
     */
    public TimelineResponseDTO(final Parcel in) {
        super(in);
    }

    public TimelineResponseDTO() {
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if (this == object) {
            result = true;
        } else if (object instanceof TimelineResponseDTO) {
            TimelineResponseDTO other = (TimelineResponseDTO) object;
            try {
                // Every field the DAO writes takes part in the comparison, so a change in its
                // output changes equality.
                JSONObject thisJSON = TimelineResponseDAO.getInstance().serialize(this);
                JSONObject otherJSON = TimelineResponseDAO.getInstance().serialize(other);
                result = thisJSON.toString().equals(otherJSON.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;
        try {
            JSONObject thisJSON = TimelineResponseDAO.getInstance().serialize(this);
            // Hashing the same JSON text that equals compares keeps the equals/hashCode contract
            // for instances that serialize without error.
            result = thisJSON.toString().hashCode();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = ex.hashCode();
        }
        return result;
    }
}
