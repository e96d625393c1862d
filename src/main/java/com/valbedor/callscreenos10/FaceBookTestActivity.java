package com.valbedor.callscreenos10;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.a_2;
import com.facebook.ads.c_2;
import com.facebook.ads.d;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.facebook.ads.h;
import com.facebook.ads.l;
import com.facebook.ads.n;
import com.facebook.ads.t;
import com.facebook.ads.v;
import com.facebook.ads.w;
import com.facebook.ads.y;

/**
 * Wires listeners for three ad objects built from the interstitial_facebook, banner_facebook and
 * native_facebook string resources.
 */
public class FaceBookTestActivity extends AppCompatActivity {

    private l interstitialAd;
    private v nativeAdScrollView;
    private y manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_test);

        f.a("YOUR_TEST_DEVICE_HASH");

        interstitialAd = new l(this, getString(R.string.interstitial_facebook));
        interstitialAd.a();
        interstitialAd.a(new n() {
            @Override
            public void onInterstitialDisplayed(a_2 ad) {

            }

            @Override
            public void onInterstitialDismissed(a_2 ad) {

            }

            @Override
            public void onError(a_2 ad, c_2 adError) {

            }

            @Override
            public void onAdLoaded(a_2 ad) {
                // Called from the interstitial's own onAdLoaded callback, so it runs only once a
                // load has completed.
                interstitialAd.c();
            }

            @Override
            public void onAdClicked(a_2 ad) {

            }

            @Override
            public void onLoggingImpression(a_2 ad) {

            }
        });

        // The banner gets the application context, while the interstitial above gets the activity.
        h adView = new h(getApplicationContext(), getString(R.string.banner_facebook),
                g.c);

        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        // Each banner callback reports through a long toast. Ad errors, loads, clicks and
        // impressions are therefore visible on screen.
        adView.setAdListener(new d() {
            @Override
            public void onError(a_2 ad, c_2 error) {
                Toast.makeText(getApplicationContext(), "Error: " + error.b(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(a_2 ad) {
                Toast.makeText(getApplicationContext(), "Ad loaded!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(a_2 ad) {
                Toast.makeText(getApplicationContext(), "Ad clicked!", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onLoggingImpression(a_2 ad) {
                Toast.makeText(getApplicationContext(), "Impression logged!", Toast.LENGTH_LONG).show();

            }
        });

// Request an ad
        adView.a();
        manager = new y(getApplicationContext(), getString(R.string.native_facebook), 5);
        manager.a(new y.a_2() {
            @Override
            public void onAdError(c_2 adError) {

            }

            @Override
            public void onAdsLoaded() {
                // The scroll view is created only after ads have loaded. onAdError does nothing,
                // so on error hscrollContainer stays empty.
                nativeAdScrollView = new v(getApplicationContext(), manager, w.a_2.HEIGHT_300);
                // FaceBookTestActivity.this is needed here because a bare this would refer to the
                // anonymous listener.
                final LinearLayout hscrollContainer = FaceBookTestActivity.this.findViewById(R.id.hscrollContainer);
                hscrollContainer.addView(nativeAdScrollView);
            }


        });
        manager.a(t.b_2.ALL);
    }
}
