package com.torrodex.sportmeeting.views;

/**
 * Options of content available for the list of shared items.
 */
public enum TimelineSelectionEnum {

    /**
     * The order of these constants fixes their ordinal values.
     */
    SELECT_ALL,
    SELECT_PROPOSALS,
    SELECT_IMAGES,
    SELECT_STATUS,
    SELECT_PEOPLE;

}
