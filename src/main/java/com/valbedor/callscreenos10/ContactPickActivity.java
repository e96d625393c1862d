/*
 * Hosts the contact-picking fragment and shows a banner ad below it unless a stored purchase
 * payload exists. When ads are shown, a stored flag switches the banner network between AdMob and
 * Facebook each time the activity is created.
 */
package com.valbedor.callscreenos10;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.valbedor.callscreenos10.fragments.Fragment_contact_pick;
import com.valbedor.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ContactPickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_pick);
        getFragmentManager().beginTransaction().replace(R.id.content_frame,new Fragment_contact_pick()).commit();
        MobileAds.initialize(getApplicationContext(),getString(R.string.app_id_admob));
        final AdView mAdView = findViewById(R.id.adView);
        final LinearLayout linearLayout = (LinearLayout)findViewById(R.id.banner_container);

        // A non-null payload turns ads off, so the else branch hides both banner containers.
        if (Preferences.getPayload(getApplicationContext())==null){
            // The flag flips on every creation. If it is false, it is set to true and AdMob loads.
            // The next creation sees true, sets it to false and loads Facebook. So the order runs
            // false→AdMob, true→Facebook, false→AdMob.
            if (!Preferences.isBannerIsAdmob(getApplicationContext())){
                Preferences.setBannerAdmob(getApplicationContext(),true);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The AdMob view is made visible only after an ad loads, so a failed
                        // request never makes it visible here.
                        mAdView.setVisibility(View.VISIBLE);

                    }
                });
            }else{
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(),false);
                // The Facebook banner is built in code and added to banner_container instead of
                // using the layout's AdMob view.
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);
                linearLayout.addView(adView);
                adView.loadAd();
            }

        }else{
            mAdView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }

    }
}
