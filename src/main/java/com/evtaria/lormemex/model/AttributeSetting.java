/*
 * Holds settings that Gson maps to and from JSON, with each exposed field tied to a short key by
 * @SerializedName. All exposed values are strings, including numeric and boolean ones, so readers
 * must parse them. The initialized fields keep their defaults when the JSON lacks their key,
 * because the implicit no-argument constructor runs the initializers.
 */
package com.evtaria.lormemex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeSetting {

    @Expose
    @SerializedName("dd")
    private String cacheDuration = "86400";
    @Expose
    @SerializedName("vs.mp")
    private String playbackLimit = "50";
    @Expose
    @SerializedName("vs.mt")
    private String mediaTimeout = "2000";
    @Expose
    @SerializedName("paa")
    private String partnerAdId;
    @Expose
    @SerializedName("sut")
    private String sessionToken;
    @Expose
    @SerializedName("vs.ap")
    private String autoPlay = "false";
    @Expose
    @SerializedName("v")
    private String version = "1.1.0";
    @Expose
    @SerializedName("rpt")
    private String reportTarget;
    @Expose
    @SerializedName("ive")
    private String impressionEndpoint;
    @Expose
    @SerializedName("umrc")
    private String userMatchId;

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCacheDuration() {
        return cacheDuration;
    }

    public String getPlaybackLimit() {
        return playbackLimit;
    }

    public String getMediaTimeout() {
        return mediaTimeout;
    }

    public String getPartnerAdId() {
        return partnerAdId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public String getVersion() {
        return version;
    }

    public String getReportTarget() {
        return reportTarget;
    }

    public String getImpressionEndpoint() {
        return impressionEndpoint;
    }

    public String getUserMatchId() {
        return userMatchId;
    }
}
