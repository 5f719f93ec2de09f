/*
 * Sends status updates after uploading their images, and stores a draft status as JSON. sendStatus
 * scales each listed image to height 480, uploads it through FileLogic, collects the returned ids
 * in path order, sets them on the request and only then calls the base class; one failed upload
 * aborts the send. StatusUpdateInfo holds sport, text, image paths, achievement and privacy and
 * converts them to and from a JSON string.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.helpers.ImageHelper;
import com.torrodex.sportmeeting.logic.base.BaseStatusLogic;
import com.torrodex.sportmeeting.model.dto.SendImageRequestDTO;
import com.torrodex.sportmeeting.model.dto.SendImageResponseDTO;
import com.torrodex.sportmeeting.model.dto.SendStatusRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StatusLogic.
 * 
 */
public class StatusLogic extends BaseStatusLogic
{
	/**
	 * Privacy values kept in StatusUpdateInfo; new instances start at PRIVACY_ALL.
	 */
	public static final int	PRIVACY_ALL			= 0;
	public static final int	PRIVACY_FOLLOWERS	= 1;

	private StatusLogic()
	{
	}

	public static StatusLogic getInstance()
	{
		return StatusHolder.instance;
	}

	/**
	 * send the images to the API and save the id then call to super send status
	 */
	@Override
	public TimelineDTO sendStatus( SendStatusRequestDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		// Ids are added in path order, so the nth id belongs to the nth path.
		List<Long> imagesIds = new ArrayList<Long>( request.getImagePaths().size() );
		for (String imagePaths : request.getImagePaths())
		{
			try
			{
				SendImageRequestDTO image = new SendImageRequestDTO();
				// The scaled copy at the returned path is uploaded, not the original file.
				String pathResizeImage = ImageHelper.saveScaledHeightVersion( imagePaths, 480 );
				image.setFile( new File( pathResizeImage ) );
				SendImageResponseDTO responseImage = FileLogic.getInstance().sendImage( image, responseInfo );

				// Only a 201 with an id counts; anything else throws, so the status is never sent
				// missing an image.
				if( responseInfo.getStatusCode() == 201 && responseImage.getImageId() != null )
				{
					imagesIds.add( Long.valueOf( responseImage.getImageId().longValue() ) );
				}
				else
				{
					throw new ServiceException( new IOException( "Fallo al intentar subir la imagen" ) );
				}
			}
			catch (IOException ex)
			{
				throw new ServiceException( ex );
			}

		}
		// With no image paths this sets an empty list and sends straight away.
		request.setImagesIds( imagesIds );

		return super.sendStatus( request, responseInfo );
	}

	/**
	 * Holder for the StatusLogic.
	 */
	private static class StatusHolder
	{
		public static final StatusLogic	instance	= new StatusLogic();
	}

	public static class StatusUpdateInfo
	{
		private static final String			TEXT		= "text";
		private static final String	ACHIEVEMENT	= "achievement";
		private static final String	IMAGE_PATHS	= "imagePaths";
		private static final String	PATH		= "path";
		private static final String	SPORT		= "sport";
		private static final String	PRIVACY		= "privacy";

		private String				sport;
		private String				text;
		private List<String>		imagePaths;
		private String				achievementStatus;
		private int					privacy;

		public StatusUpdateInfo()
		{
			super();
			this.privacy = PRIVACY_ALL;
			this.imagePaths = new ArrayList<String>();
		}

		public String getSport()
		{
			return sport;
		}

		public void setSport( String sport )
		{
			this.sport = sport;
		}

		public String getText()
		{
			return text;
		}

		public void setText( String text )
		{
			this.text = text;
		}

		public List<String> getImagePaths()
		{
			return imagePaths;
		}

		public void setImagePaths( List<String> imagePaths )
		{
			this.imagePaths = imagePaths;
		}

		public String getAchievementStatus()
		{
			return achievementStatus;
		}

		public void setAchievementStatus( String achievementStatus )
		{
			this.achievementStatus = achievementStatus;
		}

		public int getPrivacy()
		{
			return privacy;
		}

		public void setPrivacy( int privacy )
		{
			this.privacy = privacy;
		}

		public String toJSON() throws JSONException
		{
			JSONObject jsonObject = new JSONObject();
			// On Android's org.json, putting null removes the key, so unset text, achievement or
			// sport are left out; fromJSON checks has for them.
			jsonObject.put( TEXT, this.text );

			JSONArray jsonImages = new JSONArray();

			// Example: paths /a.jpg and /b.jpg become [{path:/a.jpg},{path:/b.jpg}].
			int i = 0;
			for (String path : this.imagePaths)
			{
				JSONObject jsonImage = new JSONObject();
				jsonImage.put( PATH, path );
				jsonImages.put( i, jsonImage );
				i++;
			}

			jsonObject.put( IMAGE_PATHS, jsonImages );
			jsonObject.put( ACHIEVEMENT, this.achievementStatus );
			jsonObject.put( PRIVACY, this.privacy );
			jsonObject.put( SPORT, this.sport );

			return jsonObject.toString();
		}

		public void fromJSON( String stringJSON ) throws JSONException
		{
			JSONObject jsonObject = new JSONObject( stringJSON );

			if( jsonObject.has( TEXT ) ) this.text = jsonObject.getString( TEXT );

			if( jsonObject.has( ACHIEVEMENT ) ) this.achievementStatus = jsonObject.getString( ACHIEVEMENT );
			
			if( jsonObject.has( SPORT ) ) this.sport = jsonObject.getString( SPORT );

			// Unlike the text fields, always reset, so JSON without imagePaths leaves an empty
			// list.
			this.imagePaths = new ArrayList<String>();

			if( jsonObject.has( IMAGE_PATHS ) )
			{
				JSONArray jsonImages = jsonObject.getJSONArray( IMAGE_PATHS );
				int lenght = jsonImages.length();

				for (int i = 0; i != lenght; i++)
				{
					// Each element must be a JSON object; those without path are skipped.
					JSONObject _json = (JSONObject) jsonImages.get( i );

					if( _json.has( PATH ) )
					{
						this.imagePaths.add( _json.getString( PATH ) );
					}
				}
			}
			// Read without a has check, so JSON lacking privacy throws after the other fields are
			// already set.
			this.privacy = jsonObject.getInt( PRIVACY );
		}
	}
}
