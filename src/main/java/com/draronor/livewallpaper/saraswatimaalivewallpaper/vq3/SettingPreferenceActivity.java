/*
 * Hosts SettingsFragment under its own toolbar and puts a native ad below it. Its action bar is
 * kept in a static field so that fragments such as BackgroundFragment can set the title back to
 * "Settings".
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

public class SettingPreferenceActivity extends AppCompatActivity {
    /**
     * Set in onCreate; code that reads it relies on this activity having been created first.
     */
    public static ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Settings");
        // The toolbar's up arrow behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment(), null).commit();
        RelativeLayout relAdNative = findViewById(R.id.adnative);
        // No network check is needed here, because addNativeExpressAd makes its own.
        com.draronor.adsconfig.AdManager.getInstance(this).addNativeExpressAd(relAdNative);
    }
}
