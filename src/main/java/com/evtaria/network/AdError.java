package com.evtaria.network;

/** Why an ad could not be loaded. */
public enum AdError {
    NO_CONTENT
}
