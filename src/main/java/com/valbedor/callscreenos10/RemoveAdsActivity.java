package com.valbedor.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import billing.BillingStandIn;

import com.valbedor.callscreenos10.gs.ItemsNoAds;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.ArrayList;

/**
 * The purchase options that remove ads, one page each. A paid purchase stores its payload and
 * restarts MainActivity as purchased; an unpaid one stores nothing.
 */
public class RemoveAdsActivity extends AppCompatActivity {

    /**
     * ProductID, Text, Price and Gradient are parallel arrays; index i describes page i.
     */
    private String[] ProductID = {"noads_small", "noads_medium", "noads_large"};
    private String[] Text = {"Remove ads\nSmall donation", "Remove ads\nMedium donation", "Remove ads\nLarge donation"};
    private String[] Price = {"$0.99", "$2.99", "$4.99"};
    private Integer[] Gradient = {R.drawable.noads_gradient_1, R.drawable.noads_gradient_2, R.drawable.noads_gradient_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("No Ads");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        ArrayList<ItemsNoAds> items = new ArrayList<>();
        for (int i = 0; i < Text.length; i++) {
            ItemsNoAds item = new ItemsNoAds();
            item.setText(Text[i]);
            item.setPrice(Price[i]);
            item.setImages(R.drawable.ic_ratenow);
            item.setGradient(Gradient[i]);
            items.add(item);
        }

        EnchantedPagerAdapter adapter = new EnchantedPagerAdapter(this, items);
        adapter.setOnItemClickListener(new EnchantedPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String payload = BillingStandIn.purchase(ProductID[position]);
                if (payload == null) {
                    Toast.makeText(getApplicationContext(), "Purchase not completed, ads stay on",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Preferences.setPayload(getApplicationContext(), payload);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("isPurchsed", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_noads);
        viewPager.setAdapter(adapter);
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
}
