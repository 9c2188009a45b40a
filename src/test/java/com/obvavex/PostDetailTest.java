/*
 * Exercises PostDetailActivity, opened with PostDetailsTest's shared open and post helpers for
 * post "3". It covers the copy button's clipboard, tint and claim bookkeeping, the post handed
 * back on back press, and which network fills the banner slot.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.coinmasterrewards.cmc.R;
import com.facebook.ads.AdView;
import com.obvavex.model.PostItem;
import com.obvavex.utils.PrefsHelper;

import org.junit.Test;

import java.util.Arrays;

public class PostDetailTest extends AppTestCase {
    @Test
    public void copyPutsLinkOnClipboardAndRecordsClaimOnce() throws Exception {
        PostDetailActivity detail = PostDetailsTest.open(PostDetailActivity.class, PostDetailsTest.post());
        ImageView image = detail.findViewById(R.id.img_item);
        // The image has no color filter before the copy click, so the later assertNotNull shows
        // that the click tinted it.
        assertNull(image.getColorFilter());
        assertTrue(((TextView) detail.findViewById(R.id.txt_details)).getText().toString().startsWith("NEED HELP?"));
        Button copy = detail.findViewById(R.id.btn_copy);
        copy.performClick();
        // The second click must not record a second claim: the visited list stays ["3"] and the
        // count reaches only "1".
        copy.performClick();

        assertEquals("Copied", copy.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://obvavex.onelink.me/reward?c=3", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertNotNull(image.getColorFilter());
        assertEquals(Arrays.asList("3"), PrefsHelper.getVisitedPost());
        waitFor(() -> "1".equals(viewCount("3")));

        detail.onBackPressed();
        // The post comes back through the same cm_object extra it was opened with, now carrying
        // the updated claim count.
        PostItem result = (PostItem) shadowOf(detail).getResultIntent().getSerializableExtra("cm_object");
        assertEquals("1", result.getClaimCount());
        assertEquals("1", viewCount("3"));
    }

    @Test
    public void facebookBannerWinsWhenBothNetworksAreOn() throws Exception {
        // openList runs before the detail screen opens, as in bannersFollowStoredAdSettings. The
        // slot's first child must then be a Facebook AdView, not a Google view.
        openList();
        PostDetailActivity detail = PostDetailsTest.open(PostDetailActivity.class, PostDetailsTest.post());
        assertTrue(((ViewGroup) detail.findViewById(R.id.bannerView)).getChildAt(0) instanceof AdView);
    }
}
