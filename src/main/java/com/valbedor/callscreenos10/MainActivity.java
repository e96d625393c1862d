/*
 * Builds the app's main screen: a toolbar, a swipeable page of fragments, an ad area and an exit
 * dialog. onCreate first fills in default settings, opens the intro if it has not been done, and
 * creates a hidden temp folder. It then counts launches toward a share prompt. Unless the
 * "isPurchsed" extra is true, it asks two ad sources at once, the app's own ad server and AdMob,
 * and the shared nativeloaded flag decides which card stays visible. Purchased users get a
 * one-page pager and no ads. Back press never closes the screen directly; only the rate dialog's
 * Exit button finishes it.
 */
package com.valbedor.callscreenos10;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.appintro.AppIntroActivity;
import com.valbedor.callscreenos10.fragments.MainOneFragment;
import com.valbedor.callscreenos10.fragments.MainTwoFragment;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.plus.PlusShare;

import java.io.File;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds a builder rather than a dialog, so each back press creates and shows a fresh dialog;
     * it is only assigned at the end of onCreate.
     */
    private AlertDialog.Builder alert_rate;
    /**
     * Card for the ad from the app's own ad server; it becomes visible only if that ad arrives
     * before an AdMob ad.
     */
    private CardView OurNativeAd;
    /**
     * Set to true once an AdMob ad has loaded; both ad callbacks run on the main thread, so this
     * plain field is enough to settle which ad is shown.
     */
    private Boolean nativeloaded = false;

    /**
     * Registers each asset view with the AdMob view and fills it from the ad. It then shows either
     * the video media view or the first still image, hiding the other one. setNativeAd comes last,
     * after all asset views are registered, so the SDK can track impressions and clicks on them.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // With video the media view plays it and the still image is hidden; without video the
        // first image from the ad is shown instead.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }


    /**
     * Pager adapter whose page count is fixed at construction: 2 for free users and 1 for
     * purchased users, so MainTwoFragment is reachable only when the count is 2.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private int NumbOfTabs;

        private ViewPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.NumbOfTabs = NumOfTabs;
        }

        @Override
        public int getCount() {
            // Reads the count passed to the constructor; the pager never adds pages later.
            return this.NumbOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Makes a new fragment on every call, as FragmentStatePagerAdapter expects. Position 0
            // gives MainOneFragment and any other position gives MainTwoFragment.
            if (position == 0) {
                return new MainOneFragment();
            } else
                return new MainTwoFragment();
        }
    }


    /**
     * Shows the share prompt. It cannot be dismissed by back or by tapping outside, so one of its
     * two buttons must close it.
     */
    private void showGPlusDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.layout_share_dialog);
        dialog.setCancelable(false);

        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);


        btnYes.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The prompt is closed before the share screen opens, so it is gone when the user
                // returns.
                dialog.cancel();

                PlusShare.Builder builder =
                        new PlusShare.Builder(MainActivity.this);

                builder.setType("text/plain");
// Set the share target.
                builder.setContentUrl(Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + getPackageName()));

