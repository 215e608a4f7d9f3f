package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

// SKELETON
public class BackgroundItem {
    private final int drawableId;

    public BackgroundItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
