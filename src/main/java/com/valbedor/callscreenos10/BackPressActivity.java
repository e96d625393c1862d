package com.valbedor.callscreenos10;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

/**
 * Exit screen shown once an unpurchased user leaves: the promoted app held in AllData.NativeAd*,
 * with Install opening its store page and Exit closing the screen.
 */
public class BackPressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_press);

        CardView OurNativeAd = (CardView) findViewById(R.id.OurNativeAd);
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView adsByAppodesk = (TextView) findViewById(R.id.adsByAppodesk);
        TextView txt_disc = (TextView) findViewById(R.id.txt_disc);
        TextView txtRate = (TextView) findViewById(R.id.txtRate);
        TextView downloadCount = (TextView) findViewById(R.id.downloadCount);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        Button btnInstall = (Button) findViewById(R.id.btnInstall);
        Button btnExit = (Button) findViewById(R.id.btnExit);

        OurNativeAd.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(Preferences.getADRes(getApplicationContext()) + AllData.NativeAdIconLink).apply(
                new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon)).into(img_logo);
        txt_title.setText(AllData.NativeAdTitle);
        txt_disc.setText(AllData.NativeAdDisc);
        txtRate.setText("(" + AllData.NativeAdStar + ")");
        downloadCount.setText(AllData.NativeAdDownload);
        ratingBar.setRating(Float.parseFloat(AllData.NativeAdStar));
        adsByAppodesk.setText(Html.fromHtml(getResources().getString(R.string.link)));

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AllData.NativeAdLink)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + AllData.NativeAdLink)));
                }
                finish();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
