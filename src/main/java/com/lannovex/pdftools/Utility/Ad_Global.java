/*
 * Static helpers that load ads. Get_Full loads an interstitial that shows itself as soon as it has
 * loaded, and Get_Banner adds a smart banner to the calling activity's ad container. Both do
 * nothing unless AdStatus is true and isOnline finds a network. Both print and swallow any
 * exception. isTestAppAds picks which set of unit IDs they use.
 */
package com.lannovex.pdftools.Utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannovex.pdftools.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ad_Global {

    /**
     * Holds the banner from the latest Get_Banner call, and each call replaces it.
     */
    public static AdView adView;

    public static String AD_Banner_ID_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static String AD_Full_ID_Test = "ca-app-pub-3940256099942544/1033173712";
    public static String AD_Banner = "ca-app-pub-3940256099942544/6300978111";
    public static String AD_Full = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static String Native_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * When true, both loaders use the *_TEST/_Test unit IDs; otherwise they use AD_Banner and
     * AD_Full.
     */
    public static boolean isTestAppAds = false;
    /**
     * Setting this to false turns off both Get_Full and Get_Banner.
     */
    public static boolean AdStatus = true;


    // Sets up an interstitial with a listener and loads a request into it.
    public static void Get_Full(final Context con) {
        if (AdStatus) {
            try {
                if (isOnline(con)) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    final InterstitialAd interstitialAd = new InterstitialAd(con);
                    interstitialAd.setAdUnitId(isTestAppAds ? AD_Full_ID_Test : AD_Full);
                    // The listener keeps this ad so it can show it from onAdLoaded.
                    interstitialAd.setAdListener(new Ad_Listener_Class(interstitialAd));
                    interstitialAd.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    // Adds a banner view to the activity's ad container and loads a request into it.
    public static void Get_Banner(Context con) {

        if(AdStatus){
            try {
            // con must be an Activity whose layout has a RelativeLayout with id adView. Otherwise
            // the cast throws, and the catch below prints the error.
            RelativeLayout r_lay = (RelativeLayout) ((Activity) con).findViewById(R.id.adView);
                if (isOnline(con)) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The container is only made visible when a request is sent; offline, it keeps
                    // its visibility from the layout.
                    r_lay.setVisibility(View.VISIBLE);
                    adView = new AdView(con);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(isTestAppAds ? AD_Banner_ID_TEST : AD_Banner);
                    // Nothing here removes a banner that an earlier call added to this container.
                    r_lay.addView(adView);
                    adView.loadAd(adRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    static class Ad_Listener_Class extends AdListener {
        private final InterstitialAd interstitialAd;

        Ad_Listener_Class(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdLoaded() {
            // Checks the ad is ready before showing it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }


        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
        }

    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and is connected or connecting; with no
        // active network, it returns false.
        return cManager.getActiveNetworkInfo() != null && cManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
