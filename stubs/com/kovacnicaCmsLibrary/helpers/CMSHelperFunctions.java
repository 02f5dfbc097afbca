/*
 * Stand-in for the ads and cross-promotion library's helpers, which are not served by any
 * registry.
 */
package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;

public class CMSHelperFunctions {

    /**
     * True only when the Play Store installed this package.
     */
    public static boolean checkFromGooglePlay(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
