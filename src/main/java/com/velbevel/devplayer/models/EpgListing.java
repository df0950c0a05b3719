/*
 * A plain holder with public fields and only two getters; the other fields are read directly. The
 * externalEpg flag says which of the two time pairs holds the programme's times.
 */
package com.velbevel.devplayer.models;

/**
 * One programme of a channel's guide. From the provider, title and description come encoded and
 * start and end are date-time texts; from an external XMLTV guide (externalEpg) they are plain
 * text, with the times in externalStartTimeStamp and externalStopTimeStamp.
 */
public class EpgListing {
    public String title;
    public String description;
    public String start;
    public String end;
    public String externalStartTimeStamp;
    public String externalStopTimeStamp;
    public boolean externalEpg;

    public String getTitle() {
        return title;
    }

    public boolean isExternalEpg() {
        return externalEpg;
    }
}
