/*
 * Stand-in for the ad service's start-up call (Google Mobile Ads is not served here). It contacts
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
