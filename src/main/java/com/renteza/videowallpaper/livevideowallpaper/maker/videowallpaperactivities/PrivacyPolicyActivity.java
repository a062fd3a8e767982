/*
 * Shows a policy web page inside a WebView under a toolbar whose up arrow returns to the previous
 * screen. Loading progress from the WebChromeClient drives the toolbar title and hides the
 * progress bar once the page reaches 100 percent.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renteza.videowallpaper.livevideowallpaper.maker.R;

public class PrivacyPolicyActivity extends AppCompatActivity {


    /**
     * Address loaded into the WebView at the end of onCreate. Because it is public and static, the
     * value it holds when onCreate runs is the one that loads.
     */
    public static String  privacyPolicy="https://sites.google.com/view/example-apps/home";

    private WebView privacy_policy;


    private Toolbar toolbar;

    private ProgressBar progressBar_policy;




    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_poilcy);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



       progressBar_policy =findViewById(R.id.progressBar_policy);


        privacy_policy = findViewById(R.id.privacy_policy);
       // Each progress report sets the title back to the loading text. Only a report of 100
       // switches it to the final title and removes the bar.
       privacy_policy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                toolbar.setTitle("Loading...");
                // Progress arrives as 0 to 100, while the activity's window progress scale runs
                // from 0 to 10000. So 50 becomes 5000.
                PrivacyPolicyActivity.this.setProgress(progress * 100);
                if (progress == 100) {
                    toolbar.setTitle("Privacy Policy");
                    progressBar_policy.setVisibility(View.GONE);
                }
            }
        });
        privacy_policy.getSettings().setJavaScriptEnabled(true);
        privacy_policy.loadUrl(privacyPolicy);


    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

}
