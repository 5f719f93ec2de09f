/*
 * Groups abstract Parcelable bases that hold the state of the app's request, response and model
 * objects so that they can be passed between Android components inside a Parcel. Every base pairs
 * a protected no-argument constructor, used when code fills the object through its setters, with a
 * protected Parcel constructor meant for subclass code such as a CREATOR. That constructor reads
 * the values in exactly the order writeToParcel wrote them, because a Parcel carries no field
 * names, only a sequence of slots. Boxed numbers and booleans go through writeValue and readValue,
 * strings through writeString and readString, nested objects through writeParcelable and
 * readParcelable, and lists through the typed, string or generic list calls, so a null field comes
 * back as null. Bases refer to concrete DTO types and their CREATORs, so parceling a response
 * walks down through its users, places, sports and timelines in turn.
 */
package com.torrodex.sportmeeting.model.dto.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.CommentDTO;
import com.torrodex.sportmeeting.model.dto.ConversationDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.torrodex.sportmeeting.model.dto.KeyValuePairDTO;
import com.torrodex.sportmeeting.model.dto.MessageDTO;
import com.torrodex.sportmeeting.model.dto.NotificationDTO;
import com.torrodex.sportmeeting.model.dto.OtherSportDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;
import com.torrodex.sportmeeting.model.dto.RequestDTO;
import com.torrodex.sportmeeting.model.dto.ResourceDTO;
import com.torrodex.sportmeeting.model.dto.ShareInfoDTO;
import com.torrodex.sportmeeting.model.dto.SportDTO;
import com.torrodex.sportmeeting.model.dto.SportFollowersCountDTO;
import com.torrodex.sportmeeting.model.dto.SportFollowingsCountDTO;
import com.torrodex.sportmeeting.model.dto.SportIconInfoDTO;
import com.torrodex.sportmeeting.model.dto.SportIconResourceDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoDTO;
import com.torrodex.sportmeeting.model.dto.WelcomeInfoDTO;

import java.io.File;
import java.util.List;

/**
 * Holds one abstract base per DTO of model.dto (BaseXxx for Xxx). Each base keeps the fields that
 * the DTO's DAO maps, with plain getters and setters, and parcels them in declaration order.
 * The Parcel constructors assign the fields directly, so setters overridden by a DTO are not run
 * on unparceling. Subclasses add the CREATOR and their own equals and hashCode.
 */
public final class DecathlonDTOBundle {

	/**
	 * Private so the holder is never instantiated; it serves only as a namespace for the nested
	 * abstract bases, which subclasses extend directly.
	 */
	private DecathlonDTOBundle() {
	}

	/**
	 * Fields of AddSportRequestDTO, as AddSportRequestDAO reads and writes them.
	 */
	public abstract static class BaseAddSportRequestDTO implements Parcelable {

		/**
		 * The three values parceled below, in this declaration order. level is boxed so that an
		 * unset level can travel as null, and places holds PlaceDTO objects that write and read
		 * themselves.
		 */
		private String sportId;
		private Integer level;
		private List<PlaceDTO> places;

		/**
		 * Used when code builds the object field by field through the setters; every field starts
		 * as null until a setter runs.
		 */
		protected BaseAddSportRequestDTO() {
		}

		/**
		 * Reads back exactly what writeToParcel wrote, slot by slot: a string, a tagged value cast
		 * to Integer, then a typed list rebuilt through PlaceDTO.CREATOR. Reordering either side
		 * alone shifts every later read, so the two methods must always change together.
		 */
		protected BaseAddSportRequestDTO(final Parcel in) {
			this.sportId = in.readString();
			// readValue returns whatever type the writer tagged; the cast holds because
			// writeToParcel stores level as an Integer, and a null written there comes back as
			// null rather than 0.
			this.level = (Integer) in.readValue(Integer.class.getClassLoader());
			// A null places list was written as a null marker by writeTypedList, so this returns
			// null, not an empty list; an empty list round-trips as an empty ArrayList.
			this.places = in.createTypedArrayList(PlaceDTO.CREATOR);
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		public Integer getLevel() {
			return level;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		/**
		 * Returns the held list itself, not a copy, so changes a caller makes to it show up in
		 * this object and in its next parcel.
		 */
		public List<PlaceDTO> getPlaces() {
			return places;
		}

		public void setPlaces(List<PlaceDTO> places) {
			this.places = places;
		}

		/**
		 * Zero declares that the parcel holds no file descriptors, which matches the strings,
		 * numbers and nested objects written here.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes sportId, level and places in field order. Places go through writeTypedList, which
		 * takes no flags, so each PlaceDTO is written with flags of zero. Example: sportId "x",
		 * level 2 and two places produce a string slot, an Integer tag with 2, then a count of 2
		 * followed by each place behind a presence marker.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
			out.writeValue(this.level);
			out.writeTypedList(this.places);
		}
	}

	/**
	 * Fields of AuthRequestDTO, as AuthRequestDAO reads and writes them.
	 */
	public abstract static class BaseAuthRequestDTO implements Parcelable {

		/**
		 * Credential fields, all plain strings, parceled in the order email, password, deviceId.
		 */
		private String email;
		private String password;
		private String deviceId;

		protected BaseAuthRequestDTO() {
		}

		/**
		 * Three readString calls in the same order writeToParcel used; a null string was written
		 * with a null marker and reads back as null, so an unset field stays distinct from an
		 * empty one.
		 */
		protected BaseAuthRequestDTO(final Parcel in) {
			this.email = in.readString();
			this.password = in.readString();
			this.deviceId = in.readString();
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Any change to the number or order of writes here must be mirrored in the Parcel
		 * constructor, since readString cannot tell whether it received the intended field;
		 * swapping email and deviceId would not fail, it would exchange them.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.email);
			out.writeString(this.password);
			out.writeString(this.deviceId);
		}
	}

	/**
	 * Fields of AuthResponseDTO, as AuthResponseDAO reads and writes them.
	 */
	public abstract static class BaseAuthResponseDTO implements Parcelable {

		/**
		 * apiId, apiSecret and text are single strings; messages is a list of strings parceled as
		 * one unit after them.
		 */
		private String apiId;
		private String apiSecret;
		private String text;
		private List<String> messages;

		protected BaseAuthResponseDTO() {
		}

		/**
		 * Reads three strings and then a string list; createStringArrayList returns null when the
		 * writer stored a null list and otherwise a new ArrayList with the elements in their
		 * original order.
		 */
		protected BaseAuthResponseDTO(final Parcel in) {
			this.apiId = in.readString();
			this.apiSecret = in.readString();
			this.text = in.readString();
			this.messages = in.createStringArrayList();
		}

		public String getApiId() {
			return apiId;
		}

		public void setApiId(String apiId) {
			this.apiId = apiId;
		}

		public String getApiSecret() {
			return apiSecret;
		}

		public void setApiSecret(String apiSecret) {
			this.apiSecret = apiSecret;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		/**
		 * Returns the stored list reference without copying, so callers that modify it change this
		 * object as well.
		 */
		public List<String> getMessages() {
			return messages;
		}

		public void setMessages(List<String> messages) {
			this.messages = messages;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * writeStringList writes the element count followed by each string, or a null marker for a
		 * null list. Example: messages ["a", null] is written as a count of 2, "a" and a null
		 * string, and reads back as a two-element list whose second entry is null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.apiId);
			out.writeString(this.apiSecret);
			out.writeString(this.text);
			out.writeStringList(this.messages);
		}
	}

	/**
	 * Fields of BounceTimelineRequestDTO, as BounceTimelineRequestDAO reads and writes them.
	 */
	public abstract static class BaseBounceTimelineRequestDTO implements Parcelable {

		/**
		 * The only parceled value; as a boxed Long it may be null, which writeValue records with a
		 * null tag instead of a number.
		 */
		private Long timelineId;

		protected BaseBounceTimelineRequestDTO() {
		}

		/**
		 * The cast to Long matches what writeToParcel stores; if a value of another type had been
		 * written into this slot, the cast would throw ClassCastException.
		 */
		protected BaseBounceTimelineRequestDTO(final Parcel in) {
			this.timelineId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getTimelineId() {
			return timelineId;
		}

		public void setTimelineId(Long timelineId) {
			this.timelineId = timelineId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes a single tagged value: an id of 42 becomes a Long tag followed by 42, and null
		 * becomes a lone null tag that readValue turns back into null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.timelineId);
		}
	}

	/**
	 * Fields of CityDTO, as CityDAO reads and writes them.
	 */
	public abstract static class BaseCityDTO implements Parcelable {

		/**
		 * cityId and provinceId are Integer, latitude and longitude are Double; all five are boxed
		 * so that each can be missing independently of the others.
		 */
		private Integer cityId;
		private String name;
		private Integer provinceId;
		private Double latitude;
		private Double longitude;

		protected BaseCityDTO() {
		}

		/**
		 * Reads Integer, String, Integer, Double, Double in that order. Because every number is a
		 * tagged value, a null coordinate survives as null rather than turning into 0.0, which
		 * keeps a real point at latitude 0 apart from an unknown one.
		 */
		protected BaseCityDTO(final Parcel in) {
			this.cityId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.name = in.readString();
			this.provinceId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.latitude = (Double) in.readValue(Double.class.getClassLoader());
			this.longitude = (Double) in.readValue(Double.class.getClassLoader());
		}

		public Integer getCityId() {
			return cityId;
		}

		public void setCityId(Integer cityId) {
			this.cityId = cityId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Integer provinceId) {
			this.provinceId = provinceId;
		}

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Mirrors the Parcel constructor field for field; the Integer and Double slots must keep
		 * their types on both sides, since each read casts to the exact boxed type written here.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.cityId);
			out.writeString(this.name);
			out.writeValue(this.provinceId);
			out.writeValue(this.latitude);
			out.writeValue(this.longitude);
		}
	}

	/**
	 * Fields of CommentDTO, as CommentDAO reads and writes them.
	 */
	public abstract static class BaseCommentDTO implements Parcelable {

		/**
		 * commentId is an Integer, date a string kept as received and not parsed, and user a
		 * nested UserDTO that carries its own fields.
		 */
		private Integer commentId;
		private String date;
		private String text;
		private UserDTO user;

		protected BaseCommentDTO() {
		}

		/**
		 * After the three scalar slots, readParcelable reads the class name that writeParcelable
		 * stored and rebuilds the user through that class's CREATOR, resolving the name with
		 * UserDTO's class loader; a null user comes back as null.
		 */
		protected BaseCommentDTO(final Parcel in) {
			this.commentId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.date = in.readString();
			this.text = in.readString();
			this.user = in.readParcelable(UserDTO.class.getClassLoader());
		}

		public Integer getCommentId() {
			return commentId;
		}

		public void setCommentId(Integer commentId) {
			this.commentId = commentId;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public UserDTO getUser() {
			return user;
		}

		public void setUser(UserDTO user) {
			this.user = user;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The user is written last with the caller's flags passed through, so the nested object
		 * sees the same flags as this one; its whole UserDTO layout, sports list included, is
		 * embedded here.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.commentId);
			out.writeString(this.date);
			out.writeString(this.text);
			out.writeParcelable(this.user, flags);
		}
	}

	/**
	 * Fields of ConversationDTO, as ConversationDAO reads and writes them.
	 */
	public abstract static class BaseConversationDTO implements Parcelable {

		/**
		 * readed is a Boolean with three states: true, false, or null when unknown. with is the
		 * other participant and lastMessage the newest message, each a nested parcelable written
		 * in full.
		 */
		private Long conversationId;
		private Boolean readed;
		private UserDTO with;
		private MessageDTO lastMessage;

		protected BaseConversationDTO() {
		}

		/**
		 * Reads the id and readed as tagged values, then two nested objects, user before message.
		 * readParcelable builds whatever class was written in that slot, so swapping these two
		 * reads alone would hand a MessageDTO to the user field and fail on the assignment.
		 */
		protected BaseConversationDTO(final Parcel in) {
			this.conversationId = (Long) in.readValue(Long.class.getClassLoader());
			this.readed = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.with = in.readParcelable(UserDTO.class.getClassLoader());
			this.lastMessage = in.readParcelable(MessageDTO.class.getClassLoader());
		}

		public Long getConversationId() {
			return conversationId;
		}

		public void setConversationId(Long conversationId) {
			this.conversationId = conversationId;
		}

		public Boolean getReaded() {
			return readed;
		}

		public void setReaded(Boolean readed) {
			this.readed = readed;
		}

		public UserDTO getWith() {
			return with;
		}

		public void setWith(UserDTO with) {
			this.with = with;
		}

		public MessageDTO getLastMessage() {
			return lastMessage;
		}

