// Stand-in for the StartApp ad SDK, which is not rebuilt here: it starts nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }

    /**
     * Consent is dropped here, unlike the real SDK, which records it.
     */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
