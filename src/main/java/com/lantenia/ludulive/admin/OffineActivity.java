/*
 * Shows the offline screen with a retry button, and makes Back close every activity in the task
 * instead of returning to an earlier one.
 */
package com.lantenia.ludulive.admin;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lantenia.ludulive.app.R;

import unnamed.RetryClickListener;

public class OffineActivity extends AppCompatActivity {

    @Override
    public final void onBackPressed() {
        // finishAffinity exits the task rather than going back.
        finishAffinity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offine);

        getWindow().setStatusBarColor(Color.BLACK);
        Button retryButton = findViewById(R.id.retry_btn);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF76FF03);
        // The eight values are x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top corners are rounded, by 80 px.
        gradientDrawable.setCornerRadii(new float[]{80, 80, 80, 80, 0, 0, 0, 0});
        retryButton.setBackground(gradientDrawable);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }
}
