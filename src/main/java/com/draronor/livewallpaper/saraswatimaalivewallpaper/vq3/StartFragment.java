package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The first page: its button opens the live-wallpaper preview of GodLiveWallpaperService.
 */
public class StartFragment extends Fragment {
    static final int REQUEST_SET_WALLPAPER = 1;
    // FirstActivity hands results to the StartFragment it made last, which may have been replaced
    // by then, so the context for the message is kept from the attach.
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        rootView.findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getActivity(), GodLiveWallpaperService.class));
                // Started through the activity, which hands the result on to this fragment.
                getActivity().startActivityForResult(intent, REQUEST_SET_WALLPAPER);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_WALLPAPER) {
            Toast.makeText(appContext, resultCode == Activity.RESULT_OK
                    ? "Live wallpaper set" : "Live wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }
}
