package com.evtaria.visibility;

// SKELETON
public class TrackingConstants {
    public static int groupId;
    public static float duration;
    public static int status;

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_PARTIALLY_VISIBLE = 1;
    public static final int STATE_PARTIALLY_OBSTRUCTED = 2;
    public static final int STATE_FULLY_OBSTRUCTED = 3;
}
