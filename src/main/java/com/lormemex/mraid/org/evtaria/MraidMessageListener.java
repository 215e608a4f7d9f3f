/*
 * Callbacks that receive messages, warnings and errors as plain strings.
 */
package com.lormemex.mraid.org.evtaria;

public interface MraidMessageListener {

    void onMessage(String message);

    void onWarning(String warning);

    void onError(String error);
}
