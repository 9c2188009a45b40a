// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.NativeBannerAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeBannerAd implements Ad {

    private final String placementId;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Nothing is fetched: an empty placement id gives error 1001 and any other id succeeds at
     * once. Without a listener the call has no effect, while the SDK still loads the ad.
     */
    public void loadAd(NativeAdLoadConfig config) {
        NativeAdListener listener = config != null ? config.listener : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(1001, "No placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public static final class NativeAdLoadConfig {

        private final NativeAdListener listener;

        private NativeAdLoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class NativeAdLoadConfigBuilder {

        private NativeAdListener listener;

        private NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfig build() {
            return new NativeAdLoadConfig(listener);
        }
    }
}
