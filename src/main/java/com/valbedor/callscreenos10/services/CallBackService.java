/*
 * Shows a full-screen overlay window with close, block, message and call actions for the number
 * and name passed in the start intent, plus an ad area. onCreate builds the window parameters and
 * inflates and wires the layout. It fills in a house ad and requests an AdMob native install ad,
 * or hides the ad card when a payload preference is stored, then adds the view to the
 * WindowManager. onStartCommand stores Number and Name and writes them to the text views, and a
 * delayed runnable writes them again one second after creation. The close, block, message and call
 * buttons, a tap on the background, or the back key remove the overlay through finish and stop the
 * service.
 */
package com.valbedor.callscreenos10.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.R;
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

import static com.valbedor.callscreenos10.util.AllData.NativeAdDisc;
import static com.valbedor.callscreenos10.util.AllData.NativeAdDownload;
import static com.valbedor.callscreenos10.util.AllData.NativeAdID;
import static com.valbedor.callscreenos10.util.AllData.NativeAdIconLink;
import static com.valbedor.callscreenos10.util.AllData.NativeAdLink;
import static com.valbedor.callscreenos10.util.AllData.NativeAdStar;
import static com.valbedor.callscreenos10.util.AllData.NativeAdTitle;

public class CallBackService extends Service implements OnClickListener, OnKeyListener {
    /**
     * The overlay's view. It is non-null from onCreate until finish removes it, and finish relies
     * on that to remove it only once.
     */
    private View root;
    private WindowManager mWindowManager;
    private LayoutParams mLayoutParams;

    private TextView txt_name;
    private TextView txt_number;
    /**
     * Number and Name are set from the "Number" and "Name" extras in onStartCommand and are read
     * by the block, message and call actions.
     */
    private String Number;
    private String Name;
    /**
     * Card holding the house ad. It is hidden when a payload is stored or once an AdMob ad has
     * loaded.
     */
    private CardView OurNativeAd;

    /**
     * Container that a loaded AdMob view replaces the contents of. It is assigned only in the
     * branch that also loads the ad.
     */
    private FrameLayout frameLayout;

