// Stand-in for the StartApp ads, which are not rebuilt here: it shows no splash and no ad on back.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }
}
