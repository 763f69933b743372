/*
 * Sets up a screen with two buttons and one AdsController. It gives the controller the ad IDs,
 * then starts loading the FAN interstitial, the FAN video and Unity ads. Each button asks the
 * controller to show whichever interstitial or rewarded video is ready. AdMob is not loaded here;
 * the controller loads it only after a FAN load fails.
 */
package com.braranex.pluginads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.braranex.pluginads.controller.AdsController;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PLUGINADS-MainActivity";

    private Button btnInter;
    private Button btnVideo;
    public AdsController adsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnInter = findViewById(R.id.btn_inter);
        btnVideo = findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);
        btnInter.setOnClickListener(this);

        // A controller assigned to the public field before onCreate is kept rather than replaced.
        if (adsController == null) {
            adsController = new AdsController();
        }
        adsController.initAds(this,
                "YOUR_PLACEMENT_ID",
                "YOUR_PLACEMENT_ID",
                "YOUR_UNITY_GAME_ID",
                "_ca-app-pub-3940256099942544/1033173712",
                "_/6499/example/rewarded-video");

        // These must come after initAds, which stores the activity, the IDs and the managers these
        // calls read.
        adsController.initInterFAN();
        adsController.initVideoFAN();
        adsController.initUnityAds();
    }

    @Override
    public void onClick(View v) {
        // Any other view ID falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_inter:
                adsController.callShowInter();
                break;
            case R.id.btn_video:
                adsController.callShowVideo();
                break;
        }
    }
}
