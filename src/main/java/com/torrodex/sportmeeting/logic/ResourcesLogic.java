/*
 * Keeps the app's localized messages and sport icon URLs in memory, loading each set either from a
 * JSON file in the app's files directory or from the service, and caching downloads there by API
 * version. getAppVersion drives a refresh: it gets the current version from the base class, loads
 * messages, then icons, then stores the version in user preferences. Each setter replaces its data
 * and rebuilds a lookup map keyed by sport id, which the sport-specific getters and
 * getIconResource read; the user-level follower getters use Android string resources instead. A
 * single shared instance holds this state.
 */
package com.torrodex.sportmeeting.logic;

import android.util.Log;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.weltebex.android.helpers.TagFormat;
import com.torrodex.sportmeeting.logic.base.BaseResourcesLogic;
import com.torrodex.sportmeeting.model.dao.GetResourcesResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetSportIconResourcesResponseDAO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetAppVersionResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetResourcesResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetSportIconResourcesResponseDTO;
import com.torrodex.sportmeeting.model.dto.KeyValuePairDTO;
import com.torrodex.sportmeeting.model.dto.ResourceDTO;
import com.torrodex.sportmeeting.model.dto.SportIconInfoDTO;
import com.torrodex.sportmeeting.model.dto.SportIconResourceDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesLogic extends BaseResourcesLogic
{
	private static final String									LOG_TAG				= ResourcesLogic.class.getName();

	/**
	 * Keeps the icon cache file, for example icons_<version>.json, apart from the message cache
	 * file <version>.json in the same directory.
	 */
	private static final String									ICON_FILE_PREFIX	= "icons_";
	/**
	 * Only setMessageResources assigns this, and it always rebuilds messageResourceMap, so the two
	 * change together.
	 */
	private GetResourcesResponseDTO								messageResources;
	private GetSportIconResourcesResponseDTO					iconResources;
	/**
	 * Keys have the form sportId#messageKey, for example tennis#sport.name; a later duplicate
	 * overwrites an earlier one.
	 */
	private Map<String, String>									messageResourceMap	= new TreeMap<String, String>();
	private Map<String, String>									iconResourceMap		= new TreeMap<String, String>();
	/**
	 * One entry per icon resource item, in response order, so a sport listed twice appears twice.
	 */
	private List<String>										sportIdList			= new ArrayList<String>();

	/**
	 * Placeholder replaced by the count in plural texts: a stored "{count} players" becomes "5
	 * players" for 5.
	 */
	private static final String									COUNT_STRING		= "{count}";

	/**
	 * Each key is looked up together with a sport id, so SPORT_NAME for tennis reads
	 * tennis#sport.name.
	 */
	public static final String									SPORT_NAME						= "sport.name";
	public static final String									PROPOSAL_SEARCH					= "proposal.search";
	public static final String									PROPOSAL_SEARCH_MANY			= "proposal.search.multiple";
	public static final String									PROPOSAL_SEARCH_ONE				= "proposal.search.one";
	public static final String									SPORT_FOLLOWS_ZERO				= "sport.follows.zero";
	public static final String									SPORT_FOLLOWS_ONE				= "sport.follows.one";
	public static final String									SPORT_FOLLOWS_MULTIPLE			= "sport.follows.multiple";
	public static final String									SPORT_FOLLOWINGS_ZERO			= "sport.followings.zero";
	public static final String									SPORT_FOLLOWINGS_ONE			= "sport.followings.one";
	public static final String									SPORT_FOLLOWINGS_MULTIPLE		= "sport.followings.multiple";

	/**
	 * Private constructor.
	 */
	private ResourcesLogic()
	{

	}

	/**
	 * Every caller gets the same object and therefore the same maps and lists.
	 */
	public static ResourcesLogic getInstance()
	{
		return ResourcesHolder.instance;
	}

	public GetResourcesResponseDTO getResources()
	{
		return this.messageResources;
	}

	/**
	 * Returns the live list, which is cleared and refilled whenever icon resources are set.
	 */
	public List<String> getSportIdList()
	{
		return sportIdList;
	}

	/**
	 * A ServiceException from the base call or either load propagates and skips the remaining
	 * steps.
	 */
	@Override
	public GetAppVersionResponseDTO getAppVersion( DefaultRequestDTO defaultRequest, ResponseInfo responseInfo ) throws ServiceException
	{
		GetAppVersionResponseDTO responseVersion = super.getAppVersion( defaultRequest, responseInfo );

		this.loadMessageResources( responseVersion.getAppVersion(), responseInfo );

		// If the message step just downloaded and saved, preferences already hold this version, so
		// icons come from the network only while icons_<version>.json is missing.
		loadIconResources( responseVersion.getAppVersion(), responseInfo );

		// Stored even when a download above returned a status other than 200; a later load then
		// sees a matching version and fetches again only while that version's file is missing.
		App.getInstance().getUserPreferences().apiVersion().put( responseVersion.getAppVersion() );

		return responseVersion;
	}

	/**
	 * Load localized messages from the local file of the stored API version, if it exists.
	 */
	public void loadMessageResources()
	{
		// Reads only local data and never calls the service; the file is chosen by the version
		// stored in preferences.
		File directory = App.getInstance().getFilesDir();
		String version = App.getInstance().getUserPreferences().apiVersion().get();

		File file = new File( directory.getAbsolutePath() + "/" + version + ".json" );

		if( file.exists() )
		{
			try
			{
				GetResourcesResponseDTO responseDTO = loadMessageResourcesFromFile( file );

				if( responseDTO != null )
				{
					getInstance().setMessageResources( responseDTO );
				}

			}
			catch (IOException e)
			{
				// Read or parse failures are only logged; the messages already in memory stay in
				// place.
				Log.e( LOG_TAG, e.getMessage() );
			}
			catch (JSONException e)
			{
				Log.e( LOG_TAG, e.getMessage() );
			}
		}
	}

	/**
	 * Load localized messages from network or from local file.
	 *
	 * @param version
	 * @param responseInfo
	 * @throws ServiceException
	 */
	public void loadMessageResources( String version, ResponseInfo responseInfo ) throws ServiceException
	{
		GetResourcesResponseDTO responseDTO = null;

		String existingVersion = App.getInstance().getUserPreferences().apiVersion().get();
		File directory = App.getInstance().getFilesDir();

		File file = new File( directory.getAbsolutePath() + "/" + existingVersion + ".json" );

		try
		{
			// The cache is used only when the file exists and the stored version is non-empty and
			// equal to version: stored 3, requested 3 with 3.json present reads the file, while
			// stored 3, requested 4 fetches.
			if( file.exists() && existingVersion != null && !existingVersion.equals( "" ) && existingVersion.equals( version ) )
			{
				responseDTO = loadMessageResourcesFromFile( file );
			}
			else
			{
				DefaultRequestDTO defaultRequest = new DefaultRequestDTO();
				responseDTO = getInstance().getResources( defaultRequest, responseInfo );
				// Only a 200 response is cached and stored as the current version; a non-null
				// object from another status is still applied below.
				if( responseInfo.getStatusCode() == 200 )
				{
					saveMessageResourcesToFile( responseDTO, version );
				}
			}
		}
		catch (IOException | JSONException error)
		{
		}

		// IOException and JSONException are swallowed; since a fetched object is assigned before
		// saving, a failed save still applies it, while a failed read applies nothing.
		if( responseDTO != null ) getInstance().setMessageResources( responseDTO );

	}

	/**
	 * Save localized messages to local file.
	 * 
	 * @param resources
	 * @param version
	 * @throws JSONException
	 * @throws IOException
	 */
	private void saveMessageResourcesToFile( GetResourcesResponseDTO resources, String version ) throws JSONException, IOException
	{
		File directory = App.getInstance().getFilesDir();
		File file = new File( directory.getAbsolutePath() + "/" + version + ".json" );

		// Overwrites any earlier file for this version; loadMessageResourcesFromFile reads it back
		// through the same DAO.
		FileUtils.writeStringToFile( file, GetResourcesResponseDAO.getInstance().serialize( resources ).toString() );

		App.getInstance().getUserPreferences().apiVersion().put( version );

	}

	/**
	 * Load localized messages from local file.
	 * 
	 * @param file
	 * @throws IOException
	 * @throws JSONException
	 */
	private GetResourcesResponseDTO loadMessageResourcesFromFile( File file ) throws IOException, JSONException
	{
		GetResourcesResponseDTO responseDTO = null;

		String fileText = FileUtils.readFileToString( file );
		responseDTO = GetResourcesResponseDAO.getInstance().create( new JSONObject( fileText ) );

		return responseDTO;
	}

	/**
	 * Setter for the resources.
	 * @param resources .
	 */
	public void setMessageResources( GetResourcesResponseDTO resources )
	{
		// Passing null clears every message, so lookups then return their bracketed fallbacks.
		this.messageResources = resources;
		buildMessageResourceMap();
	}

	/**
	 * Builds a map with the resources to access them directly with a key.
	 */
	private void buildMessageResourceMap()
	{
		this.messageResourceMap.clear();
		if( this.messageResources != null )
		{
			for (ResourceDTO item : this.messageResources.getResult())
			{
				String sportId = item.getSportId();
				for (KeyValuePairDTO value : item.getMessages())
				{
					// Example: sport id tennis with message sport.name=Tennis yields
					// tennis#sport.name → Tennis.
					this.messageResourceMap.put( sportId + "#" + value.getKey(), value.getValue() );
				}
			}
		}
	}

	/**
	 * Mirrors the message loader for the icons_ file: matching version plus existing file reads
	 * it, otherwise it fetches, caches on 200 and swallows read or save errors.
	 */
	public void loadIconResources( String version, ResponseInfo responseInfo ) throws ServiceException
	{
		GetSportIconResourcesResponseDTO responseDTO = null;

		String existingVersion = App.getInstance().getUserPreferences().apiVersion().get();
		File directory = App.getInstance().getFilesDir();

		File file = new File( directory.getAbsolutePath() + "/" + ICON_FILE_PREFIX + existingVersion + ".json" );

		try
		{
			if( file.exists() && existingVersion != null && !existingVersion.equals( "" ) && existingVersion.equals( version ) )
			{
				responseDTO = loadIconResourcesFromFile( file );
			}
			else
			{
				DefaultRequestDTO request = new DefaultRequestDTO();
				responseDTO = getInstance().getSportIconResources( request, responseInfo );

				if( responseInfo.getStatusCode() == 200 )
				{
					saveIconResourcesToFile( responseDTO, version );
				}
			}
		}
		catch (IOException | JSONException error)
		{
		}

		if( responseDTO != null ) getInstance().setIconResources( responseDTO );
	}

	/**
	 * Save sport icon resources to local file.
	 * 
	 * @param resources
	 * @param version
	 * @throws JSONException
	 * @throws IOException
	 */
	private void saveIconResourcesToFile( GetSportIconResourcesResponseDTO resources, String version ) throws JSONException, IOException
	{
		File directory = App.getInstance().getFilesDir();
		File file = new File( directory.getAbsolutePath() + "/" + ICON_FILE_PREFIX + version + ".json" );

		FileUtils.writeStringToFile( file, GetSportIconResourcesResponseDAO.getInstance().serialize( resources ).toString() );

		App.getInstance().getUserPreferences().apiVersion().put( version );
	}

	/**
	 * Load sport icon resources from local file.
	 * 
	 * @param file
	 * @throws IOException
	 * @throws JSONException
	 */
	private GetSportIconResourcesResponseDTO loadIconResourcesFromFile( File file ) throws IOException, JSONException
	{
		String fileText = FileUtils.readFileToString( file );
		return GetSportIconResourcesResponseDAO.getInstance().create( new JSONObject( fileText ) );
	}

	public void setIconResources( GetSportIconResourcesResponseDTO resources )
	{
		this.iconResources = resources;
		buildIconResourceMap();
	}

	private void buildIconResourceMap()
	{
		this.iconResourceMap.clear();
		// Cleared together with the map, so both always describe the same iconResources.
		sportIdList.clear();

		if( this.iconResources != null )
		{
			for (SportIconResourceDTO item : this.iconResources.getResult())
			{
				String sportId = item.getSportId();
				for (SportIconInfoDTO value : item.getIcons())
				{
					// Example: sport tennis with a blue icon of size 40 is stored under
					// tennis#blue#40.
					iconResourceMap.put( getKeyForSportIcon( sportId, value.getColor(), value.getSize() ), value.getUrl() );
				}

				sportIdList.add( sportId );
			}
		}
	}

	private String getKeyForSportIcon( String sportId, String color, int size )
	{
		// getIconResource builds the same string, so colors and sizes must match the response
		// exactly.
		return sportId + "#" + color + "#" + size;
	}

	/**
	 * Gets a localized message, with the addition of a sport identifier.
	 * 
	 * @param key
	 * @param sportIdentifier
	 * @return String containing the value for the sportId and resource key, or [sportId#key] if not found.
	 */
	public String getResourceMessage( String key, String sportIdentifier )
	{
		// On a miss the bracketed composite key is returned, for example [tennis#sport.name], so
		// missing texts stay visible.
		key = sportIdentifier + "#" + key;

		String msg = "[" + key + "]";

		if( messageResourceMap.containsKey( key ) )
		{
			msg = messageResourceMap.get( key );
		}

		return msg;
	}

	/**
	 * Gets a localized message, with the addition of a sport identifier, replacing the count placeholder.
	 * 
	 * @param key
	 * @param sportIdentifier
	 * @param count
	 */
	private String getResourceMessage( String key, String sportIdentifier, Integer count )
	{
		key = sportIdentifier + "#" + key;

		// Fallback for a missing key; for 5 it ends up as tennis#proposal.search.multiple 5.
		String msg = key + " " + COUNT_STRING;

		if( messageResourceMap.containsKey( key ) )
		{
			msg = messageResourceMap.get( key );
		}

		msg = msg.replace( COUNT_STRING, String.valueOf( count ) );

		return msg;
	}

	/**
	 * Gets the followers message.
	 * 
	 * @param sportIdentifier
	 * @param followers
	 */
	public String getFollowers( String sportIdentifier, int followers )
	{
		String msg = "";

		// 0 and 1 use fixed texts; any other value, negatives included, uses the plural text with
		// the count. This overload reads the sport.followings keys.
		switch (followers)
		{
		case 0:
			msg = getResourceMessage( SPORT_FOLLOWINGS_ZERO, sportIdentifier );
			break;
		case 1:
			msg = getResourceMessage( SPORT_FOLLOWINGS_ONE, sportIdentifier );
			break;
		default:
			msg = getResourceMessage( SPORT_FOLLOWINGS_MULTIPLE, sportIdentifier, followers );
			break;
		}

		return msg;
	}

	public String getFollowers( int followers )
	{
		String msg = "";

		switch (followers)
		{
		case 0:
			msg = App.getInstance().getString( R.string.user_followers_zero );
			break;
		case 1:
			msg = App.getInstance().getString( R.string.user_followers_one );
			break;
		default:
			// followers fills the tag named count in the app's string resource.
			msg = TagFormat.from( App.getInstance().getString( R.string.user_followers_n ) ).with( "count", followers ).format();
			break;
		}

		return msg;
	}

	/**
	 * Gets the following message.
	 * 
	 * @param sportIdentifier
	 * @param following
	 */
	public String getFollowing( String sportIdentifier, int following )
	{
		String msg = "";

		// Same branching as getFollowers, over the sport.follows keys.
		switch (following)
		{
		case 0:
			msg = getResourceMessage( SPORT_FOLLOWS_ZERO, sportIdentifier );
			break;
		case 1:
			msg = getResourceMessage( SPORT_FOLLOWS_ONE, sportIdentifier );
			break;
		default:
			msg = getResourceMessage( SPORT_FOLLOWS_MULTIPLE, sportIdentifier, following );
			break;
		}

		return msg;
	}

	public String getFollowing( int following )
	{
		String msg = "";

		switch (following)
		{
		case 0:
			msg = App.getInstance().getString( R.string.user_following_zero );
			break;
		case 1:
			msg = App.getInstance().getString( R.string.user_following_one );
			break;
		default:
			msg = TagFormat.from( App.getInstance().getString( R.string.user_following_n ) ).with( "count", following ).format();
			break;
		}

		return msg;

	}

	/**
	 * Gets the proposal search message.
	 * 
	 * @param sportIdentifier
	 * @param proposalCount
	 */
	public String getProposalSearch( String sportIdentifier, Integer proposalCount )
	{
		String msg = "";

		// A null count and 0 both give the plain proposal.search text; 1 gives the single text
		// and, for example, 7 gives the multiple text with 7 filled in.
		if( proposalCount == null )
		{
			msg = getResourceMessage( PROPOSAL_SEARCH, sportIdentifier );
		}
		else
		{
			switch (proposalCount)
			{
			case 0:
				msg = getResourceMessage( PROPOSAL_SEARCH, sportIdentifier );
				break;
			case 1:
				msg = getResourceMessage( PROPOSAL_SEARCH_ONE, sportIdentifier );
				break;
			default:
				msg = getResourceMessage( PROPOSAL_SEARCH_MANY, sportIdentifier, proposalCount );
				break;
			}
		}

		return msg;
	}

	/**
	 * Gets the sport name message.
	 * 
	 * @param sportIdentifier
	 */
	public String getSportName( String sportIdentifier )
	{
		return getResourceMessage( SPORT_NAME, sportIdentifier );
	}

	public String getIconResource( String sportId, IconColor color, IconSize size )
	{
		// Uses the enum constant's name, such as blue, and its number, so a miss returns the
		// bracketed key instead of a URL.
		String key = getKeyForSportIcon( sportId, color.name(), size.getSize() );
		String msg = "[" + key + "]";

		if( iconResourceMap.containsKey( key ) )
		{
			msg = iconResourceMap.get( key );
		}

		return msg;
	}

	/**
	 * The Enum IconColor.
	 */
	public enum IconColor
	{
		black,
		blue,
		darkblue,
		gray,
		white;
	}

	/**
	 * The Enum IconSize.
	 */
	public enum IconSize
	{
		/**
		 * The number is the size part of icon keys; SMALL gives 40.
		 */
		NORMAL( 70 ),
		SMALL( 40 ),
		CINTILLO( 25 );

		private int size;

		IconSize( int size )
		{
			this.size = size;
		}

		public int getSize()
		{
			return this.size;
		}
	}

	/**
	 * Holder for the ResourcesLogic.
	 */
	private static class ResourcesHolder
	{
		/**
		 * The JVM initializes this holder once, on first getInstance, giving lazy single-instance
		 * creation without locking.
		 */
		public static final ResourcesLogic	instance	= new ResourcesLogic();
	}
}
