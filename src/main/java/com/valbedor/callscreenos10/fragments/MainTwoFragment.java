/*
 * Shows a grid of app entries. It starts with three built-in entries and may swap them for a list
 * fetched from a remote ads service. onCreateView builds the built-in list from the parallel
 * arrays, binds it through setUpGridView, then calls seUpOurAd, whose asynchronous response swaps
 * in the server's list and binds the grid again. The response callback and the click listener
 * share the adData field, and the listener reads it at tap time. A tap on an entry with an
 * AdTypeID opens InterstitialActivity; any other tap opens a store page by package id.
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

public class MainTwoFragment extends Fragment {

    private List<Ad.AdData> adData = new ArrayList<>();
    private GridView gridView;

    private String mPackageName;
    private Context mContext;

    /**
     * Icon, Link and Title are read by the same index, so entry i pairs Icon[i], Link[i] and
     * Title[i]. The loop runs to Icon.length, so the other two arrays must be at least that long.
     */
    private Integer[] Icon = {R.drawable.ic_launcher_dialervault,
            R.drawable.ic_launcher_supocharge_battery,
            R.drawable.ic_launcher_gradient_lockscreen};
    private String[] Link = {"com.valbedor.dialer.vault",
            "com.valbedor.superfast.charger",
            "com.valbedor.gradientlock"};
    private String[] Title = {"Dialer Vault","SupoCharge","Live Gradient lockscreen"};

    public MainTwoFragment() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_two, container, false);
        // This needs the fragment to be attached. The package name goes out as a request
        // parameter, and the application context feeds the adapter and the network check.
        mPackageName = getActivity().getPackageName();
        mContext = getActivity().getApplicationContext();



        // Built-in entries get no AdTypeID, so tapping them takes the store-link branch in the
        // click listener. A recreated view starts again from them alone.
        adData.clear();
        for(int i=0;i<Icon.length;i++){
            Ad.AdData ads = new Ad.AdData();
            ads.setRIcon(Icon[i]);
            ads.setAdTitle(Title[i]);
            ads.setAdLink(Link[i]);
            adData.add(ads);
        }
        gridView = (GridView) view.findViewById(R.id.gridview_home);
        setUpGridView();
        seUpOurAd();

        return view;
    }

    private void seUpOurAd(){

        // When offline, no request is made and the built-in entries stay.
        if (AllData.HaveNetworkConnection(mContext)) {

            // The request is enqueued, so onCreateView returns before any answer arrives. The
            // token, the package name and the two fixed strings are sent as given.
            ApiClientAds.getAdClient(getActivity()).create(ApiInterface.class)
                    .getAds(Preferences.getTocken(getActivity()), "5", mPackageName, "6")
                    .enqueue(new Callback<Ad>() {
                        @Override
                        public void onResponse(Call<Ad> call, Response<Ad> response) {
                            // An error answer carries no body; the built-in entries then stay.
                            if (response.body() == null || response.body().getData() == null) {
                                return;
                            }
                            // Clearing empties the list the current adapter holds before the field
                            // is pointed at the server's list; setUpGridView then builds a new
                            // adapter over the new list.
                            adData.clear();
                            adData = response.body().getData();
                            setUpGridView();
                        }

                        // A failed request leaves the grid as it is.
                        @Override
                        public void onFailure(Call<Ad> call, Throwable t) {

                        }
                    });
        }

    }

    /**
     * Each call makes a new adapter and a new listener. The listener looks up adData by position
     * when tapped, so it follows whichever list the field holds at that moment.
     */
    private void setUpGridView() {
        AdepterForAds adepterForAds = new AdepterForAds(mContext, adData);
        gridView.setAdapter(adepterForAds);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with an AdTypeID open InterstitialActivity with their details as extras.
                // The entry's own ID must hold a decimal integer, e.g. "3" becomes AdID 3.
                if (adData.get(position).getAdTypeID()!=null) {
                    Intent mIntent = new Intent(getActivity(), InterstitialActivity.class);
                    mIntent.putExtra("AdID", Integer.parseInt(adData.get(position).getID()));
                    mIntent.putExtra("AdLink", adData.get(position).getAdLink());
                    mIntent.putExtra("AdTitle", adData.get(position).getAdTitle());
                    mIntent.putExtra("AdDisc", adData.get(position).getAdDesc());
                    mIntent.putExtra("AdBanner", adData.get(position).getAdBanner());
                    mIntent.putExtra("AdLogo", adData.get(position).getAdIcon());
                    mIntent.putExtra("AdDownloadCount", adData.get(position).getAdDownload());
                    mIntent.putExtra("AdRate", adData.get(position).getAdStar());
                    mIntent.putExtra("AdBigBanner", adData.get(position).getAdBigBanner());
                    startActivity(mIntent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adData.get(position).getAdLink())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adData.get(position).getAdLink())));
                    }
                }
            }
        });
    }

}
