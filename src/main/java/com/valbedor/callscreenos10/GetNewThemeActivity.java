/*
 * Shows a list of themes fetched from a remote service, with a banner ad below it. onCreate sets
 * up the toolbar and the RecyclerView, then seUpOurAd starts an asynchronous request. The list
 * adapter is set only when the callback gets a body that holds theme data, so the recycler view
 * and progress bar must be found before the call is made. Tapping a row copies that theme's fields
 * into an Intent and opens InterstitialActivity with isAd false. The banner section loads AdMob or
 * Facebook based on a stored flag, or hides both banner views when a stored payload exists.
 */
package com.valbedor.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.valbedor.callscreenos10.adapter.ThemeAdepter;
import com.valbedor.callscreenos10.gs.Theme;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.ApiClientThemes;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class GetNewThemeActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar pbHeaderProgress;
    /**
     * Starts empty and is replaced by the response list. The click listener reads this field at
     * tap time, so positions index the same list that was handed to the adapter.
     */
    private List<Theme.Themesdata> adData = new ArrayList<>();


    /**
     * Fetches only when a network connection is reported. With no connection nothing is requested,
     * the progress bar keeps the visibility the layout gives it, and the list stays empty.
     */
    private void seUpOurAd() {
        if(AllData.HaveNetworkConnection(getApplicationContext())) {
            pbHeaderProgress.setVisibility(View.VISIBLE);
            // Sends the stored token, this app's package name and the string "10", as given. The
            // call is enqueued, so onCreate carries on without waiting for the answer.
            ApiClientThemes.getThemeClient(getApplicationContext()).create(ApiInterface.class)
                    .getThemes(Preferences.getTocken(getApplicationContext()), getPackageName(), "10")
                    .enqueue(new Callback<Theme>() {
                        @Override
                        public void onFailure(Call<Theme> call, Throwable t) {
                            pbHeaderProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(Call<Theme> call, Response<Theme> response) {
                            // The bar is hidden once any answer arrives. An error answer carries
                            // no body; the list then stays empty.
                            pbHeaderProgress.setVisibility(View.GONE);
                            if (response.body() == null || response.body().getThemesdata() == null) {
                                return;
                            }
                            adData = response.body().getThemesdata();
                            // A fresh adapter is set on each usable response. The listener
                            // receives only a position and looks the theme up in adData.
                            recyclerView.setAdapter(new ThemeAdepter(getApplicationContext(), adData, new ThemeAdepter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(getApplicationContext(), InterstitialActivity.class);
                                    // The ID is sent as an int, so getID must hold a decimal
                                    // integer string or parseInt throws. InterstitialActivity
                                    // reads AdID only when isAd is true.
                                    intent.putExtra("AdID", Integer.parseInt(adData.get(position).getID()));
                                    intent.putExtra("AdLink", adData.get(position).getAdLink());
                                    intent.putExtra("AdTitle", adData.get(position).getAdTitle());
                                    intent.putExtra("AdDisc", adData.get(position).getAdDesc());
                                    intent.putExtra("AdBanner", adData.get(position).getAdBanner());
                                    intent.putExtra("AdLogo", adData.get(position).getAdIcon());
                                    // InterstitialActivity reads these extras with getStringExtra
                                    // and parses AdRate as a float for its rating bar.
                                    intent.putExtra("AdDownloadCount", adData.get(position).getAdDownload());
                                    intent.putExtra("AdRate", adData.get(position).getAdStar());
                                    intent.putExtra("AdBigBanner",adData.get(position).getAdBigBanner());
                                    // With false, InterstitialActivity loads images from the theme
                                    // resource base and opens the store page directly, without
                                    // first sending a count request.
                                    intent.putExtra("isAd", false);
                                    startActivity(intent);
                                }
                            }));
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_new_theme);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("More themes");
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView = findViewById(R.id.recycler_view);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The request needs only the recycler view and the progress bar found above, so it can
        // start before the ad setup.
        seUpOurAd();

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id_admob));
        final AdView mAdView = findViewById(R.id.adView);
        final LinearLayout bannerContainer = findViewById(R.id.banner_container);
        // A non-null payload hides both banner views. With no payload, exactly one ad network is
        // loaded on each onCreate.
        if (Preferences.getPayload(getApplicationContext()) == null) {

            // Banners alternate between AdMob and Facebook on each visit
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                // Writing true here makes the next onCreate take the Facebook branch, which writes
                // false again.
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);
                // The AdMob view is made visible only once an ad has loaded. Until then it keeps
                // the visibility the layout gives it.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            } else {

                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                // The Facebook banner is built in code at 50dp height and added to
                // banner_container. The AdMob view in this branch is left as the layout has it.
                com.facebook.ads.AdView facebookAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(facebookAdView);
                facebookAdView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this screen instead of navigating to a declared
            // parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
