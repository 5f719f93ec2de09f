/*
 * Parcelable list of users whose result list is defined in the bundle's base class. It adds
 * JSON-based equality and a conversion to follower entries. equals and hashCode serialize through
 * the UserListDAO singleton and compare or hash the resulting text. getResultAsFollowers wraps
 * each UserDTO of the result in a FollowerDTO.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.UserListDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public final class UserListDTO extends DecathlonDTOBundle.BaseUserListDTO
{
  // <editor-fold defaultstate="collapsed" desc="Required methods for the Parcelable interface">
  public static final Parcelable.Creator<UserListDTO> CREATOR = new Parcelable.Creator<UserListDTO>() {
      @Override
      public UserListDTO createFromParcel(final Parcel in) {
          return new UserListDTO(in);
      }

      @Override
      public UserListDTO[] newArray(final int size) {
          return new UserListDTO[size];
      }
  };
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Constructors">
  public UserListDTO()
  {
    super();
  }

  public UserListDTO(final Parcel parcel)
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

      if (o instanceof UserListDTO) {
          UserListDTO objToTest = (UserListDTO) o;
          try {
              // Matching JSON text from the same serializer means equal. An exception on either
              // side prints its stack trace and yields false.
              JSONObject thisJSONObject = UserListDAO.getInstance().serialize(this);
              JSONObject objJSONObject = UserListDAO.getInstance().serialize(objToTest);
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
          // Hashes the text that equals compares, falling back to the caught exception's hash on
          // failure.
          return UserListDAO.getInstance().serialize(this).toString().hashCode();
      } catch (Exception e) {
          e.printStackTrace();
          return e.hashCode();
      }
  }
  // </editor-fold>
  public Collection<FollowerDTO> getResultAsFollowers() {
    List<UserDTO> userList = this.getResult();
    // Sized to the result up front. Each user becomes one FollowerDTO in the same order, with
    // level and places left null, so an empty result gives an empty list.
    List<FollowerDTO> followerList = new ArrayList<FollowerDTO>(userList.size());
    for (final UserDTO userDTO : userList) {
      FollowerDTO followerDTO = new FollowerDTO();
      followerDTO.setLevel(null);
      followerDTO.setUser(userDTO);
      followerDTO.setPlaces(null);
      followerList.add(followerDTO);
    }
    return followerList;
  }
}
