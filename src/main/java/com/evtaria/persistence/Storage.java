package com.evtaria.persistence;

import android.app.Application;

import com.evtaria.user.UserManager;
import com.evtaria.user.UserProfile;

// SKELETON
public class Storage {
    public Storage(Application application, String name) {
    }

    public void setUserManager(UserManager userManager) {
    }

    public void setProfile(UserProfile profile) {
    }
}
