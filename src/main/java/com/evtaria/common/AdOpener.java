package com.evtaria.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evtaria.pgfoundation.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens an ad's click target. When loadDataMode is set, a blank interstitial page is reloaded with
 * dataHtml instead of being closed.
 */
public class AdOpener {
    public static boolean loadDataMode;
    public static String dataHtml;

    private static final Pattern LINK = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** Opens the first link of the ad's HTML in the browser; HTML without a link opens nothing. */
    public void open(String html, Context context) {
        Matcher matcher = LINK.matcher(html == null ? "" : html);
        if (!matcher.find()) {
            Logger.log("PGF", "The ad has no click target");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(matcher.group(1)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
