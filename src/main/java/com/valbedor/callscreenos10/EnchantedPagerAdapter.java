/*
 * Pager adapter that builds one page per ItemsNoAds entry, filling in a gradient background,
 * thumbnail, text and price. A tap on a page passes its position to the registered listener. Pages
 * are added to and removed from the container directly rather than recycled.
 */
package com.valbedor.callscreenos10;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbedor.callscreenos10.gs.ItemsNoAds;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import java.util.ArrayList;

public class EnchantedPagerAdapter extends EnchantedViewPagerAdapter {

    private ArrayList<ItemsNoAds> mItems;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is kept by reference so instantiateItem can index into it by position.
     */
    EnchantedPagerAdapter(Context context, ArrayList<ItemsNoAds> items) {
        super(items);
        inflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // list changes always show.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_viewpager_noads, null, true);

        ImageView imgBackground = (ImageView) view.findViewById(R.id.imageBackground);
        ImageView imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
        TextView donateTxt = (TextView) view.findViewById(R.id.txtDonate);
        TextView donationPrice = (TextView) view.findViewById(R.id.donationPrice);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;


        imgBackground.setImageResource(mItems.get(position).getGradient());
        imgThumb.setImageResource(mItems.get(position).getImages());

        // Tags the background view with its page index, so page 2 gets
        // ENCHANTED_VIEWPAGER_POSITION2.
        imgBackground.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);

        donateTxt.setText(mItems.get(position).getText());
        donationPrice.setText(mItems.get(position).getPrice());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with no null check, so setOnItemClickListener must run before any page is
                // tapped.
                mOnItemClickListener.onItemClick(position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem returned, which isViewFromObject also uses as
        // the page key.
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
