/*
 * User profile object that adds per-sport follower and following counts, sport lookups and display
 * helpers to the fields of the bundle's base class. The two per-sport lists start empty and are
 * replaced wholesale by their setters, and the count getters scan them, falling back to 0. equals
 * and hashCode compare or hash the JSON text from the UserDAO singleton. getPeopleDTO copies the
 * summary fields into a PeopleDTO.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dao.UserDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public final class UserDTO extends DecathlonDTOBundle.BaseUserDTO
{
  // <editor-fold defaultstate="collapsed" desc="Static members">
  public static final Parcelable.Creator<UserDTO> CREATOR = new Parcelable.Creator<UserDTO>() {
      @Override
      public UserDTO createFromParcel(final Parcel in) {
          return new UserDTO(in);
      }

      @Override
      public UserDTO[] newArray(final int size) {
          return new UserDTO[size];
      }
  };
  // </editor-fold>

  List<SportFollowingsCountDTO> followingsBySport = new ArrayList<>();
  /**
   * Like followingsBySport above, this list starts empty, so lookups return 0 before a setter
   * runs. Field initializers run after super(parcel), so an object rebuilt from a Parcel also
   * starts with both lists empty.
   */
  List<SportFollowersCountDTO> followersBySport = new ArrayList<>();

  // <editor-fold defaultstate="collapsed" desc="Constructors">
  public UserDTO()
  {
    super();
  }

  public UserDTO(final Parcel parcel)
  {
    super(parcel);
  }
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc="MEthods overrides">
  @Override
  public boolean equals(Object o) {
      if (this == o) {
          return true;
      }

      if (o instanceof UserDTO) {
          UserDTO objToTest = (UserDTO) o;
          try {
              // Equality is decided on the JSON text from UserDAO; a serialization failure on
              // either side is printed and reported as not equal.
              JSONObject thisJSONObject = UserDAO.getInstance().serialize(this);
              JSONObject objJSONObject = UserDAO.getInstance().serialize(objToTest);
              return thisJSONObject.toString().equals(objJSONObject.toString());
          } catch (Exception e) {
              e.printStackTrace();
              return false;
          }
      }
      return false;
  }

  @Override
  public int hashCode() {
      try {
          return UserDAO.getInstance().serialize(this).toString().hashCode();
      } catch (Exception e) {
          e.printStackTrace();
          return e.hashCode();
      }
  }

  public List<Sport> getSportEnum() {
    List<Sport> returnSports = new ArrayList<Sport>();
    // Each SportDTO id becomes a Sport, kept in list order.
    for (SportDTO sportDTO: this.getSports()) {
        Sport sport = new Sport(sportDTO.getSportId());
        if (sport != null) {
            returnSports.add(sport);
        }
    }
    return returnSports;
  }

  // </editor-fold>
  public void setFollowingsCountBySport(List<SportFollowingsCountDTO> result) {
      // Stores the given list itself rather than a copy.
      this.followingsBySport = result;
  }

  public void setFollowersCountBySport(List<SportFollowersCountDTO> result) {
    this.followersBySport = result;
  }
  public Integer getFollowersBySport(String sportId) {
    // Returns the first entry whose sport id matches. With entries for "4" (12) and "9" (3),
    // asking for "9" gives 3, while "5" falls through to 0.
    for (SportFollowersCountDTO count : followersBySport) {
      if (count.getSportId().equals(sportId)){
        return count.getFollowerCount();
      }
    }
    return 0;

  }

  public Integer getFollowingsBySport(String sportId) {
    for (SportFollowingsCountDTO count : followingsBySport) {
      if (count.getSportId().equals(sportId)){
        return count.getFollowingCount();
      }
    }
    return 0;
  }

  public String getFullName() {
    // Starts empty, so a missing first name adds nothing. Name "A" with last name "B" gives "A B",
    // only the last name gives " B", and neither gives "".
    String returnString = "";
    if (this.getName() != null) {
      returnString = this.getName();
    }
    if (this.getLastName() != null) {
      returnString += " " + this.getLastName();
    }
    return returnString;
  }

  public String getAllSports() {
    List<String> sportNames = new ArrayList<>();
    // Localized names are joined with ", " in list order, so two sports give "X, Y" and none gives
    // "".
    for (SportDTO sportDTO : this.getSports()) {
      Sport sport = new Sport(sportDTO.getSportId());
      sportNames.add(sport.getLocalizedName());

    }
    return StringUtils.join(sportNames, ", ");
  }

  public PeopleDTO getPeopleDTO() {
    // Copies the identity, avatar, sports and follow fields; the per-sport count lists are not
    // carried over.
    PeopleDTO peopleDTO = new PeopleDTO();
    peopleDTO.setUserId(this.getUserId());
    peopleDTO.setName(this.getName());
    peopleDTO.setLastName(this.getLastName());
    peopleDTO.setAvatar(this.getAvatar());
    peopleDTO.setSports(this.getSports());
    peopleDTO.setFollowersCount(this.getFollowersCount());
    peopleDTO.setFollowingsCount(this.getFollowingsCount());
    peopleDTO.setAmIFollowing(this.getAmIFollowing());
    peopleDTO.setIsFollower(this.getIsFollower());
    return peopleDTO;
  }

}
