package com.evtaria.persistence;

import android.app.Application;

import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.user.UserManager;
import com.evtaria.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's local store: the queues of what is still to be sent, and the profile (with its access
 * token) that requests go out for.
 */
public class Storage {

    private final Application application;
    private final PrefsStore prefs;
    private UserManager userManager;
    private volatile UserProfile profile;
    private volatile String accessToken;

    public Storage(Application application, String name) {
        this.application = application;
        this.prefs = new PrefsStore(application, name);
    }

    public Application getApplication() {
        return application;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    /** Takes the profile and the access token it holds now. */
    public void setProfile(UserProfile profile) {
        this.profile = profile;
        this.accessToken = profile == null ? null : profile.getAccessToken();
    }

    public UserProfile getProfile() {
        UserProfile current = profile;
        if (current == null && userManager != null) {
            current = userManager.getProfile();
        }
        return current;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public synchronized JSONArray load(String queue) {
        try {
            return new JSONArray(prefs.getString(queue, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void add(String queue, JSONObject item) {
        prefs.putString(queue, load(queue).put(item).toString());
    }

    /** Drops the first count items of a queue (those that have gone). */
    public synchronized void removeFirst(String queue, int count) {
        JSONArray items = load(queue);
        JSONArray rest = new JSONArray();
        for (int i = count; i < items.length(); i++) {
            rest.put(items.opt(i));
        }
        prefs.putString(queue, rest.toString());
    }
}
