/*
 * Base class for the app's Robolectric tests. Before each test it resets the static app state,
 * runs the Application's onCreate again, copies the images and data.json from stubs/backend into
 * target/test-backend, and starts BackendServer on BASE_URL's port serving that copy. After each
 * test it cancels pending network calls and stops the server. Subclasses change the parsed data
 * and call writeData so the next request sees the change. They pump the main looper with waitFor
 * and advance while real network threads run, and read the list through the static helpers for
 * rows, text and the backend's current view counts.
 */
package com.obvavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.coinmasterrewards.cmc.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvavex.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import config.ApiConstants;
import config.AppInfo;

/**
 * Runs each test as one launch of the app against its own backend stand-in, whose data file the
 * test may change through data and writeData().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static final String GAME = "com.moonactive.obvavex";
    AppApplication app;
    JsonObject data;
    /**
     * Subclasses that restart the server reassign this field, so stopBackend always stops the
     * current instance.
     */
    BackendServer backend;
    private final File dataFile = new File("target/test-backend/data.json");

    @Before
    public void launchApp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Statics outlive the Application between tests, which a device's single process never
        // sees: bind PrefsHelper to this test's preferences and launch once more.
        Field editor = PrefsHelper.class.getDeclaredField("editor");
        editor.setAccessible(true);
        // A null target works because editor is a static field.
        editor.set(null, AppApplication.prefs.edit());
        // Reset because it lives on across tests: one list test expects exactly 2 after its own
        // two launches.
        AppApplication.sessionCount = 0;
        // Put back to its starting value, since earlier tests may have changed it.
        AppApplication.bannerType = "MediumRectangle";
        app.onCreate();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);

        // stubs/backend/images must exist, or listFiles returns null and the loop throws.
        File images = new File(dataFile.getParentFile(), "images");
        images.mkdirs();
        for (File image : new File("stubs/backend/images").listFiles())
            Files.copy(image.toPath(), new File(images, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Each test starts from the untouched stub file, so changes made by an earlier test never
        // carry over.
        data = JsonParser.parseString(Files.readString(new File("stubs/backend/data.json").toPath())).getAsJsonObject();
        writeData();
        // Started only after writeData, so the very first request already sees this test's data.
        backend = BackendServer.start(new URL(ApiConstants.BASE_URL).getPort(), dataFile);
    }

    @After
    public void stopBackend() {
        // Cancels first, so requests this test left queued cannot reach the next test's server.
        AndroidNetworking.cancelAll();
        backend.stop();
    }

    void writeData() throws Exception {
        // The server reads the file, not this object, so changes to data take effect only after
        // this call.
        Files.writeString(dataFile.toPath(), data.toString());
    }

    /** Switches both ad networks off in the backend's data. */
    void noAds() throws Exception {
        // All three ad blocks are closed, my_ads included.
        data.getAsJsonObject("gl_ads").addProperty("ad_open", false);
        data.getAsJsonObject("fb_ads").addProperty("ad_open", false);
        data.getAsJsonObject("my_ads").addProperty("ad_open", false);
        writeData();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A condition not met within 10 s of wall-clock time fails the test with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each poll runs the main-looper tasks already due, so callbacks posted by network
            // threads run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void advance(long millis) {
        // Moves the simulated clock forward and runs every task due within that span, such as
        // delayed retries or splash timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the list and waits for the backend's posts. */
    PostListActivity openList() throws Exception {
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class).setup().get();
        // The swipe layout becoming visible shows that the posts have arrived. The extra 10 ms
        // runs tasks posted right after that.
        waitFor(() -> list.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        advance(10);
        return list;
    }

    /** The list's rows as laid out on a tall screen. */
    static List<View> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.postListView);
        // An exact 480x4000 measure lets the RecyclerView lay out all the stub list's rows as
        // children without an attached window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            rows.add(view.getChildAt(i));
        return rows;
    }

    /** A row's title, or an ad row's headline. */
    static String text(View row) {
        TextView title = row.findViewById(R.id.txt_title);
        // Ad rows have no txt_title child, because their root is itself the TextView.
        return String.valueOf((title != null ? title : (TextView) row).getText());
    }

    /** The view count that the backend now gives a post. */
    static String viewCount(String cmId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    ApiConstants.BASE_URL + ApiConstants.CONFIG_ENDPOINT).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("app_package", AppInfo.PACKAGE_NAME);
            connection.getOutputStream().write("device_id=test&app_version=1&user_id=1".getBytes());
            for (JsonElement post : JsonParser.parseString(new String(connection.getInputStream().readAllBytes()))
                    .getAsJsonObject().getAsJsonArray("data"))
                if (post.getAsJsonObject().get("cm_id").getAsString().equals(cmId))
                    return post.getAsJsonObject().get("view_count").getAsString();
            // null means no post has that cm_id.
            return null;
        } catch (Exception e) {
            // Wrapped as unchecked so the helper can be called inside lambdas passed to waitFor.
            throw new RuntimeException(e);
        }
    }

    /** Makes the game (or any package) installed, with a launcher activity. */
    void install(String packageName) {
        // Registers a MainActivity with a MAIN/LAUNCHER filter, so asking for the package's launch
        // intent finds it.
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
