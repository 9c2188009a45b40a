/*
 * Shows a timed splash screen, then loads a post list, ad settings and a promotional dialog from
 * one config request, and places ads around opening a post. onCreate wires the adapter and calls
 * fetchPosts, which checks the network and then calls fetchAppConfig. The response is stored
 * through PrefsHelper, fills the shared posts list through loadPosts and switches between loader,
 * status and list panels, or routes by status code. A tapped post goes through
 * showInterstitialThenStart, which parks the intent until an interstitial closes, and
 * onActivityResult merges the returned post back in. The splash countdown starts in onResume, and
 * when it ends it replays any promo that showMyAd deferred.
 */
package com.obvavex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvavex.adapter.PostAdapter;
import com.obvavex.country.picker.CountryPicker;
import com.obvavex.model.PostItem;
import com.obvavex.utils.AppUtils;
import com.obvavex.utils.FacebookAdHelper;
import com.obvavex.utils.GoogleAdHelper;
import com.obvavex.utils.NetworkUtils;
import com.obvavex.utils.PrefsHelper;
import com.coinmasterrewards.cmc.R;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import config.ApiConstants;
import config.AppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListActivity extends BaseActivity {

    private static final String TAG = PostListActivity.class.getSimpleName();
    /**
     * Also used as the request tag, so fetchAppConfig can cancel an earlier config request still
     * in flight before it sends a new one.
     */
    private static final String apiUrl = ApiConstants.BASE_URL + ApiConstants.CONFIG_ENDPOINT;

    /**
     * Set to this activity in onCreate and set to null in onDestroy and on the back press that
     * exits. Delayed retry runnables and loadInterstitialAds check it for null, so their work
     * stops once the activity is gone.
     */
    private Context context;
    private RelativeLayout splashScreen;
    private ProgressBar progressBar;
    /**
     * dataLoader is shown until a response is handled, appLayout shows the 204/404 status message,
     * and swipeRefresh holds the list. Each response branch sets all three visibilities, so one
     * panel is shown at a time.
     */
    private LinearLayout dataLoader, appLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView postListView;

    /**
     * PostAdapter gets this same list, so loadPosts clears and refills it in place rather than
     * assigning a new list, which would leave the adapter showing the old one.
     */
    private List<PostItem> posts = new ArrayList<>();
    /**
     * Both native ad lists are also given to PostAdapter, and loadPosts empties them whenever it
     * rebuilds the post list.
     */
    private ArrayList<NativeAd> facebookNativeAds = new ArrayList<>();
    private ArrayList<UnifiedNativeAd> googleNativeAds = new ArrayList<>();
    private PostAdapter postAdapter;
    private CountDownTimer splashTimer;
    private CountryPicker countryPicker;
    /**
     * resumed lets the splash run on the first onResume only. backPressedOnce marks the two-second
     * exit window. myAdsAllowed turns false once the promo dialog is shown, and after that
     * showMyAd and the my_ads branch do nothing.
     */
    private Boolean resumed = false, backPressedOnce = false, myAdsAllowed = true;
    private RelativeLayout adBannerView;
    private InterstitialAd facebookInterstitial;
    private PublisherInterstitialAd googleInterstitial;
    /**
     * The launch held back while an interstitial is on screen. It is set in
     * showInterstitialThenStart and read by the close callbacks of both interstitial kinds.
     */
    private Integer pendingRequestCode;
    private Intent pendingIntent;
    /**
     * Arguments of a showMyAd call made while the splash was still showing. The splash fade-out
     * listener replays them when hasPendingMyAd is set.
     */
    private String pendingImageUrl = "", pendingPackageName = "", pendingLink = "";
    /**
     * Timestamp of the latest promo image load. Each Glide callback compares its own captured copy
     * with this value, so only the newest load may open the dialog.
     */
    private long adRequestTime;
    private Boolean hasPendingMyAd = false, pendingIsPlayStore = false;
    private TextView appTitle, appDescription, appAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before anything here touches views. The adapter must exist before
        // fetchPosts, because loadPosts calls postAdapter once the response arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        context = PostListActivity.this;
        setSupportActionBar(findViewById(R.id.toolbar));
        initViews();
        countryPicker = new CountryPicker(context);
        countryPicker.setAutoDetectedCountry(true);
        swipeRefresh.setColorSchemeResources(R.color.swipeRefreshColor);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipeRefreshBGColor);
        swipeRefresh.setOnRefreshListener(() -> fetchPosts(true));
        // The pull gesture is disabled right after the listener is set. Refreshes therefore come
        // from the refresh menu action and the retry handlers, which call fetchPosts(true)
        // directly.
        swipeRefresh.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, RecyclerView.VERTICAL, false);
        postListView.setLayoutManager(layoutManager);
        postAdapter = new PostAdapter(
                context,
                posts,
                facebookNativeAds,
                googleNativeAds,
                postItem -> {
                    // When the stored flag is false, PostDetailsActivity gets the post plus the
                    // host list from the last config response. When it is true, PostDetailActivity
                    // gets only the post. Request code 777 is matched in onActivityResult.
                    Intent intent = !PrefsHelper.getFlag() ? new Intent(
                            context, PostDetailsActivity.class)
                            .putExtra("cm_object", postItem)
                            .putExtra("host", (Serializable) hostList)
                            : new Intent(
                            context, PostDetailActivity.class)
                            .putExtra("cm_object", postItem);
                    showInterstitialThenStart(intent, 777);
                }
        );
        postListView.setAdapter(postAdapter);
        // The first load passes false, so fetchPosts uses checkNetwork. Later refreshes and
        // retries pass true and use isNetworkConnected instead.
        fetchPosts(false);
        // These settings come from PrefsHelper values saved by an earlier config response, because
        // the request just started has not returned yet. For banner and native, the gl settings
        // win when both are on, and native ads load only with a count above zero.
        if (PrefsHelper.getAdOpen()) {
            if (PrefsHelper.getGlAdOpen() && PrefsHelper.getGlDisplayBanner()) {
                GoogleAdHelper.loadBanner(context, adBannerView);
            } else if (PrefsHelper.getFbAdOpen() && PrefsHelper.getFbDisplayBanner()) {
                FacebookAdHelper.loadBanner(context, adBannerView);
            }

            if (PrefsHelper.getGlAdOpen() && PrefsHelper.getGlDisplayNative()
                    && PrefsHelper.getGlNativeCount() > 0) {
                GoogleAdHelper.loadNative(context, postAdapter);
            } else if (PrefsHelper.getFbAdOpen() && PrefsHelper.getFbDisplayNative()
                    && PrefsHelper.getFbNativeCount() > 0) {
                FacebookAdHelper.loadNative(context, postAdapter);
            }
            // Preloads interstitials so that a post tap can show one right away.
            loadInterstitialAds();
        }
    }

    /**
     * When the splash is gone, this loads the image as a bitmap and shows it in a dialog. While
     * the splash is visible, it stores the arguments and only warms Glide's cache, so the replay
     * at splash end loads quickly.
     */
    private void showMyAd(final String imageUrl, final Boolean isPlayStore, final String packageName, final String link) {
        if (myAdsAllowed) {
            if (splashScreen != null && splashScreen.getVisibility() == View.GONE) {
                // Example: calls at times 1000 and 1200 leave adRequestTime at 1200. The first
                // load's callback holds 1000, fails the equality check and is dropped.
                adRequestTime = new Date().getTime();
                final long requestTime = adRequestTime;
                Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        AppUtils.logDebug("MyAds", "my id = " + adRequestTime);
                        AppUtils.logDebug("MyAds", "this id = " + requestTime);
                        // Only the most recent request may show the dialog
                        if (requestTime == adRequestTime) {
                            // Set before the dialog is built, so later config responses and splash
                            // replays skip showing a second promo.
                            myAdsAllowed = false;
                            LayoutInflater layoutInflater = (LayoutInflater)
                                    PostListActivity.this.getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE);
                            if (layoutInflater != null) {
                                View view = layoutInflater.inflate(
                                        R.layout.dialog_my_ads, null, false);
                                ImageView imageView = view.findViewById(R.id.img_ads);
                                ImageView ivClose = view.findViewById(R.id.img_close);
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setView(view);
                                final AlertDialog myAdDialog = alertDialogBuilder.create();
                                if (myAdDialog.getWindow() != null)
                                    myAdDialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));
                                myAdDialog.setCancelable(true);
                                // Back dismisses the dialog, outside touches do not, and the close
                                // icon dismisses it through its own listener.
                                myAdDialog.setCanceledOnTouchOutside(false);
                                myAdDialog.show();
                                imageView.setImageBitmap(resource);
                                imageView.setOnClickListener(v -> {
                                    try {
                                        if (isPlayStore) {
                                            // The market scheme opens the store app. If no
                                            // activity handles it, ActivityNotFoundException falls
                                            // back to the web page for the same package. Any other
                                            // failure from these launches is caught below and only
                                            // printed.
                                            Uri uri = Uri.parse("market://details?id=" + packageName);
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            try {
                                                context.startActivity(goToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id=" +
                                                                packageName)));
                                            }
                                        } else {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                                ivClose.setOnClickListener(v -> myAdDialog.dismiss());
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                // Only the latest deferred call is kept, because each one overwrites these fields.
                hasPendingMyAd = true;
                pendingImageUrl = imageUrl;
                pendingIsPlayStore = isPlayStore;
                pendingPackageName = packageName;
                pendingLink = link;
                Glide.with(context).load(imageUrl).preload();
            }
        }
    }

    /**
     * Rebuilds posts from the data array. Each entry needs string fields cm_id, title, link,
     * created_at and view_count, or a JSONException stops the loop and reaches the catch in
     * onResponse. The read flag comes from the visited id list. direct_open is true only for the
     * string "1": "0" or a missing key both give false.
     */
    private void loadPosts(JSONArray jsonArray) throws JSONException {
        posts.clear();
        facebookNativeAds.clear();
        googleNativeAds.clear();
        List<String> visitedList = PrefsHelper.getVisitedPost();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            posts.add(new PostItem(
                    jsonObject.getString("cm_id"),
                    jsonObject.getString("title"),
                    jsonObject.getString("link"),
                    jsonObject.getString("created_at"),
                    visitedList.contains(jsonObject.getString("cm_id")),
                    jsonObject.getString("view_count"),
                    jsonObject.has("direct_open") &&
                            jsonObject.getString("direct_open").equals("1")));
        }
        // Runs only when a refresh spinner is active. It then stops the spinner, scrolls to the
        // top and tells the adapter to redraw everything.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            postListView.scrollToPosition(0);
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up all views and sets the start state. The loader is visible while the status and list
     * panels are hidden, until fetchAppConfig picks a panel.
     */
    private void initViews() {
        splashScreen = findViewById(R.id.linearSplashScreen);
        progressBar = findViewById(R.id.loadingProgressBar);
        dataLoader = findViewById(R.id.linearDataLoader);
        appLayout = findViewById(R.id.linearAppLayout);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        postListView = findViewById(R.id.postListView);
        appTitle = findViewById(R.id.app_title);
        appDescription = findViewById(R.id.app_description);
        appAction = findViewById(R.id.app_action);
        adBannerView = findViewById(R.id.adBannerView);
        // These visibilities must be set before fetchPosts runs, because fetchPosts retries only
        // while dataLoader is visible.
        dataLoader.setVisibility(View.VISIBLE);
        appLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
    }

    private void fetchAppConfig() {
        // Cancelling by the shared tag keeps one config request in flight. The cancelled one fails
        // with requestCancelledError, which onError ignores.
        AndroidNetworking.cancel(apiUrl);
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(apiUrl);
        builder.addHeaders("app_package", AppInfo.PACKAGE_NAME);
        builder.addBodyParameter("device_type", "android");
        builder.addBodyParameter("app_version", String.valueOf(PrefsHelper.getAppVersionCode()));
        builder.addBodyParameter("device_id", PrefsHelper.getDeviceId());
        builder.addBodyParameter("fcm_token", PrefsHelper.getFcmToken());
        builder.addBodyParameter("user_id", PrefsHelper.getUserId());
        // The country comes from the picker, which onCreate set to auto-detect.
        builder.addBodyParameter("country_name", countryPicker.getSelectedCountryName());
        builder.addBodyParameter("country_code", countryPicker.getSelectedCountryNameCode());
        builder.setTag(apiUrl);
        builder.setPriority(Priority.HIGH);
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String responseString) {
                try {
                    AppUtils.logDebug(TAG, responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // On result true, settings are stored in the order shown. A missing key
                    // throws, and the rest of this block, including loadPosts and the panel
                    // switch, is skipped.
                    if (jsonObject.getBoolean("result")) {
                        PrefsHelper.setUserId(jsonObject.getString("user_id"));
                        PrefsHelper.setPackageName(jsonObject.getString("package_name"));
                        PrefsHelper.setDownloadUrl(jsonObject.getString("download_url"));
                        // ad_open is stored on its own. The other ad keys are read only when it is
                        // true, so when it is false the ids stored earlier stay as they were.
                        if (jsonObject.has("fb_ads")) {
                            JSONObject fbObject = jsonObject.getJSONObject("fb_ads");
                            PrefsHelper.setFbAdOpen(fbObject.getBoolean("ad_open"));
                            if (fbObject.getBoolean("ad_open")) {
                                PrefsHelper.setFbDisplayBanner(fbObject.getBoolean("banner"));
                                PrefsHelper.setFbBannerId(fbObject.getString("banner_id"));
                                PrefsHelper.setFbDisplayInterstitial(fbObject.getBoolean("interstitial"));
                                PrefsHelper.setFbInterstitialId(fbObject.getString("interstitial_id"));
                                PrefsHelper.setFbDisplayNative(fbObject.getBoolean("native"));
                                PrefsHelper.setFbNativeId(fbObject.getString("native_id"));
                                PrefsHelper.setFbNativeCount(fbObject.getInt("native_count"));
                                PrefsHelper.setFbDisplayMediumBanner(fbObject.getBoolean("medium_banner"));
                                PrefsHelper.setFbMediumBannerId(fbObject.getString("medium_banner_id"));
                                PrefsHelper.setFbDisplayNativeBanner(fbObject.getBoolean("native_banner"));
                                PrefsHelper.setFbNativeBannerId(fbObject.getString("native_banner_id"));
                            }
                        }
                        if (jsonObject.has("gl_ads")) {
                            JSONObject glObject = jsonObject.getJSONObject("gl_ads");
                            PrefsHelper.setGlAdOpen(glObject.getBoolean("ad_open"));
                            if (glObject.getBoolean("ad_open")) {
                                PrefsHelper.setGlAdId(glObject.getString("ad_id"));
                                PrefsHelper.setGlDisplayBanner(glObject.getBoolean("banner"));
                                PrefsHelper.setGlBannerId(glObject.getString("banner_id"));
                                PrefsHelper.setGlDisplayInterstitial(glObject.getBoolean("interstitial"));
                                PrefsHelper.setGlInterstitialId(glObject.getString("interstitial_id"));
                                PrefsHelper.setGlInterstitialCount(glObject.getInt("interstitial_count"));
                                PrefsHelper.setGlDisplayNative(glObject.getBoolean("native"));
                                PrefsHelper.setGlNativeId(glObject.getString("native_id"));
                                PrefsHelper.setGlNativeCount(glObject.getInt("native_count"));
                                PrefsHelper.setGlDisplayMediumBanner(glObject.getBoolean("medium_banner"));
                                PrefsHelper.setGlMediumBannerId(glObject.getString("medium_banner_id"));
                                PrefsHelper.setGlDisplaySmartBanner(glObject.getBoolean("smart_banner"));
                                PrefsHelper.setGlSmartBannerId(glObject.getString("smart_banner_id"));
                            }
                        }
                        // The promo is offered when package_name is empty or
                        // getLaunchIntentForPackage finds no launchable app for it. Example: if
                        // that package is installed, the launch intent is not null and no dialog
                        // is shown.
                        if (jsonObject.has("my_ads") && myAdsAllowed) {
                            JSONObject jo_my_ad = jsonObject.getJSONObject("my_ads");
                            if (jo_my_ad.getBoolean("ad_open")) {
                                if (jo_my_ad.getString("package_name").equals("") ||
                                        getPackageManager().getLaunchIntentForPackage(
                                                jo_my_ad.getString("package_name")) == null) {
                                    showMyAd(
                                            jo_my_ad.getString("image"),
                                            jo_my_ad.getBoolean("is_playstore"),
                                            jo_my_ad.getString("package_name"),
                                            jo_my_ad.getString("link")
                                    );
                                }
                            }
                        }

                        // A missing fb or ig key stores an empty string, which onCreateOptionsMenu
                        // treats as "hide this item". invalidateOptionsMenu makes the menu rebuild
                        // with the new values.
                        try {
                            if (jsonObject.has("fb"))
                                PrefsHelper.setFacebookUrl(jsonObject.getString("fb"));
                            else
                                PrefsHelper.setFacebookUrl("");

                            if (jsonObject.has("ig"))
                                PrefsHelper.setInstagramUrl(jsonObject.getString("ig"));
                            else
                                PrefsHelper.setInstagramUrl("");
                            invalidateOptionsMenu();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The host list is replaced only when the key is present. Otherwise the
                        // previous list stays and is still passed to the detail screen.
                        if (jsonObject.has("host")) {
                            hostList.clear();
                            for (int i = 0; i < jsonObject.getJSONArray("host").length(); i++)
                                hostList.add(jsonObject.getJSONArray("host").getString(i));
                        }

                        // flag is true only when the key exists and equals 1. A missing key stores
                        // false.
                        PrefsHelper.setFlag(jsonObject.has("flag") ?
                                jsonObject.getInt("flag") == 1 : false);

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        loadPosts(jsonArray);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        appLayout.setVisibility(View.GONE);
                        dataLoader.setVisibility(View.GONE);
                    } else if (jsonObject.getInt("code") == 503) {
                        AndroidNetworking.cancelAll();
                        Intent wip = new Intent(context, WorkInProgressActivity.class);
                        wip.putExtra("message", jsonObject.getString("message"));
                        wip.putExtra("image", jsonObject.getString("image"));
                        wip.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(wip);
                        ((Activity) context).overridePendingTransition(0, 0);
                        ((Activity) context).finish();
                    } else if (jsonObject.getInt("code") == 500) {
                        // Code 500 only shows the message, and the visible panel stays as it was.
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.getInt("code") == 204) {
                        // Code 204 shows the status panel with an update button that opens the app
                        // store, and stores package and download values for that button.
                        appLayout.setVisibility(View.VISIBLE);
                        dataLoader.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.GONE);
                        appTitle.setText(getString(R.string.app_name));
                        appDescription.setText(jsonObject.getString("message"));
                        appAction.setText(getString(R.string.update_now));
                        appAction.setOnClickListener(v -> AppUtils.openAppStore(context));
                        PrefsHelper.setPackageName(jsonObject.getString("package_name"));
                        PrefsHelper.setDownloadUrl(jsonObject.getString("download_url"));
                    } else if (jsonObject.getInt("code") == 404) {
                        // Code 404 takes title, message and package_name from the nested data
                        // object, but download_url from the top level.
                        JSONObject object = jsonObject.getJSONObject("data");
                        appLayout.setVisibility(View.VISIBLE);
                        dataLoader.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.GONE);
                        appTitle.setText(object.getString("title"));
                        appDescription.setText(object.getString("message"));
                        appAction.setText(getString(R.string.download_now));
                        appAction.setOnClickListener(v -> AppUtils.openDownloadPage(context));
                        PrefsHelper.setPackageName(object.getString("package_name"));
                        PrefsHelper.setDownloadUrl(jsonObject.getString("download_url"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Stops the spinner after every response, including one whose parsing failed
                // above.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(ANError anError) {
                // Any error other than a cancelled request retries after 10 seconds, and keeps
                // repeating while the request fails. The context check ends the cycle once the
                // activity is destroyed, which clears context.
                if (!anError.getErrorDetail().equals("requestCancelledError")) {
                    new Handler().postDelayed(() -> {
                        if (context != null) {
                            fetchPosts(true);
                        }
                    }, 10000);
                }
            }
        });
    }

    /**
     * Preloads at most one interstitial of each kind, and both may load in the same call. A new gl
     * ad is created only when none is held and the AppApplication counter is below the stored
     * count. The counter rises with each load request, so with interstitial_count 3 loads happen
     * at counter values 0, 1 and 2 and then stop. Exceptions are printed and end the call.
     */
    private void loadInterstitialAds() {
        try {
            if (context != null && PrefsHelper.getAdOpen()) {

                if (PrefsHelper.getGlAdOpen() && PrefsHelper.getGlDisplayInterstitial() &&
                        AppApplication.sessionCount < PrefsHelper.getGlInterstitialCount() &&
                        googleInterstitial == null) {

                    googleInterstitial = new PublisherInterstitialAd(context);
                    googleInterstitial.setAdUnitId(PrefsHelper.getGlInterstitialId());
                    googleInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The parked launch runs only after the ad closes, so the user sees
                            // the ad before the post. Clearing the reference and reloading gets
                            // the next ad ready.
                            if (pendingIntent != null && pendingRequestCode != null)
                                startActivityForResult(pendingIntent, pendingRequestCode);
                            googleInterstitial = null;
                            loadInterstitialAds();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            super.onAdFailedToLoad(error);
                            // Clearing the reference lets a later call to this method create a
                            // fresh gl ad, as long as the counter allows it.
                            googleInterstitial = null;
                            Log.e("GL Interstitial", "Failed : " + error.getMessage());
                        }
                    });
                    googleInterstitial.loadAd(GoogleAdHelper.createAdRequest());
                    AppApplication.sessionCount++;
                }

                // A new fb ad is created only when none is held or the held one reports itself
                // invalidated.
                if (PrefsHelper.getFbAdOpen() && PrefsHelper.getFbDisplayInterstitial() &&
                        (facebookInterstitial == null || facebookInterstitial.isAdInvalidated()))
                {
                    FacebookAdHelper.enableTestDevices();
                    facebookInterstitial = new InterstitialAd(context, PrefsHelper.getFbInterstitialId());
                    facebookInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            // Clearing the reference on a failed load lets the next call of this
                            // method try again.
                            facebookInterstitial = null;
                            Log.e("FB Interstitial", "Failed : " + adError.getErrorMessage());
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            // The parked launch runs after dismissal. The ad is then destroyed,
                            // and the reload call replaces it only under the null-or-invalidated
                            // test above.
                            if (pendingIntent != null && pendingRequestCode != null) {
                                startActivityForResult(pendingIntent, pendingRequestCode);
                            }
                            if (facebookInterstitial != null)
                                facebookInterstitial.destroy();
                            loadInterstitialAds();
                        }
                    });
                    facebookInterstitial.loadAd();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a network, this returns and nothing is launched. A loaded gl ad is preferred over a
     * loaded fb ad. The intent is parked before show() because the close callback starts it. With
     * no ad ready, the post opens at once and a load starts for next time.
     */
    public void showInterstitialThenStart(Intent intent, int requestCode) {

        if (!NetworkUtils.checkNetwork(context))
            return;

        if (googleInterstitial != null && googleInterstitial.isLoaded()) {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            googleInterstitial.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() &&
                !facebookInterstitial.isAdInvalidated()) {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            facebookInterstitial.show();
        } else {
            loadInterstitialAds();
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * If the check fails while the loader is still visible, this retries every 3 seconds. Once
     * content is shown, an offline refresh only stops the refresh spinner.
     */
    public void fetchPosts(boolean refreshData) {
        // Which network check is used depends on refreshData: checkNetwork for the first load,
        // isNetworkConnected for refreshes and retries.
        if ((!refreshData && NetworkUtils.checkNetwork(context)) ||
                (refreshData && NetworkUtils.isNetworkConnected(context))) {
            fetchAppConfig();
        } else if (dataLoader.getVisibility() == View.VISIBLE) {
            // The retry passes true and checks context, so retries use the refresh check and end
            // once the activity is destroyed.
            new Handler().postDelayed(() -> {
                if (context != null)
                    fetchPosts(true);
            }, 3000);
        } else
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 777 && posts != null) {
            try {
                if (data.hasExtra("cm_object")) {
                    PostItem post = (PostItem) data.getSerializableExtra("cm_object");
                    if (post != null) {
                        int postCount = posts.size();
                        for (int i = 0; i < postCount; i++) {
                            if (post.getId().equals(posts.get(i).getId())) {
                                posts.get(i).setClaimCount(post.getClaimCount());
                                posts.get(i).setRead(post.isRead());
                                postAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (splashScreen != null && splashScreen.getVisibility() != View.VISIBLE) {
            if (backPressedOnce) {
                super.onBackPressed();
                context = null;
                return;
            }
            backPressedOnce = true;
            Toast.makeText(context, getString(
                    R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> backPressedOnce = false, 2000);
        }
    }

    /**
     * Hosts from the last config response that had a host key. It is passed to PostDetailsActivity
     * as Serializable, which relies on it being an ArrayList.
     */
    private List<String> hostList = new ArrayList<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_facebook).setVisible(!PrefsHelper.getFacebookUrl().equals(""));
        menu.findItem(R.id.action_instagram).setVisible(!PrefsHelper.getInstagramUrl().equals(""));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its tick and finish callbacks from touching views of a
        // destroyed activity. Clearing context ends pending retry runnables.
        if (splashTimer != null)
            splashTimer.cancel();
        context = null;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_facebook:
                // Opens the URL stored by the last config response. The item is shown only when
                // that URL is not empty.
                AppUtils.openUrl(context, PrefsHelper.getFacebookUrl());
                break;
            case R.id.action_instagram:
                AppUtils.openUrl(context, PrefsHelper.getInstagramUrl());
                break;
            case R.id.action_refresh:
                // The spinner is shown by hand here and stopped when the config response is
                // handled, or at once by fetchPosts when offline.
                swipeRefresh.setRefreshing(true);
                fetchPosts(true);
                break;
            case R.id.action_share:
                AppUtils.shareApp(context);
                break;
            case R.id.action_rate_us:
                AppUtils.openAppStore(context);
                break;
        }
        // Returns the superclass result after handling the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            progressBar.setProgress(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final long splashDuration = 5000;
                    final long splashInterval = 50;
                    // Kept in a field so onDestroy can cancel it.
                    splashTimer =
                            new CountDownTimer(splashDuration, splashInterval) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    progressBar.setProgress(
                                            (int) (100 - ((millisUntilFinished * 100) / splashDuration)));
                                }

                                @Override
                                public void onFinish() {
                                    progressBar.setProgress(100);
                                    splashScreen.animate().alpha(0f).setDuration(500).setListener(
                                            new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    // Setting GONE is what lets showMyAd show the dialog
                                                    // directly, so the deferred promo is replayed right
                                                    // after it.
                                                    splashScreen.setVisibility(View.GONE);
                                                    if (hasPendingMyAd)
                                                        showMyAd(pendingImageUrl, pendingIsPlayStore,
                                                                pendingPackageName, pendingLink);
                                                }
                                            });
                                }
                            }.start();
                }
            }, 500);
        }
    }
}
