/*
 * Shows a full-screen promotion card for one app, built entirely from Intent extras supplied by
 * the caller. The isAd extra, which defaults to true, decides two things. First, it picks the base
 * address that is prefixed to the banner and logo file names. Second, it sets what the install
 * button does: for an ad, it reports the ad ID to the ad service and opens the store page once an
 * answer arrives; otherwise it opens the store page at once. The store page is opened through a
 * market URI, and the web store address is used when no activity handles that URI.
 */
package com.valbedor.callscreenos10;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;

public class InterstitialActivity extends AppCompatActivity {
    /**
     * Set from the extra in onCreate and read again inside the click listener. Callers that omit
     * the extra get the ad behaviour.
     */
    private Boolean isAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and fullscreen flags must come before setContentView, because
        // requesting a window feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interstitial);
        ImageView bannerImage = (ImageView) findViewById(R.id.banner_app);
        ImageView logoImage = (ImageView) findViewById(R.id.img_logo);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        TextView descText = (TextView) findViewById(R.id.txtDisc);
        TextView rateText = (TextView) findViewById(R.id.txtRate);
        TextView downloadCountText = (TextView) findViewById(R.id.downloadCount);
        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.btnInstall);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        TextView adsByAppodeskText = (TextView) findViewById(R.id.adsByAppodesk);
        Context context = getApplicationContext();
        isAd = getIntent().getBooleanExtra("isAd", true);
        adsByAppodeskText.setMovementMethod(LinkMovementMethod.getInstance());
        adsByAppodeskText.setText(Html.fromHtml(getResources().getString(R.string.link)));

        adsByAppodeskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntentOne = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adsvendor.example/privacy-policy.html"));
                startActivity(browserIntentOne);
            }
        });

        if(isAd){
            // Each image URL is the stored ad base string followed by the file name from the
            // extra. The placeholder drawable shows while loading, and the same drawable replaces
            // a failed load.
            Glide.with(context).load(Preferences.getADRes(context) + getIntent().getStringExtra("AdBigBanner")).apply(new RequestOptions().placeholder(R.drawable.default_promo)
                    .error(R.drawable.default_promo)).into(bannerImage);
            Glide.with(context).load(Preferences.getADRes(context) + getIntent().getStringExtra("AdLogo")).apply(new RequestOptions().placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)).into(logoImage);
        }else {
            // Theme entries use the theme resource base instead, with the same file-name extras
            // and fallback drawables.
            Glide.with(context).load(Preferences.getValbeDorCallThemeRes(context) + getIntent().getStringExtra("AdBigBanner")).apply(new RequestOptions().placeholder(R.drawable.default_promo)
                    .error(R.drawable.default_promo)).into(bannerImage);
            Glide.with(context).load(Preferences.getValbeDorCallThemeRes(context) + getIntent().getStringExtra("AdLogo")).apply(new RequestOptions().placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)).into(logoImage);

        }

        titleText.setText(getIntent().getStringExtra("AdTitle"));
        descText.setText(getIntent().getStringExtra("AdDisc"));
        // AdRate is shown in brackets, so 4.5 becomes (4.5). It is also parsed as a float for the
        // rating bar, so it must be a numeric string.
        rateText.setText("(" + getIntent().getStringExtra("AdRate") + ")");
        downloadCountText.setText(getIntent().getStringExtra("AdDownloadCount"));
        ratingBar.setRating(Float.parseFloat(getIntent().getStringExtra("AdRate")));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAd) {
                    final ProgressDialog progressDialog = new ProgressDialog(InterstitialActivity.this);
                    progressDialog.setMessage("Loading...");
                    // The user cannot dismiss the dialog; only the callbacks below close it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class)
                            .setCount(Preferences.getTocken(getApplicationContext()), String.valueOf(getIntent().getIntExtra("AdID", 0))).enqueue(new Callback<Ad>() {
                        @Override
                        public void onFailure(Call<Ad> call, Throwable t) {
                            // On failure the dialog closes and no store page is opened.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Call<Ad> call, Response<Ad> response) {
                            // Open the Play Store app, falling back to the web store page
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                        + getIntent().getStringExtra("AdLink"))));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getIntent().getStringExtra("AdLink"))));
                            }

                            // The dialog is dismissed after whichever store intent was started.
                            // The isShowing check skips dismissing a dialog that is already
                            // closed.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }else {
                    // Non-ad entries send no count request and open the store page immediately,
                    // with the same market-then-web fallback.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + getIntent().getStringExtra("AdLink"))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                + getIntent().getStringExtra("AdLink"))));
                    }
                }
            }
        });

    }
}
