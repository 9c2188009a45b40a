/*
 * Checks the application's start-up bookkeeping and the terms screen. onCreate keeps the stored
 * device id but rewrites the version code and the ad switch. AcceptTermPrivacyActivity enables its
 * agree button only while the checkbox is checked, opens the policy url, stores acceptance, and
 * goes straight to the post list once terms are accepted.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;

import com.coinmasterrewards.cmc.R;
import com.obvavex.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndTermsTest extends AppTestCase {
    @Test
    public void startKeepsDeviceIdAndRewritesVersionAndAdSwitch() throws Exception {
        String deviceId = PrefsHelper.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // These are values the next onCreate must overwrite: 99 becomes 1 and false becomes true.
        PrefsHelper.setAppVersionCode(99);
        PrefsHelper.setAdOpen(false);
        app.onCreate();
        assertEquals(deviceId, PrefsHelper.getDeviceId());
        assertEquals(1, (int) PrefsHelper.getAppVersionCode());
        assertTrue(PrefsHelper.getAdOpen());
        // debugMode is a static flag, so the finally block resets it for the tests that follow.
        // While it is set, onCreate turns ads off.
        try {
            AppApplication.debugMode = true;
            app.onCreate();
            assertFalse(PrefsHelper.getAdOpen());
        } finally {
            AppApplication.debugMode = false;
        }
        // The subscribe flag is waited for rather than asserted at once, since it is not yet set
        // when onCreate returns.
        waitFor(PrefsHelper::getIsSubscribe);
    }

    @Test
    public void termsEnableAgreeOpenPolicyAndAreSkippedOnceAccepted() {
        AcceptTermPrivacyActivity terms = Robolectric.buildActivity(AcceptTermPrivacyActivity.class).setup().get();
        Button agree = terms.findViewById(R.id.btn_agree);
        CheckBox checkBox = terms.findViewById(R.id.checkbox);
        assertFalse(agree.isEnabled());
        checkBox.setChecked(true);
        assertTrue(agree.isEnabled());
        checkBox.setChecked(false);
        assertFalse(agree.isEnabled());

        terms.findViewById(R.id.txt_privacy).performClick();
        assertEquals(terms.getString(R.string.term_privacy_policy_url),
                shadowOf(terms).getNextStartedActivity().getDataString());

        checkBox.setChecked(true);
        agree.performClick();
        assertTrue(PrefsHelper.getAcceptTermPrivacy());
        assertEquals(PostListActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        AcceptTermPrivacyActivity again = Robolectric.buildActivity(AcceptTermPrivacyActivity.class).setup().get();
        // Once acceptance is stored, a new launch finishes at once and forwards to
        // PostListActivity.
        assertTrue(again.isFinishing());
        assertEquals(PostListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
