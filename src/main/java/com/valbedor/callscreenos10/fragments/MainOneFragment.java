/*
 * Builds a six-cell home grid: cells 0 to 4 start the settings, background, call-blocker, ringtone
 * and theme screens, and cell 5 either promotes another app or opens a store listing. Whether
 * Preferences.getPayload returns null decides which cell-5 tile is built, whether a promotion is
 * fetched and whether interstitial ads are loaded and shown. Cell contents come from parallel
 * arrays whose index 5 is rewritten by getitems or getNoAdsItems before each entry is copied into
 * adData, the list the adapter and the Retrofit callback share. The fetched entry's fields are
 * cached in the Ad* fields for the cell-5 click, and showInterstitial alternates between AdMob and
 * Facebook interstitials using a preference flag.
 */
package com.valbedor.callscreenos10.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.facebook.ads.AdSettings;
import com.valbedor.callscreenos10.BackgroundActivity;
import com.valbedor.callscreenos10.CallBlockerActivity;
import com.valbedor.callscreenos10.GetNewThemeActivity;
import com.valbedor.callscreenos10.InterstitialActivity;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.RingtoneActivity;
import com.valbedor.callscreenos10.SettingActivity;
import com.valbedor.callscreenos10.adapter.MainFragOneAdapter;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MainOneFragment extends Fragment {


    /**
     * Backs the grid adapter; both builders append to it, so onCreateView clears it first, and the
     * Retrofit callback edits entry 5 in place.
     */
    private List<Ad.AdData> adData = new ArrayList<>();

    /**
     * Entry i of this array and of images, text and iconType together form grid cell i; index 5
     * starts as placeholders that both builders overwrite.
     */
    private int[] images_background = new int[]{
            R.drawable.selecter1,
            R.drawable.selecter2,
            R.drawable.selecter3,
            R.drawable.selecter4,
            R.drawable.selecter5,
            R.drawable.selecter6
    };

    private int[] images = new int[]{
            R.drawable.ic_settings_white_48dp,
            R.drawable.ic_collections_white_48dp,
            R.drawable.ic_call_blocker,
            R.drawable.ic_library_music_white_48dp,
            R.drawable.ic_more_theme,
            0
    };

    private String[] text = new String[]{
            "Settings",
            "Change\nBackground",
            "Call\nBlocker",
            "Ringtone",
            "Get more\nTheme",
            ""
    };

    /**
     * Empty for cells 0 to 4; index 5 becomes "offline" in both builders and is set back to ""
     * when a fetched promotion replaces the cell.
     */
    private String[] iconType = new String[]{
            "",
            "",
            "",
            "",
            "",
            ""
    };


    /**
     * Turns cell 5 into the rating tile, then appends six AdData items and returns adData itself;
     * calling it twice without clearing would leave twelve items.
     */
    public List<Ad.AdData> getNoAdsItems() {

        images_background[5] = R.drawable.selecter6;
        images[5] = R.drawable.ic_ratenow;
        text[5] = "Rate 5 stars";
        iconType[5] = "offline";

        for (int i = 0; i < text.length; i++) {
            Ad.AdData dataitem = new Ad.AdData();
            dataitem.setAdTitle(text[i]);
            dataitem.setBackground(images_background[i]);
            dataitem.setRIcon(images[i]);
            dataitem.setIconType(iconType[i]);
            adData.add(dataitem);
        }
        return adData;
    }

    /**
     * Makes cell 5 a local promotion placeholder with no background drawable; when a promotion is
     * fetched, the callback overwrites this entry's title and icon.
     */
    public List<Ad.AdData> getitems() {

        images_background[5] = 0;
        images[5] = R.drawable.ic_launcher_dialervault;
        text[5] = "Dialer Vault";
        iconType[5] = "offline";

        for (int i = 0; i < text.length; i++) {
            Ad.AdData item = new Ad.AdData();
            item.setAdTitle(text[i]);
            item.setBackground(images_background[i]);
            item.setRIcon(images[i]);
            item.setIconType(iconType[i]);
            adData.add(item);
        }
        return adData;
    }

    private MainFragOneAdapter mGridAdapter;
    private Context mContext;
    private Intent intent;
    private com.facebook.ads.InterstitialAd interstitialAd;

    private InterstitialAd mInterstitialAd;
    private String mPackageName;
    /**
     * Starts as a fixed package id used for the cell-5 store link; replaced by this app's own
     * package when a payload exists, or by the fetched entry's link. ID stays null until a fetch
     * succeeds.
     */
    private String AdLink = "com.valbedor.dialer.vault", ID,
            AdTitle, AdDesc, AdIcon, AdDownload, AdStar, AdBigBanner;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_main_one, container, false);
        MobileAds.initialize(getActivity(), getString(R.string.app_id_admob));
        mPackageName = getActivity().getPackageName();

        mContext = getActivity().getApplicationContext();

        final GridView mGridview = (GridView) rootview.findViewById(R.id.gridview_home);

        // The fragment outlives its view, so a recreated view builds its six cells afresh.
        adData.clear();
        // A null payload selects the promotion tile with adapter flag false; otherwise the rating
        // tile with flag true, and AdLink points at this app so cell 5 opens its own listing.
        if (Preferences.getPayload(getActivity()) == null) {
            mGridAdapter = new MainFragOneAdapter(mContext, getitems(), false);
        } else {
            AdLink = mPackageName;
            mGridAdapter = new MainFragOneAdapter(mContext, getNoAdsItems(), true);
        }

        mGridview.setAdapter(mGridAdapter);

        if (Preferences.getPayload(getActivity()) == null) {

            // Offline, the fetch is skipped and ID stays null, so cell 5 falls back to the store
            // link for AdLink.
            if (AllData.HaveNetworkConnection(getActivity())) {

                // Fetches the promoted app shown in the last grid cell.
                ApiClientAds.getAdClient(getActivity()).create(ApiInterface.class).getAds(Preferences.getTocken(getActivity()), "7", mPackageName, "1").enqueue(new Callback<Ad>() {

                    @Override
                    public void onResponse(Call<Ad> call, Response<Ad> response) {
                        // A missing body, null data or an empty list returns early, keeping the
                        // placeholder cell and leaving ID null.
                        if (response.body() == null || response.body().getData() == null
                                || response.body().getData().isEmpty()) {
                            return;
                        }
                        // Only the first entry is used; each field is cached so the cell-5 click
                        // can forward it to InterstitialActivity.
                        ID = (response.body().getData()).get(0).getID();

                        AdIcon = response.body().getData().get(0).getAdIcon();
                        AdTitle = response.body().getData().get(0).getAdTitle();
                        AdLink = response.body().getData().get(0).getAdLink();
                        AdDesc = response.body().getData().get(0).getAdDesc();
                        AdDownload = response.body().getData().get(0).getAdDownload();
                        AdStar = response.body().getData().get(0).getAdStar();
                        AdBigBanner = response.body().getData().get(0).getAdBigBanner();

                        // Replaces the placeholder's icon type, icon and title with the fetched
                        // entry, after turning each escaped "\/" in the icon URL into "/", and
                        // then redraws the grid.
                        adData.get(5).setIconType("");
                        AdIcon = AdIcon.replace("\\/", "/");
                        adData.get(5).setAdIcon(AdIcon);
                        adData.get(5).setAdTitle(AdTitle);
                        mGridAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Call<Ad> call, Throwable t) {
                    }
                });

            }
            // Preloads the network that showInterstitial will show on its next call: flag false
            // preloads AdMob, flag true preloads Facebook.
            if (!Preferences.isInterstitialIsAdmob(mContext)) {

                MobileAds.initialize(mContext, getString(R.string.app_id_admob));
                mInterstitialAd = new InterstitialAd(mContext);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build());
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new com.facebook.ads.InterstitialAd(mContext, getString(R.string.interstitial_facebook));
                interstitialAd.loadAd();
            }
        }

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int Position, long id) {
                // Cells 0 to 3 open their screen and then call showInterstitial; cell 4 also needs
                // a network connection, otherwise only a toast appears and no ad is shown.
                switch (Position) {
                    case 0:
                        intent = new Intent(mContext, SettingActivity.class);
                        startActivity(intent);
                        showInterstitial();
                        break;
                    case 1:
                        intent = new Intent(mContext, BackgroundActivity.class);
                        startActivity(intent);
                        showInterstitial();
                        break;
                    case 2:
                        intent = new Intent(mContext, CallBlockerActivity.class);
                        startActivity(intent);
                        showInterstitial();
                        break;
                    case 3:
                        intent = new Intent(mContext, RingtoneActivity.class);
                        startActivity(intent);
                        showInterstitial();
                        break;
                    case 4:
                        if (AllData.HaveNetworkConnection(getActivity())) {
                            intent = new Intent(getActivity(), GetNewThemeActivity.class);
                            startActivity(intent);
                            showInterstitial();
                        } else {
                            Toast.makeText(mContext, "Please connect internet first",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 5:

                        // Once a fetch has set ID, the click opens InterstitialActivity with the
                        // cached details, ID parsed to an int; without one it opens the store page
                        // for AdLink.
                        if (Preferences.getPayload(getActivity()) == null) {
                            if (ID != null) {
                                Intent intent = new Intent(getActivity(), InterstitialActivity.class);
                                intent.putExtra("AdID", Integer.parseInt(ID));
                                intent.putExtra("AdLink", AdLink);
                                intent.putExtra("AdTitle", AdTitle);
                                intent.putExtra("AdDisc", AdDesc);
                                intent.putExtra("AdBigBanner", AdBigBanner);
                                intent.putExtra("AdLogo", AdIcon);
                                intent.putExtra("AdDownloadCount", AdDownload);
                                intent.putExtra("AdRate", AdStar);
                                startActivity(intent);
                            } else {
                                try {
                                    // The market: URI needs a store app; when none handles it, the
                                    // same listing opens as a web URL.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AdLink)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + AdLink)));
                                }
                            }
                        } else {
                            // With a payload, AdLink holds this app's package, so this opens its
                            // own listing with the same web fallback.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AdLink)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + AdLink)));
                            }

                        }
                        break;
                }
            }
        });
        return rootview;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // Alternates between the AdMob and Facebook interstitials on each call.
    public void showInterstitial(){
        // Does nothing when a payload exists. Otherwise each call flips the flag, resets the
        // interstitial count to 0, loads the other network's ad for the next call and shows the
        // current one only if loaded; flag false sets true, loads Facebook and shows AdMob.
        if (Preferences.getPayload(mContext) == null) {
            if (!Preferences.isInterstitialIsAdmob(mContext)) {
                Preferences.setInterstitialAdmob(mContext, true);
                Preferences.setInterstitialCount(mContext, 0);

                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new com.facebook.ads.InterstitialAd(mContext, getString(R.string.interstitial_facebook));
                interstitialAd.loadAd();

                // mInterstitialAd is null if no AdMob ad was created in this fragment yet, for
                // example when onCreateView preloaded Facebook.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            } else {
                // Flag true: set it false, load a new AdMob ad for the next call, then show the
                // Facebook ad.
                Preferences.setInterstitialAdmob(mContext, false);
                Preferences.setInterstitialCount(mContext, 0);
                mInterstitialAd = new InterstitialAd(mContext);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build());


                // interstitialAd.show() runs only when isAdLoaded() returns true.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }

            }
        }
    }
}
