/*
 * Holds a single Media object, read through getMedia; the class never assigns it.
 */
package com.evtaria.lormemex.vast.beans.vpaid;

public class VPaid {
    private Media media;

    public Media getMedia() {
        return media;
    }
}