    /**
     * A second call, or a call before the view is attached, does nothing because root is cleared
     * after removal.
     */
    public void finish() {
        if (root != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(root);
                root = null;
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Close and a tap on the background fall through to the shared finish below. The default
        // case returns early, so clicks from other views leave the overlay up.
        switch (view.getId()) {
            case R.id.ic_callback_close:
            case R.id.loutCallBack:
                break;
            case R.id.ic_callback_block:
                // The block list is one comma-joined string, and each block appends ",number". An
                // empty list therefore becomes ",1234567890". Duplicates are not checked, so
                // blocking the same number twice stores it twice.
                String BlockString = getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).getString(AllData.BLOCK_STRING, "");
                BlockString += "," + Number;
                SharedPreferences.Editor editor = getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit();
                editor.putString(AllData.BLOCK_STRING, BlockString);
                editor.apply();
                break;
            case R.id.ic_callback_message:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", Number, null));
                    intent.putExtra("sms_body", "");
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "SMS failed, please try again.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case R.id.ic_callback_call:
                // Uri.encode escapes characters such as # so they survive inside the tel: URI.
                Uri number = Uri.parse("tel:" + Uri.encode(Number));
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without CALL_PHONE the method returns before finish, so the overlay stays up for
                // another choice.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Call failed, please try again after grant Phone permissions", Toast.LENGTH_LONG).show();
                    return;
                }
                getApplicationContext().startActivity(callIntent);
                break;
            default:
                return;
        }
        finish();
        stopSelf();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id_admob));
        // From O, apps may add only TYPE_APPLICATION_OVERLAY windows; earlier releases use
        // TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        } else {
            mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ERROR,
                    LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        }
        mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        root = inflater.inflate(R.layout.layout_call_back, null);

        // onKey receives key events only while root holds focus, hence the two focusable calls
        // that follow.
        root.setOnKeyListener(this);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);

        final RelativeLayout btnCross = root.findViewById(R.id.ic_callback_close);
        final RelativeLayout btnBlock = root.findViewById(R.id.ic_callback_block);
        final RelativeLayout btnSms = root.findViewById(R.id.ic_callback_message);
        final RelativeLayout btnCall = root.findViewById(R.id.ic_callback_call);
        final RelativeLayout Loutclickable = root.findViewById(R.id.loutCallBack);
        txt_name = root.findViewById(R.id.txt_call_back_contact_name);
        txt_number = root.findViewById(R.id.txt_call_back_contact_number);

        btnCross.setOnClickListener(this);
        btnBlock.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        Loutclickable.setOnClickListener(this);


        //Ad Code Start
        OurNativeAd = root.findViewById(R.id.OurNativeAd);
        // A null payload shows ads; any stored payload hides the house card and skips the AdMob
        // request.
        if (Preferences.getPayload(getApplicationContext()) == null) {
            ImageView nativeAdicon = root.findViewById(R.id.img_logo);
            TextView nativeAdtitle = root.findViewById(R.id.txt_title);
            TextView nativeAdAppOdesk = root.findViewById(R.id.adsByAppodesk);
            TextView nativeAddisc = root.findViewById(R.id.txt_disc);
            TextView nativeAdrate = root.findViewById(R.id.txtRate);
            TextView nativeAdDownload = root.findViewById(R.id.downloadCount);
            RatingBar nativeAdRatingbar = root.findViewById(R.id.ratingBar);
            Button nativeAdBtn = root.findViewById(R.id.btnInstall);
            frameLayout = root.findViewById(R.id.nativeAd);

            // The icon URL is the ad base from preferences joined with NativeAdIconLink;
            // default_icon shows while loading and on error.
            Glide.with(getApplicationContext()).load(Preferences.getADRes(getApplicationContext()) + NativeAdIconLink)
                    .apply(new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon)).into(nativeAdicon);
            nativeAdtitle.setText(NativeAdTitle);
            nativeAddisc.setText(NativeAdDisc);
            nativeAdrate.setText("(" + NativeAdStar + ")");
            nativeAdDownload.setText(NativeAdDownload);
            // NativeAdStar must parse as a float; for "4.5" the label reads "(4.5)" and the rating
            // bar shows 4.5.
            nativeAdRatingbar.setRating(Float.parseFloat(NativeAdStar));
            nativeAdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ApiInterface apiService = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class);
                    // The click first reports a count to the ad server using the stored token and
                    // the ad id. The store opens only in onResponse, so a failed request opens
                    // nothing. Parsing and re-printing normalizes the id, so "007" is sent as "7",
                    // and a non-numeric id throws.
                    Call<Ad> call = apiService.setCount(Preferences.getTocken(getApplicationContext()), String.valueOf(Integer.parseInt(NativeAdID)));
                    call.enqueue(new Callback<Ad>() {
                        @Override
                        public void onResponse(Call<Ad> call, Response<Ad> response) {
                            try {
                                // Falls back to the web store page when no app handles market:
                                // links. A service context needs FLAG_ACTIVITY_NEW_TASK.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NativeAdLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + NativeAdLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        }

                        @Override
                        public void onFailure(Call<Ad> call, Throwable t) {

                        }
                    });
                }
            });
            nativeAdAppOdesk.setMovementMethod(LinkMovementMethod.getInstance());
            nativeAdAppOdesk.setText(Html.fromHtml(getResources().getString(R.string.link)));
            nativeAdAppOdesk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adpublisher.example/privacy-policy.html"));
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            // Requests a native app-install ad for the native_admob unit, with any video starting
            // muted.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_admob));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // The loaded ad is inflated and populated, replaces the frame's contents, and
                    // the house card is hidden so only one ad shows.
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    NativeAppInstallAdView adView = null;
                    if (inflater != null) {
                        adView = (NativeAppInstallAdView) inflater.inflate(R.layout.layout_native_express, null);
                    }
                    if (adView != null) {
                        populateAppInstallAdView(ad, adView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    OurNativeAd.setVisibility(View.GONE);
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            OurNativeAd.setVisibility(View.GONE);
        }
        //Ad Code End

        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread one second after creation and rewrites both texts from the
            // fields that onStartCommand set.
            public void run() {
                txt_number.setText(Number);
                txt_name.setText(Name);
            }
        }, 1000);
        // The input-method animation is applied to the overlay window as it is added.
        mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        // Adding the view makes the overlay visible; finish is the only place that removes it.
        mWindowManager.addView(root, mLayoutParams);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back closes the overlay and stops the service. Returning false still passes the key on
        // to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            stopSelf();
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The start intent must carry extras; the keys read are "Number" and "Name".
        Number = intent.getExtras().getString("Number");
        Name = intent.getExtras().getString("Name");
        // A start while the overlay is shown brings a new caller, shown at once.
        txt_number.setText(Number);
        txt_name.setText(Name);
        // With START_NOT_STICKY the system does not restart a killed service with a null intent,
        // which the extras reads above could not handle.
        return START_NOT_STICKY;
    }

    /**
     * Binds the headline, body, call-to-action and icon to the ad view, then uses the MediaView
     * for video ads or the first image otherwise. setNativeAd comes last, after all asset views
     * are registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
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
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // A non-video ad is expected to carry at least one image; the first one is shown.
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }
}
