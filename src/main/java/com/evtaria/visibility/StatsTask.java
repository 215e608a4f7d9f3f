/*
 * Applies one viewability event to a tracker's shared state on a pool thread. The event code picks
 * which AdAttribution field to set from the payload, the device or the tracker's running sums, and
 * most codes then save the whole attribution as JSON in AdConfigs under its session id. Codes 10,
 * 11, 12 and 17 turn the visibility sums gathered since the previous such event into the q1 to q4
 * averages and zero the sums; code 17 also ends tracking. Unknown codes do nothing, and any
 * exception is printed and dropped.
 */
package com.evtaria.visibility;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class StatsTask implements Runnable {

    /**
     * The payload's expected type depends on this code: String, View, Double, Long or Integer.
     */
    int eventType;
    Object payload;
    ViewabilityTracker tracker;

    public StatsTask(int event, Object payload, ViewabilityTracker tracker) {
        this.eventType = event;
        this.payload = payload;
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        try {
            float quartile = 0f ;
            // Up to five of these run at once on the tracker's pool, so events sent close together
            // may apply out of order.
            switch (eventType) {
                case 0:
                    tracker.attribution.setCampaignName(DeviceInfo.timestamp());
                    break;
                case 1:
                // Codes 1 and 2 run the same steps; the String payload becomes the session id,
                // which persist needs to be non-empty before it stores anything.
                case 2:
                    tracker.attribution.setAdId(DeviceInfo.timestamp());
                    // The creative id is the host app's visible label.
                    tracker.attribution.setCreativeId(tracker.activity.getApplicationInfo().loadLabel(tracker.activity.getPackageManager()).toString());
                    tracker.attribution.setGroupId(TrackingConstants.groupId);
                    tracker.attribution.setDuration( TrackingConstants.duration);
                    tracker.attribution.setStatus(TrackingConstants.status);
                    tracker.attribution.setSessionId((String) payload);
                    break;
                case 6:
                    String className = tracker.activity.getLocalClassName();
                    if (!TextUtils.isEmpty(className)) {
                        // Keeps the text after the last dot, so ui.MainActivity gives
                        // MainActivity; with no dot lastIndexOf gives -1 and the whole name stays.
                        className = className.substring(className.lastIndexOf(".") + 1, className.length());
                    }
                    View v = (View) payload;
                    // Payload is the ad view; its layout position and size go into the ad id, e.g.
                    // MainActivity/0,120,720,405/ followed by the timestamp.
                    tracker.attribution.setAdId(className + "/" + v.getLeft() + "," + v.getTop() + ","
                            + v.getWidth() + "," + v.getHeight() + "/" + DeviceInfo.timestamp());
                    persist();
                    break;
                case 7:
                    tracker.attribution.setRatio((Double) payload);
                    persist();
                    break;
                case 8:
                    tracker.attribution.setPrice((Double) payload);
                    // Like codes 0 to 2, this sets a value without persist; it reaches storage
                    // with the next event that persists.
                    break;
                case 9:
                    // Rounds the Double payload up, so 2.1 becomes slot 3 and 2.0 stays 2.
                    tracker.attribution.addSlotId((int) Math.ceil((Double) payload));
                    persist();
                    break;
                case 10:
                    // Average visibility since the last quartile event: sums of 300 over 4 samples
                    // give 75; with 50 of overlap over 2 samples, (300 - 50) / ((4 + 2) / 2) gives
                    // 83.3. The counts are floats, so halving does not truncate.
                    if(tracker.totalVisiblePercent <= 0 || tracker.sampleCount <= 0){
                        quartile = 0;
                    }else{
                        float res = tracker.totalVisiblePercent;
                        float d = tracker.sampleCount;
                        if(tracker.totalOverlapPercent > 0 && tracker.overlapSampleCount > 0){
                            res = tracker.totalVisiblePercent - tracker.totalOverlapPercent;
                            d = (tracker.sampleCount + tracker.overlapSampleCount) / 2;
                        }
                        quartile = res / d;
                    }
                    // Zeroing the sums makes each quartile cover only the samples taken since the
                    // previous one.
                    tracker.totalVisiblePercent = 0;
                    tracker.sampleCount = 0;
                    tracker.totalOverlapPercent = 0;
                    tracker.overlapSampleCount = 0;
                    tracker.attribution.setQuartile("q1", quartile);
                    tracker.attribution.getTracking().setScreenOrientation(DeviceInfo.screenOrientation(tracker.activity));
                    tracker.attribution.getTracking().setNetworkType(DeviceInfo.networkType());
                    persist();
                    break;
                case 11:
                    if (tracker.totalVisiblePercent <= 0 || tracker.sampleCount <= 0) {
                        quartile = 0;
                    } else {
                        float res = tracker.totalVisiblePercent;
                        float d = tracker.sampleCount;
                        if(tracker.totalOverlapPercent > 0 && tracker.overlapSampleCount > 0){
                            res = tracker.totalVisiblePercent - tracker.totalOverlapPercent;
                            d = (tracker.sampleCount + tracker.overlapSampleCount) / 2;
                        }
                        quartile = res / d;
                    }
                    tracker.totalVisiblePercent = 0;
                    tracker.sampleCount = 0;
                    tracker.totalOverlapPercent = 0;
                    tracker.overlapSampleCount = 0;
                    tracker.attribution.setQuartile("q2", quartile);
                    tracker.attribution.getTracking().setScreenOrientation(DeviceInfo.screenOrientation(tracker.activity));
                    tracker.attribution.getTracking().setNetworkType(DeviceInfo.networkType());
                    persist();
                    break;
                case 12:
                    if (tracker.totalVisiblePercent <= 0 || tracker.sampleCount <= 0) {
                        quartile = 0f;
                    } else {
                        float res = tracker.totalVisiblePercent;
                        float d = tracker.sampleCount;
                        if(tracker.totalOverlapPercent > 0 && tracker.overlapSampleCount > 0){
                            res = tracker.totalVisiblePercent - tracker.totalOverlapPercent;
                            d = (tracker.sampleCount + tracker.overlapSampleCount) / 2;
                        }
                        quartile = res / d;
                    }
                    tracker.totalVisiblePercent = 0;
                    tracker.sampleCount = 0;
                    tracker.totalOverlapPercent = 0;
                    tracker.overlapSampleCount = 0;
                    tracker.attribution.setQuartile("q3", quartile);
                    tracker.attribution.getTracking().setScreenOrientation(DeviceInfo.screenOrientation(tracker.activity));
                    tracker.attribution.getTracking().setNetworkType(DeviceInfo.networkType());
                    persist();
                    break;
                case 13:
                    // Payload is a boxed Long of elapsed seconds; second 1 marks a restart, so
                    // lastReported is cleared and the record is stored at second 0.
                    int seconds = (int)(long)((Long) payload);
                    if (seconds == 1) {
                        tracker.lastReported = 0f;
                        seconds = 0;
                    }
                    float diff = tracker.visiblePercent - tracker.overlapPercent;
                    // A record is added only when visible minus overlap changed: 80 at seconds 1
                    // and 2, then 60 at second 3, gives records (0, 80) and (3, 60).
                    if (tracker.lastReported != diff) {
                        tracker.lastReported = diff;
                        tracker.attribution.addRecord(seconds, diff);
                    }
                    persist();
                    break;
                case 16:
                    tracker.attribution.setPosition((Integer)payload);
                    persist();
                    break;
                case 17:
                    tracker.lastReported = 0f;
                    if(tracker.totalVisiblePercent <= 0 || tracker.sampleCount <= 0){
                        quartile = 0;
                    }else{
                        float res = tracker.totalVisiblePercent;
                        float d = tracker.sampleCount;
                        if(tracker.totalOverlapPercent > 0 && tracker.overlapSampleCount > 0){
                            res = tracker.totalVisiblePercent - tracker.totalOverlapPercent;
                            d = (tracker.sampleCount + tracker.overlapSampleCount) / 2;
                        }
                        quartile = res / d;
                    }
                    tracker.totalVisiblePercent = 0;
                    tracker.sampleCount = 0;
                    tracker.totalOverlapPercent = 0;
                    tracker.overlapSampleCount = 0;
                    tracker.attribution.setQuartile("q4", quartile);
                    tracker.attribution.getTracking().setScreenOrientation(DeviceInfo.screenOrientation(tracker.activity));
                    tracker.attribution.getTracking().setNetworkType(DeviceInfo.networkType());
                    // Ensures the stored session holds at least one per-second record, a zero
                    // reading at second 0.
                    if (tracker.attribution.getRecords().isEmpty()) {
                        tracker.attribution.addRecord(0, 0f);
                    }
                    // Saved before attribution.reset runs; then the AdConfigs entry for the
                    // session id is removed and tracker.reset stops tracking and the pool.
                    persist();
                    tracker.attribution.reset();
                    AdConfigs.getInstance(tracker.activity).remove(tracker.attribution.getSessionId());
                    tracker.reset();
                    break;

                case 19:
                    // The tracker's checks send TrackingConstants state values with this code; the
                    // payload is cast to Integer.
                    tracker.attribution.setLimit((Integer) payload);
                    persist();
                    break;
            }
        } catch (Exception e) {
            // A ClassCastException from a payload of the wrong type, or any other failure, is
            // printed and the event is lost.
            e.printStackTrace();
        }
    }

    private void persist() {
        if(!TextUtils.isEmpty(tracker.attribution.getSessionId())){
            // Allowing special floating-point values lets NaN or infinite floats be written
            // instead of Gson throwing.
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
            AdConfigs.getInstance(tracker.activity).editor.putString(tracker.attribution.getSessionId(), gson.toJson(tracker.attribution));
            // commit writes synchronously on this pool thread.
            AdConfigs.getInstance(tracker.activity).editor.commit();
        }
    }
}
