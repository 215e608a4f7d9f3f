package com.evtaria.user;

import android.app.Application;

import com.evtaria.persistence.HttpPersistence;

import org.json.JSONArray;

// SKELETON
public class UserDeviceInfoSender {

    public enum Reason {
        NEW_USER,
        SDK_UPDATE,
        OS_UPDATE;

        public String getDescription() {
            return name();
        }

        public static Reason[] getAll() {
            return values();
        }
    }

    public UserDeviceInfoSender(Application application, HttpPersistence persistence, UserProfile profile) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void send(Reason reason) {
    }

    public void applySettings(JSONArray settings) {
    }
}
