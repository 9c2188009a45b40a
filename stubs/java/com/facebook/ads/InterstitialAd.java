// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.InterstitialAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private AbstractAdListener listener;
    private boolean loaded;
    private boolean invalidated;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    /**
     * No ad is requested: after one post to the main thread, a non-empty placement id always loads
     * and an empty one gives error 1001, while the SDK fetches a real ad. The listener comes only
     * from the builder's withAdListener, because this loadAd takes no config.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onError(this, new AdError(1001, "No placement id"));
                }
                return;
            }
            loaded = true;
            invalidated = false;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    // Nothing is drawn; the "ad" is dismissed straight away.
    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        invalidated = true;
    }

    public final class InterstitialLoadAdConfigBuilder {

        private InterstitialLoadAdConfigBuilder() {
        }

        // Sets the listener on the ad at once.
        public InterstitialLoadAdConfigBuilder withAdListener(AbstractAdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
