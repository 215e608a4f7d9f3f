package com.evtaria.user;

// SKELETON
public interface UserProfileCallback {
    void onSuccess(UserProfile profile);

    void onFailure(UserProfile profile, Exception e);
}
