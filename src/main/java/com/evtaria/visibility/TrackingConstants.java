package com.evtaria.visibility;

/**
 * Fixed values of an ad's attribution, and the visibility states that event 19 records.
 */
public class TrackingConstants {
    public static final int groupId = 1;
    public static final float duration = 0f;
    public static final int status = 1;

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_PARTIALLY_VISIBLE = 1;
    public static final int STATE_PARTIALLY_OBSTRUCTED = 2;
    public static final int STATE_FULLY_OBSTRUCTED = 3;
}
