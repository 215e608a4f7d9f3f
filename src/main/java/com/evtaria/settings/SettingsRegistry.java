package com.evtaria.settings;

// SKELETON
public class SettingsRegistry {
    public static SettingsRegistry getInstance() {
        return null;
    }
}
