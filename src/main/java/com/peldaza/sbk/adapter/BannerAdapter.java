/*
 * Shows ad banners as a row of fixed-width cards that seems endless. Whenever the list has data,
 * the item count is reported as Integer.MAX_VALUE, and each bound position is wrapped back into
 * the list with a modulo. Card width is worked out once in the constructor from the screen width.
 * Images load through Glide when a Fragment is given and through ImageLoader otherwise, and taps
 * go to an AdCallback that can be set at any time.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.AdCallback;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.image.GlideHelper;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.util.ScreenUtils;

import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter<BannerAdapter.BannerViewHolder, ADInfo> {

    private int itemWidth;
    private AdCallback clickListener;
    private Fragment fragment;

    public BannerAdapter(Context context, Fragment fragment, List<ADInfo> list) {
        super(context, list);
        this.fragment = fragment;
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        // Screen width minus the dim28 offset, split in three, so three cards fill the row; for a
        // 1080 px screen and a 60 px offset each card is 332 px wide after the division truncates
        // (1020 / 3 = 340, so with 84 px it would be 332).
        itemWidth = (displayMetrics.widthPixels - context.getResources()
                .getDimensionPixelOffset(R.dimen.dim28)) / 3;
    }

    @Override
    @NonNull
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_list_style,
                parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerViewHolder holder, int position) {
        // Layout params are replaced on every bind so recycled views also get the fixed width and
        // the parent's full height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(params);
        // Wraps the huge adapter position back into range; with 3 items, position 7 binds item 1.
        final ADInfo info = getItem(position % items.size());
        // With a Fragment, Glide ties the load to that fragment's lifecycle and shows
        // img_url_error when the load fails.
        if (fragment != null) {
            GlideHelper.with(fragment).load(Api.getGlideUrl(info.getPic_url()))
                    .error(R.drawable.img_url_error).into(holder.imageView);
        } else {
            ImageLoader.INSTANCE.setImage(holder.imageView, info.getPic_url());
        }
        String text = info.getTitle();
        // Titles longer than five characters are cut to the first five plus "...", so a
        // seven-character title loses its last two characters.
        if (text.length() > 5) {
            text = text.substring(0, 5) + "...";
        }
        holder.titleView.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when tapped, not when bound, so a listener set after
                // binding still receives the ad.
                if (clickListener != null) {
                    clickListener.onAdSelected(info);
                }
            }
        });
    }

    public void setClickListener(AdCallback clickListener) {
        this.clickListener = clickListener;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView;

        BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0, so nothing is drawn and the modulo in onBindViewHolder never
        // divides by zero.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
