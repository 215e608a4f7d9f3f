package com.evtaria.settings;

/**
 * The one registry of the SDK's settings that each UserManager is handed.
 */
public class SettingsRegistry {

    private static final SettingsRegistry INSTANCE = new SettingsRegistry();

    public static SettingsRegistry getInstance() {
        return INSTANCE;
    }
}
