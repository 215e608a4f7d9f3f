/*
 * Collects the figures for one ad view through plain setters: identifiers, timing, price, slot
 * ids, progress records, a rounded rating and rounded quartile values. The records list and the
 * quartiles object are handed out as the live instances, so callers see later changes through
 * them. reset empties the slot ids and records and drops the tracking object, while every other
 * field keeps its value.
 */
package com.evtaria.lormemex.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AdAttribution {


    private String adId;
    private long startTime;

    private float scale = 100;
    private ArrayList<Integer> slotIds = new ArrayList<Integer>();
    private PlaybackFlags playbackFlags = new PlaybackFlags();

    private int position = -1;
    private float duration = 0f;
    /**
     * Each entry is a one-key map from a position string to a percentage, kept in insertion order.
     */
    private ArrayList<HashMap<String, Float>> records = new ArrayList<HashMap<String, Float>>();
    private float rating = 0f;
    private String campaignName;
    private String creativeId;
    private double price;
    private long viewTime;
    private String sessionId;
    private TrackingInfo tracking = new TrackingInfo();
    private String trackingDomain = "adnetwork.example";
    private int limit = 10;
    private Quartiles quartiles = new Quartiles();
    private int status;
    private double ratio;
    private int groupId;

    public TrackingInfo getTracking() {
        return tracking;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void addSlotId(int id){
        this. slotIds.add(id);
    }

    public void setRatio(double ratio){
        this.ratio = ratio;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(float duration){
        this.duration = duration;
    }

    /**
     * Returns the list itself, so changes a caller makes to it change this object's records.
     */
    public ArrayList<HashMap<String, Float>> getRecords() {
        return records;
    }

    // The first record is always keyed "0"; a later record for position 0 replaces that first one.
    public void addRecord(int position, float percentage){
        // With no records yet the given position is ignored, so addRecord(5, 10f) on an empty list
        // stores {"0": 10}.
        if(records.isEmpty()){
            position = 0;
        }else{
            if(position == 0) {
                if (records.get(0).containsKey("0")) {
                    // Only index 0 is checked, and the new record is appended at the end:
                    // [{"0":10},{"3":40}] followed by addRecord(0, 20f) gives [{"3":40},{"0":20}].
                    records.remove(0);
                }
            }
        }
        HashMap<String, Float> record = new HashMap<>();
        record.put(String.valueOf(position), percentage);
        records.add(record);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating){
        if(!Float.isNaN(rating)) {
            // BigDecimal.valueOf works on the float widened to double, then rounds half up to one
            // decimal, so 4.25f becomes 4.3; a NaN argument leaves the previous rating in place.
            this.rating = BigDecimal.valueOf(rating).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Quartiles getQuartiles() {
        return quartiles;
    }

    public void setQuartile(String quartile, float value){
        // Rounds to two decimals by formatting and parsing back, so 0.256 becomes 0.26; Locale.US
        // keeps the decimal separator a dot, which Float.parseFloat needs to read the text.
        value = Float.parseFloat(String.format(Locale.US, "%.2f", value));
        // The match is exact, so any key other than "q1" to "q4" changes no quartile.
        switch (quartile) {
            case "q1":
                quartiles.setQ1Value(value);
                break;
            case "q2":
                quartiles.setQ2Value(value);
                break;
            case "q3":
                quartiles.setQ3Value(value);
                break;
            case "q4":
                quartiles.setQ4Value(value);
                break;
        }

    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

    public void reset(){
        slotIds.clear();
        records.clear();
        // After this, getTracking returns null; the rating, quartiles, ids, price and times keep
        // their values.
        tracking =null;
    }

}
