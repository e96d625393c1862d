/*
 * Builds a grid of ads for the type stored in its arguments. onCreateView shows a progress bar and
 * starts an asynchronous Retrofit request, and the callback hides the bar and, when the answer has
 * data, puts in an adapter over that list. The adData field is shared between the callback and the
 * grid's click listener, so taps always index the list that the grid shows. A tap opens
 * InterstitialActivity for entries with an ID, and otherwise the store page named by AdLink.
 */
package com.valbedor.callscreenos10.fragments;

import android.content.ActivityNotFoundException;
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
import android.widget.ProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.valbedor.callscreenos10.InterstitialActivity;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.adapter.AdepterForAds;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of GiftAdsActivity: the ads of one type, asked from the server when the tab is built.
 */
public class FragmentAds extends Fragment {

    /**
     * Empty until a good answer replaces it, and the grid has no adapter before then.
     */
    private List<Ad.AdData> adData = new ArrayList<>();

    /**
     * This is the constructor the system calls when it rebuilds the fragment, and the arguments it
     * restores carry the type.
     */
    public FragmentAds() {

    }

    public FragmentAds(String typeId) {
        // Kept in the arguments, so a fragment the system rebuilds asks for the same type.
        Bundle args = new Bundle();
        args.putString("TypeID", typeId);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);
        final GridView gridView = (GridView) view.findViewById(R.id.gridview_ads);
        final ProgressBar pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);

        // Stays visible until either callback runs.
        pbProgress.setVisibility(View.VISIBLE);
        // The request carries the stored token, this fragment's TypeID, this package name and a
        // fixed "10".
        ApiClientAds.getAdClient(getActivity()).create(ApiInterface.class)
                .getAds(Preferences.getTocken(getActivity()), getArguments().getString("TypeID"),
                        getActivity().getPackageName(), "10")
                .enqueue(new Callback<Ad>() {
                    @Override
                    public void onResponse(Call<Ad> call, Response<Ad> response) {
                        pbProgress.setVisibility(View.GONE);
                        // A failed answer carries no body; the tab then stays empty.
                        if (response.body() == null || response.body().getData() == null) {
                            return;
                        }
                        adData = response.body().getData();
                        // The adapter and the field share one list, so the position a tap reports
                        // matches the field's index.
                        gridView.setAdapter(new AdepterForAds(gridView.getContext().getApplicationContext(), adData));
                    }

                    @Override
                    public void onFailure(Call<Ad> call, Throwable t) {
                        pbProgress.setVisibility(View.GONE);
                    }
                });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Ad.AdData ad = adData.get(position);
                // An entry with an ID opens its detail page; without one, the store page.
                if (ad.getID() != null) {
                    Intent intent = new Intent(getActivity(), InterstitialActivity.class);
                    // parseInt throws NumberFormatException when the ID is not a decimal integer.
                    intent.putExtra("AdID", Integer.parseInt(ad.getID()));
                    intent.putExtra("AdLink", ad.getAdLink());
                    intent.putExtra("AdTitle", ad.getAdTitle());
                    intent.putExtra("AdDisc", ad.getAdDesc());
                    intent.putExtra("AdBigBanner", ad.getAdBigBanner());
                    intent.putExtra("AdLogo", ad.getAdIcon());
                    intent.putExtra("AdDownloadCount", ad.getAdDownload());
                    intent.putExtra("AdRate", ad.getAdStar());
                    startActivity(intent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getAdLink())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + ad.getAdLink())));
                    }
                }
            }
        });
        return view;
    }
}
