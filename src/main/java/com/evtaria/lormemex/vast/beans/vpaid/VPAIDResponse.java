package com.evtaria.lormemex.vast.beans.vpaid;

/**
 * Pairs a VPAID script's URL with its creative data; both are final and set only by the constructor.
 */
public class VPAIDResponse {

    public final String scriptUrl;

    public final String creativeData;

    public VPAIDResponse(String scriptUrl, String creativeData) {
        this.scriptUrl = scriptUrl;
        this.creativeData = creativeData;
    }
}
