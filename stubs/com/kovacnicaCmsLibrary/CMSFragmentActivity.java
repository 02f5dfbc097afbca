/*
 * Stand-in for the ads and cross-promotion library's base activity, which is not served by any
 * registry. It adds nothing to FragmentActivity, so support DialogFragments can still be shown.
 */
package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

public class CMSFragmentActivity extends FragmentActivity {
}
