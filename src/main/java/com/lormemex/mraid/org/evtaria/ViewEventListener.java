/*
 * Two argument-free callbacks, one for readiness and one for failure.
 */
package com.lormemex.mraid.org.evtaria;

public interface ViewEventListener {

    void onReady();

    void onFailed();
}
