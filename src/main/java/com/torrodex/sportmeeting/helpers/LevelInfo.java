/*
 * Immutable pair of a level number and its description. LevelInfoDialogFragment builds one per
 * level row, numbered from 1.
 */
package com.torrodex.sportmeeting.helpers;

/**
 * A sport level's number and its description.
 */
public class LevelInfo {

    private int levelNumber;
    private String levelDescription;

    public LevelInfo(int levelNumber, String levelDescription) {
        this.levelNumber = levelNumber;
        this.levelDescription = levelDescription;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public String getLevelDescription() {
        return levelDescription;
    }
}
