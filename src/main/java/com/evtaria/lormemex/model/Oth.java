/*
 * Holds one key string, which toString prints as ClassPojo [key = value].
 */
package com.evtaria.lormemex.model;

public class Oth {

    private String key;

    @Override
    public String toString() {
        return "ClassPojo [key = " + key + "]";
    }
}
