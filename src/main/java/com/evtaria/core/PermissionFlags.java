package com.evtaria.core;

// SKELETON
public class PermissionFlags {
    public static boolean writeStorageGranted;
    public static boolean internetGranted;
    public static boolean networkStateGranted;
}
