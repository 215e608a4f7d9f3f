/*
 * Callbacks for an MRAID view being loaded, closed or expanded.
 */
package com.lormemex.mraid.org.evtaria;

public interface MraidViewListener {
    void mraidViewLoaded(PGMRAIDView mraidView);

    void mraidViewClose(PGMRAIDView mraidView);

    void mraidViewExpand(PGMRAIDView mraidView);
}
