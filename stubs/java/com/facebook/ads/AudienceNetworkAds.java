// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Does nothing here, while the SDK sets itself up in this call.
     */
    public static void initialize(Context context) {
    }
}
