/*
 * Shows one reward post, passed in as a serialized PostItem extra, and lets the user copy its
 * link. onCreate reads the post, sets up the toolbar, renders the details and chooses a Facebook
 * or Google banner from stored ad flags. The copy button puts the URL on the clipboard and calls
 * recordClaim. recordClaim marks the post as claimed once per id in stored preferences, raises its
 * claim count, redraws the screen and reports the claim to the server. Back and the toolbar arrow
 * both return the post, possibly updated, to the caller as the activity result.
 */
package com.obvavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.obvavex.model.PostItem;
import com.obvavex.utils.AppUtils;
import com.obvavex.utils.FacebookAdHelper;
import com.obvavex.utils.GoogleAdHelper;
import com.obvavex.utils.PrefsHelper;
import com.coinmasterrewards.cmc.R;

import config.ApiConstants;
import config.AppInfo;

import java.util.List;

public class PostDetailActivity extends BaseActivity {
    /**
     * Serves both as the claim endpoint and as the request tag.
     */
    private static final String CLAIM_URL = ApiConstants.BASE_URL + ApiConstants.CLAIM_PATH;

    /**
     * Set only from the intent extra. The other methods run only after onCreate has found that
     * extra.
     */
    private PostItem post;
    private Context context;

    private ImageView postImage;
    private TextView titleText, postedOnText, detailsText;
    private Button copyButton;
    private RelativeLayout bannerContainer;

    private void initViews() {
        postImage = findViewById(R.id.img_item);
        titleText = findViewById(R.id.txt_title);
        postedOnText = findViewById(R.id.txt_posted_on);
        copyButton = findViewById(R.id.btn_copy);
        detailsText = findViewById(R.id.txt_details);
        bannerContainer = findViewById(R.id.bannerView);
    }

    /**
     * Claims are deduplicated by the stored list of visited ids, not by the post's read flag. A
     * second tap on the same post finds its id in the list and does nothing, so neither the count
     * nor the server request repeats.
     */
    private void recordClaim() {
        List<String> claimedList = PrefsHelper.getVisitedPost();
        if (!claimedList.contains(post.getId())) {
            claimedList.add(post.getId());
            PrefsHelper.setVisitedPost(claimedList);
            // The count is raised only for an unread post. Example: an unread post with count "12"
            // becomes "13". A post already flagged read is recorded without any change to its
            // count. Integer.parseInt throws on a count that is not numeric.
            if (!post.isRead())
                post.setClaimCount(String.valueOf(Integer.parseInt(post.getClaimCount()) + 1));
            post.setRead(true);
            // Redraws at once, so the image turns grey as soon as the claim is recorded.
            showDetails();

            // Both callbacks are empty, so a failed claim is neither retried nor reported. The
            // local record above is saved before the request is sent.
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(CLAIM_URL);
            builder.addHeaders("app_package", AppInfo.PACKAGE_NAME);
            builder.addBodyParameter("device_type", "android");
            builder.addBodyParameter("app_version", String.valueOf(PrefsHelper.getAppVersionCode()));
            builder.addBodyParameter("device_id", PrefsHelper.getDeviceId());
            builder.addBodyParameter("user_id", PrefsHelper.getUserId());
            builder.addBodyParameter("cm_id", post.getId());
            // Tagging with the URL groups claim requests under one tag in the networking library.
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
        // Back does not fall through to the default behaviour, so the result is always set before
        // the activity finishes.
        returnResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        context = this;

        // Without the extra the activity closes at once through onBackPressed. That still sets
        // RESULT_OK, with a null post.
        if (getIntent().hasExtra("cm_object")) {
            post = (PostItem) getIntent().getSerializableExtra("cm_object");

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
            // The toolbar arrow goes through onBackPressed, so it also returns the result.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            initViews();
            showDetails();

            copyButton.setOnClickListener(v -> {
                // The label changes on every tap, but recordClaim acts only on the first claim of
                // this post id.
                copyButton.setText(getString(R.string.copied));
                AppUtils.copyToClipboard(context, post.getUrl());
                recordClaim();
            });

            // Facebook wins when both networks are on. Google is tried only when the Facebook ad
            // switch or its banner flag is off.
            if (PrefsHelper.getAdOpen()) {
                if (PrefsHelper.getFbAdOpen() && PrefsHelper.getFbDisplayBanner())
                    FacebookAdHelper.loadBanner(context, bannerContainer);
                else if (PrefsHelper.getGlAdOpen() && PrefsHelper.getGlDisplayBanner())
                    GoogleAdHelper.loadBanner(context, bannerContainer);
            }
        } else
            onBackPressed();
    }

    /**
     * Runs at start and again after a claim. Any exception while rendering closes the screen
     * through onBackPressed, which still returns the post.
     */
    private void showDetails() {
        try {
            titleText.setText(post.getTitle());
            postedOnText.setText(AppUtils.formatDate(post.getDate()));

            // Because this method runs again after a claim, the unread branch clears any filter
            // and resets the alpha explicitly.
            if (!post.isRead()) {
                postImage.clearColorFilter();
                postImage.setAlpha(1f);
            } else {
                // Grey out posts that were already claimed
                ColorMatrix matrix = new ColorMatrix();
                // A saturation of 0 turns the image greyscale; combined with 0.8 alpha it marks a
                // claimed post.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                postImage.setColorFilter(filter);
                postImage.setAlpha(0.80f);
            }

            // Spaces are collapsed by Html.fromHtml, so runs of &nbsp; give the paragraph indent.
            String htmlText = "";

            htmlText += "<b>NEED HELP?</b>";
            htmlText += "<br><br>";
            htmlText += " &nbsp; &nbsp; &nbsp; How to get rewards? you need following steps.";
            htmlText += "<br><br>";
            htmlText += "<b>1. Click on above COPY button.</b>";
            htmlText += "<br>";
            htmlText += "<b>2. Open your mobile/tablet web browser.</b>";
            htmlText += "<br>";
            htmlText += "<b>3. Paste the copied link and click Go button.</b>";
            htmlText += "<br>";
            htmlText += "<b>4. After you navigate to game and received rewards.</b>";
            htmlText += "<br><br>";

            htmlText += " &nbsp; &nbsp; &nbsp; If you still not gating rewards or facing any issue " +
                    "then read following term & conditions.";
            htmlText += "<br><br>";
            htmlText += " &nbsp; &nbsp; &nbsp; If you getting message \"This offer has ended. " +
                    "try again next time\" means you are let on this app because rewards are expired, " +
                    "so you need to claim latest rewards.";
            htmlText += "<br><br>";
            htmlText += " &nbsp; &nbsp; &nbsp; If you getting message \"You already received the gift from this link\" " +
                    "means you are already received this rewards from either this app or other any blog, facebook, instagram, twitter, telegram, whatsapp etc.";
            htmlText += "<br><br>";
            htmlText += " &nbsp; &nbsp; &nbsp; ";

            // Html.fromHtml turns the b tags into bold spans and each br into a line break.
            detailsText.setText(Html.fromHtml(htmlText));

        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }
}
