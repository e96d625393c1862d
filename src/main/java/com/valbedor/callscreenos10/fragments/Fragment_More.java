/*
 * Fills a grid first with built-in entries from three parallel arrays, and with network access
 * also asks the ad service for its list. A good answer replaces the field and the adapter, while
 * an error or failure leaves the built-in entries. The click listener reads the adData field, so
 * it always indexes the list the grid shows.
 */
package com.valbedor.callscreenos10.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.valbedor.callscreenos10.InterstitialActivity;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.adapter.AdepterForAds;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialer's "more apps" tab: MainTwoFragment's grid as a framework fragment, since the dialer
 * swaps its tabs through getFragmentManager(). The built-in entries show first and the ad
 * service's list replaces them.
 */
public class Fragment_More extends Fragment {

    private List<Ad.AdData> adData = new ArrayList<>();
    private GridView gridView;
    /**
     * Icon, Title and Link are read with the same index and must stay the same length. Icon.length
     * sets the loop count.
     */
    private Integer[] Icon = {R.drawable.ic_launcher_dialervault,
            R.drawable.ic_launcher_supocharge_battery,
            R.drawable.ic_launcher_gradient_lockscreen};
    private String[] Link = {"com.valbedor.dialer.vault",
            "com.valbedor.superfast.charger",
            "com.valbedor.gradientlock"};
    private String[] Title = {"Dialer Vault", "SupoCharge", "Live Gradient lockscreen"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        for (int i = 0; i < Icon.length; i++) {
            Ad.AdData ads = new Ad.AdData();
            // Only the icon resource, title and package are set. A tap then branches on
            // getAdTypeID.
            ads.setRIcon(Icon[i]);
            ads.setAdTitle(Title[i]);
            ads.setAdLink(Link[i]);
            adData.add(ads);
        }
        gridView = (GridView) view.findViewById(R.id.gridview_more);
        gridView.setAdapter(new AdepterForAds(getActivity().getApplicationContext(), adData));
        // Without a connection the request is never made, and the built-in entries are all that
        // shows.
        if (AllData.HaveNetworkConnection(getActivity())) {
            ApiClientAds.getAdClient(getActivity()).create(ApiInterface.class)
                    .getAds(Preferences.getTocken(getActivity()), "5", getActivity().getPackageName(), "6")
                    .enqueue(new Callback<Ad>() {
                        @Override
                        public void onResponse(Call<Ad> call, Response<Ad> response) {
                            // An error answer carries no body; the built-in entries then stay.
                            if (response.body() == null || response.body().getData() == null) {
                                return;
                            }
                            // The server list replaces the built-in entries instead of being added
                            // to them.
                            adData = response.body().getData();
                            gridView.setAdapter(new AdepterForAds(gridView.getContext().getApplicationContext(), adData));
                        }

                        @Override
                        public void onFailure(Call<Ad> call, Throwable t) {

                        }
                    });
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ad.AdData ad = adData.get(position);
                // The branch test is the type id here, while FragmentAds tests the ID. Entries
                // passed on here also carry AdBanner.
                if (ad.getAdTypeID() != null) {
                    Intent mIntent = new Intent(getActivity(), InterstitialActivity.class);
                    // parseInt throws NumberFormatException when the ID is not a decimal integer.
                    mIntent.putExtra("AdID", Integer.parseInt(ad.getID()));
                    mIntent.putExtra("AdLink", ad.getAdLink());
                    mIntent.putExtra("AdTitle", ad.getAdTitle());
                    mIntent.putExtra("AdDisc", ad.getAdDesc());
                    mIntent.putExtra("AdBanner", ad.getAdBanner());
                    mIntent.putExtra("AdLogo", ad.getAdIcon());
                    mIntent.putExtra("AdDownloadCount", ad.getAdDownload());
                    mIntent.putExtra("AdRate", ad.getAdStar());
                    mIntent.putExtra("AdBigBanner", ad.getAdBigBanner());
                    startActivity(mIntent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getAdLink())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.getAdLink())));
                    }
                }
            }
        });
        return view;
    }
}
