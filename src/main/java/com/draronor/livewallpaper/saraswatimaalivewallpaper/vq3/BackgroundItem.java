package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

/**
 * One background of the picker: the drawable it shows.
 */
public class BackgroundItem {
    private final int drawableId;

    public BackgroundItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
