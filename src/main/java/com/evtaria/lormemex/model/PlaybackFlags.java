package com.evtaria.lormemex.model;

public class PlaybackFlags {

    private String count = "0";
    private String enabled = "false";

    @Override
    public String toString() {
        return "ClassPojo [irn = " + count + ", dof = " + enabled + "]";
    }
}
