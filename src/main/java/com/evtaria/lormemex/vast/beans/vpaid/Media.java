/*
 * Groups a Tracking, an ad-parameters string and a Video array; adParameters has no getter, though
 * toString prints all three.
 */
package com.evtaria.lormemex.vast.beans.vpaid;

public class Media {
    private Tracking tracking;
    private String adParameters;
    private Video[] videos;

    public Tracking getTracking() {
        return tracking;
    }

    public Video[] getVideos() {
        return videos;
    }

    @Override
    public String toString(){
        return "ClassPojo [tracking = "+tracking+", ad_parameters = "+adParameters+", video = "+videos+"]";
    }
}
