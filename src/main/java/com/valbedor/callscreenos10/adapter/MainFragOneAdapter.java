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
 * The home grid's six cells. Cell 5 of the ad grid shows the fetched app's icon once its iconType
 * is cleared; every other cell shows its drawable.
 */
public class MainFragOneAdapter extends BaseAdapter {

    private Context mContext;
    private List<Ad.AdData> adData;
    private boolean isNoAds;

    public MainFragOneAdapter(Context context, List<Ad.AdData> adData, boolean isNoAds) {
        this.mContext = context;
        this.adData = adData;
        this.isNoAds = isNoAds;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
        }
        ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_app_title);
        Ad.AdData item = adData.get(position);

        // A background of 0 leaves the cell without one.
        convertView.setBackgroundResource(item.getBackground());
        if (!isNoAds && position == 5 && "".equals(item.getIconType())) {
            Glide.with(mContext).load(Preferences.getADRes(mContext) + item.getAdIcon()).apply(new RequestOptions().placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)).into(img_icon);
        } else {
            img_icon.setImageResource(item.getRIcon());
        }
        txt_title.setText(item.getAdTitle());
        return convertView;
    }
}
