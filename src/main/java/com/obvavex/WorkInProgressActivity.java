/*
 * Shows a screen built only from the launching intent: the "message" extra becomes the text and
 * the "image" extra is passed to Glide as the image source. The activity holds no other state, so
 * whoever starts it must put both extras in.
 */
package com.obvavex;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.coinmasterrewards.cmc.R;

/**
 * Shown while the backend answers 503: its message and image.
 */
public class WorkInProgressActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_in_progress);
        TextView messageText = findViewById(R.id.txt_message);
        ImageView image = findViewById(R.id.img_wip);
        messageText.setText(getIntent().getStringExtra("message"));
        Glide.with(this).load(getIntent().getStringExtra("image")).into(image);
    }
}
