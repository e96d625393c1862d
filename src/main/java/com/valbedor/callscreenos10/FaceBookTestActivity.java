/*
 * Tries three Facebook Audience Network formats on one screen. It shows an interstitial as soon as
 * one loads, adds a 50-dp banner that toasts its load, error, click and impression events, and
 * loads native ads that appear as a horizontal scroll of 300-height native views. All three
 * requests start in onCreate, and the other interstitial callbacks and the native error callback
 * are empty.
 */
package com.valbedor.callscreenos10;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

public class FaceBookTestActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private NativeAdScrollView nativeAdScrollView;
    private NativeAdsManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_test);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_facebook));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as it loads, so the interstitial covers the screen once the
                // request succeeds. A failed load is ignored by the empty onError.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The banner is built in code and added to banner_container. loadAd is called only after
        // the listener is attached, so every banner event reaches the toasts.
        AdView adView = new AdView(getApplicationContext(), getString(R.string.banner_facebook),
                AdSize.BANNER_HEIGHT_50);

        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Toast.makeText(getApplicationContext(), "Error: " + error.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(getApplicationContext(), "Ad loaded!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Toast.makeText(getApplicationContext(), "Ad clicked!", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Toast.makeText(getApplicationContext(), "Impression logged!", Toast.LENGTH_LONG).show();

            }
        });

// Request an ad
        adView.loadAd();
        // Asks the manager for 5 native ads from the native placement.
        manager = new NativeAdsManager(getApplicationContext(), getString(R.string.native_facebook), 5);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdsLoaded() {
                // Built here because the scroll view reads its ads from the loaded manager,
                // showing each one as a 300-height native view.
                nativeAdScrollView = new NativeAdScrollView(getApplicationContext(), manager, NativeAdView.Type.HEIGHT_300);
                final LinearLayout hscrollContainer = FaceBookTestActivity.this.findViewById(R.id.hscrollContainer);
                hscrollContainer.addView(nativeAdScrollView);
            }


        });
        // Asks the SDK to precache all ad media along with the ads.
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }
}
