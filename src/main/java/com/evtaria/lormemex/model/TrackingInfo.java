package com.evtaria.lormemex.model;

import java.util.ArrayList;

public class TrackingInfo {

    private ArrayList<String> impressionUrls = new ArrayList<>();
    private ArrayList<String> clickUrls = new ArrayList<>();
    private int screenOrientation;
    private String networkType;

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void addImpressionUrl(String url) {
        impressionUrls.add(url);
    }

    public void addClickUrl(String url) {
        clickUrls.add(url);
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
