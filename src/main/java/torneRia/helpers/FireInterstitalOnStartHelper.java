/*
 * Counts activity creations in shared preferences so that a start interstitial can be held back on
 * the first launch. onActivityCreate must run before checkForFireStartInterstitial, because it
 * sets the static prefs that the check reads.
 */
package torneRia.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class FireInterstitalOnStartHelper {

    private static FireInterstitalOnStartHelper shareInstance = new FireInterstitalOnStartHelper();
    private static SharedPreferences prefs;

    public static FireInterstitalOnStartHelper getInstance() {
        return shareInstance;
    }


    public boolean checkForFireStartInterstitial(Context context, String showStartInterstitialOnFirstLaunch) {

        // True if the flag is "yes" in any letter case, or the counter has passed 1.
        return showStartInterstitialOnFirstLaunch.equalsIgnoreCase("yes") ||
                prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) > 1;
    }

    public void onActivityCreate(Context context, SharedPreferences prefsObj) {
        if (prefsObj == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        } else {
            prefs = prefsObj;
        }
        // The counter stops at 2 because it only increments from 0 or 1. So the check turns true
        // from the second onActivityCreate onward: the first call gives 1, the second gives 2.
        if (prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) <= 1) {
            prefs.edit().putInt(context.getPackageName() + "_onCreateCounter", prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) + 1).apply();
        }
    }
}
