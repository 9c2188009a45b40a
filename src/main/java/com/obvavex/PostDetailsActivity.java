/*
 * Shows one reward post, passed in as a serialized PostItem extra, and claims it by handing its
 * link to the game app. onCreate reads the post and sets the hosts that count as game links,
 * either the defaults or a list from the "host" extra. It then renders the details, loads up to
 * two ads and cancels the notification whose id is the post id. The claim button first checks that
 * the game app is installed. If it is, loadUrl either opens the link externally or follows it in a
 * hidden WebView until a redirect reaches a listed host; that link goes to the game app and
 * recordClaim stores and reports the claim. If the game is missing, a dialog offers to copy an
 * install link. Back returns the updated post to the caller.
 */
package com.obvavex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.obvavex.model.PostItem;
import com.obvavex.utils.AppUtils;
import com.obvavex.utils.FacebookAdHelper;
import com.obvavex.utils.GoogleAdHelper;
import com.obvavex.utils.NetworkUtils;
import com.obvavex.utils.PrefsHelper;
import com.coinmasterrewards.cmc.R;

import config.ApiConstants;
import config.AppInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class PostDetailsActivity extends BaseActivity {
    private static final String TAG = PostDetailsActivity.class.getSimpleName();
    /**
     * Serves both as the claim endpoint and as the request tag.
     */
    private static final String CLAIM_URL = ApiConstants.BASE_URL + ApiConstants.CLAIM_PATH;

    private PostItem post;
    private Context context;
    // Links to these hosts are handed over to the game app
    private List<String> blockedHosts = new ArrayList<>();

    private ImageView postImage;
    private TextView titleText, postedOnText;
    private Button claimButton;
    private RelativeLayout adBigBanner, adBanner;
    /**
     * Only one WebView exists at a time. loadUrl destroys the old one before creating the next,
     * and onDestroy destroys the last.
     */
    private WebView webView;

    /**
     * The post id also serves as the notification id. Example: id "57" cancels notification 57. A
     * non-numeric id makes parseInt throw; the error is caught and printed, and the screen carries
     * on.
     */
    private void cancelNotification(String id) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(Integer.parseInt(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, nothing loads. A post that is not direct-open loads its link in a WebView that is
     * never added to a layout, so it only follows redirects. A direct-open post opens the link
     * externally.
     */
    private void loadUrl(String url) {
        AppUtils.logDebug("url", url);

        try {
            // When offline nothing loads and no message is shown, but the button is still
            // re-enabled at the end of this method.
            if (NetworkUtils.checkNetwork(context)) {
                if (!post.isDirectOpen()) {
                    // Cancelling the wait dialog stops the WebView load and dismisses the dialog.
                    showProgress(getString(R.string.please_wait), true, dialog -> {
                        webView.stopLoading();
                        dismissLoading();
                    });

                    WebViewClient webViewClient = new WebViewClient() {

                        // Returning true stops the WebView from loading the URL itself; returning
                        // false lets the redirect chain continue.
                        private boolean handleUri(final Uri uri) {
                            AppUtils.logDebug("shouldOverrideUrlLoading", "URL : " + uri);
                            final String host = uri.getHost();
                            if (host != null) {
                                AppUtils.logDebug("handleUri", "Host : " + host);
                                if (blockedHosts.contains(host)) {
                                    try {
                                        String result;
                                        // The game's launch intent is reused with ACTION_VIEW and
                                        // the intercepted URI as data, so the game itself opens
                                        // the link. The claim is recorded only after startActivity
                                        // returns without throwing.
                                        final Intent intent = getPackageManager().getLaunchIntentForPackage("com.moonactive.obvavex");
                                        if (intent != null) {
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            recordClaim();
                                            result = "Start App : " + uri;
                                        } else {
                                            // When the game is missing, the link is still consumed
                                            // by the true returned below, so the WebView stops at
                                            // this point without recording a claim.
                                            runOnUiThread(() ->
                                            {
                                                if (getApplicationContext() != null)
                                                    Toast.makeText(getApplicationContext(), getString(R.string.download_coin_master_app), Toast.LENGTH_LONG).show();
                                            });
                                            result = "Package Not Found";
                                        }
                                        AppUtils.logDebug("Finished", result);
                                        dismissLoading();
                                        // Both branches return true. An exception, for example
                                        // from startActivity, falls through to false, and the
                                        // WebView then tries to load the link itself.
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Both overloads route to handleUri. The String version is called on
                            // older API levels, the request version on newer ones.
                            return handleUri(Uri.parse(url));
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return handleUri(request.getUrl());
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // The wait dialog closes after each finished page, so a chain that
                            // ends on an ordinary page leaves no dialog and no claim.
                            dismissLoading();
                            AppUtils.logDebug(TAG, "onPageFinished : " + url);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            // Only the page's own failure counts; a failed image or script leaves
                            // the page loading.
                            if (request.isForMainFrame()) {
                                // The toast is posted through runOnUiThread, and the wait dialog
                                // is closed so the user is not left waiting.
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_LONG).show());
                                dismissLoading();
                            }
                            AppUtils.logDebug("onReceivedError", "Oh no! : " + error);
                        }

                        // An HTTP error status of the page itself only dismisses the dialog; no
                        // toast is shown.
                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            super.onReceivedHttpError(view, request, errorResponse);
                            if (request.isForMainFrame())
                                dismissLoading();
                        }
                    };

                    // A fresh WebView is built per call, after the previous one is destroyed.
                    // Clearing history and cache makes each load fetch the link anew.
                    if (webView != null)
                        webView.destroy();
                    // Created with the activity context and never attached to a view, so nothing
                    // of the page is visible.
                    webView = new WebView(this);
                    webView.getSettings().setBuiltInZoomControls(false);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setDisplayZoomControls(false);
                    webView.clearHistory();
                    // Clearing history and cache on each fresh WebView means every claim fetches
                    // the link again instead of reusing earlier responses.
                    webView.clearCache(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.setWebViewClient(webViewClient);
                    // Consuming long clicks and turning off haptic feedback suppresses the
                    // long-press menu.
                    webView.setOnLongClickListener(view -> true);
                    webView.setLongClickable(false);
                    webView.setHapticFeedbackEnabled(false);
                    webView.getSettings().setUseWideViewPort(false);
                    webView.getSettings().setLoadWithOverviewMode(false);
                    // Loading is asynchronous. The outcome arrives through the client callbacks
                    // above, after this method has already returned.
                    webView.loadUrl(url);
                } else {
                    // A direct-open post goes to AppUtils.openUrl and is recorded as claimed
                    // straight away, with no check that the link worked.
                    AppUtils.openUrl(context, post.getUrl());
                    recordClaim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-enabled on every path: offline, after an exception, and while the WebView may still
        // be loading. The click handler disabled it just before calling this method.
        claimButton.setEnabled(true);
    }

    private void initViews() {
        postImage = findViewById(R.id.imgPostItem);
        titleText = findViewById(R.id.txtPostTitle);
        postedOnText = findViewById(R.id.txtPostedOn);
        claimButton = findViewById(R.id.btnPostClaim);
        adBigBanner = findViewById(R.id.adBigBannerView);
        adBanner = findViewById(R.id.adBannerView);
    }

    /**
     * Same once-per-id rule as the other detail screen: the stored id list decides whether
     * anything changes.
     */
    private void recordClaim() {
        // A repeat claim of the same post id changes nothing and sends no request.
        List<String> claimedList = PrefsHelper.getVisitedPost();
        if (!claimedList.contains(post.getId())) {
            claimedList.add(post.getId());
            PrefsHelper.setVisitedPost(claimedList);
            // The count is raised only for an unread post. Example: "4" becomes "5". A count that
            // is not numeric makes parseInt throw out of this method.
            if (!post.isRead())
                post.setClaimCount(String.valueOf(Integer.parseInt(post.getClaimCount()) + 1));
            post.setRead(true);
            // Redraws at once, so the read image replaces the unread one.
            showDetails();

            // Both callbacks are empty, so a failed claim is neither retried nor reported. The
            // local record is already saved at this point.
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(CLAIM_URL);
            builder.addHeaders("app_package", AppInfo.PACKAGE_NAME);
            builder.addBodyParameter("device_type", "android");
            builder.addBodyParameter("app_version", String.valueOf(PrefsHelper.getAppVersionCode()));
            builder.addBodyParameter("device_id", PrefsHelper.getDeviceId());
            builder.addBodyParameter("user_id", PrefsHelper.getUserId());
            builder.addBodyParameter("cm_id", post.getId());
            builder.setTag(CLAIM_URL);
            builder.setPriority(Priority.HIGH);
            builder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onError(ANError error) {
                }
            });
        }
    }

    /**
     * The post goes back under the same "cm_object" key it arrived with, so the caller can replace
     * its copy. The result is RESULT_OK even when no claim happened.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("cm_object", post);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    @Override
    protected void onDestroy() {
        // Releases the last hidden WebView before the activity is torn down.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        context = this;

        if (getIntent().hasExtra("cm_object")) {
            // Without this extra the else branch closes the screen at once through onBackPressed,
            // returning RESULT_OK with a null post.
            post = (PostItem) getIntent().getSerializableExtra("cm_object");

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            initViews();
            // The defaults are added first and are replaced entirely when a "host" extra is
            // present. The unchecked cast expects that extra to be a List of String.
            blockedHosts.add("promotions");
            blockedHosts.add("obvavex.onelink.me");

            if (getIntent().hasExtra("host"))
                blockedHosts = (List<String>) getIntent().getSerializableExtra("host");

            // showDetails also attaches the claim listener, so it has to run after initViews has
            // found the button.
            showDetails();

            // Small slot: a Google smart banner is preferred over a Facebook banner. Large slot: a
            // Google medium banner is preferred; otherwise Facebook alternates between formats.
            if (PrefsHelper.getAdOpen()) {
                if (PrefsHelper.getGlAdOpen() && PrefsHelper.getGlDisplaySmartBanner())
                    GoogleAdHelper.loadSmartBanner(context, adBanner);
                else if (PrefsHelper.getFbAdOpen() && PrefsHelper.getFbDisplayBanner())
                    FacebookAdHelper.loadBanner(context, adBanner);

                if (PrefsHelper.getGlAdOpen() && PrefsHelper.getGlDisplayMediumBanner())
                    GoogleAdHelper.loadMediumBanner(context, adBigBanner);
                else if (PrefsHelper.getFbAdOpen()) {
                    // Alternate the large ad format on each visit
                    if (AppApplication.bannerType.equals("NativeBanner")) {
                        AppApplication.bannerType = "MediumRectangle";
                        if (PrefsHelper.getFbDisplayNativeBanner())
                            FacebookAdHelper.loadNativeBanner(context, adBigBanner);
                    } else {
                        AppApplication.bannerType = "NativeBanner";
                        if (PrefsHelper.getFbDisplayMediumBanner())
                            FacebookAdHelper.loadMediumBanner(context, adBigBanner);
                    }
                }
            }
            // Runs after ad setup; a parse failure is handled inside cancelNotification.
            cancelNotification(post.getId());
        } else
            onBackPressed();
    }

    /**
     * Runs at start and again from recordClaim, replacing the click listener each time. Any
     * exception closes the screen through onBackPressed.
     */
    private void showDetails() {
        try {
            titleText.setText(post.getTitle());
            postedOnText.setText(AppUtils.formatDate(post.getDate()));

            if (!post.isRead())
                postImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_unread));
            else
                postImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_read));

            claimButton.setOnClickListener(v -> {
                // A non-null launch intent is the test for whether the game app is installed.
                if (getPackageManager().getLaunchIntentForPackage("com.moonactive.obvavex") != null) {
                    // Disabled to block repeat taps while the link loads; loadUrl re-enables it
                    // when it returns.
                    claimButton.setEnabled(false);
                    loadUrl(post.getUrl());
                } else {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        // The view is inflated with a null parent because the dialog supplies its
                        // own container.
                        View view = inflater.inflate(R.layout.dialog_game_not_found, null, false);
                        ImageView closeImage = view.findViewById(R.id.img_close);
                        ImageView copyImage = view.findViewById(R.id.img_copy);
                        Button doneButton = view.findViewById(R.id.btn_done);

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setView(view);

                        AlertDialog alertDialog = dialogBuilder.create();

                        if (alertDialog.getWindow() != null) {
                            // A transparent window background lets the dialog layout set its own
                            // shape; the style supplies the open and close animations.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
                        }

                        // Back presses and outside touches are ignored, so only the close image or
                        // the done button dismisses the dialog.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();

                        // Copying the install link leaves the dialog open.
                        copyImage.setOnClickListener(copyView -> AppUtils.copyToClipboard(context, getString(R.string.cm_install_url)));
                        closeImage.setOnClickListener(closeView -> alertDialog.dismiss());
                        doneButton.setOnClickListener(doneView -> alertDialog.dismiss());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }
}
