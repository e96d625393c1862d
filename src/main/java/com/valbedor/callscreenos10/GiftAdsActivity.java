/*
 * Shows ad entries grouped into tabs, one tab for each ad type returned by a remote service.
 * onCreate sets up the toolbar and a link text, then enqueues a request for the types. The
 * callback fills the parallel TypeID and TypeName arrays, and only after that builds the pager and
 * binds the tabs to it. ViewPagerAdapter reads those arrays to create one FragmentAds per type ID
 * and to label each tab, so it must not be created before the arrays are filled.
 */
package com.valbedor.callscreenos10;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.valbedor.callscreenos10.fragments.FragmentAds;
import com.valbedor.callscreenos10.gs.AdType;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class GiftAdsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Parallel arrays: index i in each describes the same ad type. Both stay null until a
     * successful response fills them.
     */
    private String[] TypeID;
    private String[] TypeName;
    private TabLayout tabs;
    private ProgressBar pbHeaderProgress;
    private List<AdType.AdTypeData> adTypeData = new ArrayList<>();
    Context context;
    TextView adsByAppodesk;

    /**
     * The offscreen limit equals the tab count, so every page on either side is kept alive once
     * created. For example, with 4 types all 4 fragments stay loaded while the user swipes.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(TypeID.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_ads);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        adsByAppodesk = findViewById(R.id.adsByAppodesk);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("More apps");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);

        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);
        tabs = (TabLayout) findViewById(R.id.tabs);
        context = getApplicationContext();


        // LinkMovementMethod makes the links in the HTML from R.string.link respond to taps. The
        // click listener below also opens a fixed privacy page.
        adsByAppodesk.setMovementMethod(LinkMovementMethod.getInstance());
        adsByAppodesk.setText(Html.fromHtml(getResources().getString(R.string.link)));

        adsByAppodesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntentOne = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adsvendor.example/privacy-policy.html"));
                startActivity(browserIntentOne);
            }
        });

        // The bar is hidden once any answer or failure arrives; only a response that passes both
        // checks below builds the tabs.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class)
                .GetAdsType(Preferences.getTocken(getApplicationContext())).enqueue(new Callback<AdType>() {
            @Override
            public void onFailure(Call<AdType> call, Throwable t) {
                pbHeaderProgress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<AdType> call, Response<AdType> response) {
                pbHeaderProgress.setVisibility(View.GONE);
                // The pager is built only when response.isSuccessful() holds and success equals 1.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()==1) {
                        // Both arrays are sized from getCount, and the loop writes one slot per
                        // data entry. For example, a count of 3 and three entries fill indices 0
                        // to 2.
                        TypeID = new String[response.body().getCount()];
                        TypeName = new String[response.body().getCount()];
                        adTypeData = response.body().getData();
                        for (int i = 0; i < adTypeData.size(); i++) {
                            TypeID[i] = adTypeData.get(i).getTypeID();
                            TypeName[i] = adTypeData.get(i).getTypeName();
                        }
                        // The adapter is created only at this point because getCount and getItem
                        // read the arrays. setupWithViewPager then takes each tab's title from
                        // getPageTitle.
                        setupViewPager(viewPager);
                        tabs.setupWithViewPager(viewPager);


                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem is
     * called for a position only when no fragment exists for it yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 lists ads for TypeID[0], and its tab shows TypeName[0].
            return new FragmentAds(TypeID[position]);
        }

        @Override
        public int getCount() {
            return TypeID.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TypeName[position];
        }
    }

}
