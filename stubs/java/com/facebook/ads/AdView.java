// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.AdView.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private boolean shown;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setVisibility(View.GONE);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * No ad is requested: after one post to the main thread, an empty or null placement id gives
     * error 1001, and any other id turns this view into a yellow text box reading "Ad". The SDK
     * fetches and shows a real ad from the network instead.
     */
    public void loadAd(AdViewLoadConfig config) {
        AdListener listener = config != null ? config.listener : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onError(this, new AdError(1001, "No placement id"));
                }
                return;
            }
            shown = true;
            setText("Ad");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.parseColor("#FFE082"));
            setTextColor(Color.parseColor("#3E2723"));
            setVisibility(View.VISIBLE);
            requestLayout();
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    // A loaded placeholder takes all available width and the AdSize height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shown) {
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            }
            int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static final class AdViewLoadConfig {

        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {

        private AdListener listener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
