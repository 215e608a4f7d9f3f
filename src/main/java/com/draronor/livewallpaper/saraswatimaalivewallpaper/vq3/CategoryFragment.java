package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.support.v4.app.Fragment;

// SKELETON
public class CategoryFragment extends Fragment {
}
