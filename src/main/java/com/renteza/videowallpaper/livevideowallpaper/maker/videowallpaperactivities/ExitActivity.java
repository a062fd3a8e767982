/*
 * Confirmation screen reached by Back on the main screen; its two buttons and Back choose between
 * ending the task and returning to a new main screen.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renteza.videowallpaper.livevideowallpaper.maker.R;

/**
 * Asks whether to leave: Yes closes the app, No and Back return to the main screen.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so there is nothing left to return to.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The main screen finishes itself when it opens this one, so a new MainActivity is started
        // instead of going back to the old one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
