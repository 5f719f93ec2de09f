/*
 * Adds value equality, hashing and Android parcel re-creation to a message type whose data lives
 * in the base class. equals and hashCode both turn the message into JSON through
 * MessageDAO.getInstance() and compare or hash that string. As a result, what the DAO emits
 * defines when two messages count as equal.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.MessageDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class MessageDTO extends DecathlonDTOBundle.BaseMessageDTO {

    public MessageDTO() {
    }

    /**
     * All message fields are read by the base constructor. CREATOR uses this constructor.
     */
    public MessageDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // False is kept for null, for other classes, and whenever serialization throws.
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof MessageDTO) {
                final MessageDTO other = (MessageDTO) o;

                try {
                    final JSONObject thisJson = MessageDAO.getInstance().serialize(this);
                    final JSONObject otherJson = MessageDAO.getInstance().serialize(other);

                    // Two messages are equal when their serialized JSON strings are identical.
                    result = thisJson.toString().equals(otherJson.toString());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result;

        try {
            final JSONObject thisJson = MessageDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // After a serialization exception, the hash is derived from the exception rather than
            // the message contents.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * Android uses this static field to rebuild MessageDTO instances from a Parcel. newArray
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MessageDTO> CREATOR = new Parcelable.Creator<MessageDTO>() {

        @Override
        public MessageDTO createFromParcel(final Parcel in) {
            return new MessageDTO(in);
        }

        @Override
        public MessageDTO[] newArray(final int size) {
            return new MessageDTO[size];
        }
    };

}