// Set the pre-filled message.
                builder.setText("Checkout this awesome application " +
                        getString(R.string.app_name) + " Download now...");

                // Starts the share screen built from the Play Store link and pre-filled text
                // above.
                startActivityForResult(builder.getIntent(), 0);
            }
        });


        btnNo.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }

        });


        // The window attributes are copied, widened to the full screen width, and applied only
        // after show().
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(wmlp);

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never finishes the activity here; leaving goes through the
        // dialog's Exit button.
        alert_rate.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);


        // Writes the defaults from R.xml.settings into the private AllData.MAIN_PREFS file. Keys
        // the user has already set keep their values.
        PreferenceManager.setDefaultValues(getApplicationContext(), AllData.MAIN_PREFS, Context.MODE_PRIVATE,
                R.xml.settings, true);


        // The intro opens on top, while this activity keeps setting itself up underneath.
        if (!Preferences.getIntro(MainActivity.this))
            startActivity(new Intent(MainActivity.this, AppIntroActivity.class));


        // Purchase state comes only from the launching intent and defaults to false, so a plain
        // launch is treated as not purchased.
        Boolean isPurchsed = getIntent().getBooleanExtra("isPurchsed", false);

        // For example, with app_name "Call Screen" a purchased user sees "Call Screen (PRIME)".
        toolbar.setTitle(!isPurchsed ? getString(R.string.app_name) :
                getString(R.string.app_name) + " (PRIME)");
        setSupportActionBar(toolbar);

        // The folder name gets a leading dot, giving a path such as
        // <filesDir>/.<TEMP_FOLDER_NAME>, and it is created only when missing.
        File tempFolder = new File(getFilesDir() + File.separator + "." +
                AllData.TEMP_FOLDER_NAME);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // The Mobile Ads SDK is initialised before the AdLoader below asks for an ad.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id_admob));

        // The stored counter runs 0, 1, 2, 3. When it reads 3 it is reset to 0 and the prompt is
        // shown, so the prompt appears on every fourth run of onCreate, screen recreations
        // included.
        if (Preferences.getGPlusDialog(getApplicationContext()) == 3) {
            Preferences.setGPlusDialog(getApplicationContext(), 0);
            showGPlusDialog();

        } else {
            Integer dislogCount = Preferences.getGPlusDialog(getApplicationContext()) + 1;
            Preferences.setGPlusDialog(getApplicationContext(), dislogCount);
        }


        OurNativeAd = findViewById(R.id.OurNativeAd);
        // Free users fire both ad requests at once: the server request and the AdMob request.
        if (!isPurchsed) {
            Call<Ad> listCall = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class)
                    .getAds(Preferences.getTocken(getApplicationContext()), "1", getPackageName(), "1");
            listCall.enqueue(new Callback<Ad>() {
                @Override
                public void onResponse(Call<Ad> call, Response<Ad> response) {
                    // An error answer carries no body and an empty list no ad; the card then
                    // stays hidden and AllData keeps its built-in ad.
                    if (response.body() == null || response.body().getData() == null
                            || response.body().getData().isEmpty()) {
                        return;
                    }
                    // Only the first ad in the list is used. Its fields are stored in AllData
                    // static fields so other screens can read them even if this card is not shown.
                    AllData.NativeAdID = response.body().getData().get(0).getID();
                    AllData.NativeAdIconLink = response.body().getData().get(0).getAdIcon();
                    AllData.NativeAdTitle = response.body().getData().get(0).getAdTitle();
                    AllData.NativeAdLink = response.body().getData().get(0).getAdLink();
                    AllData.NativeAdDisc = response.body().getData().get(0).getAdDesc();
                    AllData.NativeAdDownload = response.body().getData().get(0).getAdDownload();
                    AllData.NativeAdStar = response.body().getData().get(0).getAdStar();

                    // When AdMob has already loaded, the server ad is kept in AllData but its card
                    // stays hidden.
                    if (nativeloaded == false) {
                        OurNativeAd.setVisibility(View.VISIBLE);

                        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
                        TextView txt_title = (TextView) findViewById(R.id.txt_title);
                        TextView adsByAppodesk = (TextView) findViewById(R.id.adsByAppodesk);
                        TextView txt_disc = (TextView) findViewById(R.id.txt_disc);
                        TextView txtRate = (TextView) findViewById(R.id.txtRate);
                        TextView downloadCount = (TextView) findViewById(R.id.downloadCount);
                        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
                        Button btnInstall = (Button) findViewById(R.id.btnInstall);


                        // The icon URL is the base address from preferences joined with the ad's
                        // icon path; the default icon is shown while loading and on error.
                        Glide.with(getApplicationContext()).load(Preferences.getADRes(getApplicationContext()) + AllData.NativeAdIconLink).apply(
                                new RequestOptions().placeholder(R.drawable.default_icon).
                                        error(R.drawable.default_icon)
                        ).into(img_logo);

                        txt_title.setText(AllData.NativeAdTitle);
                        txt_disc.setText(AllData.NativeAdDisc);
                        // For example, a star value of "4.5" shows the text "(4.5)" and sets the
                        // rating bar to 4.5.
                        txtRate.setText("(" + AllData.NativeAdStar + ")");
                        downloadCount.setText(AllData.NativeAdDownload);
                        ratingBar.setRating(Float.parseFloat(AllData.NativeAdStar));

                        btnInstall.setOnClickListener(new Button.OnClickListener() {
                            public void onClick(View v) {

                                // This progress dialog cannot be cancelled; one of the two
                                // callbacks below dismisses it.
                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Loading...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // Reports the tap to the ad server before opening the store.
                                // Parsing and re-formatting the ID turns "007" into "7".
                                Call<Ad> listCall = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class)
                                        .setCount(Preferences.getTocken(getApplicationContext()),
                                                String.valueOf(Integer.parseInt(AllData.NativeAdID)));
                                listCall.enqueue(new Callback<Ad>() {
                                    @Override
                                    public void onResponse(Call<Ad> call, Response<Ad> response) {
                                        // Any server answer, even an error code, opens the store;
                                        // only a network failure skips it.
                                        try {
                                            // Tries the Play Store app first and falls back to the
                                            // web page when no app handles market links.
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + AllData.NativeAdLink)));
                                        } catch (android.content.ActivityNotFoundException anfe1) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                                                            AllData.NativeAdLink)));
                                        }

                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();

                                    }

                                    @Override
                                    public void onFailure(Call<Ad> call, Throwable t) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });

                            }
                        });


                        // The link text comes from an HTML string resource, and a tap on the view
                        // also opens the privacy policy page in a browser.
                        adsByAppodesk.setMovementMethod(LinkMovementMethod.getInstance());
                        adsByAppodesk.setText(Html.fromHtml(getResources().getString(R.string.link)));
                        adsByAppodesk.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.adnetwork.example/privacy-policy.html"));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<Ad> call, Throwable t) {

                }
            });


            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_admob));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                    // Marks AdMob as the winner so a later server response will not show its own
                    // card.
                    nativeloaded = true;

                    // If the server ad was already showing, it is hidden in favour of the AdMob
                    // view.
                    OurNativeAd.setVisibility(View.GONE);
                    NativeAppInstallAdView nativeAppInstallAdView =
                            (NativeAppInstallAdView) findViewById(R.id.nativeAd);
                    nativeAppInstallAdView.setVisibility(View.VISIBLE);
                    populateAppInstallAdView(ad, nativeAppInstallAdView);
                }
            });


            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            // The request carries no targeting; the result arrives in the listener registered
            // above.
            adLoader.loadAd(new AdRequest.Builder().build());

        } else {
            // Purchased users never send either ad request and never see the server ad card.
            OurNativeAd.setVisibility(View.GONE);
        }

        ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewpager_home);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Free users get two pages with a dot indicator, while purchased users get one page and
        // the indicator is hidden.
        if (!isPurchsed) {
            viewPager.setAdapter(new ViewPagerAdapter(this.getSupportFragmentManager(), 2));
            indicator.setViewPager(viewPager);
        } else {
            viewPager.setAdapter(new ViewPagerAdapter(this.getSupportFragmentManager(), 1));
            indicator.setVisibility(View.GONE);

        }

        // Built once here and shown from onBackPressed; before this line runs the field is still
        // null.
        alert_rate = new AlertDialog.Builder(this);
        alert_rate.setTitle("Like this app?");
        alert_rate.setMessage("Do you have a few seconds to rate this app? We want to hear your opinion.");
        alert_rate.setPositiveButton("Rate 5 Star", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens this app's own store page, first in the Play Store app and then on the
                    // web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe1) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        alert_rate.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Free users see BackPressActivity with a fade transition before this screen
                // closes.
                if (!isPurchsed) {
                    Intent intent = new Intent(getApplicationContext(), BackPressActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                }

                finish();
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Menu items are inflated only while no purchase payload is stored, so purchased users get
        // an empty action bar.
        if (Preferences.getPayload(getApplicationContext()) == null) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same payload check guards item handling, so menu ids are only checked for
        // unpurchased users.
        if (Preferences.getPayload(getApplicationContext()) == null) {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == R.id.action_gift) {
                // Both the gift and remove-ads screens need a network connection; without one a
                // long toast asks the user to connect.
                if (AllData.HaveNetworkConnection(getApplicationContext()))
                    startActivity(new Intent(getApplicationContext(), GiftAdsActivity.class));
                else
                    Toast.makeText(getApplicationContext(), "Please connect internet first",
                            Toast.LENGTH_LONG).show();
                return true;
            }
            if (id == R.id.action_noads) {
                if (AllData.HaveNetworkConnection(getApplicationContext()))
                    startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
                else
                    Toast.makeText(getApplicationContext(), "Please connect internet first",
                            Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);

    }


}
