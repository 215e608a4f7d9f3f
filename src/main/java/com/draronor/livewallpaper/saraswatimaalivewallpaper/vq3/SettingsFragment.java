package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.DisplayMetrics;

import com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy.PrefsHelper;

/**
 * The wallpaper's settings: the background preference opens the background picker.
 */
public class SettingsFragment extends PreferenceFragment {
    /** The display size, which BackgroundFragment scales the chosen background to. */
    public static int screenWidth;
    public static int screenHeight;
    /** The preference whose icon BackgroundFragment sets to the chosen background. */
    public static Preference backgroundPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundPreference = findPreference("background");
        if (PrefsHelper.getBoolean("background", false, getActivity())) {
            Bitmap saved = BitmapFactory.decodeResource(getResources(), PrefsHelper.getInt("selectbg", R.drawable.bg1, getActivity()));
            backgroundPreference.setIcon(new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(saved, screenWidth / 5, screenWidth / 4, false)));
        }
        backgroundPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getFragmentManager().beginTransaction().replace(R.id.content, new BackgroundFragment())
                        .addToBackStack(null).commit();
                SettingPreferenceActivity.actionBar.setTitle(preference.getTitle());
                return true;
            }
        });
    }
}
