/*
 * Turns a list of Theme.Themesdata into RecyclerView rows: onCreateViewHolder inflates item_theme
 * into a ViewHolder that finds the banner and title views once, and onBindViewHolder fills them
 * for a position. The list and listener are kept as the references passed in, and getItemCount
 * reads the list's size on each call. A list changed later shows only after the caller notifies
 * the adapter.
 */
package com.valbedor.callscreenos10.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.gs.Theme;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.List;

/**
 * One row per theme: its banner from the theme image base and its title. A tap hands the row's
 * position to the listener.
 */
public class ThemeAdepter extends RecyclerView.Adapter<ThemeAdepter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private List<Theme.Themesdata> themesdata;
    private OnItemClickListener mOnItemClickListener;

    public ThemeAdepter(Context context, List<Theme.Themesdata> themesdata, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.themesdata = themesdata;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The banner address is the stored base string with the entry's banner value appended and
        // no separator added. The default promo drawable shows while loading and also on any load
        // error.
        Glide.with(mContext).load(Preferences.getValbeDorCallThemeRes(mContext) + themesdata.get(position).getAdBanner())
                .apply(new RequestOptions().placeholder(R.drawable.default_promo).error(R.drawable.default_promo)).into(holder.img_banner);
        holder.txt_title.setText(themesdata.get(position).getAdTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, so a row that
                // moved since binding reports where it is now. While the row is being removed it
                // can be RecyclerView.NO_POSITION (-1).
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return themesdata.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_banner;
        TextView txt_title;

        ViewHolder(View itemView) {
            super(itemView);
            img_banner = (ImageView) itemView.findViewById(R.id.img_banner);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }
}
