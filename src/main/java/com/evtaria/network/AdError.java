package com.evtaria.network;

// SKELETON
public enum AdError {
    NO_CONTENT
}
