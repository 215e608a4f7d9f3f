/*
 * Holds a name and a value string behind read-only getters; the class itself never assigns them.
 */
package com.evtaria.lormemex.vast.beans.vpaid;

public class BeaconElement
{
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
