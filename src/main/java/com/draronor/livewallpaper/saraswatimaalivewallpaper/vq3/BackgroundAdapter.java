package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// SKELETON
public class BackgroundAdapter extends BaseAdapter {
    public BackgroundAdapter(Context context, List<BackgroundItem> items) {
    }

    public int getCount() {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
