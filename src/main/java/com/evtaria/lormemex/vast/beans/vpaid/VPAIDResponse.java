package com.evtaria.lormemex.vast.beans.vpaid;

/**
 * Pairs a response body with its content type; both are final and set only by the constructor.
 */
public class VPAIDResponse {

    public final String responseBody;

    public final String contentType;

    public VPAIDResponse(String responseBody, String contentType) {
        this.responseBody = responseBody;
        this.contentType = contentType;
    }
}
