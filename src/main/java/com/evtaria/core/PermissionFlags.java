package com.evtaria.core;

/**
 * The permissions the app's manifest grants, as LormeMex found them at start.
 */
public class PermissionFlags {
    public static boolean writeStorageGranted;
    public static boolean internetGranted;
    public static boolean networkStateGranted;
}
