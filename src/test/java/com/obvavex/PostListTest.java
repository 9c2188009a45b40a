/*
 * Opens the post list with ads off and post "5" already marked visited. It then checks the rows
 * built from the backend's answer, the config values saved in PrefsHelper, and the splash screen's
 * timed fill and fade.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coinmasterrewards.cmc.R;
import com.obvavex.utils.PrefsHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PostListTest extends AppTestCase {
    @Test
    public void listShowsBackendPostsAndStoresConfig() throws Exception {
        noAds();
        // Stored before openList so the rows are built with it in place. The read and unread icons
        // checked below depend on this list.
        PrefsHelper.setVisitedPost(Arrays.asList("5"));
        PostListActivity list = openList();

        List<View> rows = rows(list);
        // The row count, order and titles come from the backend's data, so changing its posts
        // changes these expectations.
        assertEquals(6, rows.size());
        assertEquals("Reward link: 25 free spins", text(rows.get(0)));
        assertEquals("0", ((TextView) rows.get(0).findViewById(R.id.txt_view_count)).getText().toString());
        assertFalse(((TextView) rows.get(0).findViewById(R.id.txt_date)).getText().toString().isEmpty());
        assertEquals(R.drawable.ic_image_unread,
                shadowOf(((ImageView) rows.get(0).findViewById(R.id.img_read)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_image_read,
                shadowOf(((ImageView) rows.get(1).findViewById(R.id.img_read)).getDrawable()).getCreatedFromResId());

        assertEquals("1001", PrefsHelper.getUserId());
        assertEquals("https://example.com/rewards-app.apk", PrefsHelper.getDownloadUrl());
        assertEquals("https://www.facebook.com/example", PrefsHelper.getFacebookUrl());
        assertFalse(PrefsHelper.getFlag());

        // the splash fills its progress bar, then fades out
        View splash = list.findViewById(R.id.linearSplashScreen);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // 7000 must be long enough for the bar to reach 100 and for the fade to end. A slower
        // splash would need a larger value here.
        advance(7000);
        assertEquals(100, ((ProgressBar) list.findViewById(R.id.loadingProgressBar)).getProgress());
        assertEquals(View.GONE, splash.getVisibility());
    }
}
