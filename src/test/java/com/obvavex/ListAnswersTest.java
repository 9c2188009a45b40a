/*
 * Tests how the post list reacts to each kind of backend answer or failure: a missing device id,
 * maintenance, a forced update, a moved app, a malformed post, no network, an unreachable server,
 * a cancelled request, refreshes and back presses. Most tests start the list without waiting and
 * change data or the connection before or between launches. They then pump the looper with
 * waitFor, advance and settle and check what the screen shows. Retry delays are tested by moving
 * simulated time to just before the expected delay and then past it.
 */
package com.obvavex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coinmasterrewards.cmc.R;
import com.obvavex.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import backend.BackendServer;
import config.ApiConstants;

public class ListAnswersTest extends AppTestCase {
    /**
     * Unlike openList, this does not wait for posts, so it works for tests where the posts never
     * load.
     */
    static PostListActivity start() {
        return Robolectric.buildActivity(PostListActivity.class).setup().get();
    }

    static boolean shown(PostListActivity list, int id) {
        return list.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(PostListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /**
     * Only 100 px tall, so few rows fit and the first visible position shows how far the list is
     * scrolled.
     */
    static int top(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100);
        return ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Lets about 500 ms of real time pass while still idling the looper, so any network reply
     * still in flight can land before a check that nothing changed.
     */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    void url(String url) throws Exception {
        data.addProperty("download_url", url);
        writeData();
    }

    void retitle(String title) throws Exception {
        data.getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("title", title);
        writeData();
    }

    @Test
    public void maintenanceOpensWorkInProgressAndServerErrorToasts() throws Exception {
        // A blank stored device id brings back the backend's device_id error as a toast, and the
        // loader stays on screen.
        PrefsHelper.setDeviceId("");
        PostListActivity list = start();
        waitFor(() -> "device_id is missing".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(list, R.id.linearDataLoader));

        // Maintenance makes the list finish itself and start WorkInProgressActivity with the
        // backend's message and an image URL under /images/.
        data.addProperty("maintenance", true);
        writeData();
        PostListActivity wip = start();
        waitFor(wip::isFinishing);
        Intent intent = shadowOf(wip).getNextStartedActivity();
        assertEquals(WorkInProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(data.get("maintenance_message").getAsString(), intent.getStringExtra("message"));
        assertTrue(intent.getStringExtra("image").matches("http://.*/images/wip.png"));
    }

    @Test
    public void updateAndMovedScreensOpenStoreAndDownloadPage() throws Exception {
        // A min_version of 2 is above the running version, so the update screen replaces the
        // loader and its button opens the store.
        data.addProperty("min_version", 2);
        writeData();
        PostListActivity update = start();
        waitFor(() -> shown(update, R.id.linearAppLayout));
        assertFalse(shown(update, R.id.linearDataLoader));
        assertEquals(data.get("update_message").getAsString(), text(update, R.id.app_description));
        assertEquals("Update now", text(update, R.id.app_action));
        update.findViewById(R.id.app_action).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(update).getNextStartedActivity().getDataString());

        // With the version now met but a different package_name, the moved screen appears and its
        // button opens download_url.
        data.addProperty("min_version", 1);
        data.addProperty("package_name", "com.example.other");
        writeData();
        PostListActivity moved = start();
        waitFor(() -> shown(moved, R.id.linearAppLayout));
        assertEquals("We have moved", text(moved, R.id.app_title));
        assertEquals(data.getAsJsonObject("moved").get("message").getAsString(), text(moved, R.id.app_description));
        assertEquals("Download now", text(moved, R.id.app_action));
        moved.findViewById(R.id.app_action).performClick();
        assertEquals("https://example.com/rewards-app.apk",
                shadowOf(moved).getNextStartedActivity().getDataString());
    }

    @Test
    public void postMissingKeyKeepsLoader() throws Exception {
        noAds();
        // A post without a title spoils the reply: the user id is still saved, but the list never
        // appears.
        data.getAsJsonArray("posts").get(2).getAsJsonObject().remove("title");
        writeData();
        PostListActivity list = start();
        waitFor(() -> "1001".equals(PrefsHelper.getUserId()));
        assertTrue(shown(list, R.id.linearDataLoader));
        assertFalse(shown(list, R.id.swipeRefreshLayout));
    }

    @Test
    public void offlineToastsAndRetriesEvery3s() throws Exception {
        noAds();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        PostListActivity list = start();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The retry at 3 s runs while still offline and fails. The network comes back, 2 s more is
        // not enough, and only the retry at 6 s loads the posts.
        advance(3000);
        shadowOf(cm).setActiveNetworkInfo(network);
        advance(2000);
        settle();
        assertTrue(shown(list, R.id.linearDataLoader));
        advance(1000);
        waitFor(() -> shown(list, R.id.swipeRefreshLayout));
        // Six rows, all posts, because ads are off.
        assertEquals(6, rows(list).size());
    }

    @Test
    public void failedRequestRetriesAfter10s() throws Exception {
        noAds();
        // With the server down the first request fails, and the test waits until a retry is
        // scheduled more than 9 s ahead.
        backend.stop();
        PostListActivity list = start();
        waitFor(() -> shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 9000);
        // Restarted on the same port with the same data file. It is assigned to backend so
        // stopBackend stops this instance.
        backend = BackendServer.start(new URL(ApiConstants.BASE_URL).getPort(),
                new File("target/test-backend/data.json"));
        // At 9.5 s the retry has not run yet; the next 500 ms reaches the 10 s mark.
        advance(9500);
        settle();
        assertTrue(shown(list, R.id.linearDataLoader));
        advance(500);
        waitFor(() -> shown(list, R.id.swipeRefreshLayout));
        assertEquals(6, rows(list).size());
    }

    @Test
    public void cancelledRequestDoesNotRetry() throws Exception {
        noAds();
        PostListActivity list = openList();
        // Two fetches in a row, so the first is cancelled and only one reply stores download_url.
        url("https://a");
        list.fetchPosts(true);
        list.fetchPosts(true);
        waitFor(() -> "https://a".equals(PrefsHelper.getDownloadUrl()));
        // download_url changes after that reply. If the cancelled request had scheduled a retry,
        // it would store the new value within the next 11 s.
        url("https://b");
        advance(11000);
        settle();
        assertEquals("https://a", PrefsHelper.getDownloadUrl());
    }

    @Test
    public void refreshMenuAndPullReloadAndScrollToTop() throws Exception {
        noAds();
        PostListActivity list = openList();
        RecyclerView view = list.findViewById(R.id.postListView);
        // Scrolled away from the top first, so the test can prove the refresh brings the list back
        // to position 0.
        view.scrollToPosition(5);
        assertTrue(top(view) > 0);
        retitle("Menu title");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        list.onOptionsItemSelected(((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_refresh));
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, top(view));
        assertEquals("Menu title", text(view.getChildAt(0)));

        retitle("Pulled title");
        // Imitates a pull by setting refreshing and calling the layout's private listener that the
        // app registered.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("Pulled title", text(rows(list).get(0)));
    }

    @Test
    public void backTwiceWithin2sExitsAfterSplash() throws Exception {
        noAds();
        PostListActivity list = openList();
        // During the splash period back presses do nothing.
        list.onBackPressed();
        list.onBackPressed();
        assertFalse(list.isFinishing());
        advance(7000);
        // After the splash, the first press only shows the toast. A press 2 s later is outside the
        // window and shows it again, and a press right after that exits.
        list.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        advance(2000);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
