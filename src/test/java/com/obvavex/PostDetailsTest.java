/*
 * Drives PostDetailsActivity through Robolectric. A claim loads the post's link in the screen's
 * private WebView, whose client passes links on a listed host to the installed game, records the
 * claim and returns the post as read. The static post, open and webView helpers are shared with
 * PostDetailTest: open passes the post as the cm_object extra, and webView reads the private field
 * by reflection. Further tests cover a host list passed in the intent, direct-open posts, the
 * dialog shown when the game is missing, and the banner choice.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.coinmasterrewards.cmc.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obvavex.model.PostItem;
import com.obvavex.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class PostDetailsTest extends AppTestCase {
    /**
     * Fixture post "3" with claim count "0". Its final false separates it from the direct-open
     * post "5", which passes true.
     */
    static PostItem post() {
        return new PostItem("3", "Reward link: 10 free spins",
                "https://obvavex.onelink.me/reward?c=3", "2026-12-12 11:45:00", false, "0", false);
    }

    static <T extends Activity> T open(Class<T> screen, PostItem post) {
        // setup() takes the activity through create, start and resume, so views and click
        // listeners exist by the time the test gets it.
        return Robolectric.buildActivity(screen, new Intent().putExtra("cm_object", post)).setup().get();
    }

    static WebView webView(PostDetailsActivity details) throws Exception {
        Field field = PostDetailsActivity.class.getDeclaredField("webView");
        // The field is private, so setAccessible is needed. Renaming the field breaks every test
        // that uses this helper.
        field.setAccessible(true);
        return (WebView) field.get(details);
    }

    @Test
    public void claimHandsListedHostLinkToGameAndRecordsIt() throws Exception {
        install(GAME);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with the post's id 3 is posted first, so the test can show that opening
        // the screen cancels it.
        notifications.notify(3, new Notification());
        PostDetailsActivity details = open(PostDetailsActivity.class, post());
        assertNull(shadowOf(notifications).getNotification(3));

        details.findViewById(R.id.btnPostClaim).performClick();
        WebView webView = webView(details);
        assertEquals("https://obvavex.onelink.me/reward?c=3", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false keeps a page on an unlisted host inside the WebView. true on the default host
        // means the activity took the link itself and started the GAME package with it as an
        // ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/step"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://obvavex.onelink.me/gift?id=3"));
        Intent game = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals(GAME, game.getComponent().getPackageName());
        assertEquals("https://obvavex.onelink.me/gift?id=3", game.getDataString());
        assertEquals(Arrays.asList("3"), PrefsHelper.getVisitedPost());
        waitFor(() -> "1".equals(viewCount("3")));

        // Only the back press sets the result. The updated post is then read from the result
        // intent, not from the activity.
        details.onBackPressed();
        PostItem result = (PostItem) shadowOf(details).getResultIntent().getSerializableExtra("cm_object");
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("1", result.getClaimCount());
        assertTrue(result.isRead());
    }

    @Test
    public void hostListFromConfigReplacesDefault() throws Exception {
        install(GAME);
        Intent intent = new Intent().putExtra("cm_object", post())
                .putExtra("host", new ArrayList<>(Arrays.asList("gifts.example.com")));
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.btnPostClaim).performClick();
        WebView webView = webView(details);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://obvavex.onelink.me/gift"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://gifts.example.com/gift"));
    }

    @Test
    public void directOpenPostOpensInBrowserAndIsRecorded() throws Exception {
        install(GAME);
        // The final true makes post "5" a direct-open post: the claim sends its url out in an
        // intent instead of loading it in the WebView, and the button stays enabled.
        PostItem direct = new PostItem("5", "Coins", "https://obvavex.onelink.me/reward?c=5",
                "2026-12-14 09:15:00", false, "0", true);
        PostDetailsActivity details = open(PostDetailsActivity.class, direct);
        details.findViewById(R.id.btnPostClaim).performClick();
        assertEquals(direct.getUrl(), shadowOf(details).getNextStartedActivity().getDataString());
        assertTrue(details.findViewById(R.id.btnPostClaim).isEnabled());
        waitFor(() -> "1".equals(viewCount("5")));
    }

    @Test
    public void withoutGameDialogOffersInstallLink() {
        // install(GAME) is not called here, so the claim shows the install dialog instead of
        // loading the link.
        PostDetailsActivity details = open(PostDetailsActivity.class, post());
        details.findViewById(R.id.btnPostClaim).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The dialog's copy icon copies the install url resource, not the post's link.
        assertEquals(app.getString(R.string.cm_install_url), clipboard.getPrimaryClip().getItemAt(0).getText());
        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        // Nothing is recorded as visited when the game is missing.
        assertTrue(PrefsHelper.getVisitedPost().isEmpty());
    }

    @Test
    public void bannersFollowStoredAdSettings() throws Exception {
        openList();
        PostDetailsActivity details = open(PostDetailsActivity.class, post());
        // The big banner fills asynchronously, so the test waits for a child before checking that
        // both slots hold Google PublisherAdViews.
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.adBigBannerView)).getChildCount() > 0);
        advance(10);
        assertTrue(((ViewGroup) details.findViewById(R.id.adBannerView)).getChildAt(0) instanceof PublisherAdView);
        assertTrue(((ViewGroup) details.findViewById(R.id.adBigBannerView)).getChildAt(0) instanceof PublisherAdView);

        // Without Google, the large slot alternates Facebook's medium rectangle and native banner.
        PrefsHelper.setGlAdOpen(false);
        ViewGroup first = open(PostDetailsActivity.class, post()).findViewById(R.id.adBigBannerView);
        assertTrue(first.getChildAt(0) instanceof com.facebook.ads.AdView);
        // Two separate activities must land on different choices, so the alternation state
        // outlives a single screen. Reordering these opens swaps the expectations.
        ViewGroup second = open(PostDetailsActivity.class, post()).findViewById(R.id.adBigBannerView);
        advance(10);
        // Exactly one child is expected, so the slot's content is replaced rather than added to.
        assertEquals(1, second.getChildCount());
        assertFalse(second.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
