package com.evtaria.user;

import java.util.HashMap;
import java.util.Map;

// SKELETON
public class UserProfile {

    public enum Type {
        APP,
        PARTNER
    }

    public UserProfile(String username, String apiKey, Type type, UserPrefsStore store) {
    }

    public String getUsername() {
        return null;
    }

    public void setPassword(String password) {
    }

    public void setAccessToken(String accessToken) {
    }

    public void setPushTimestamp(String timestamp) {
    }

    public UserProperties getProperties() {
        return null;
    }

    public void addDeviceId(String type, String id) {
    }

    public Map<String, Object> deviceIds() {
        return new HashMap<String, Object>();
    }

    public String getPrimaryDeviceId() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public void save() {
    }
}
