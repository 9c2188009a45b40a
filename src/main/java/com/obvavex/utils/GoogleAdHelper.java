/*
 * Loads Google Mobile Ads units through PublisherAdView and AdLoader, with IDs from PrefsHelper:
 * smart and medium banners go into a RelativeLayout, and native ads are gathered into a list for a
 * PostAdapter. Each request is the empty one from createAdRequest. When the standard banner fails,
 * it hands its layout to FacebookAdHelper.loadBanner if both Facebook banner flags are on; the
 * other banners only hide the layout.
 */
package com.obvavex.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvavex.adapter.PostAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdHelper {

    public static void loadBanner(final Context context, RelativeLayout layout){
        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdSizes(AdSize.SMART_BANNER);
        adView.setAdUnitId(PrefsHelper.getGlBannerId());

        layout.addView(adView);
        adView.loadAd(createAdRequest());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The layout is hidden first; if the Facebook banner then loads, its own listener
                // makes the layout visible again.
                super.onAdFailedToLoad(error);

                layout.setVisibility(View.GONE);

                // The fallback needs both FB_AdOpen and FB_DisplayBanner to be true, and both
                // default to false.
                if (PrefsHelper.getFbAdOpen() && PrefsHelper.getFbDisplayBanner()){
                    FacebookAdHelper.loadBanner(context, layout);
                }
                Log.e("GL Banner", "Failed : "+error.getMessage());
            }

            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each arriving ad is appended to this call's own list. The adapter is refreshed only when
     * this call's loader isLoading() returns false, both on arrival and in the failure override.
     */
    public static void loadNative(final Context context, final PostAdapter adapter){
        final List<UnifiedNativeAd> nativeAds = new ArrayList<>();
        // The one-element array gives the lambdas a final reference, and its slot is filled once
        // the builder has built the loader.
        final AdLoader[] adLoader = new AdLoader[1];
        try{
            AdLoader.Builder builder = new AdLoader.Builder(context, PrefsHelper.getGlNativeId());
            // Runs once per ad. While the loader still reports loading, ads only collect, and the
            // adapter is updated after loading has finished.
            builder.forUnifiedNativeAd(nativeAd -> {
                nativeAds.add(nativeAd);
                if (!adLoader[0].isLoading()) {
                    showNativeAds(adapter, nativeAds);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    // A failure after some ads have arrived still passes those ads on; the list
                    // may also be empty.
                    if (!adLoader[0].isLoading()) {
                        showNativeAds(adapter, nativeAds);
                    }
                    Log.e("GL Native", "Failed : "+error.getMessage());
                }
            });

            // Assigned before the request is sent because both callbacks above read adLoader.
            adLoader[0] = builder.build();
            adLoader[0].loadAd(createAdRequest());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the medium-rectangle size with the GL_MediumBannerId unit; a failure only hides the
     * layout and logs.
     */
    public static void loadMediumBanner(Context context, RelativeLayout layout){

        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(PrefsHelper.getGlMediumBannerId());

        layout.addView(adView);
        adView.loadAd(createAdRequest());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                layout.setVisibility(View.GONE);
                Log.e("GL Medium Banner", "Failed : "+error.getMessage());
            }
        });
    }

    /**
     * Sets the interval to the stored GL count plus one, which is 1 under the default count of 0,
     * then passes this call's list and redraws.
     */
    private static void showNativeAds(PostAdapter adapter, List<UnifiedNativeAd> ads) {
        adapter.setAdInterval(PrefsHelper.getGlNativeCount() + 1);
        adapter.setNativeAds(ads);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a request with no targeting or extras; every load in this class uses it.
     */
    public static PublisherAdRequest createAdRequest() {
        return new PublisherAdRequest.Builder().build();
    }

    /**
     * Works like loadBanner with the GL_SmartBannerId unit, but has no Facebook fallback.
     */
    public static void loadSmartBanner(Context context, RelativeLayout layout){
        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdSizes(AdSize.SMART_BANNER);
        adView.setAdUnitId(PrefsHelper.getGlSmartBannerId());

        layout.addView(adView);
        adView.loadAd(createAdRequest());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                layout.setVisibility(View.GONE);
                Log.e("GL Smart Banner", "Failed : "+error.getMessage());
            }
        });
    }
}
