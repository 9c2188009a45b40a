/*
 * Loads Facebook ads SDK units whose IDs come from PrefsHelper: a 50-high banner, a 250-high
 * rectangle and a native banner into a RelativeLayout, and up to three native ads for a
 * PostAdapter. Each loader first registers the test device, then shows the layout when an ad loads
 * and sets it GONE on error. Exceptions thrown while building or starting a load are caught and
 * printed, so callers get no error back.
 */
package com.obvavex.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obvavex.adapter.PostAdapter;
import com.coinmasterrewards.cmc.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

public class FacebookAdHelper {

    /**
     * Registers one fixed test device ID with AdSettings. Each loader calls this first, and any
     * exception is printed rather than thrown.
     */
    public static void enableTestDevices(){
        try {
            AdSettings.addTestDevice("237fd112-371d-4c70-9dc4-c3030d85e9db");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * GoogleAdHelper.loadBanner also calls this as its fallback when its own banner fails. The
     * AdView joins the layout before loading, so a successful load needs only the visibility
     * change.
     */
    public static void loadBanner(final Context context, RelativeLayout layout){

        try {
            enableTestDevices();

            AdView adView = new AdView(context, PrefsHelper.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            layout.addView(adView);

           AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
               @Override
               public void onError(Ad ad, AdError adError) {
                   layout.setVisibility(View.GONE);
                   Log.e("FB Banner", "Failed : "+ adError.getErrorMessage());
               }

               @Override
               public void onAdLoaded(Ad ad) {
                   layout.setVisibility(View.VISIBLE);
               }

               @Override
               public void onAdClicked(Ad ad) {

               }

               @Override
               public void onLoggingImpression(Ad ad) {

               }
            }).build();

            adView.loadAd(loadAdConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadNative(final Context context, final PostAdapter adapter){
        try {
            enableTestDevices();
            // Hands the adapter the stored count plus one; with the default count of 4, that is 5.
            adapter.setAdInterval(PrefsHelper.getFbNativeCount()+1);
            // Requests up to three native ads for the stored placement ID.
            NativeAdsManager manager = new NativeAdsManager(context, PrefsHelper.getFbNativeId(), 3);
            manager.loadAds();
            manager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    try{
                        // The adapter receives the whole manager rather than single ads, and the
                        // redraw lets it use them. Any exception the adapter throws here is
                        // printed.
                        adapter.setNativeAdsManager(manager);
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdError(AdError adError) {
                    // On failure the adapter never receives a manager from this loader.
                    Log.e("FB Native", "Failed : "+ adError.getErrorMessage());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as loadBanner, using the medium-banner ID and a 250-high rectangle.
     */
    public static void loadMediumBanner(Context context, RelativeLayout layout){
       try {
           enableTestDevices();

           AdView adView = new AdView(context, PrefsHelper.getFbMediumBannerId(), AdSize.RECTANGLE_HEIGHT_250);
           layout.addView(adView);

           AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
               @Override
               public void onError(Ad ad, AdError adError) {
                   layout.setVisibility(View.GONE);
                   Log.e("FB Medium Banner", "Failed : "+ adError.getErrorMessage());
               }

               @Override
               public void onAdLoaded(Ad ad) {
                   layout.setVisibility(View.VISIBLE);
               }

               @Override
               public void onAdClicked(Ad ad) {

               }

               @Override
               public void onLoggingImpression(Ad ad) {

               }
           }).build();
           adView.loadAd(loadAdConfig);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Unlike the banners, nothing is added to the layout until an ad loads; on error the layout is
     * only hidden.
     */
    public static void loadNativeBanner(final Context context, final RelativeLayout layout){
      try {
          enableTestDevices();
          NativeBannerAd nativeBannerAd = new NativeBannerAd(context, PrefsHelper.getFbNativeBannerId());

          nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
              @Override
              public void onMediaDownloaded(Ad ad) {

              }

              @Override
              public void onError(Ad ad, AdError adError) {
                  layout.setVisibility(View.GONE);
                  Log.e("FB Native Banner", "Failed : "+ adError.getErrorMessage());
              }

              @Override
              public void onAdLoaded(Ad ad) {
                  // Colors come from app resources: a white background, black title, dark gray
                  // description, and a button filled and bordered in btnPrimary with white text.
                  NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes(context)
                          .setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
                          .setTitleTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                          .setDescriptionTextColor(ContextCompat.getColor(context, R.color.colorDarkGray))
                          .setButtonColor(ContextCompat.getColor(context, R.color.btnPrimary))
                          .setButtonBorderColor(ContextCompat.getColor(context, R.color.btnPrimary))
                          .setButtonTextColor(ContextCompat.getColor(context, R.color.colorWhite));

                  // Renders the loaded ad into the 100-high native banner template, then adds it
                  // to the layout and shows the layout.
                  View adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                  layout.addView(adView);
                  layout.setVisibility(View.VISIBLE);
              }
              @Override
              public void onAdClicked(Ad ad) {

              }
              @Override
              public void onLoggingImpression(Ad ad) {

              }
          }).build());
      }catch (Exception e){
          e.printStackTrace();
      }

    }
}
