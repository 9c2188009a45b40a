// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.NativeAdsManager.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private int next;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    /**
     * Nothing is fetched: this makes count local ads headed with the placement id and their
     * number, or gives error 1001 for an empty id, while the SDK requests real ads.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onAdError(new AdError(1001, "No placement id"));
                }
                return;
            }
            ads.clear();
            next = 0;
            for (int i = 1; i <= count; i++) {
                ads.add(new NativeAd("Sponsored: " + placementId + " #" + i));
            }
            if (listener != null) {
                listener.onAdsLoaded();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(next);
        next = (next + 1) % ads.size();
        return ad;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
