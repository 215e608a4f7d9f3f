/*
 * Shows a grid of ten bundled backgrounds and applies the one the user taps. A tap saves its
 * drawable id and a flag in preferences, scales the image to the screen size held in
 * SettingsFragment, and hands it to the wallpaper service through a static field. It then returns
 * to the previous fragment and puts a small preview on the background preference. A smart banner
 * is added to the ad area only when a network is connected.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.draronor.adsconfig.AdManager;
import com.google.android.gms.ads.AdSize;
import com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {
    /**
     * The grid position of a cell is its index in this list.
     */
    private final List<BackgroundItem> backgrounds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_background, container, false);
        GridView gridView = rootView.findViewById(R.id.gridview);
        // List order sets grid order: position 0 is bg1, through position 9, which is bg10.
        backgrounds.add(new BackgroundItem(R.drawable.bg1));
        backgrounds.add(new BackgroundItem(R.drawable.bg2));
        backgrounds.add(new BackgroundItem(R.drawable.bg3));
        backgrounds.add(new BackgroundItem(R.drawable.bg4));
        backgrounds.add(new BackgroundItem(R.drawable.bg5));
        backgrounds.add(new BackgroundItem(R.drawable.bg6));
        backgrounds.add(new BackgroundItem(R.drawable.bg7));
        backgrounds.add(new BackgroundItem(R.drawable.bg8));
        backgrounds.add(new BackgroundItem(R.drawable.bg9));
        backgrounds.add(new BackgroundItem(R.drawable.bg10));
        gridView.setAdapter(new BackgroundAdapter(getActivity(), backgrounds));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BackgroundItem bg = backgrounds.get(position);
                // Saved before the bitmap work, so the choice is stored even if decoding or
                // scaling fails.
                PrefsHelper.setInt("selectbg", bg.getDrawableId(), getActivity());
                PrefsHelper.setBoolean("background", true, getActivity());

                // The full resource is decoded, then scaled to screen width by height without
                // filtering; the static field is how the wallpaper service picks up the new image.
                GodLiveWallpaperService.backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), bg.getDrawableId()), SettingsFragment.screenWidth, SettingsFragment.screenHeight, false);
                // The pop is queued rather than run at once, so the lines below still run while
                // this fragment is attached and getResources still works.
                getActivity().getFragmentManager().popBackStack();

                // Both preview sides come from the screen width, width / 5 by width / 4: a
                // 1080-wide screen gives 216 by 270 pixels, a 4:5 shape whatever the screen
                // height.
                Bitmap newBitmap = Bitmap.createScaledBitmap(GodLiveWallpaperService.backgroundBitmap, SettingsFragment.screenWidth / 5, SettingsFragment.screenWidth / 4, false);
                SettingsFragment.backgroundPreference.setIcon(new BitmapDrawable(getResources(), newBitmap));
                // Set here and again in onDestroy, so the title is restored both after a pick and
                // when the screen closes without one.
                SettingPreferenceActivity.actionBar.setTitle("Settings");
            }
        });
        // The ad is skipped offline, because addBannerAd makes no network check of its own.
        if (isNetworkConnected()) {
            RelativeLayout relAdBanner = rootView.findViewById(R.id.relads);
            AdManager.getInstance(rootView.getContext()).addBannerAd(AdSize.SMART_BANNER, relAdBanner);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the shared activity title on any exit, including back without a pick.
        SettingPreferenceActivity.actionBar.setTitle("Settings");
    }

    /**
     * Counts a network that is still connecting as connected, which is a looser test than
     * AdManager's available-and-connected check.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnectedOrConnecting();
    }
}
