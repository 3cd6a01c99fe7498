/*
 * Shows a full-screen splash, asks for an interstitial ad, and then opens MainActivity. It moves
 * on when the ad is closed, 3 seconds after a failed load, or after a 15-second timer if no ad has
 * been shown by then. Ad_Show is true while waiting and is cleared once the ad shows or navigation
 * starts, so the timers do nothing after that.
 */
package com.lannovex.pdftools.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash_Activity extends Activity {

    InterstitialAd interstitial;

    private InterstitialAd interstitialAd;
    Boolean full_Ad=false;
    /**
     * Delay in milliseconds between a failed ad load and moving on.
     */
    private int TIME_OUT = 3000;
    private Boolean isLoaded=true;

    boolean Ad_Show=false;
    // Holds the pending timers, which onDestroy removes so that a closed splash opens nothing.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Ad_Show) {
                    GoToMainScreen();
                }
            }
        }, 3 * 5000);


            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Ad_Global.AD_Full);
            Ad_Show=true;


            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // Shows the ad only while still waiting, and clears the flag first so the
                    // timers cannot navigate under it.
                    if (interstitialAd.isLoaded() && Ad_Show) {

                        Ad_Show = false;

                        interstitialAd.show();

                    }


                }

                @Override
                public void onAdFailedToLoad(int errorCode) {


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Ad_Show) {
                                GoToMainScreen();
                            }
                        }
                    }, TIME_OUT);


                }

                @Override
                public void onAdClosed() {

                    GoToMainScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            interstitialAd.loadAd(adRequest);


    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }







    private void GoToMainScreen(){

        // Cleared before navigating so a timer that fires later cannot start MainActivity a second
        // time.
        Ad_Show = false;
        startActivity(new Intent(Splash_Activity.this,MainActivity.class));

        finish();
    }
}
