package com.evtaria.api;

// SKELETON
public enum PGSourceType {
    PGSourceNative
}
