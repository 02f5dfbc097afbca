/*
 * Stand-in for the ads and cross-promotion library's entry point, which is not served by any
 * registry. Ads are not rebuilt here: each call only logs what the app asked for.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.util.Log;

public class CMSMain {
    public static final String TAG = "CMSMain";

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        Log.i(TAG, "startCMS fromServer=" + fromServer + " crossPromotion=" + crossPromotion);
    }

    public static void loadingStarted() {
        Log.i(TAG, "loadingStarted");
    }

    public static void loadingHidden() {
        Log.i(TAG, "loadingHidden");
    }

    public static void showStartInterstitial(Activity activity) {
        Log.i(TAG, "showStartInterstitial " + activity.getClass().getSimpleName());
    }
}
