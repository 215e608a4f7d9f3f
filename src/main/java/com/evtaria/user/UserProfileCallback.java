package com.evtaria.user;

/**
 * Told whether UserManager.fetchProfile got a profile.
 */
public interface UserProfileCallback {
    void onSuccess(UserProfile profile);

    void onFailure(UserProfile profile, Exception e);
}
