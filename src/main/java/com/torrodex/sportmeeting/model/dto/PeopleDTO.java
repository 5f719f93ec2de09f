/*
 * Parcelable person record with helpers that build display strings and convert it into a UserDTO.
 * getFullName joins the first and last name, getAllSports maps each sport id to a localized name
 * through Sport, and getUserDTO copies the profile and follow fields into a new UserDTO. Equality
 * and hashing compare the JSON text that the shared PeopleDAO produces.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dao.PeopleDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public final class PeopleDTO extends DecathlonDTOBundle.BasePeopleDTO {

    public static final Parcelable.Creator<PeopleDTO> CREATOR = new Parcelable.Creator<PeopleDTO>() {
        @Override
        public PeopleDTO createFromParcel(Parcel p) {
            return new PeopleDTO(p);
        }

        @Override
        public PeopleDTO[] newArray(int n) {
            return new PeopleDTO[n];
        }
    };

    public PeopleDTO() {
        // do nothing
    }

    public PeopleDTO(Parcel in) {
        super(in);
    }

    /**
     * Identity returns true and other types return false. A serialization exception is printed and
     * yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PeopleDTO)) {
            return false;
        }
        try {
            PeopleDAO serializer = PeopleDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((PeopleDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public int hashCode() {
        try {
            PeopleDAO serializer = PeopleDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }

    /**
     * Joins name and last name with one space, so "Ana" and "Ruiz" give "Ana Ruiz". A null part is
     * appended as the text "null", and an empty last name leaves a trailing space.
     */
    public String getFullName() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName());
        sb.append(" ");
        sb.append(getLastName());
        return sb.toString();
    }

    /**
     * Keeps the order of getSports(), turning each sport id into its localized name and joining
     * them with ", ", so two sports give "A, B" and an empty list gives "". getSports() must not
     * be null, because the loop iterates it.
     */
    public String getAllSports() {
        List<String> providerAllSports = new ArrayList<String>();
        for (SportDTO sportDTO : getSports()) {
            Sport sport = new Sport(sportDTO.getSportId());
            providerAllSports.add(sport.getLocalizedName());
        }
        String allSports = StringUtils.join(providerAllSports, ", ");
        return allSports;
    }

    /**
     * Builds a fresh UserDTO from this person's id, names, avatar, sports, follower and following
     * counts and both follow flags. Other UserDTO fields are left as a new UserDTO has them.
     */
    public UserDTO getUserDTO() {
        UserDTO user = new UserDTO();
        user.setUserId(getUserId());
        user.setName(getName());
        user.setLastName(getLastName());
        user.setAvatar(getAvatar());
        user.setSports(getSports());
        user.setFollowersCount(getFollowersCount());
        user.setFollowingsCount(getFollowingsCount());
        user.setAmIFollowing(getAmIFollowing());
        user.setIsFollower(getIsFollower());
        return user;
    }
}
