/*
 * Provides the shared timeline logic instance and adds one behaviour to the base class: the
 * proposals timeline is filtered down to items of type PROPOSAL. Every other override passes its
 * request and response info to the base implementation and returns that result unchanged,
 * including getMySportProposals and getUserSportTimelineProposals. The instance is created lazily
 * through a holder class.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseTimelineLogic;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineLogic extends BaseTimelineLogic
{
	private TimelineLogic()
	{
		super();
	}

	public static TimelineLogic getInstance()
	{
		return TimelineHolder.instance;
	}

	/**
	 * Pass-through overrides like this add nothing to the base behaviour.
	 */
	@Override
	public TimelineResponseDTO getTimeline( RequestByUserIdPageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getTimeline( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getTimelineImages( RequestByUserIdPageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getTimelineImages( request, responseInfo );
	}

	/**
	 * Filters the base result in place, so the caller gets the same response object with
	 * non-proposal items removed.
	 */
	@Override
	public TimelineResponseDTO getTimelineProposals( RequestByUserIdPageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		TimelineResponseDTO list = super.getTimelineProposals( request, responseInfo );

		return filterProposals( list );
	}

	@Override
	public TimelineResponseDTO getTimelineStatus( RequestByUserIdPageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getTimelineStatus( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getMySportTimeline( RequestMyTimelineDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getMySportTimeline( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getMySportProposals( RequestMyTimelineDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getMySportProposals( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getUserSportTimeline( RequestByUserIdSportNamePageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getUserSportTimeline( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getUserSportTimelineImages( RequestByUserIdSportNamePageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getUserSportTimelineImages( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getUserSportTimelineProposals( RequestByUserIdSportNamePageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getUserSportTimelineProposals( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getUserSportTimelineStatus( RequestByUserIdSportNamePageDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getUserSportTimelineStatus( request, responseInfo );
	}

	@Override
	public TimelineResponseDTO getMySportStatus( RequestMyTimelineDTO request, ResponseInfo responseInfo ) throws ServiceException
	{
		return super.getMySportStatus( request, responseInfo );
	}

	/**
	 * Keeps items whose type equals PROPOSAL exactly, case-sensitive, in original order; every
	 * item needs a non-null type. Example: types PROPOSAL, STATUS, PROPOSAL leave two items. Other
	 * response fields are untouched.
	 */
	private TimelineResponseDTO filterProposals( TimelineResponseDTO list )
	{
		List<TimelineDTO> results = list.getResult();

		List<TimelineDTO> resultsFiltered = new ArrayList<TimelineDTO>();

		for (TimelineDTO timelineDTO : results)
		{
			if( timelineDTO.getType().equals( "PROPOSAL" ) ) resultsFiltered.add( timelineDTO );
		}

		list.setResult( resultsFiltered );

		return list;
	}

	/**
	 * Holder for the TimelineLogic.
	 */
	private static class TimelineHolder
	{
		/**
		 * Created once, on first getInstance, by the JVM's class initialization.
		 */
		public static final TimelineLogic	instance	= new TimelineLogic();
	}
}
