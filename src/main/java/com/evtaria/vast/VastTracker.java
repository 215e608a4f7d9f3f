package com.evtaria.vast;

import android.content.Context;
import android.view.ViewGroup;

import com.evtaria.lormemex.model.AdAttribution;
import com.evtaria.lormemex.vast.beans.vpaid.VPAIDResponse;

import java.util.ArrayList;
import java.util.List;

// SKELETON
public class VastTracker {

    public static class Ad {
        public AdAttribution attribution = new AdAttribution();
    }

    public static class Response {
        public VPAIDResponse vpaidResponse;
        public List<Ad> ads = new ArrayList<Ad>();
    }

    public static class Overlay {
        public void setView(ViewGroup view) {
        }

        public void setContext(Context context) {
        }
    }

    public static class Player {
        public void start() {
        }
    }

    public Response response = new Response();
    public Overlay overlay = new Overlay();
    public Player player = new Player();

    public void pgVastAdDidClose() {
    }
}
