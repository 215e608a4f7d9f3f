package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A drawer category's page: shows the category named by the "type" argument.
 */
public class CategoryFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView txtCategory = (TextView) inflater.inflate(R.layout.fragment_category, container, false);
        if (getArguments() != null) {
            txtCategory.setText(getArguments().getString("type"));
        }
        return txtCategory;
    }
}
