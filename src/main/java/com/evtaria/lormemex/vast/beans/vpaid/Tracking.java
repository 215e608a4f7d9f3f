/*
 * Holds an array of BeaconElement entries, exposed read-only through getBeacons.
 */
package com.evtaria.lormemex.vast.beans.vpaid;

public class Tracking {
    private BeaconElement[] beacons;

    public BeaconElement[] getBeacons() {
        return beacons;
    }
}
