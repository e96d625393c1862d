package com.valbedor.callscreenos10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.List;

/**
 * Grid of app tiles: a built-in entry shows its drawable (RIcon), a server entry the icon from the
 * ad image base.
 */
public class AdepterForAds extends BaseAdapter {

    private Context mContext;
    private List<Ad.AdData> adData;

    public AdepterForAds(Context context, List<Ad.AdData> adData) {
        this.mContext = context;
        this.adData = adData;
    }

    @Override
    public int getCount() {
        return adData.size();
    }

    @Override
    public Object getItem(int position) {
        return adData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ads_grid, parent, false);
        }
        ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_app_title);
        Ad.AdData item = adData.get(position);

        if (item.getRIcon() != null) {
            img_icon.setImageResource(item.getRIcon());
        } else {
            Glide.with(mContext).load(Preferences.getADRes(mContext) + item.getAdIcon()).apply(new RequestOptions().placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)).into(img_icon);
        }
        txt_title.setText(item.getAdTitle());
        return convertView;
    }
}