		public void setLastMessage(MessageDTO lastMessage) {
			this.lastMessage = lastMessage;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writing lastMessage embeds the full MessageDTO, including its sender UserDTO, so one
		 * conversation parcels up to two complete users.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.conversationId);
			out.writeValue(this.readed);
			out.writeParcelable(this.with, flags);
			out.writeParcelable(this.lastMessage, flags);
		}
	}

	/**
	 * Fields of CoordinateDTO, as CoordinateDAO reads and writes them.
	 */
	public abstract static class BaseCoordinateDTO implements Parcelable {

		/**
		 * A bare pair of boxed doubles with no id; either value may be null on its own.
		 */
		private Double latitude;
		private Double longitude;

		protected BaseCoordinateDTO() {
		}

		/**
		 * Latitude is read before longitude, matching the write order; both Double casts rely on
		 * writeValue having tagged the values as doubles, and the two slots cannot be told apart
		 * except by position.
		 */
		protected BaseCoordinateDTO(final Parcel in) {
			this.latitude = (Double) in.readValue(Double.class.getClassLoader());
			this.longitude = (Double) in.readValue(Double.class.getClassLoader());
		}

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: latitude 40.4 and longitude null are written as a double tag with 40.4 and a
		 * null tag; reading yields 40.4 and null in the same fields.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.latitude);
			out.writeValue(this.longitude);
		}
	}

	/**
	 * Fields of DashboardDTO, as DashboardDAO reads and writes them.
	 */
	public abstract static class BaseDashboardDTO implements Parcelable {

		/**
		 * sportName identifies the entry by name; proposal and status are both TimelineDTO
		 * objects, distinguished only by which field holds them.
		 */
		private String sportName;
		private TimelineDTO proposal;
		private TimelineDTO status;

		protected BaseDashboardDTO() {
		}

		/**
		 * The two timelines are read in the order proposal, status, each rebuilt in full by
		 * readParcelable with all its nested objects; either may be null.
		 */
		protected BaseDashboardDTO(final Parcel in) {
			this.sportName = in.readString();
			this.proposal = in.readParcelable(TimelineDTO.class.getClassLoader());
			this.status = in.readParcelable(TimelineDTO.class.getClassLoader());
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public TimelineDTO getProposal() {
			return proposal;
		}

		public void setProposal(TimelineDTO proposal) {
			this.proposal = proposal;
		}

		public TimelineDTO getStatus() {
			return status;
		}

		public void setStatus(TimelineDTO status) {
			this.status = status;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Each timeline is written with all of its own nested objects, so the size of a
		 * dashboard's parcel grows with the content of both timelines.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			out.writeParcelable(this.proposal, flags);
			out.writeParcelable(this.status, flags);
		}
	}

	/**
	 * Base of DefaultRequestDTO, which carries no fields.
	 */
	public abstract static class BaseDefaultRequestDTO implements Parcelable {

		protected BaseDefaultRequestDTO() {
		}

		/**
		 * Reads nothing, which matches writeToParcel writing nothing; if a field is ever added,
		 * both methods must start handling it at the same position.
		 */
		protected BaseDefaultRequestDTO(final Parcel in) {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Leaves the parcel unchanged; when the object is nested through writeParcelable, only its
		 * class name ends up in the parent parcel.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
		}
	}

	/**
	 * Base of DefaultResponseDTO, which carries no fields.
	 */
	public abstract static class BaseDefaultResponseDTO implements Parcelable {

		protected BaseDefaultResponseDTO() {
		}

		/**
		 * Consumes no bytes from the parcel, so whatever a parent wrote after this object is read
		 * immediately after it.
		 */
		protected BaseDefaultResponseDTO(final Parcel in) {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes no data; a subclass's CREATOR can rebuild the object from an empty slot because
		 * the Parcel constructor reads nothing.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
		}
	}

	/**
	 * Fields of DeleteCommentRequestDTO, as DeleteCommentRequestDAO reads and writes them.
	 */
	public abstract static class BaseDeleteCommentRequestDTO implements Parcelable {

		/**
		 * The only field, a boxed Long, so that an unset id is written as null rather than as a
		 * number.
		 */
		private Long commentId;

		protected BaseDeleteCommentRequestDTO() {
		}

		/**
		 * One tagged read; the slot must have been written as a Long for the cast to succeed.
		 */
		protected BaseDeleteCommentRequestDTO(final Parcel in) {
			this.commentId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getCommentId() {
			return commentId;
		}

		public void setCommentId(Long commentId) {
			this.commentId = commentId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes just the id; a parcel holding only this object contains a single tagged value.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.commentId);
		}
	}

	/**
	 * Fields of DeleteProposalCommentRequestDTO, as DeleteProposalCommentRequestDAO reads and writes them.
	 */
	public abstract static class BaseDeleteProposalCommentRequestDTO implements Parcelable {

		/**
		 * Two ids, both Long, parceled proposal first and comment second.
		 */
		private Long proposalId;
		private Long commentId;

		protected BaseDeleteProposalCommentRequestDTO() {
		}

		/**
		 * Order matters even though both slots have the same type: swapping these two reads would
		 * not throw, it would silently exchange the two ids.
		 */
		protected BaseDeleteProposalCommentRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.commentId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public Long getCommentId() {
			return commentId;
		}

		public void setCommentId(Long commentId) {
			this.commentId = commentId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes proposalId then commentId; for ids 7 and 9 the parcel holds Long 7 then Long 9,
		 * and the constructor assigns them back to the same fields in that order.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeValue(this.commentId);
		}
	}

	/**
	 * Fields of DeleteSportRequestDTO, as DeleteSportRequestDAO reads and writes them.
	 */
	public abstract static class BaseDeleteSportRequestDTO implements Parcelable {

		/**
		 * The sport is identified by a string id here, not a number.
		 */
		private String sportId;

		protected BaseDeleteSportRequestDTO() {
		}

		/**
		 * A single readString; null was written with a null marker and comes back as null.
		 */
		protected BaseDeleteSportRequestDTO(final Parcel in) {
			this.sportId = in.readString();
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the one string slot that the Parcel constructor reads.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
		}
	}

	/**
	 * Fields of DeleteStatusRequestDTO, as DeleteStatusRequestDAO reads and writes them.
	 */
	public abstract static class BaseDeleteStatusRequestDTO implements Parcelable {

		/**
		 * timelineStatusId and commentId are both Long and share a slot type, so their order in
		 * the parcel is the only thing that keeps them apart.
		 */
		private Long timelineStatusId;
		private Long commentId;

		protected BaseDeleteStatusRequestDTO() {
		}

		/**
		 * Reads the status id before the comment id, the order in which writeToParcel stored them.
		 */
		protected BaseDeleteStatusRequestDTO(final Parcel in) {
			this.timelineStatusId = (Long) in.readValue(Long.class.getClassLoader());
			this.commentId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getTimelineStatusId() {
			return timelineStatusId;
		}

		public void setTimelineStatusId(Long timelineStatusId) {
			this.timelineStatusId = timelineStatusId;
		}

		public Long getCommentId() {
			return commentId;
		}

		public void setCommentId(Long commentId) {
			this.commentId = commentId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Two tagged Long values; a null commentId is kept as null and does not shift anything,
		 * since a null tag still occupies its own slot.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.timelineStatusId);
			out.writeValue(this.commentId);
		}
	}

	/**
	 * Fields of DistrictDTO, as DistrictDAO reads and writes them.
	 */
	public abstract static class BaseDistrictDTO implements Parcelable {

		/**
		 * districtyId is an Integer while cityId is a Long; each read casts to the exact type
		 * written, so the two cannot be swapped without changing both methods.
		 */
		private Integer districtyId;
		private String name;
		private Long cityId;
		private Double latitude;
		private Double longitude;

		protected BaseDistrictDTO() {
		}

		/**
		 * Reads Integer, String, Long, Double, Double. The Long cast on cityId depends on
		 * writeToParcel passing a Long, which holds because the setter only accepts a Long.
		 */
		protected BaseDistrictDTO(final Parcel in) {
			this.districtyId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.name = in.readString();
			this.cityId = (Long) in.readValue(Long.class.getClassLoader());
			this.latitude = (Double) in.readValue(Double.class.getClassLoader());
			this.longitude = (Double) in.readValue(Double.class.getClassLoader());
		}

		public Integer getDistrictyId() {
			return districtyId;
		}

		public void setDistrictyId(Integer districtyId) {
			this.districtyId = districtyId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Long getCityId() {
			return cityId;
		}

		public void setCityId(Long cityId) {
			this.cityId = cityId;
		}

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Field-for-field mirror of the constructor; latitude and longitude stay null when unknown
		 * instead of becoming 0.0.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.districtyId);
			out.writeString(this.name);
			out.writeValue(this.cityId);
			out.writeValue(this.latitude);
			out.writeValue(this.longitude);
		}
	}

	/**
	 * Fields of FacebookAuthRequestDTO, as FacebookAuthRequestDAO reads and writes them.
	 */
	public abstract static class BaseFacebookAuthRequestDTO implements Parcelable {

		/**
		 * Three strings parceled in declaration order: facebookId, accessToken, deviceId.
		 */
		private String facebookId;
		private String accessToken;
		private String deviceId;

		protected BaseFacebookAuthRequestDTO() {
		}

		/**
		 * Reads the three strings back in that order; a null token is preserved as null, and
		 * because all three are strings the order alone keeps them apart.
		 */
		protected BaseFacebookAuthRequestDTO(final Parcel in) {
			this.facebookId = in.readString();
			this.accessToken = in.readString();
			this.deviceId = in.readString();
		}

		public String getFacebookId() {
			return facebookId;
		}

		public void setFacebookId(String facebookId) {
			this.facebookId = facebookId;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the strings as they are; any added field must be appended at the same place here
		 * and in the constructor.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.facebookId);
			out.writeString(this.accessToken);
			out.writeString(this.deviceId);
		}
	}

	/**
	 * Fields of FindProposalRequestDTO, as FindProposalRequestDAO reads and writes them.
	 */
	public abstract static class BaseFindProposalRequestDTO implements Parcelable {

		/**
		 * Search filters: a sport name and gender as strings, three Long location ids, two Boolean
		 * flags, an Integer page and a list of level strings. Every filter is nullable, so an
		 * unset filter travels as null instead of a default value.
		 */
		private String sportName;
		private String gender;
		private Long provinceId;
		private Long cityId;
		private Long districtId;
		private Boolean isProposalFull;
		private Boolean isConfirmed;
		private Integer page;
		private List<String> level;

		protected BaseFindProposalRequestDTO() {
		}

		/**
		 * Nine reads in a fixed order: two strings, three Longs, two Booleans, one Integer, then a
		 * string list. The three Long slots share a type, so swapping provinceId, cityId and
		 * districtId would not fail and would silently move the filters.
		 */
		protected BaseFindProposalRequestDTO(final Parcel in) {
			this.sportName = in.readString();
			this.gender = in.readString();
			this.provinceId = (Long) in.readValue(Long.class.getClassLoader());
			this.cityId = (Long) in.readValue(Long.class.getClassLoader());
			this.districtId = (Long) in.readValue(Long.class.getClassLoader());
			// Boolean filters keep three states: true, false, or null when the filter is not set.
			this.isProposalFull = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isConfirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
			this.level = in.createStringArrayList();
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public Long getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Long provinceId) {
			this.provinceId = provinceId;
		}

		public Long getCityId() {
			return cityId;
		}

		public void setCityId(Long cityId) {
			this.cityId = cityId;
		}

		public Long getDistrictId() {
			return districtId;
		}

		public void setDistrictId(Long districtId) {
			this.districtId = districtId;
		}

		public Boolean getIsProposalFull() {
			return isProposalFull;
		}

		public void setIsProposalFull(Boolean isProposalFull) {
			this.isProposalFull = isProposalFull;
		}

		public Boolean getIsConfirmed() {
			return isConfirmed;
		}

		public void setIsConfirmed(Boolean isConfirmed) {
			this.isConfirmed = isConfirmed;
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		public List<String> getLevel() {
			return level;
		}

		public void setLevel(List<String> level) {
			this.level = level;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: sportName "run", cityId 3, page 1, level ["2"] and everything else null writes
		 * a string, a null string, a null tag, Long 3, a null tag, two null tags, Integer 1, and a
		 * list of one string; reading restores the same values in the same fields.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			out.writeString(this.gender);
			out.writeValue(this.provinceId);
			out.writeValue(this.cityId);
			out.writeValue(this.districtId);
			out.writeValue(this.isProposalFull);
			out.writeValue(this.isConfirmed);
			out.writeValue(this.page);
			out.writeStringList(this.level);
		}
	}

	/**
	 * Fields of FindUsersByNameRequestDTO, as FindUsersByNameRequestDAO reads and writes them.
	 */
	public abstract static class BaseFindUsersByNameRequestDTO implements Parcelable {

		/**
		 * A name query, a sport filter and a page number; page is an Integer that may be null.
		 */
		private String name;
		private String sportName;
		private Integer page;

		protected BaseFindUsersByNameRequestDTO() {
		}

		/**
		 * Reads two strings then the page tag, matching writeToParcel.
		 */
		protected BaseFindUsersByNameRequestDTO(final Parcel in) {
			this.name = in.readString();
			this.sportName = in.readString();
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The two string slots share a type, so swapping name and sportName here without also
		 * swapping the constructor would silently exchange them.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.name);
			out.writeString(this.sportName);
			out.writeValue(this.page);
		}
	}

	/**
	 * Fields of FindUsersBySportRequestDTO, as FindUsersBySportRequestDAO reads and writes them.
	 */
	public abstract static class BaseFindUsersBySportRequestDTO implements Parcelable {

		/**
		 * The same filter set as the proposal search without its two Boolean flags: two strings,
		 * three Long location ids, a page and a list of level strings.
		 */
		private String sportName;
		private String gender;
		private Long provinceId;
		private Long cityId;
		private Long districtId;
		private Integer page;
		private List<String> level;

		protected BaseFindUsersBySportRequestDTO() {
		}

		/**
		 * Seven reads mirroring writeToParcel; the three Long ids are positional and must stay in
		 * the order province, city, district.
		 */
		protected BaseFindUsersBySportRequestDTO(final Parcel in) {
			this.sportName = in.readString();
			this.gender = in.readString();
			this.provinceId = (Long) in.readValue(Long.class.getClassLoader());
			this.cityId = (Long) in.readValue(Long.class.getClassLoader());
			this.districtId = (Long) in.readValue(Long.class.getClassLoader());
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
			this.level = in.createStringArrayList();
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public Long getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Long provinceId) {
			this.provinceId = provinceId;
		}

		public Long getCityId() {
			return cityId;
		}

		public void setCityId(Long cityId) {
			this.cityId = cityId;
		}

		public Long getDistrictId() {
			return districtId;
		}

		public void setDistrictId(Long districtId) {
			this.districtId = districtId;
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		public List<String> getLevel() {
			return level;
		}

		public void setLevel(List<String> level) {
			this.level = level;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the filters in declaration order; a null level list is written as a null marker
		 * and comes back as null, not as an empty list.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			out.writeString(this.gender);
			out.writeValue(this.provinceId);
			out.writeValue(this.cityId);
			out.writeValue(this.districtId);
			out.writeValue(this.page);
			out.writeStringList(this.level);
		}
	}

	/**
	 * Fields of FindUsersBySportResponseDTO, as FindUsersBySportResponseDAO reads and writes them.
	 */
	public abstract static class BaseFindUsersBySportResponseDTO implements Parcelable {

		/**
		 * The single result list of PeopleDTO entries.
		 */
		private List<PeopleDTO> result;

		protected BaseFindUsersBySportResponseDTO() {
		}

		/**
		 * createTypedArrayList reads the count, then for each slot a presence marker and, when
		 * present, the entry built by PeopleDTO.CREATOR; null entries stay null and a null list
		 * stays null.
		 */
		protected BaseFindUsersBySportResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(PeopleDTO.CREATOR);
		}

		public List<PeopleDTO> getResult() {
			return result;
		}

		public void setResult(List<PeopleDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * writeTypedList writes the count and each entry with flags of zero; an empty result
		 * writes a count of 0 and reads back as an empty list.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of FollowerDTO, as FollowerDAO reads and writes them.
	 */
	public abstract static class BaseFollowerDTO implements Parcelable {

		/**
		 * level is held as a string; user is a nested UserDTO and places a list of PlaceDTO.
		 */
		private String level;
		private UserDTO user;
		private List<PlaceDTO> places;

		protected BaseFollowerDTO() {
		}

		/**
		 * Reads a string, a nested user through readParcelable and a typed list through
		 * PlaceDTO.CREATOR, in the write order.
		 */
		protected BaseFollowerDTO(final Parcel in) {
			this.level = in.readString();
			this.user = in.readParcelable(UserDTO.class.getClassLoader());
			this.places = in.createTypedArrayList(PlaceDTO.CREATOR);
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public UserDTO getUser() {
			return user;
		}

		public void setUser(UserDTO user) {
			this.user = user;
		}

		public List<PlaceDTO> getPlaces() {
			return places;
		}

		public void setPlaces(List<PlaceDTO> places) {
			this.places = places;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The nested user gets the caller's flags through writeParcelable, while places are
		 * written with writeTypedList, which passes flags of zero to each place.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.level);
			out.writeParcelable(this.user, flags);
			out.writeTypedList(this.places);
		}
	}

	/**
	 * Fields of GetAcceptedRequestsResponseDTO, as GetAcceptedRequestsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetAcceptedRequestsResponseDTO implements Parcelable {

		/**
		 * Accepted entries, held as RequestDTO objects.
		 */
		private List<RequestDTO> acceptedUsers;

		protected BaseGetAcceptedRequestsResponseDTO() {
		}

		/**
		 * Rebuilt through RequestDTO.CREATOR, which must read exactly what RequestDTO wrote for
		 * each element, or every later element in the list is misread.
		 */
		protected BaseGetAcceptedRequestsResponseDTO(final Parcel in) {
			this.acceptedUsers = in.createTypedArrayList(RequestDTO.CREATOR);
		}

		public List<RequestDTO> getAcceptedUsers() {
			return acceptedUsers;
		}

		public void setAcceptedUsers(List<RequestDTO> acceptedUsers) {
			this.acceptedUsers = acceptedUsers;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * One list slot: a count, then each RequestDTO behind a presence marker.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.acceptedUsers);
		}
	}

	/**
	 * Fields of GetAppVersionResponseDTO, as GetAppVersionResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetAppVersionResponseDTO implements Parcelable {

		/**
		 * The version text exactly as received; nothing here parses or compares it.
		 */
		private String appVersion;

		protected BaseGetAppVersionResponseDTO() {
		}

		/**
		 * A single readString, which returns null when null was written.
		 */
		protected BaseGetAppVersionResponseDTO(final Parcel in) {
			this.appVersion = in.readString();
		}

		public String getAppVersion() {
			return appVersion;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the one string.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.appVersion);
		}
	}

	/**
	 * Fields of GetCitiesByProvinceRequestDTO, as GetCitiesByProvinceRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetCitiesByProvinceRequestDTO implements Parcelable {

		/**
		 * The province id as a Long; BaseCityDTO keeps its provinceId as an Integer, so moving an
		 * id from one to the other needs an explicit conversion.
		 */
		private Long provinceId;

		protected BaseGetCitiesByProvinceRequestDTO() {
		}

		/**
		 * Reads one tagged value and casts it to Long.
		 */
		protected BaseGetCitiesByProvinceRequestDTO(final Parcel in) {
			this.provinceId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Long provinceId) {
			this.provinceId = provinceId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes one tagged value; null is allowed and is kept as null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.provinceId);
		}
	}

	/**
	 * Fields of GetCitiesByProvinceResponseDTO, as GetCitiesByProvinceResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetCitiesByProvinceResponseDTO implements Parcelable {

		/**
		 * Cities in the order they were set; the parcel keeps that order.
		 */
		private List<CityDTO> cities;

		protected BaseGetCitiesByProvinceResponseDTO() {
		}

		/**
		 * Each element is rebuilt through CityDTO.CREATOR; a null list stays null and an empty one
		 * stays empty.
		 */
		protected BaseGetCitiesByProvinceResponseDTO(final Parcel in) {
			this.cities = in.createTypedArrayList(CityDTO.CREATOR);
		}

		public List<CityDTO> getCities() {
			return cities;
		}

		public void setCities(List<CityDTO> cities) {
			this.cities = cities;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the count and each city; a list of 3 cities writes 3 followed by three marked
		 * entries of five slots each.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.cities);
		}
	}

	/**
	 * Fields of GetConversationDetailRequestDTO, as GetConversationDetailRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetConversationDetailRequestDTO implements Parcelable {

		/**
		 * The other user's id as an Integer.
		 */
		private Integer userId;

		protected BaseGetConversationDetailRequestDTO() {
		}

		/**
		 * One tagged read cast to Integer.
		 */
		protected BaseGetConversationDetailRequestDTO(final Parcel in) {
			this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id as a tagged Integer.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.userId);
		}
	}

	/**
	 * Fields of GetConversationDetailResponseDTO, as GetConversationDetailResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetConversationDetailResponseDTO implements Parcelable {

		/**
		 * conversationId here is an Integer, while BaseConversationDTO uses a Long for the same
		 * name, so values moved between them need conversion. messages is a list of MessageDTO,
		 * each with its own sender.
		 */
		private Integer conversationId;
		private String avatar;
		private Boolean readed;
		private List<MessageDTO> messages;

		protected BaseGetConversationDetailResponseDTO() {
		}

		/**
		 * Reads Integer, String, Boolean, then a MessageDTO list; the Boolean keeps a null readed
		 * flag apart from false.
		 */
		protected BaseGetConversationDetailResponseDTO(final Parcel in) {
			this.conversationId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.avatar = in.readString();
			this.readed = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.messages = in.createTypedArrayList(MessageDTO.CREATOR);
		}

		public Integer getConversationId() {
			return conversationId;
		}

		public void setConversationId(Integer conversationId) {
			this.conversationId = conversationId;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public Boolean getReaded() {
			return readed;
		}

		public void setReaded(Boolean readed) {
			this.readed = readed;
		}

		/**
		 * Returns the stored list without copying, so edits by the caller affect this object.
		 */
		public List<MessageDTO> getMessages() {
			return messages;
		}

		public void setMessages(List<MessageDTO> messages) {
			this.messages = messages;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Each message in the list is written together with its nested sender, so the parcel grows
		 * with both the number of messages and the size of each sender's data.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.conversationId);
			out.writeString(this.avatar);
			out.writeValue(this.readed);
			out.writeTypedList(this.messages);
		}
	}

	/**
	 * Fields of GetConversationStatsResponseDTO, as GetConversationStatsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetConversationStatsResponseDTO implements Parcelable {

		/**
		 * Two counts, both boxed so that a missing count is null rather than 0.
		 */
		private Integer numMessages;
		private Integer numConversations;

		protected BaseGetConversationStatsResponseDTO() {
		}

		/**
		 * Reads numMessages then numConversations; both are Integers, so only the order tells them
		 * apart.
		 */
		protected BaseGetConversationStatsResponseDTO(final Parcel in) {
			this.numMessages = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numConversations = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public Integer getNumMessages() {
			return numMessages;
		}

		public void setNumMessages(Integer numMessages) {
			this.numMessages = numMessages;
		}

		public Integer getNumConversations() {
			return numConversations;
		}

		public void setNumConversations(Integer numConversations) {
			this.numConversations = numConversations;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: 5 messages in 2 conversations writes Integer 5 then Integer 2; reading them in
		 * the reverse order would report 2 messages and 5 conversations without any error.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.numMessages);
			out.writeValue(this.numConversations);
		}
	}

	/**
	 * Fields of GetDistrictsByCityRequestDTO, as GetDistrictsByCityRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetDistrictsByCityRequestDTO implements Parcelable {

		/**
		 * The city id as a Long, the same type BaseDistrictDTO uses for its cityId.
		 */
		private Long cityId;

		protected BaseGetDistrictsByCityRequestDTO() {
		}

		/**
		 * One tagged read cast to Long.
		 */
		protected BaseGetDistrictsByCityRequestDTO(final Parcel in) {
			this.cityId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getCityId() {
			return cityId;
		}

		public void setCityId(Long cityId) {
			this.cityId = cityId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the single tagged value.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.cityId);
		}
	}

	/**
	 * Fields of GetDistrictsByCityResponseDTO, as GetDistrictsByCityResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetDistrictsByCityResponseDTO implements Parcelable {

		/**
		 * Districts, each carrying its own name and coordinates.
		 */
		private List<DistrictDTO> districts;

		protected BaseGetDistrictsByCityResponseDTO() {
		}

		/**
		 * Rebuilt element by element through DistrictDTO.CREATOR.
		 */
		protected BaseGetDistrictsByCityResponseDTO(final Parcel in) {
			this.districts = in.createTypedArrayList(DistrictDTO.CREATOR);
		}

		public List<DistrictDTO> getDistricts() {
			return districts;
		}

		public void setDistricts(List<DistrictDTO> districts) {
			this.districts = districts;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the count and each district with flags of zero.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.districts);
		}
	}

	/**
	 * Fields of GetFollowersByUserSportResponseDTO, as GetFollowersByUserSportResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetFollowersByUserSportResponseDTO implements Parcelable {

		/**
		 * FollowerDTO entries, each with a nested user and place list.
		 */
		private List<FollowerDTO> result;

		protected BaseGetFollowersByUserSportResponseDTO() {
		}

		/**
		 * Each follower is rebuilt through FollowerDTO.CREATOR, which in turn reads its user and
		 * its places.
		 */
		protected BaseGetFollowersByUserSportResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(FollowerDTO.CREATOR);
		}

		public List<FollowerDTO> getResult() {
			return result;
		}

		public void setResult(List<FollowerDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the count, then each follower in full with its nested objects.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetFollowingsByUserSportResponseDTO, as GetFollowingsByUserSportResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetFollowingsByUserSportResponseDTO implements Parcelable {

		/**
		 * Also a list of FollowerDTO; it shares the element type with the followers response, so
		 * the two parcels have the same layout and differ only in the class that reads them.
		 */
		private List<FollowerDTO> result;

		protected BaseGetFollowingsByUserSportResponseDTO() {
		}

		/**
		 * Uses the same FollowerDTO.CREATOR as the followers response.
		 */
		protected BaseGetFollowingsByUserSportResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(FollowerDTO.CREATOR);
		}

		public List<FollowerDTO> getResult() {
			return result;
		}

		public void setResult(List<FollowerDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the list in the same form as the followers response.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetMyConversationsResponseDTO, as GetMyConversationsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetMyConversationsResponseDTO implements Parcelable {

		/**
		 * Conversation summaries, each with a partner user and the last message.
		 */
		private List<ConversationDTO> conversations;

		protected BaseGetMyConversationsResponseDTO() {
		}

		/**
		 * Each entry is rebuilt through ConversationDTO.CREATOR; null entries written by
		 * writeTypedList come back as null.
		 */
		protected BaseGetMyConversationsResponseDTO(final Parcel in) {
			this.conversations = in.createTypedArrayList(ConversationDTO.CREATOR);
		}

		public List<ConversationDTO> getConversations() {
			return conversations;
		}

		public void setConversations(List<ConversationDTO> conversations) {
			this.conversations = conversations;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries; an empty list gives a count of 0 and reads back as empty, not
		 * null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.conversations);
		}
	}

	/**
	 * Fields of GetNotificationStatsResponseDTO, as GetNotificationStatsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetNotificationStatsResponseDTO implements Parcelable {

		/**
		 * Two nullable counts, parceled notifications first.
		 */
		private Integer numNotifications;
		private Integer numConversations;

		protected BaseGetNotificationStatsResponseDTO() {
		}

		/**
		 * Both reads cast to Integer, so the order is the only thing that keeps the two counts
		 * apart.
		 */
		protected BaseGetNotificationStatsResponseDTO(final Parcel in) {
			this.numNotifications = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numConversations = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public Integer getNumNotifications() {
			return numNotifications;
		}

		public void setNumNotifications(Integer numNotifications) {
			this.numNotifications = numNotifications;
		}

		public Integer getNumConversations() {
			return numConversations;
		}

		public void setNumConversations(Integer numConversations) {
			this.numConversations = numConversations;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes numNotifications then numConversations.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.numNotifications);
			out.writeValue(this.numConversations);
		}
	}

	/**
	 * Fields of GetNotificationsResponseDTO, as GetNotificationsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetNotificationsResponseDTO implements Parcelable {

		/**
		 * NotificationDTO entries, each holding eight values of mixed types.
		 */
		private List<NotificationDTO> notifications;

		protected BaseGetNotificationsResponseDTO() {
		}

		/**
		 * Rebuilt through NotificationDTO.CREATOR.
		 */
		protected BaseGetNotificationsResponseDTO(final Parcel in) {
			this.notifications = in.createTypedArrayList(NotificationDTO.CREATOR);
		}

		public List<NotificationDTO> getNotifications() {
			return notifications;
		}

		public void setNotifications(List<NotificationDTO> notifications) {
			this.notifications = notifications;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the count, then each notification.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.notifications);
		}
	}

	/**
	 * Base of GetOtherSportsRequestDTO, which carries no fields.
	 */
	public abstract static class BaseGetOtherSportsRequestDTO implements Parcelable {

		protected BaseGetOtherSportsRequestDTO() {
		}

		/**
		 * Reads nothing, matching an empty writeToParcel.
		 */
		protected BaseGetOtherSportsRequestDTO(final Parcel in) {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes no data, so nesting this object adds only its class name to a parent parcel.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
		}
	}

	/**
	 * Fields of GetOtherSportsResponseDTO, as GetOtherSportsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetOtherSportsResponseDTO implements Parcelable {

		/**
		 * OtherSportDTO entries, each holding only a sport id string.
		 */
		private List<OtherSportDTO> result;

		protected BaseGetOtherSportsResponseDTO() {
		}

		/**
		 * Rebuilt through OtherSportDTO.CREATOR.
		 */
		protected BaseGetOtherSportsResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(OtherSportDTO.CREATOR);
		}

		public List<OtherSportDTO> getResult() {
			return result;
		}

		public void setResult(List<OtherSportDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetPendingRequestsResponseDTO, as GetPendingRequestsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetPendingRequestsResponseDTO implements Parcelable {

		/**
		 * Pending entries held as RequestDTO, the same element type as the accepted and rejected
		 * responses.
		 */
		private List<RequestDTO> pendingRequests;

		protected BaseGetPendingRequestsResponseDTO() {
		}

		/**
		 * Rebuilt through RequestDTO.CREATOR.
		 */
		protected BaseGetPendingRequestsResponseDTO(final Parcel in) {
			this.pendingRequests = in.createTypedArrayList(RequestDTO.CREATOR);
		}

		public List<RequestDTO> getPendingRequests() {
			return pendingRequests;
		}

		public void setPendingRequests(List<RequestDTO> pendingRequests) {
			this.pendingRequests = pendingRequests;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the list in the same form as the other RequestDTO lists.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.pendingRequests);
		}
	}

	/**
	 * Fields of GetPeopleAroundMeForMySportsResponseDTO, as GetPeopleAroundMeForMySportsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetPeopleAroundMeForMySportsResponseDTO implements Parcelable {

		/**
		 * PeopleDTO entries, each with its own sports and places lists.
		 */
		private List<PeopleDTO> result;

		protected BaseGetPeopleAroundMeForMySportsResponseDTO() {
		}

		/**
		 * Rebuilt through PeopleDTO.CREATOR, which reads each person's nested lists.
		 */
		protected BaseGetPeopleAroundMeForMySportsResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(PeopleDTO.CREATOR);
		}

		public List<PeopleDTO> getResult() {
			return result;
		}

		public void setResult(List<PeopleDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries; the parcel grows with each person's sports and places.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetProposalCommentsRequestDTO, as GetProposalCommentsRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetProposalCommentsRequestDTO implements Parcelable {

		/**
		 * The proposal id as a Long and a privacy value as a string passed along unchanged.
		 */
		private Long proposalId;
		private String privacy;

		protected BaseGetProposalCommentsRequestDTO() {
		}

		/**
		 * Reads the tagged Long, then the string.
		 */
		protected BaseGetProposalCommentsRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.privacy = in.readString();
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes proposalId then privacy.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeString(this.privacy);
		}
	}

	/**
	 * Fields of GetProposalCommentsResponseDTO, as GetProposalCommentsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetProposalCommentsResponseDTO implements Parcelable {

		/**
		 * CommentDTO entries, each with a nested user.
		 */
		private List<CommentDTO> result;

		protected BaseGetProposalCommentsResponseDTO() {
		}

		/**
		 * Rebuilt through CommentDTO.CREATOR.
		 */
		protected BaseGetProposalCommentsResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(CommentDTO.CREATOR);
		}

		public List<CommentDTO> getResult() {
			return result;
		}

		public void setResult(List<CommentDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and comments.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetProvincesByCountryRequestDTO, as GetProvincesByCountryRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetProvincesByCountryRequestDTO implements Parcelable {

		/**
		 * The country id is held as a string, not a number.
		 */
		private String countryId;

		protected BaseGetProvincesByCountryRequestDTO() {
		}

		/**
		 * A single readString.
		 */
		protected BaseGetProvincesByCountryRequestDTO(final Parcel in) {
			this.countryId = in.readString();
		}

		public String getCountryId() {
			return countryId;
		}

		public void setCountryId(String countryId) {
			this.countryId = countryId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the one string.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.countryId);
		}
	}

	/**
	 * Fields of GetProvincesByCountryResponseDTO, as GetProvincesByCountryResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetProvincesByCountryResponseDTO implements Parcelable {

		/**
		 * ProvinceDTO entries with their coordinates.
		 */
		private List<ProvinceDTO> provinces;

		protected BaseGetProvincesByCountryResponseDTO() {
		}

		/**
		 * Rebuilt through ProvinceDTO.CREATOR.
		 */
		protected BaseGetProvincesByCountryResponseDTO(final Parcel in) {
			this.provinces = in.createTypedArrayList(ProvinceDTO.CREATOR);
		}

		public List<ProvinceDTO> getProvinces() {
			return provinces;
		}

		public void setProvinces(List<ProvinceDTO> provinces) {
			this.provinces = provinces;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and provinces.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.provinces);
		}
	}

	/**
	 * Fields of GetRejectedRequestsResponseDTO, as GetRejectedRequestsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetRejectedRequestsResponseDTO implements Parcelable {

		/**
		 * Rejected entries, again as RequestDTO.
		 */
		private List<RequestDTO> rejectedUsers;

		protected BaseGetRejectedRequestsResponseDTO() {
		}

		/**
		 * Rebuilt through RequestDTO.CREATOR.
		 */
		protected BaseGetRejectedRequestsResponseDTO(final Parcel in) {
			this.rejectedUsers = in.createTypedArrayList(RequestDTO.CREATOR);
		}

		public List<RequestDTO> getRejectedUsers() {
			return rejectedUsers;
		}

		public void setRejectedUsers(List<RequestDTO> rejectedUsers) {
			this.rejectedUsers = rejectedUsers;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.rejectedUsers);
		}
	}

	/**
	 * Fields of GetResourcesResponseDTO, as GetResourcesResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetResourcesResponseDTO implements Parcelable {

		/**
		 * ResourceDTO entries, each holding a sport id and a list of key/value messages.
		 */
		private List<ResourceDTO> result;

		protected BaseGetResourcesResponseDTO() {
		}

		/**
		 * Rebuilt through ResourceDTO.CREATOR, which reads each entry's nested pair list, so the
		 * read goes two list levels deep.
		 */
		protected BaseGetResourcesResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(ResourceDTO.CREATOR);
		}

		public List<ResourceDTO> getResult() {
			return result;
		}

		public void setResult(List<ResourceDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and resources.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetShortUrlRequestDTO, as GetShortUrlRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetShortUrlRequestDTO implements Parcelable {

		/**
		 * type is a free string and id a Long; nothing here checks that they fit together.
		 */
		private String type;
		private Long id;

		protected BaseGetShortUrlRequestDTO() {
		}

		/**
		 * The string first, then the tagged Long.
		 */
		protected BaseGetShortUrlRequestDTO(final Parcel in) {
			this.type = in.readString();
			this.id = (Long) in.readValue(Long.class.getClassLoader());
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: type "p" with id 10 writes the string then Long 10; a null id is written as a
		 * null tag and read back as null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.type);
			out.writeValue(this.id);
		}
	}

	/**
	 * Fields of GetShortUrlResponseDTO, as GetShortUrlResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetShortUrlResponseDTO implements Parcelable {

		/**
		 * The returned URL as a string; it is not parsed here.
		 */
		private String url;

		protected BaseGetShortUrlResponseDTO() {
		}

		/**
		 * A single readString.
		 */
		protected BaseGetShortUrlResponseDTO(final Parcel in) {
			this.url = in.readString();
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the one string.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.url);
		}
	}

	/**
	 * Fields of GetSportIconResourcesResponseDTO, as GetSportIconResourcesResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetSportIconResourcesResponseDTO implements Parcelable {

		/**
		 * SportIconResourceDTO entries, each with its own list of icons.
		 */
		private List<SportIconResourceDTO> result;

		protected BaseGetSportIconResourcesResponseDTO() {
		}

		/**
		 * Rebuilt through SportIconResourceDTO.CREATOR, two list levels deep since each entry
		 * reads its own icon list.
		 */
		protected BaseGetSportIconResourcesResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(SportIconResourceDTO.CREATOR);
		}

		public List<SportIconResourceDTO> getResult() {
			return result;
		}

		public void setResult(List<SportIconResourceDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetSportsResponseDTO, as GetSportsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetSportsResponseDTO implements Parcelable {

		/**
		 * SportDTO entries.
		 */
		private List<SportDTO> result;

		protected BaseGetSportsResponseDTO() {
		}

		/**
		 * Rebuilt through SportDTO.CREATOR.
		 */
		protected BaseGetSportsResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(SportDTO.CREATOR);
		}

		public List<SportDTO> getResult() {
			return result;
		}

		public void setResult(List<SportDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and sports.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetStatusCommentsResponseDTO, as GetStatusCommentsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetStatusCommentsResponseDTO implements Parcelable {

		/**
		 * Same element type as the proposal-comments response.
		 */
		private List<CommentDTO> result;

		protected BaseGetStatusCommentsResponseDTO() {
		}

		/**
		 * Rebuilt through CommentDTO.CREATOR.
		 */
		protected BaseGetStatusCommentsResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(CommentDTO.CREATOR);
		}

		public List<CommentDTO> getResult() {
			return result;
		}

		public void setResult(List<CommentDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and comments.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetTotalFollowersResponseDTO, as GetTotalFollowersResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetTotalFollowersResponseDTO implements Parcelable {

		/**
		 * Per-sport follower counts.
		 */
		private List<SportFollowersCountDTO> result;

		protected BaseGetTotalFollowersResponseDTO() {
		}

		/**
		 * Rebuilt through SportFollowersCountDTO.CREATOR.
		 */
		protected BaseGetTotalFollowersResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(SportFollowersCountDTO.CREATOR);
		}

		public List<SportFollowersCountDTO> getResult() {
			return result;
		}

		public void setResult(List<SportFollowersCountDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetTotalFollowingsResponseDTO, as GetTotalFollowingsResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetTotalFollowingsResponseDTO implements Parcelable {

		/**
		 * Per-sport following counts.
		 */
		private List<SportFollowingsCountDTO> result;

		protected BaseGetTotalFollowingsResponseDTO() {
		}

		/**
		 * Rebuilt through SportFollowingsCountDTO.CREATOR.
		 */
		protected BaseGetTotalFollowingsResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(SportFollowingsCountDTO.CREATOR);
		}

		public List<SportFollowingsCountDTO> getResult() {
			return result;
		}

		public void setResult(List<SportFollowingsCountDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of GetUserSportInfoResponseDTO, as GetUserSportInfoResponseDAO reads and writes them.
	 */
	public abstract static class BaseGetUserSportInfoResponseDTO implements Parcelable {

		/**
		 * A level string and a list of places.
		 */
		private String level;
		private List<PlaceDTO> places;

		protected BaseGetUserSportInfoResponseDTO() {
		}

		/**
		 * Reads the string, then the PlaceDTO list.
		 */
		protected BaseGetUserSportInfoResponseDTO(final Parcel in) {
			this.level = in.readString();
			this.places = in.createTypedArrayList(PlaceDTO.CREATOR);
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public List<PlaceDTO> getPlaces() {
			return places;
		}

		public void setPlaces(List<PlaceDTO> places) {
			this.places = places;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes level then places; a null places list stays null after the round trip.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.level);
			out.writeTypedList(this.places);
		}
	}

	/**
	 * Fields of GetUsersSportInfoRequestDTO, as GetUsersSportInfoRequestDAO reads and writes them.
	 */
	public abstract static class BaseGetUsersSportInfoRequestDTO implements Parcelable {

		/**
		 * A sport name and a list of user ids declared as Integer.
		 */
		private String sportName;
		private List<Integer> userIds;

		protected BaseGetUsersSportInfoRequestDTO() {
		}

		/**
		 * readArrayList returns a raw list, hence the unchecked suppression; each element is
		 * restored by readValue with the type it was written with, so the declared Integer element
		 * type holds only if Integers were put in before writing.
		 */
		@SuppressWarnings("unchecked")
		protected BaseGetUsersSportInfoRequestDTO(final Parcel in) {
			this.sportName = in.readString();
			this.userIds = in.readArrayList(Integer.class.getClassLoader());
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public List<Integer> getUserIds() {
			return userIds;
		}

		public void setUserIds(List<Integer> userIds) {
			this.userIds = userIds;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			// writeList stores the count and then each element through writeValue, so every id
			// carries its own type tag. Example: [4, 8] writes 2, then Integer 4 and Integer 8.
			out.writeList(this.userIds);
		}
	}

	/**
	 * Fields of GroupGraphApiDTO, as GroupGraphApiDAO reads and writes them.
	 */
	public abstract static class BaseGroupGraphApiDTO implements Parcelable {

		/**
		 * Three strings: an id, a name and an image URL, all nullable.
		 */
		private String id;
		private String name;
		private String urlImg;

		protected BaseGroupGraphApiDTO() {
		}

		/**
		 * Reads id, name, urlImg in write order.
		 */
		protected BaseGroupGraphApiDTO(final Parcel in) {
			this.id = in.readString();
			this.name = in.readString();
			this.urlImg = in.readString();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrlImg() {
			return urlImg;
		}

		public void setUrlImg(String urlImg) {
			this.urlImg = urlImg;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the three strings; BaseUserGraphApiDTO has the same layout, so when nested
		 * through writeParcelable only the stored class name tells the two apart.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.id);
			out.writeString(this.name);
			out.writeString(this.urlImg);
		}
	}

	/**
	 * Fields of ImageDTO, as ImageDAO reads and writes them.
	 */
	public abstract static class BaseImageDTO implements Parcelable {

		/**
		 * Four URL strings for the image sizes; any of them may be null.
		 */
		private String url;
		private String urlLarge;
		private String urlMedium;
		private String urlSmall;

		protected BaseImageDTO() {
		}

		/**
		 * Reads url, urlLarge, urlMedium, urlSmall; all share a type, so only the order keeps the
		 * sizes apart.
		 */
		protected BaseImageDTO(final Parcel in) {
			this.url = in.readString();
			this.urlLarge = in.readString();
			this.urlMedium = in.readString();
			this.urlSmall = in.readString();
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrlLarge() {
			return urlLarge;
		}

		public void setUrlLarge(String urlLarge) {
			this.urlLarge = urlLarge;
		}

		public String getUrlMedium() {
			return urlMedium;
		}

		public void setUrlMedium(String urlMedium) {
			this.urlMedium = urlMedium;
		}

		public String getUrlSmall() {
			return urlSmall;
		}

		public void setUrlSmall(String urlSmall) {
			this.urlSmall = urlSmall;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the four URLs in the same order the constructor reads them.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.url);
			out.writeString(this.urlLarge);
			out.writeString(this.urlMedium);
			out.writeString(this.urlSmall);
		}
	}

	/**
	 * Fields of InviteToProposalRequestDTO, as InviteToProposalRequestDAO reads and writes them.
	 */
	public abstract static class BaseInviteToProposalRequestDTO implements Parcelable {

		/**
		 * A proposal id and the ids of users to invite, both declared as Long.
		 */
		private Long proposalId;
		private List<Long> users;

		protected BaseInviteToProposalRequestDTO() {
		}

		/**
		 * readArrayList returns an untyped list, hence the suppression; user ids come back as Long
		 * only when they were Long values when written.
		 */
		@SuppressWarnings("unchecked")
		protected BaseInviteToProposalRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.users = in.readArrayList(Long.class.getClassLoader());
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public List<Long> getUsers() {
			return users;
		}

		public void setUsers(List<Long> users) {
			this.users = users;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * writeList tags each element; an invitation to users 3 and 5 writes 2, Long 3, Long 5,
		 * and a null list writes a null marker that reads back as null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeList(this.users);
		}
	}

	/**
	 * Fields of KeyValuePairDTO, as KeyValuePairDAO reads and writes them.
	 */
	public abstract static class BaseKeyValuePairDTO implements Parcelable {

		/**
		 * A string key and a string value.
		 */
		private String key;
		private String value;

		protected BaseKeyValuePairDTO() {
		}

		/**
		 * Key before value; reversing these reads would silently invert the pair.
		 */
		protected BaseKeyValuePairDTO(final Parcel in) {
			this.key = in.readString();
			this.value = in.readString();
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes key then value.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.key);
			out.writeString(this.value);
		}
	}

	/**
	 * Fields of MessageDTO, as MessageDAO reads and writes them.
	 */
	public abstract static class BaseMessageDTO implements Parcelable {

		/**
		 * messageId is an Integer, text and date strings, readed a three-state Boolean and from
		 * the sender as a nested UserDTO.
		 */
		private Integer messageId;
		private String text;
		private String date;
		private Boolean readed;
		private UserDTO from;

		protected BaseMessageDTO() {
		}

		/**
		 * Reads in write order, finishing with the nested sender.
		 */
		protected BaseMessageDTO(final Parcel in) {
			this.messageId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.text = in.readString();
			this.date = in.readString();
			this.readed = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.from = in.readParcelable(UserDTO.class.getClassLoader());
		}

		public Integer getMessageId() {
			return messageId;
		}

		public void setMessageId(Integer messageId) {
			this.messageId = messageId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public Boolean getReaded() {
			return readed;
		}

		public void setReaded(Boolean readed) {
			this.readed = readed;
		}

		public UserDTO getFrom() {
			return from;
		}

		public void setFrom(UserDTO from) {
			this.from = from;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The sender is written last with the caller's flags; a message without a sender writes a
		 * null class name and reads back with from set to null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.messageId);
			out.writeString(this.text);
			out.writeString(this.date);
			out.writeValue(this.readed);
			out.writeParcelable(this.from, flags);
		}
	}

	/**
	 * Fields of NotificationDTO, as NotificationDAO reads and writes them.
	 */
	public abstract static class BaseNotificationDTO implements Parcelable {

		/**
		 * Eight values: a Long id, text and date strings, a Boolean read flag, type and subtype
		 * strings, an Integer user id and a Long timeline id.
		 */
		private Long notificationId;
		private String text;
		private String date;
		private Boolean readed;
		private String type;
		private String subtype;
		private Integer userId;
		private Long timelineId;

		protected BaseNotificationDTO() {
		}

		/**
		 * Mixed types make the order essential: the Integer read for userId and the Long read for
		 * timelineId sit next to each other, and swapping them would throw ClassCastException on
		 * the casts.
		 */
		protected BaseNotificationDTO(final Parcel in) {
			this.notificationId = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
			this.date = in.readString();
			this.readed = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.type = in.readString();
			this.subtype = in.readString();
			this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.timelineId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getNotificationId() {
			return notificationId;
		}

		public void setNotificationId(Long notificationId) {
			this.notificationId = notificationId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public Boolean getReaded() {
			return readed;
		}

		public void setReaded(Boolean readed) {
			this.readed = readed;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSubtype() {
			return subtype;
		}

		public void setSubtype(String subtype) {
			this.subtype = subtype;
		}

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		public Long getTimelineId() {
			return timelineId;
		}

		public void setTimelineId(Long timelineId) {
			this.timelineId = timelineId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Mirror of the constructor; the type and subtype string slots could be exchanged without
		 * any error, so they must keep their order.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.notificationId);
			out.writeString(this.text);
			out.writeString(this.date);
			out.writeValue(this.readed);
			out.writeString(this.type);
			out.writeString(this.subtype);
			out.writeValue(this.userId);
			out.writeValue(this.timelineId);
		}
	}

	/**
	 * Fields of OtherSportDTO, as OtherSportDAO reads and writes them.
	 */
	public abstract static class BaseOtherSportDTO implements Parcelable {

		/**
		 * A string sport id only.
		 */
		private String sportId;

		protected BaseOtherSportDTO() {
		}

		/**
		 * One readString.
		 */
		protected BaseOtherSportDTO(final Parcel in) {
			this.sportId = in.readString();
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the one string.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
		}
	}

	/**
	 * Fields of PasswordReminderRequestDTO, as PasswordReminderRequestDAO reads and writes them.
	 */
	public abstract static class BasePasswordReminderRequestDTO implements Parcelable {

		/**
		 * The email as a string.
		 */
		private String email;

		protected BasePasswordReminderRequestDTO() {
		}

		/**
		 * One readString.
		 */
		protected BasePasswordReminderRequestDTO(final Parcel in) {
			this.email = in.readString();
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the email.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.email);
		}
	}

	/**
	 * Fields of PeopleDTO, as PeopleDAO reads and writes them.
	 */
	public abstract static class BasePeopleDTO implements Parcelable {

		/**
		 * The first eight fields match BaseUserDTO in type and order, but level is inserted before
		 * sports and a places list follows, so the two layouts diverge after isFollower and cannot
		 * read each other's parcels.
		 */
		private Integer userId;
		private String name;
		private String lastName;
		private String avatar;
		private Integer followersCount;
		private Integer followingsCount;
		private Boolean amIFollowing;
		private Boolean isFollower;
		private String level;
		private List<SportDTO> sports;
		private List<PlaceDTO> places;

		protected BasePeopleDTO() {
		}

		/**
		 * Reads in write order: Integer, three strings, two Integers, two Booleans, a string, then
		 * the SportDTO list and the PlaceDTO list.
		 */
		protected BasePeopleDTO(final Parcel in) {
			this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.name = in.readString();
			this.lastName = in.readString();
			this.avatar = in.readString();
			this.followersCount = (Integer) in.readValue(Integer.class.getClassLoader());
			this.followingsCount = (Integer) in.readValue(Integer.class.getClassLoader());
			this.amIFollowing = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isFollower = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.level = in.readString();
			// Two typed lists follow each other; each carries its own count, so a null or empty
			// sports list does not disturb the reading of places.
			this.sports = in.createTypedArrayList(SportDTO.CREATOR);
			this.places = in.createTypedArrayList(PlaceDTO.CREATOR);
		}

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public Integer getFollowersCount() {
			return followersCount;
		}

		public void setFollowersCount(Integer followersCount) {
			this.followersCount = followersCount;
		}

		public Integer getFollowingsCount() {
			return followingsCount;
		}

		public void setFollowingsCount(Integer followingsCount) {
			this.followingsCount = followingsCount;
		}

		public Boolean getAmIFollowing() {
			return amIFollowing;
		}

		public void setAmIFollowing(Boolean amIFollowing) {
			this.amIFollowing = amIFollowing;
		}

		public Boolean getIsFollower() {
			return isFollower;
		}

		public void setIsFollower(Boolean isFollower) {
			this.isFollower = isFollower;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public List<SportDTO> getSports() {
			return sports;
		}

		public void setSports(List<SportDTO> sports) {
			this.sports = sports;
		}

		public List<PlaceDTO> getPlaces() {
			return places;
		}

		public void setPlaces(List<PlaceDTO> places) {
			this.places = places;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: followersCount 10 and followingsCount null write Integer 10 and a null tag;
		 * reading keeps 10 and null, and the null does not shift the Boolean slots that follow.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.userId);
			out.writeString(this.name);
			out.writeString(this.lastName);
			out.writeString(this.avatar);
			out.writeValue(this.followersCount);
			out.writeValue(this.followingsCount);
			out.writeValue(this.amIFollowing);
			out.writeValue(this.isFollower);
			out.writeString(this.level);
			out.writeTypedList(this.sports);
			out.writeTypedList(this.places);
		}
	}

	/**
	 * Fields of PlaceDTO, as PlaceDAO reads and writes them.
	 */
	public abstract static class BasePlaceDTO implements Parcelable {

		/**
		 * Province, city and district as nested objects; any of them may be null.
		 */
		private ProvinceDTO province;
		private CityDTO city;
		private DistrictDTO district;

		protected BasePlaceDTO() {
		}

		/**
		 * Each readParcelable reads a class name and then that object's fields, so the three reads
		 * must follow the province, city, district order used in writeToParcel.
		 */
		protected BasePlaceDTO(final Parcel in) {
			this.province = in.readParcelable(ProvinceDTO.class.getClassLoader());
			this.city = in.readParcelable(CityDTO.class.getClassLoader());
			this.district = in.readParcelable(DistrictDTO.class.getClassLoader());
		}

		public ProvinceDTO getProvince() {
			return province;
		}

		public void setProvince(ProvinceDTO province) {
			this.province = province;
		}

		public CityDTO getCity() {
			return city;
		}

		public void setCity(CityDTO city) {
			this.city = city;
		}

		public DistrictDTO getDistrict() {
			return district;
		}

		public void setDistrict(DistrictDTO district) {
			this.district = district;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Each nested object is written with the caller's flags; a null district writes only a
		 * null class name.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeParcelable(this.province, flags);
			out.writeParcelable(this.city, flags);
			out.writeParcelable(this.district, flags);
		}
	}

	/**
	 * Fields of ProvinceDTO, as ProvinceDAO reads and writes them.
	 */
	public abstract static class BaseProvinceDTO implements Parcelable {

		/**
		 * An Integer id, a name, and nullable coordinates.
		 */
		private Integer provinceId;
		private String name;
		private Double latitude;
		private Double longitude;

		protected BaseProvinceDTO() {
		}

		/**
		 * Reads Integer, String, Double, Double.
		 */
		protected BaseProvinceDTO(final Parcel in) {
			this.provinceId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.name = in.readString();
			this.latitude = (Double) in.readValue(Double.class.getClassLoader());
			this.longitude = (Double) in.readValue(Double.class.getClassLoader());
		}

		public Integer getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Integer provinceId) {
			this.provinceId = provinceId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Mirror of the constructor.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.provinceId);
			out.writeString(this.name);
			out.writeValue(this.latitude);
			out.writeValue(this.longitude);
		}
	}

	/**
	 * Fields of RegisterRequestDTO, as RegisterRequestDAO reads and writes them.
	 */
	public abstract static class BaseRegisterRequestDTO implements Parcelable {

		/**
		 * Nine values: four strings, the birth date as three Integers year, month and day, then
		 * gender and deviceId strings.
		 */
		private String name;
		private String lastName;
		private String email;
		private String password;
		private Integer year;
		private Integer month;
		private Integer day;
		private String gender;
		private String deviceId;

		protected BaseRegisterRequestDTO() {
		}

		/**
		 * Reads in the write order; year, month and day share the Integer type, so swapping them
		 * would not fail and would scramble the date. Example: 1990, 5, 20 must be read as year,
		 * month, day to come back unchanged.
		 */
		protected BaseRegisterRequestDTO(final Parcel in) {
			this.name = in.readString();
			this.lastName = in.readString();
			this.email = in.readString();
			this.password = in.readString();
			this.year = (Integer) in.readValue(Integer.class.getClassLoader());
			this.month = (Integer) in.readValue(Integer.class.getClassLoader());
			this.day = (Integer) in.readValue(Integer.class.getClassLoader());
			this.gender = in.readString();
			this.deviceId = in.readString();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public Integer getYear() {
			return year;
		}

		public void setYear(Integer year) {
			this.year = year;
		}

		public Integer getMonth() {
			return month;
		}

		public void setMonth(Integer month) {
			this.month = month;
		}

		public Integer getDay() {
			return day;
		}

		public void setDay(Integer day) {
			this.day = day;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the strings and date parts in declaration order; every slot keeps null as null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.name);
			out.writeString(this.lastName);
			out.writeString(this.email);
			out.writeString(this.password);
			out.writeValue(this.year);
			out.writeValue(this.month);
			out.writeValue(this.day);
			out.writeString(this.gender);
			out.writeString(this.deviceId);
		}
	}

	/**
	 * Fields of RequestByListOfNotificationsIds, as RequestByListOfNotificationsIdsDAO reads and writes them.
	 */
	public abstract static class BaseRequestByListOfNotificationsIds implements Parcelable {

		/**
		 * Notification ids held as strings.
		 */
		private List<String> notifications;

		protected BaseRequestByListOfNotificationsIds() {
		}

		/**
		 * createStringArrayList returns null for a null list and a new list otherwise.
		 */
		protected BaseRequestByListOfNotificationsIds(final Parcel in) {
			this.notifications = in.createStringArrayList();
		}

		public List<String> getNotifications() {
			return notifications;
		}

		public void setNotifications(List<String> notifications) {
			this.notifications = notifications;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and strings; ["1", "2"] writes 2 then both strings.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeStringList(this.notifications);
		}
	}

	/**
	 * Fields of RequestByListOfUserIds, as RequestByListOfUserIdsDAO reads and writes them.
	 */
	public abstract static class BaseRequestByListOfUserIds implements Parcelable {

		/**
		 * User ids held as strings.
		 */
		private List<String> users;

		protected BaseRequestByListOfUserIds() {
		}

		/**
		 * Rebuilds the string list, or null if null was written.
		 */
		protected BaseRequestByListOfUserIds(final Parcel in) {
			this.users = in.createStringArrayList();
		}

		public List<String> getUsers() {
			return users;
		}

		public void setUsers(List<String> users) {
			this.users = users;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and strings.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeStringList(this.users);
		}
	}

	/**
	 * Fields of RequestByPageDTO, as RequestByPageDAO reads and writes them.
	 */
	public abstract static class BaseRequestByPageDTO implements Parcelable {

		/**
		 * The page number, boxed so that it may be null.
		 */
		private Integer page;

		protected BaseRequestByPageDTO() {
		}

		/**
		 * One tagged Integer read.
		 */
		protected BaseRequestByPageDTO(final Parcel in) {
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the page; null is kept as null, not 0.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.page);
		}
	}

	/**
	 * Fields of RequestByProposalIdDTO, as RequestByProposalIdDAO reads and writes them.
	 */
	public abstract static class BaseRequestByProposalIdDTO implements Parcelable {

		/**
		 * The proposal id as a Long.
		 */
		private Long proposalId;

		protected BaseRequestByProposalIdDTO() {
		}

		/**
		 * One tagged Long read.
		 */
		protected BaseRequestByProposalIdDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
		}
	}

	/**
	 * Fields of RequestByTimelineStatusIdDTO, as RequestByTimelineStatusIdDAO reads and writes them.
	 */
	public abstract static class BaseRequestByTimelineStatusIdDTO implements Parcelable {

		/**
		 * The timeline status id as a Long.
		 */
		private Long timelineStatusId;

		protected BaseRequestByTimelineStatusIdDTO() {
		}

		/**
		 * One tagged Long read.
		 */
		protected BaseRequestByTimelineStatusIdDTO(final Parcel in) {
			this.timelineStatusId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getTimelineStatusId() {
			return timelineStatusId;
		}

		public void setTimelineStatusId(Long timelineStatusId) {
			this.timelineStatusId = timelineStatusId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.timelineStatusId);
		}
	}

	/**
	 * Fields of RequestByUserIdDTO, as RequestByUserIdDAO reads and writes them.
	 */
	public abstract static class BaseRequestByUserIdDTO implements Parcelable {

		/**
		 * The user id is held as a string here, while bases such as BaseUserDTO use an Integer for
		 * it.
		 */
		private String userId;

		protected BaseRequestByUserIdDTO() {
		}

		/**
		 * One readString.
		 */
		protected BaseRequestByUserIdDTO(final Parcel in) {
			this.userId = in.readString();
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id string.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.userId);
		}
	}

	/**
	 * Fields of RequestByUserIdPageDTO, as RequestByUserIdPageDAO reads and writes them.
	 */
	public abstract static class BaseRequestByUserIdPageDTO implements Parcelable {

		/**
		 * A string user id plus an Integer page.
		 */
		private String userId;
		private Integer page;

		protected BaseRequestByUserIdPageDTO() {
		}

		/**
		 * The string, then the tagged Integer.
		 */
		protected BaseRequestByUserIdPageDTO(final Parcel in) {
			this.userId = in.readString();
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes userId then page.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.userId);
			out.writeValue(this.page);
		}
	}

	/**
	 * Fields of RequestByUserIdProposalIdDTO, as RequestByUserIdProposalIdDAO reads and writes them.
	 */
	public abstract static class BaseRequestByUserIdProposalIdDTO implements Parcelable {

		/**
		 * proposalId and userId are both Long here; the proposal comes first in the parcel.
		 */
		private Long proposalId;
		private Long userId;

		protected BaseRequestByUserIdProposalIdDTO() {
		}

		/**
		 * Both slots are Long, so reversing these reads would silently swap the ids.
		 */
		protected BaseRequestByUserIdProposalIdDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.userId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public Long getUserId() {
			return userId;
		}

		public void setUserId(Long userId) {
			this.userId = userId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes proposalId then userId.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeValue(this.userId);
		}
	}

	/**
	 * Fields of RequestByUserIdSportNameDTO, as RequestByUserIdSportNameDAO reads and writes them.
	 */
	public abstract static class BaseRequestByUserIdSportNameDTO implements Parcelable {

		/**
		 * Two strings: the user id and the sport name.
		 */
		private String userId;
		private String sportName;

		protected BaseRequestByUserIdSportNameDTO() {
		}

		/**
		 * Reads userId then sportName; both are strings, so the order alone keeps them apart.
		 */
		protected BaseRequestByUserIdSportNameDTO(final Parcel in) {
			this.userId = in.readString();
			this.sportName = in.readString();
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes in the same order.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.userId);
			out.writeString(this.sportName);
		}
	}

	/**
	 * Fields of RequestByUserIdSportNamePageDTO, as RequestByUserIdSportNamePageDAO reads and writes them.
	 */
	public abstract static class BaseRequestByUserIdSportNamePageDTO implements Parcelable {

		/**
		 * Two strings and an Integer page.
		 */
		private String userId;
		private String sportName;
		private Integer page;

		protected BaseRequestByUserIdSportNamePageDTO() {
		}

		/**
		 * Reads the two strings, then the page.
		 */
		protected BaseRequestByUserIdSportNamePageDTO(final Parcel in) {
			this.userId = in.readString();
			this.sportName = in.readString();
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes userId, sportName, page.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.userId);
			out.writeString(this.sportName);
			out.writeValue(this.page);
		}
	}

	/**
	 * Fields of RequestDTO, as RequestDAO reads and writes them.
	 */
	public abstract static class BaseRequestDTO implements Parcelable {

		/**
		 * Nine values: an Integer id, five strings, an Integer sportLevel and two three-state
		 * Booleans.
		 */
		private Integer requestId;
		private String avatar;
		private String name;
		private String lastName;
		private String date;
		private String text;
		private Integer sportLevel;
		private Boolean amIFollowing;
		private Boolean isFollower;

		protected BaseRequestDTO() {
		}

		/**
		 * Reads in write order; the five consecutive strings avatar, name, lastName, date and text
		 * are told apart only by position.
		 */
		protected BaseRequestDTO(final Parcel in) {
			this.requestId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.avatar = in.readString();
			this.name = in.readString();
			this.lastName = in.readString();
			this.date = in.readString();
			this.text = in.readString();
			this.sportLevel = (Integer) in.readValue(Integer.class.getClassLoader());
			this.amIFollowing = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isFollower = (Boolean) in.readValue(Boolean.class.getClassLoader());
		}

		public Integer getRequestId() {
			return requestId;
		}

		public void setRequestId(Integer requestId) {
			this.requestId = requestId;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Integer getSportLevel() {
			return sportLevel;
		}

		public void setSportLevel(Integer sportLevel) {
			this.sportLevel = sportLevel;
		}

		public Boolean getAmIFollowing() {
			return amIFollowing;
		}

		public void setAmIFollowing(Boolean amIFollowing) {
			this.amIFollowing = amIFollowing;
		}

		public Boolean getIsFollower() {
			return isFollower;
		}

		public void setIsFollower(Boolean isFollower) {
			this.isFollower = isFollower;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Mirror of the constructor; adding a field anywhere but at the same spot on both sides
		 * shifts every later slot.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.requestId);
			out.writeString(this.avatar);
			out.writeString(this.name);
			out.writeString(this.lastName);
			out.writeString(this.date);
			out.writeString(this.text);
			out.writeValue(this.sportLevel);
			out.writeValue(this.amIFollowing);
			out.writeValue(this.isFollower);
		}
	}

	/**
	 * Fields of RequestMyTimelineDTO, as RequestMyTimelineDAO reads and writes them.
	 */
	public abstract static class BaseRequestMyTimelineDTO implements Parcelable {

		/**
		 * A sport name and an Integer page.
		 */
		private String sportName;
		private Integer page;

		protected BaseRequestMyTimelineDTO() {
		}

		/**
		 * The string, then the tagged Integer.
		 */
		protected BaseRequestMyTimelineDTO(final Parcel in) {
			this.sportName = in.readString();
			this.page = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public Integer getPage() {
			return page;
		}

		public void setPage(Integer page) {
			this.page = page;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes sportName then page.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			out.writeValue(this.page);
		}
	}

	/**
	 * Fields of ResourceDTO, as ResourceDAO reads and writes them.
	 */
	public abstract static class BaseResourceDTO implements Parcelable {

		/**
		 * A sport id string and a list of KeyValuePairDTO messages.
		 */
		private String sportId;
		private List<KeyValuePairDTO> messages;

		protected BaseResourceDTO() {
		}

		/**
		 * Reads the string, then the pair list through KeyValuePairDTO.CREATOR.
		 */
		protected BaseResourceDTO(final Parcel in) {
			this.sportId = in.readString();
			this.messages = in.createTypedArrayList(KeyValuePairDTO.CREATOR);
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		public List<KeyValuePairDTO> getMessages() {
			return messages;
		}

		public void setMessages(List<KeyValuePairDTO> messages) {
			this.messages = messages;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id and the list; a null list is kept as null.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
			out.writeTypedList(this.messages);
		}
	}

	/**
	 * Base of SendAvatarRequestDTO; the file is set by its callers and is not part of SendAvatarRequestDAO.
	 */
	public abstract static class BaseSendAvatarRequestDTO implements Parcelable {

		/**
		 * A java.io.File, parceled through Java serialization.
		 */
		private File file;

		protected BaseSendAvatarRequestDTO() {
		}

		/**
		 * readSerializable restores the File from its serialized form, which holds the path; the
		 * file's contents are not in the parcel. A null file comes back as null.
		 */
		protected BaseSendAvatarRequestDTO(final Parcel in) {
			this.file = (File) in.readSerializable();
		}

		public File getFile() {
			return file;
		}

		public void setFile(File file) {
			this.file = file;
		}

		/**
		 * Zero fits because the parcel holds a serialized File object, not an open file
		 * descriptor.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * writeSerializable writes the class name and the serialized bytes of the File.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeSerializable(this.file);
		}
	}

	/**
	 * Fields of SendCommentRequestDTO, as SendCommentRequestDAO reads and writes them.
	 */
	public abstract static class BaseSendCommentRequestDTO implements Parcelable {

		/**
		 * A Long timeline id, the comment text and a privacy string.
		 */
		private Long timelineId;
		private String text;
		private String privacy;

		protected BaseSendCommentRequestDTO() {
		}

		/**
		 * Reads the Long, then text, then privacy; the two strings are ordered by position only.
		 */
		protected BaseSendCommentRequestDTO(final Parcel in) {
			this.timelineId = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
			this.privacy = in.readString();
		}

		public Long getTimelineId() {
			return timelineId;
		}

		public void setTimelineId(Long timelineId) {
			this.timelineId = timelineId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes timelineId, text, privacy.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.timelineId);
			out.writeString(this.text);
			out.writeString(this.privacy);
		}
	}

	/**
	 * Base of SendImageRequestDTO; the file is set by its callers and is not part of SendImageRequestDAO.
	 */
	public abstract static class BaseSendImageRequestDTO implements Parcelable {

		/**
		 * A java.io.File parceled through Java serialization, the same layout as the avatar
		 * request.
		 */
		private File file;

		protected BaseSendImageRequestDTO() {
		}

		/**
		 * Restores the File by deserialization; null stays null.
		 */
		protected BaseSendImageRequestDTO(final Parcel in) {
			this.file = (File) in.readSerializable();
		}

		public File getFile() {
			return file;
		}

		public void setFile(File file) {
			this.file = file;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the File as a serializable value.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeSerializable(this.file);
		}
	}

	/**
	 * Fields of SendImageResponseDTO, as SendImageResponseDAO reads and writes them.
	 */
	public abstract static class BaseSendImageResponseDTO implements Parcelable {

		/**
		 * The image id as a Long.
		 */
		private Long imageId;

		protected BaseSendImageResponseDTO() {
		}

		/**
		 * One tagged Long read.
		 */
		protected BaseSendImageResponseDTO(final Parcel in) {
			this.imageId = (Long) in.readValue(Long.class.getClassLoader());
		}

		public Long getImageId() {
			return imageId;
		}

		public void setImageId(Long imageId) {
			this.imageId = imageId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.imageId);
		}
	}

	/**
	 * Fields of SendMessageRequestDTO, as SendMessageRequestDAO reads and writes them.
	 */
	public abstract static class BaseSendMessageRequestDTO implements Parcelable {

		/**
		 * The recipient id as an Integer and the message text.
		 */
		private Integer userId;
		private String text;

		protected BaseSendMessageRequestDTO() {
		}

		/**
		 * A tagged Integer, then a string.
		 */
		protected BaseSendMessageRequestDTO(final Parcel in) {
			this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.text = in.readString();
		}

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes userId then text.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.userId);
			out.writeString(this.text);
		}
	}

	/**
	 * Fields of SendProposalCommentRequestDTO, as SendProposalCommentRequestDAO reads and writes them.
	 */
	public abstract static class BaseSendProposalCommentRequestDTO implements Parcelable {

		/**
		 * A Long proposal id with text and privacy strings, laid out like the timeline comment
		 * request.
		 */
		private Long proposalId;
		private String text;
		private String privacy;

		protected BaseSendProposalCommentRequestDTO() {
		}

		/**
		 * Reads the Long, then the two strings in order.
		 */
		protected BaseSendProposalCommentRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
			this.privacy = in.readString();
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes proposalId, text, privacy.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeString(this.text);
			out.writeString(this.privacy);
		}
	}

	/**
	 * Fields of SendProposalRequestDTO, as SendProposalRequestDAO reads and writes them.
	 */
	public abstract static class BaseSendProposalRequestDTO implements Parcelable {

		/**
		 * Thirteen values: the sport name, three Long location ids, meeting place, date and time
		 * strings, a Long head count, text, gender and privacy strings, and two lists of Long ids.
		 */
		private String sportName;
		private Long provinceId;
		private Long cityId;
		private Long districtId;
		private String meetingPlace;
		private String date;
		private String time;
		private Long numPeople;
		private String text;
		private String gender;
		private String privacy;
		private List<Long> levels;
		private List<Long> invitedUsersIds;

		protected BaseSendProposalRequestDTO() {
		}

		/**
		 * The two readArrayList calls return raw lists, hence the suppression; their elements come
		 * back with the types writeList tagged, so they are Long only if Long values were written.
		 */
		@SuppressWarnings("unchecked")
		protected BaseSendProposalRequestDTO(final Parcel in) {
			this.sportName = in.readString();
			this.provinceId = (Long) in.readValue(Long.class.getClassLoader());
			this.cityId = (Long) in.readValue(Long.class.getClassLoader());
			this.districtId = (Long) in.readValue(Long.class.getClassLoader());
			this.meetingPlace = in.readString();
			this.date = in.readString();
			this.time = in.readString();
			// numPeople is a Long here, while BaseTimelineDTO keeps numPeople as an Integer.
			this.numPeople = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
			this.gender = in.readString();
			this.privacy = in.readString();
			this.levels = in.readArrayList(Long.class.getClassLoader());
			this.invitedUsersIds = in.readArrayList(Long.class.getClassLoader());
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public Long getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Long provinceId) {
			this.provinceId = provinceId;
		}

		public Long getCityId() {
			return cityId;
		}

		public void setCityId(Long cityId) {
			this.cityId = cityId;
		}

		public Long getDistrictId() {
			return districtId;
		}

		public void setDistrictId(Long districtId) {
			this.districtId = districtId;
		}

		public String getMeetingPlace() {
			return meetingPlace;
		}

		public void setMeetingPlace(String meetingPlace) {
			this.meetingPlace = meetingPlace;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public Long getNumPeople() {
			return numPeople;
		}

		public void setNumPeople(Long numPeople) {
			this.numPeople = numPeople;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		public List<Long> getLevels() {
			return levels;
		}

		public void setLevels(List<Long> levels) {
			this.levels = levels;
		}

		public List<Long> getInvitedUsersIds() {
			return invitedUsersIds;
		}

		public void setInvitedUsersIds(List<Long> invitedUsersIds) {
			this.invitedUsersIds = invitedUsersIds;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: levels [1L, 2L] and invitedUsersIds null write a count of 2 with two Long tags,
		 * then a null marker; reading yields a two-element list and null. The location Longs and
		 * the lists must keep their positions, since slots of the same type are not checked.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			out.writeValue(this.provinceId);
			out.writeValue(this.cityId);
			out.writeValue(this.districtId);
			out.writeString(this.meetingPlace);
			out.writeString(this.date);
			out.writeString(this.time);
			out.writeValue(this.numPeople);
			out.writeString(this.text);
			out.writeString(this.gender);
			out.writeString(this.privacy);
			out.writeList(this.levels);
			out.writeList(this.invitedUsersIds);
		}
	}

	/**
	 * Fields of SendStatusCommentRequestDTO, as SendStatusCommentRequestDAO reads and writes them.
	 */
	public abstract static class BaseSendStatusCommentRequestDTO implements Parcelable {

		/**
		 * A Long status id and the comment text.
		 */
		private Long timelineStatusId;
		private String text;

		protected BaseSendStatusCommentRequestDTO() {
		}

		/**
		 * A tagged Long, then a string.
		 */
		protected BaseSendStatusCommentRequestDTO(final Parcel in) {
			this.timelineStatusId = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
		}

		public Long getTimelineStatusId() {
			return timelineStatusId;
		}

		public void setTimelineStatusId(Long timelineStatusId) {
			this.timelineStatusId = timelineStatusId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes timelineStatusId then text.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.timelineStatusId);
			out.writeString(this.text);
		}
	}

	/**
	 * Fields of SendStatusRequestDTO, as SendStatusRequestDAO reads and writes them.
	 */
	public abstract static class BaseSendStatusRequestDTO implements Parcelable {

		/**
		 * Four strings and a list of image ids declared as Long.
		 */
		private String sportName;
		private String privacy;
		private String text;
		private String trainingResult;
		private List<Long> imagesIds;

		protected BaseSendStatusRequestDTO() {
		}

		/**
		 * readArrayList returns a raw list, hence the suppression; ids come back as Long when they
		 * were written as Long.
		 */
		@SuppressWarnings("unchecked")
		protected BaseSendStatusRequestDTO(final Parcel in) {
			this.sportName = in.readString();
			this.privacy = in.readString();
			this.text = in.readString();
			this.trainingResult = in.readString();
			this.imagesIds = in.readArrayList(Long.class.getClassLoader());
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTrainingResult() {
			return trainingResult;
		}

		public void setTrainingResult(String trainingResult) {
			this.trainingResult = trainingResult;
		}

		public List<Long> getImagesIds() {
			return imagesIds;
		}

		public void setImagesIds(List<Long> imagesIds) {
			this.imagesIds = imagesIds;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the four strings and then the id list through writeList, which tags each element.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportName);
			out.writeString(this.privacy);
			out.writeString(this.text);
			out.writeString(this.trainingResult);
			out.writeList(this.imagesIds);
		}
	}

	/**
	 * Fields of ShareInfoDTO, as ShareInfoDAO reads and writes them.
	 */
	public abstract static class BaseShareInfoDTO implements Parcelable {

		/**
		 * Three strings: image, url and text.
		 */
		private String image;
		private String url;
		private String text;

		protected BaseShareInfoDTO() {
		}

		/**
		 * Reads image, url, text in order.
		 */
		protected BaseShareInfoDTO(final Parcel in) {
			this.image = in.readString();
			this.url = in.readString();
			this.text = in.readString();
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the three strings.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.image);
			out.writeString(this.url);
			out.writeString(this.text);
		}
	}

	/**
	 * Fields of SignUpProposalRequestDTO, as SignUpProposalRequestDAO reads and writes them.
	 */
	public abstract static class BaseSignUpProposalRequestDTO implements Parcelable {

		/**
		 * A Long proposal id and a text.
		 */
		private Long proposalId;
		private String text;

		protected BaseSignUpProposalRequestDTO() {
		}

		/**
		 * A tagged Long, then a string.
		 */
		protected BaseSignUpProposalRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes proposalId then text.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeString(this.text);
		}
	}

	/**
	 * Fields of SportDTO, as SportDAO reads and writes them.
	 */
	public abstract static class BaseSportDTO implements Parcelable {

		/**
		 * The sport id string and nothing else; many other bases nest a SportDTO or hold a list of
		 * them.
		 */
		private String sportId;

		protected BaseSportDTO() {
		}

		/**
		 * One readString.
		 */
		protected BaseSportDTO(final Parcel in) {
			this.sportId = in.readString();
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id; nested through writeParcelable, the parcel holds its class name plus this
		 * string, while in a typed list only a presence marker precedes it.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
		}
	}

	/**
	 * Fields of SportFollowersCountDTO, as SportFollowersCountDAO reads and writes them.
	 */
	public abstract static class BaseSportFollowersCountDTO implements Parcelable {

		/**
		 * A sport id string and an Integer count.
		 */
		private String sportId;
		private Integer followerCount;

		protected BaseSportFollowersCountDTO() {
		}

		/**
		 * The string, then the tagged Integer.
		 */
		protected BaseSportFollowersCountDTO(final Parcel in) {
			this.sportId = in.readString();
			this.followerCount = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		public Integer getFollowerCount() {
			return followerCount;
		}

		public void setFollowerCount(Integer followerCount) {
			this.followerCount = followerCount;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes sportId then followerCount.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
			out.writeValue(this.followerCount);
		}
	}

	/**
	 * Fields of SportFollowingsCountDTO, as SportFollowingsCountDAO reads and writes them.
	 */
	public abstract static class BaseSportFollowingsCountDTO implements Parcelable {

		/**
		 * Same layout as the followers count, holding followingCount instead.
		 */
		private String sportId;
		private Integer followingCount;

		protected BaseSportFollowingsCountDTO() {
		}

		/**
		 * The string, then the tagged Integer.
		 */
		protected BaseSportFollowingsCountDTO(final Parcel in) {
			this.sportId = in.readString();
			this.followingCount = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		public Integer getFollowingCount() {
			return followingCount;
		}

		public void setFollowingCount(Integer followingCount) {
			this.followingCount = followingCount;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes sportId then followingCount.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
			out.writeValue(this.followingCount);
		}
	}

	/**
	 * Fields of SportIconInfoDTO, as SportIconInfoDAO reads and writes them.
	 */
	public abstract static class BaseSportIconInfoDTO implements Parcelable {

		/**
		 * A URL string, an Integer size and a color string.
		 */
		private String url;
		private Integer size;
		private String color;

		protected BaseSportIconInfoDTO() {
		}

		/**
		 * String, tagged Integer, string.
		 */
		protected BaseSportIconInfoDTO(final Parcel in) {
			this.url = in.readString();
			this.size = (Integer) in.readValue(Integer.class.getClassLoader());
			this.color = in.readString();
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes url, size, color; the size slot keeps null apart from 0.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.url);
			out.writeValue(this.size);
			out.writeString(this.color);
		}
	}

	/**
	 * Fields of SportIconResourceDTO, as SportIconResourceDAO reads and writes them.
	 */
	public abstract static class BaseSportIconResourceDTO implements Parcelable {

		/**
		 * A sport id and a list of SportIconInfoDTO icons.
		 */
		private String sportId;
		private List<SportIconInfoDTO> icons;

		protected BaseSportIconResourceDTO() {
		}

		/**
		 * Reads the id, then the icons through SportIconInfoDTO.CREATOR.
		 */
		protected BaseSportIconResourceDTO(final Parcel in) {
			this.sportId = in.readString();
			this.icons = in.createTypedArrayList(SportIconInfoDTO.CREATOR);
		}

		public String getSportId() {
			return sportId;
		}

		public void setSportId(String sportId) {
			this.sportId = sportId;
		}

		public List<SportIconInfoDTO> getIcons() {
			return icons;
		}

		public void setIcons(List<SportIconInfoDTO> icons) {
			this.icons = icons;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes sportId, then the icon list.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.sportId);
			out.writeTypedList(this.icons);
		}
	}

	/**
	 * Fields of TimelineDTO, as TimelineDAO reads and writes them.
	 */
	public abstract static class BaseTimelineDTO implements Parcelable {

		/**
		 * Thirty-eight values: strings for dates, texts and values such as status, type and
		 * privacy; Integer counts; Boolean flags; a list of Integer levels; nested users, sport,
		 * place, share and welcome info; another TimelineDTO; and a list of images. Every field is
		 * nullable, and each is parceled in this declaration order.
		 */
		private String day;
		private Long timelineId;
		private String text;
		private String date;
		private String dateCreated;
		private String trainingResult;
		private Integer numComments;
		private Integer numPeople;
		private Integer numUsersAccepted;
		private String status;
		private String gender;
		private String time;
		private String meetingPlace;
		private Integer numPublicComments;
		private Boolean isProposalFull;
		private Boolean isConfirmed;
		private Boolean isLastMinute;
		private String userProposalStatus;
		private Integer numProposalPrivateComments;
		private Integer numUsersPending;
		private Integer numUsersRejected;
		private Integer numUsersInvitedNoAnswer;
		private String type;
		private String eventType;
		private Boolean isBounce;
		private Boolean alreadyBounceByMe;
		private String statusType;
		private String privacy;
		/**
		 * levels holds Integer values, parceled with writeList so that each element carries its
		 * own tag.
		 */
		private List<Integer> levels;
		private UserDTO user;
		private UserDTO bouncerUser;
		private UserDTO owner;
		private SportDTO sport;
		private PlaceDTO place;
		/**
		 * A nested TimelineDTO of the same type, parceled in full inside this one.
		 */
		private TimelineDTO timeline;
		private ShareInfoDTO shareInfo;
		private WelcomeInfoDTO welcomeInfo;
		private List<ImageDTO> images;

		protected BaseTimelineDTO() {
		}

		/**
		 * Reads all 38 slots in write order. Scalars come first, then the levels list, then eight
		 * nested objects and the image list; the unchecked suppression covers the raw list that
		 * readArrayList returns.
		 */
		@SuppressWarnings("unchecked")
		protected BaseTimelineDTO(final Parcel in) {
			this.day = in.readString();
			this.timelineId = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
			this.date = in.readString();
			this.dateCreated = in.readString();
			this.trainingResult = in.readString();
			// The Integer counts from here on are tagged values, so a missing count reads back as
			// null, not 0.
			this.numComments = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numPeople = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numUsersAccepted = (Integer) in.readValue(Integer.class.getClassLoader());
			this.status = in.readString();
			this.gender = in.readString();
			this.time = in.readString();
			this.meetingPlace = in.readString();
			this.numPublicComments = (Integer) in.readValue(Integer.class.getClassLoader());
			this.isProposalFull = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isConfirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isLastMinute = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.userProposalStatus = in.readString();
			this.numProposalPrivateComments = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numUsersPending = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numUsersRejected = (Integer) in.readValue(Integer.class.getClassLoader());
			this.numUsersInvitedNoAnswer = (Integer) in.readValue(Integer.class.getClassLoader());
			this.type = in.readString();
			this.eventType = in.readString();
			this.isBounce = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.alreadyBounceByMe = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.statusType = in.readString();
			this.privacy = in.readString();
			// Elements come back with the types writeList tagged, so the list holds Integers only
			// if Integers were written.
			this.levels = in.readArrayList(Integer.class.getClassLoader());
			// user, bouncerUser and owner are three UserDTO slots in a row; their order is the
			// only thing that keeps the three roles apart.
			this.user = in.readParcelable(UserDTO.class.getClassLoader());
			this.bouncerUser = in.readParcelable(UserDTO.class.getClassLoader());
			this.owner = in.readParcelable(UserDTO.class.getClassLoader());
			this.sport = in.readParcelable(SportDTO.class.getClassLoader());
			this.place = in.readParcelable(PlaceDTO.class.getClassLoader());
			// Reading the nested timeline runs this same constructor again for the inner object,
			// so the depth of the recursion equals the length of the nested chain.
			this.timeline = in.readParcelable(TimelineDTO.class.getClassLoader());
			this.shareInfo = in.readParcelable(ShareInfoDTO.class.getClassLoader());
			this.welcomeInfo = in.readParcelable(WelcomeInfoDTO.class.getClassLoader());
			this.images = in.createTypedArrayList(ImageDTO.CREATOR);
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public Long getTimelineId() {
			return timelineId;
		}

		public void setTimelineId(Long timelineId) {
			this.timelineId = timelineId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDateCreated() {
			return dateCreated;
		}

		public void setDateCreated(String dateCreated) {
			this.dateCreated = dateCreated;
		}

		public String getTrainingResult() {
			return trainingResult;
		}

		public void setTrainingResult(String trainingResult) {
			this.trainingResult = trainingResult;
		}

		public Integer getNumComments() {
			return numComments;
		}

		public void setNumComments(Integer numComments) {
			this.numComments = numComments;
		}

		public Integer getNumPeople() {
			return numPeople;
		}

		public void setNumPeople(Integer numPeople) {
			this.numPeople = numPeople;
		}

		public Integer getNumUsersAccepted() {
			return numUsersAccepted;
		}

		public void setNumUsersAccepted(Integer numUsersAccepted) {
			this.numUsersAccepted = numUsersAccepted;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getMeetingPlace() {
			return meetingPlace;
		}

		public void setMeetingPlace(String meetingPlace) {
			this.meetingPlace = meetingPlace;
		}

		public Integer getNumPublicComments() {
			return numPublicComments;
		}

		public void setNumPublicComments(Integer numPublicComments) {
			this.numPublicComments = numPublicComments;
		}

		public Boolean getIsProposalFull() {
			return isProposalFull;
		}

		public void setIsProposalFull(Boolean isProposalFull) {
			this.isProposalFull = isProposalFull;
		}

		public Boolean getIsConfirmed() {
			return isConfirmed;
		}

		public void setIsConfirmed(Boolean isConfirmed) {
			this.isConfirmed = isConfirmed;
		}

		public Boolean getIsLastMinute() {
			return isLastMinute;
		}

		public void setIsLastMinute(Boolean isLastMinute) {
			this.isLastMinute = isLastMinute;
		}

		public String getUserProposalStatus() {
			return userProposalStatus;
		}

		public void setUserProposalStatus(String userProposalStatus) {
			this.userProposalStatus = userProposalStatus;
		}

		public Integer getNumProposalPrivateComments() {
			return numProposalPrivateComments;
		}

		public void setNumProposalPrivateComments(Integer numProposalPrivateComments) {
			this.numProposalPrivateComments = numProposalPrivateComments;
		}

		public Integer getNumUsersPending() {
			return numUsersPending;
		}

		public void setNumUsersPending(Integer numUsersPending) {
			this.numUsersPending = numUsersPending;
		}

		public Integer getNumUsersRejected() {
			return numUsersRejected;
		}

		public void setNumUsersRejected(Integer numUsersRejected) {
			this.numUsersRejected = numUsersRejected;
		}

		public Integer getNumUsersInvitedNoAnswer() {
			return numUsersInvitedNoAnswer;
		}

		public void setNumUsersInvitedNoAnswer(Integer numUsersInvitedNoAnswer) {
			this.numUsersInvitedNoAnswer = numUsersInvitedNoAnswer;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getEventType() {
			return eventType;
		}

		public void setEventType(String eventType) {
			this.eventType = eventType;
		}

		public Boolean getIsBounce() {
			return isBounce;
		}

		public void setIsBounce(Boolean isBounce) {
			this.isBounce = isBounce;
		}

		public Boolean getAlreadyBounceByMe() {
			return alreadyBounceByMe;
		}

		public void setAlreadyBounceByMe(Boolean alreadyBounceByMe) {
			this.alreadyBounceByMe = alreadyBounceByMe;
		}

		public String getStatusType() {
			return statusType;
		}

		public void setStatusType(String statusType) {
			this.statusType = statusType;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		public List<Integer> getLevels() {
			return levels;
		}

		public void setLevels(List<Integer> levels) {
			this.levels = levels;
		}

		public UserDTO getUser() {
			return user;
		}

		public void setUser(UserDTO user) {
			this.user = user;
		}

		public UserDTO getBouncerUser() {
			return bouncerUser;
		}

		public void setBouncerUser(UserDTO bouncerUser) {
			this.bouncerUser = bouncerUser;
		}

		public UserDTO getOwner() {
			return owner;
		}

		public void setOwner(UserDTO owner) {
			this.owner = owner;
		}

		public SportDTO getSport() {
			return sport;
		}

		public void setSport(SportDTO sport) {
			this.sport = sport;
		}

		public PlaceDTO getPlace() {
			return place;
		}

		public void setPlace(PlaceDTO place) {
			this.place = place;
		}

		public TimelineDTO getTimeline() {
			return timeline;
		}

		public void setTimeline(TimelineDTO timeline) {
			this.timeline = timeline;
		}

		public ShareInfoDTO getShareInfo() {
			return shareInfo;
		}

		public void setShareInfo(ShareInfoDTO shareInfo) {
			this.shareInfo = shareInfo;
		}

		public WelcomeInfoDTO getWelcomeInfo() {
			return welcomeInfo;
		}

		public void setWelcomeInfo(WelcomeInfoDTO welcomeInfo) {
			this.welcomeInfo = welcomeInfo;
		}

		public List<ImageDTO> getImages() {
			return images;
		}

		public void setImages(List<ImageDTO> images) {
			this.images = images;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the same 38 slots in the same order as the constructor. The nested timeline is
		 * written through its own writeToParcel, so writing recurses until it reaches a timeline
		 * whose timeline field is null. Nested objects get the caller's flags; images, written
		 * with writeTypedList, get flags of zero.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.day);
			out.writeValue(this.timelineId);
			out.writeString(this.text);
			out.writeString(this.date);
			out.writeString(this.dateCreated);
			out.writeString(this.trainingResult);
			out.writeValue(this.numComments);
			out.writeValue(this.numPeople);
			out.writeValue(this.numUsersAccepted);
			out.writeString(this.status);
			out.writeString(this.gender);
			out.writeString(this.time);
			out.writeString(this.meetingPlace);
			out.writeValue(this.numPublicComments);
			out.writeValue(this.isProposalFull);
			out.writeValue(this.isConfirmed);
			out.writeValue(this.isLastMinute);
			out.writeString(this.userProposalStatus);
			out.writeValue(this.numProposalPrivateComments);
			out.writeValue(this.numUsersPending);
			out.writeValue(this.numUsersRejected);
			out.writeValue(this.numUsersInvitedNoAnswer);
			out.writeString(this.type);
			out.writeString(this.eventType);
			out.writeValue(this.isBounce);
			out.writeValue(this.alreadyBounceByMe);
			out.writeString(this.statusType);
			out.writeString(this.privacy);
			// Example: levels [1, 3] writes a count of 2, then Integer 1 and Integer 3.
			out.writeList(this.levels);
			out.writeParcelable(this.user, flags);
			out.writeParcelable(this.bouncerUser, flags);
			out.writeParcelable(this.owner, flags);
			out.writeParcelable(this.sport, flags);
			out.writeParcelable(this.place, flags);
			out.writeParcelable(this.timeline, flags);
			out.writeParcelable(this.shareInfo, flags);
			out.writeParcelable(this.welcomeInfo, flags);
			out.writeTypedList(this.images);
		}
	}

	/**
	 * Fields of TimelineResponseDTO, as TimelineResponseDAO reads and writes them.
	 */
	public abstract static class BaseTimelineResponseDTO implements Parcelable {

		/**
		 * A page of TimelineDTO entries.
		 */
		private List<TimelineDTO> result;

		protected BaseTimelineResponseDTO() {
		}

		/**
		 * Rebuilt through TimelineDTO.CREATOR; each entry may carry its own nested timeline and
		 * objects.
		 */
		protected BaseTimelineResponseDTO(final Parcel in) {
			this.result = in.createTypedArrayList(TimelineDTO.CREATOR);
		}

		public List<TimelineDTO> getResult() {
			return result;
		}

		public void setResult(List<TimelineDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries; the parcel size follows the total content of every timeline.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of UpdateExistingProposalRequestDTO, as UpdateExistingProposalRequestDAO reads and writes them.
	 */
	public abstract static class BaseUpdateExistingProposalRequestDTO implements Parcelable {

		/**
		 * Like the send-proposal request with a leading Long proposalId and no sport name;
		 * provinceId here is a String, while cityId and districtId are Long.
		 */
		private Long proposalId;
		private String provinceId;
		private Long cityId;
		private Long districtId;
		private String meetingPlace;
		private String date;
		private String time;
		private Long numPeople;
		private String text;
		private String gender;
		private String privacy;
		private List<Long> levels;
		private List<Long> invitedUsersIds;

		protected BaseUpdateExistingProposalRequestDTO() {
		}

		/**
		 * Reads in write order; provinceId is read with readString to match the writeString in
		 * writeToParcel, and switching only one side would misread every later slot. The
		 * suppression covers the two raw lists from readArrayList.
		 */
		@SuppressWarnings("unchecked")
		protected BaseUpdateExistingProposalRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.provinceId = in.readString();
			this.cityId = (Long) in.readValue(Long.class.getClassLoader());
			this.districtId = (Long) in.readValue(Long.class.getClassLoader());
			this.meetingPlace = in.readString();
			this.date = in.readString();
			this.time = in.readString();
			this.numPeople = (Long) in.readValue(Long.class.getClassLoader());
			this.text = in.readString();
			this.gender = in.readString();
			this.privacy = in.readString();
			this.levels = in.readArrayList(Long.class.getClassLoader());
			this.invitedUsersIds = in.readArrayList(Long.class.getClassLoader());
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public String getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}

		public Long getCityId() {
			return cityId;
		}

		public void setCityId(Long cityId) {
			this.cityId = cityId;
		}

		public Long getDistrictId() {
			return districtId;
		}

		public void setDistrictId(Long districtId) {
			this.districtId = districtId;
		}

		public String getMeetingPlace() {
			return meetingPlace;
		}

		public void setMeetingPlace(String meetingPlace) {
			this.meetingPlace = meetingPlace;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public Long getNumPeople() {
			return numPeople;
		}

		public void setNumPeople(Long numPeople) {
			this.numPeople = numPeople;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getPrivacy() {
			return privacy;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		public List<Long> getLevels() {
			return levels;
		}

		public void setLevels(List<Long> levels) {
			this.levels = levels;
		}

		public List<Long> getInvitedUsersIds() {
			return invitedUsersIds;
		}

		public void setInvitedUsersIds(List<Long> invitedUsersIds) {
			this.invitedUsersIds = invitedUsersIds;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Example: proposalId 12, provinceId "28" and cityId null write Long 12, the string "28"
		 * and a null tag; reading restores all three, the null city included.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeString(this.provinceId);
			out.writeValue(this.cityId);
			out.writeValue(this.districtId);
			out.writeString(this.meetingPlace);
			out.writeString(this.date);
			out.writeString(this.time);
			out.writeValue(this.numPeople);
			out.writeString(this.text);
			out.writeString(this.gender);
			out.writeString(this.privacy);
			out.writeList(this.levels);
			out.writeList(this.invitedUsersIds);
		}
	}

	/**
	 * Fields of UpdateProposalActionRequestDTO, as UpdateProposalActionRequestDAO reads and writes them.
	 */
	public abstract static class BaseUpdateProposalActionRequestDTO implements Parcelable {

		/**
		 * A Long proposal id, an action string and a text string.
		 */
		private Long proposalId;
		private String proposalAction;
		private String text;

		protected BaseUpdateProposalActionRequestDTO() {
		}

		/**
		 * Reads the Long, then action and text; the two strings are ordered by position only.
		 */
		protected BaseUpdateProposalActionRequestDTO(final Parcel in) {
			this.proposalId = (Long) in.readValue(Long.class.getClassLoader());
			this.proposalAction = in.readString();
			this.text = in.readString();
		}

		public Long getProposalId() {
			return proposalId;
		}

		public void setProposalId(Long proposalId) {
			this.proposalId = proposalId;
		}

		public String getProposalAction() {
			return proposalAction;
		}

		public void setProposalAction(String proposalAction) {
			this.proposalAction = proposalAction;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes proposalId, proposalAction, text.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.proposalId);
			out.writeString(this.proposalAction);
			out.writeString(this.text);
		}
	}

	/**
	 * Fields of UserDTO, as UserDAO reads and writes them.
	 */
	public abstract static class BaseUserDTO implements Parcelable {

		/**
		 * Nine values: an Integer id, name, lastName and avatar strings, two Integer counts, two
		 * three-state Booleans and a list of SportDTO.
		 */
		private Integer userId;
		private String name;
		private String lastName;
		private String avatar;
		private Integer followersCount;
		private Integer followingsCount;
		private Boolean amIFollowing;
		private Boolean isFollower;
		private List<SportDTO> sports;

		protected BaseUserDTO() {
		}

		/**
		 * Reads in write order; the two counts are both Integers and the two flags both Booleans,
		 * so each pair depends on position to stay apart.
		 */
		protected BaseUserDTO(final Parcel in) {
			this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.name = in.readString();
			this.lastName = in.readString();
			this.avatar = in.readString();
			this.followersCount = (Integer) in.readValue(Integer.class.getClassLoader());
			this.followingsCount = (Integer) in.readValue(Integer.class.getClassLoader());
			this.amIFollowing = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.isFollower = (Boolean) in.readValue(Boolean.class.getClassLoader());
			// A null sports list reads back as null; an empty one reads back as an empty list.
			this.sports = in.createTypedArrayList(SportDTO.CREATOR);
		}

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public Integer getFollowersCount() {
			return followersCount;
		}

		public void setFollowersCount(Integer followersCount) {
			this.followersCount = followersCount;
		}

		public Integer getFollowingsCount() {
			return followingsCount;
		}

		public void setFollowingsCount(Integer followingsCount) {
			this.followingsCount = followingsCount;
		}

		public Boolean getAmIFollowing() {
			return amIFollowing;
		}

		public void setAmIFollowing(Boolean amIFollowing) {
			this.amIFollowing = amIFollowing;
		}

		public Boolean getIsFollower() {
			return isFollower;
		}

		public void setIsFollower(Boolean isFollower) {
			this.isFollower = isFollower;
		}

		public List<SportDTO> getSports() {
			return sports;
		}

		public void setSports(List<SportDTO> sports) {
			this.sports = sports;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Written with every nested sport; UserDTO is nested in comments, messages, conversations,
		 * followers, timelines and welcome info, so this layout is repeated inside all of their
		 * parcels.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.userId);
			out.writeString(this.name);
			out.writeString(this.lastName);
			out.writeString(this.avatar);
			out.writeValue(this.followersCount);
			out.writeValue(this.followingsCount);
			out.writeValue(this.amIFollowing);
			out.writeValue(this.isFollower);
			out.writeTypedList(this.sports);
		}
	}

	/**
	 * Fields of UserGraphApiDTO, as UserGraphApiDAO reads and writes them.
	 */
	public abstract static class BaseUserGraphApiDTO implements Parcelable {

		/**
		 * An id, a name and an image URL as strings.
		 */
		private String id;
		private String name;
		private String urlImg;

		protected BaseUserGraphApiDTO() {
		}

		/**
		 * Reads id, name, urlImg.
		 */
		protected BaseUserGraphApiDTO(final Parcel in) {
			this.id = in.readString();
			this.name = in.readString();
			this.urlImg = in.readString();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrlImg() {
			return urlImg;
		}

		public void setUrlImg(String urlImg) {
			this.urlImg = urlImg;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the three strings in the constructor's order.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeString(this.id);
			out.writeString(this.name);
			out.writeString(this.urlImg);
		}
	}

	/**
	 * Fields of UserListDTO, as UserListDAO reads and writes them.
	 */
	public abstract static class BaseUserListDTO implements Parcelable {

		/**
		 * UserDTO entries.
		 */
		private List<UserDTO> result;

		protected BaseUserListDTO() {
		}

		/**
		 * Rebuilt through UserDTO.CREATOR.
		 */
		protected BaseUserListDTO(final Parcel in) {
			this.result = in.createTypedArrayList(UserDTO.CREATOR);
		}

		public List<UserDTO> getResult() {
			return result;
		}

		public void setResult(List<UserDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and users.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of UserSportInfoDTO, as UserSportInfoDAO reads and writes them.
	 */
	public abstract static class BaseUserSportInfoDTO implements Parcelable {

		/**
		 * An Integer user id, a level string and places.
		 */
		private Integer userId;
		private String level;
		private List<PlaceDTO> places;

		protected BaseUserSportInfoDTO() {
		}

		/**
		 * A tagged Integer, a string, then the PlaceDTO list.
		 */
		protected BaseUserSportInfoDTO(final Parcel in) {
			this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.level = in.readString();
			this.places = in.createTypedArrayList(PlaceDTO.CREATOR);
		}

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public List<PlaceDTO> getPlaces() {
			return places;
		}

		public void setPlaces(List<PlaceDTO> places) {
			this.places = places;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes userId, level, places.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeValue(this.userId);
			out.writeString(this.level);
			out.writeTypedList(this.places);
		}
	}

	/**
	 * Fields of UserSportInfoListDTO, as UserSportInfoListDAO reads and writes them.
	 */
	public abstract static class BaseUserSportInfoListDTO implements Parcelable {

		/**
		 * UserSportInfoDTO entries.
		 */
		private List<UserSportInfoDTO> result;

		protected BaseUserSportInfoListDTO() {
		}

		/**
		 * Rebuilt through UserSportInfoDTO.CREATOR.
		 */
		protected BaseUserSportInfoListDTO(final Parcel in) {
			this.result = in.createTypedArrayList(UserSportInfoDTO.CREATOR);
		}

		public List<UserSportInfoDTO> getResult() {
			return result;
		}

		public void setResult(List<UserSportInfoDTO> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes count and entries.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeTypedList(this.result);
		}
	}

	/**
	 * Fields of WelcomeInfoDTO, as WelcomeInfoDAO reads and writes them.
	 */
	public abstract static class BaseWelcomeInfoDTO implements Parcelable {

		/**
		 * A nested user and a nested place.
		 */
		private UserDTO user;
		private PlaceDTO place;

		protected BaseWelcomeInfoDTO() {
		}

		/**
		 * User before place, each through readParcelable; either may be null.
		 */
		protected BaseWelcomeInfoDTO(final Parcel in) {
			this.user = in.readParcelable(UserDTO.class.getClassLoader());
			this.place = in.readParcelable(PlaceDTO.class.getClassLoader());
		}

		public UserDTO getUser() {
			return user;
		}

		public void setUser(UserDTO user) {
			this.user = user;
		}

		public PlaceDTO getPlace() {
			return place;
		}

		public void setPlace(PlaceDTO place) {
			this.place = place;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes both nested objects with the caller's flags.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeParcelable(this.user, flags);
			out.writeParcelable(this.place, flags);
		}
	}
}
