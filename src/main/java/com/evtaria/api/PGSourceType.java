package com.evtaria.api;

/**
 * Where the agent runs: PGSourceNative, an app of its own whose activities the SDK tracks.
 */
public enum PGSourceType {
    PGSourceNative
}
