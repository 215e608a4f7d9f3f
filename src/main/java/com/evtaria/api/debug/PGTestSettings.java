package com.evtaria.api.debug;

/**
 * Declares no fields or methods.
 */
public class PGTestSettings {
}
