/*
 * Runs a three-page ViewPager whose pages are built from three parallel resource arrays, with a
 * CircleIndicator tied to the pager. The button moves the pager forward one page at a time, and
 * the page-change listener switches its label on the last page. finishIntro stores the done flag
 * before any other step, then may open the permission screen, and always closes this activity.
 */
package com.valbedor.callscreenos10.appintro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.util.AllData;

import me.relex.circleindicator.CircleIndicator;

/**
 * First-run pages on what the app does. The last page's button marks the intro done and, when a
 * permission the call screens need is missing, opens PermissionDialerActivity.
 */
public class AppIntroActivity extends AppCompatActivity {

    /**
     * images, titles and texts are read with the same index. All three must stay the same length,
     * because titles.length alone sets the page count and the last-page test.
     */
    private int[] images = new int[]{
            R.drawable.ic_call_white_24dp,
            R.drawable.ic_collections_white_48dp,
            R.drawable.ic_call_blocker
    };

    private int[] titles = new int[]{
            R.string.intro_title_1,
            R.string.intro_title_2,
            R.string.intro_title_3
    };

    private int[] texts = new int[]{
            R.string.intro_text_1,
            R.string.intro_text_2,
            R.string.intro_text_3
    };

    private ViewPager viewPager;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        viewPager = (ViewPager) findViewById(R.id.pager_intro);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_intro);
        btnNext = (Button) findViewById(R.id.btnNext);

        viewPager.setAdapter(new IntroPagerAdapter());
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 gets the done label and positions 0 and 1 get the
                // next label.
                btnNext.setText(position == titles.length - 1 ? R.string.intro_done : R.string.intro_next);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on page 0 or 1 a tap moves to the next page; on page 2 it ends the
                // intro.
                if (viewPager.getCurrentItem() < titles.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    finishIntro();
                }
            }
        });
    }

    private void finishIntro() {
        // Preferences.getIntro reads this flag, so MainActivity opens the intro no more.
        getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(AllData.APP_INTRO, true).apply();

        // Below API 23 there are no runtime grants or overlay checks, so the permission screen is
        // skipped. From API 23 on, any one of phone state, contacts or overlay missing opens it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || !Settings.canDrawOverlays(this))) {
            startActivity(new Intent(this, PermissionDialerActivity.class));
        }
        // The intro closes whether or not the permission screen opened, so going back never
        // returns to it.
        finish();
    }

    private class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so identity is the right
            // test.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(AppIntroActivity.this).inflate(R.layout.item_intro_page, container, false);
            ((ImageView) view.findViewById(R.id.img_intro)).setImageResource(images[position]);
            ((TextView) view.findViewById(R.id.txt_intro_title)).setText(titles[position]);
            ((TextView) view.findViewById(R.id.txt_intro_text)).setText(texts[position]);
            // The pager expects the page added to the container here. destroyItem removes that
            // same view, received as the key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
