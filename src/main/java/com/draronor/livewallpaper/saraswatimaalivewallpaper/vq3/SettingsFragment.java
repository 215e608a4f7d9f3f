package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.preference.Preference;
import android.preference.PreferenceFragment;

// SKELETON
public class SettingsFragment extends PreferenceFragment {
    public static int screenWidth;
    public static int screenHeight;
    public static Preference backgroundPreference;
}
