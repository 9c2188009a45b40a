/*
 * Tests the post list's menu, banners, house-ad dialog, native ad rows and post taps against the
 * backend data. Each test changes data, calls writeData and opens a new PostListActivity, because
 * the list reads its configuration when it loads. Started intents are taken from the shadow
 * activity instead of actually launching, so the checks cover only targets and extras. A test that
 * opens the list twice runs its second launch with whatever the first one left behind.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.coinmasterrewards.cmc.R;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obvavex.model.PostItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class ListAdsAndMenuTest extends AppTestCase {
    private static Menu menu(Activity list) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Calls onOptionsItemSelected directly and returns the intent that started, or null if none
     * did.
     */
    private static Intent select(PostListActivity list, int id) {
        list.onOptionsItemSelected(menu(list).findItem(id));
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Checks that the banner container is visible with exactly count children, and returns the
     * last child, which must be visible too.
     */
    private static View banner(PostListActivity list, int count) {
        ViewGroup layout = list.findViewById(R.id.adBannerView);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(count, layout.getChildCount());
        View ad = layout.getChildAt(count - 1);
        assertEquals(View.VISIBLE, ad.getVisibility());
        return ad;
    }

    @Test
    public void menuShowsSocialLinksSharesAndRates() throws Exception {
        PostListActivity list = openList();
        // Waits for the menu, because item visibility changes only once the config reply has
        // arrived.
        waitFor(() -> menu(list).findItem(R.id.action_facebook).isVisible());
        assertTrue(menu(list).findItem(R.id.action_instagram).isVisible());
        assertEquals("https://www.facebook.com/example", select(list, R.id.action_facebook).getDataString());
        assertEquals("https://www.instagram.com/example", select(list, R.id.action_instagram).getDataString());
        Intent share = select(list, R.id.action_share);
        // Sharing goes through a chooser, so the shared text is inside the wrapped EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://example.com/rewards-app.apk",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.coinmasterrewards.cmc", select(list, R.id.action_rate_us).getDataString());

        // With fb and ig removed and download_url empty, both social items hide and sharing falls
        // back to the store page.
        data.remove("fb");
        data.remove("ig");
        data.addProperty("download_url", "");
        writeData();
        PostListActivity other = openList();
        waitFor(() -> !menu(other).findItem(R.id.action_facebook).isVisible());
        assertFalse(menu(other).findItem(R.id.action_instagram).isVisible());
        assertEquals("https://play.google.com/store/apps/details?id=com.coinmasterrewards.cmc",
                select(other, R.id.action_share).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                        .getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void houseAdShowsAfterSplashOpensStoreClosesAndSkipsInstalledApp() throws Exception {
        PostListActivity list = openList();
        // No dialog right after the list opens. 7000 ms of looper time gets past the splash delay,
        // and then the house ad appears.
        assertNull(ShadowDialog.getLatestDialog());
        advance(7000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.img_ads);
        assertNotNull(image.getDrawable());
        image.performClick();
        // Tapping the ad image opens the store page of the advertised package.
        assertEquals("market://details?id=com.example.houseapp", shadowOf(list).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());

        // Once that package is installed, a new list must not show the dialog, so the latest
        // dialog is still the earlier one.
        install("com.example.houseapp");
        openList();
        advance(7000);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listBannerIsGoogleElseFacebookAsFallbackOrChoice() throws Exception {
        openList();
        // An empty Google banner_id still gives a Google banner as the only child.
        data.getAsJsonObject("gl_ads").addProperty("banner_id", "");
        writeData();
        assertTrue(banner(openList(), 1) instanceof PublisherAdView);
        // With Google ads closed, a Facebook AdView is used. The first launch ends up with two
        // children in the container and the next with one, and in both cases the last child is the
        // AdView.
        data.getAsJsonObject("gl_ads").addProperty("ad_open", false);
        writeData();
        assertTrue(banner(openList(), 2) instanceof AdView);
        assertTrue(banner(openList(), 1) instanceof AdView);
    }

    @Test
    public void storedAdsGiveNativeRowsAndInterstitialBeforeDetail() throws Exception {
        // The first launch runs once before the checked one, so the second list works with the ad
        // settings the first one stored.
        openList();
        PostListActivity list = openList();
        // Six posts plus one ad row make 7 rows, with the first ad at position 4, which matches an
        // interval of 5.
        waitFor(() -> rows(list).size() == 7);
        List<View> rows = rows(list);
        assertTrue(text(rows.get(4)).startsWith("Sponsored: gl-native"));
        // Position 5 maps to 5 - 6/5 = 4, the fifth post, moved down by the ad above it.
        assertEquals("Reward link: 5 million coins", text(rows.get(5)));

        // A tap shows an interstitial first, so nothing starts at once. The detail screen opens
        // only after that ad step ends.
        rows.get(0).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(PostDetailsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // sessionCount, zeroed in setup, reads 2 after this test's two list launches.
        assertEquals(2, AppApplication.sessionCount);
    }

    @Test
    public void tappingPostOpensDetailByFlagAndResultUpdatesRow() throws Exception {
        // With ads off, row 0 is the first post and a tap starts the detail screen immediately.
        noAds();
        PostListActivity list = openList();
        rows(list).get(0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), started.getComponent().getClassName());
        PostItem post = (PostItem) started.getSerializableExtra("cm_object");
        assertEquals("6", post.getId());
        // Without flag, PostDetailsActivity receives the post and a host list as a Serializable
        // extra.
        assertEquals(Arrays.asList("promotions", "obvavex.onelink.me"), started.getSerializableExtra("host"));
        // The result carries an updated copy of post 6, marked read with a claim count of 1, and
        // the row must redraw from it.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("cm_object",
                new PostItem("6", post.getTitle(), post.getUrl(), post.getDate(), true, "1", false)));
        View row = rows(list).get(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_view_count)).getText().toString());
        assertEquals(R.drawable.ic_image_read,
                shadowOf(((ImageView) row.findViewById(R.id.img_read)).getDrawable()).getCreatedFromResId());

        // A flag of 1 sends taps to PostDetailActivity instead, which gets the post but no host
        // extra.
        data.addProperty("flag", 1);
        writeData();
        list = openList();
        rows(list).get(0).performClick();
        started = shadowOf(list).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6", ((PostItem) started.getSerializableExtra("cm_object")).getId());
        assertFalse(started.hasExtra("host"));
    }
}
