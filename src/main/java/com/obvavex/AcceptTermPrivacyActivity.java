/*
 * Shows a terms-and-privacy gate before the post list. If acceptance is already stored, onCreate
 * forwards straight to PostListActivity and finishes. Otherwise the agree button is tied to the
 * checkbox, and pressing it stores acceptance before forwarding. Tapping the privacy text opens
 * the policy URL from resources.
 */
package com.obvavex;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvavex.utils.AppUtils;
import com.obvavex.utils.PrefsHelper;
import com.coinmasterrewards.cmc.R;

public class AcceptTermPrivacyActivity extends AppCompatActivity {
    private Button agreeButton;
    private CheckBox termsCheckBox;
    private TextView privacyText;

    private void initViews() {
        termsCheckBox = findViewById(R.id.checkbox);
        privacyText = findViewById(R.id.txt_privacy);
        agreeButton = findViewById(R.id.btn_agree);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_privacy);
        initViews();

        // The setup below still runs on this path, because finish() only asks the system to close
        // the activity; it does not return from onCreate.
        if (PrefsHelper.getAcceptTermPrivacy()) {
            startActivity(new Intent(this, PostListActivity.class));
            finish();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A ticked checkbox gives the button full opacity and enables it; an unticked one dims it
        // to 0.1 alpha and disables it.
        termsCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                agreeButton.setAlpha(1);
                agreeButton.setEnabled(true);
            } else {
                agreeButton.setAlpha(0.1f);
                agreeButton.setEnabled(false);
            }
        });

        // The listener is attached before this call, so a box that changes from checked to
        // unchecked here also dims and disables the button.
        termsCheckBox.setChecked(false);
        privacyText.setOnClickListener(view -> AppUtils.openUrl(AcceptTermPrivacyActivity.this, getString(R.string.term_privacy_policy_url)));
        agreeButton.setOnClickListener(view -> {
            // Acceptance is stored before navigating, so on the next launch the check at the top
            // of onCreate skips this screen.
            PrefsHelper.setAcceptTermPrivacy(true);
            startActivity(new Intent(AcceptTermPrivacyActivity.this, PostListActivity.class));
            finish();
        });

    }
}
