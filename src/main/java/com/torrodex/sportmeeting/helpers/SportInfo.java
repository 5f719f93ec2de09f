/*
 * Mutable holder for one of a user's sports, with its level and place as strings; every field
 * stays null until its setter is called.
 */
package com.torrodex.sportmeeting.helpers;

/**
 * A user's sport with the level and place loaded for it.
 */
public class SportInfo {

    private Sport sport;
    private String level;
    private String place;

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
