/*
 * Shows goods cards, each with a tagged title, short text, auction state, view and vote counts,
 * and either a cover image or a muted video. The constructor reads the screen size once: it sizes
 * square cover images (screen width minus a dim60 margin) and is also used for image loads. It
 * also takes the player settings from SpHelper and turns off looping and audio focus, and every
 * video row uses that one config. Tapping a card opens the goods detail screen and adds one to the
 * local view count. Tapping a cover posts a PreviewImgEvent on the default EventBus, and tapping a
 * video opens a video preview screen.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.adapter.TextCallback;
import com.peldaza.sbk.eventbus.PreviewImgEvent;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.PreviewVideoActivity;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;
import com.xiaozhiguang.views.TagTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取宝贝Adapter
 */
public class JewelryInfoAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, JewelryInfo> {

    /**
     * Side of the square cover image in pixels; for example, a 1080 px wide screen with a dim60 of
     * 90 px gives 990 px.
     */
    private int itemWidth;
    private int screenWidth;
    private int screenHeight;

    /**
     * Shared by all video rows and set again on each bind, because player views are reused by
     * recycled holders.
     */
    private final PlayerConfig playerConfig;

    private TextCallback listener;

    public JewelryInfoAdapter(Context context) {
        super(context);
        final DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        itemWidth = (int) (screenWidth - context.getResources().getDimension(R.dimen.dim60));
        playerConfig = SpHelper.getPlayerConfig();
        playerConfig.isLooping = false;
        playerConfig.disableAudioFocus = true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Every row uses one layout, so the cast holds for every holder this adapter creates.
        final JewelryInfo info = getItem(position);
        bindItem(position, (JewelryInfoViewHolder) holder, info);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.home_charity_page_item, parent, false);
        return new JewelryInfoViewHolder(view);
    }

    private void bindItem(final int position, JewelryInfoViewHolder holder, final JewelryInfo info) {
        holder.nameView.a(info.getLabel(), info.getTitle());
        holder.describe.setText(info.getShorts());
        bindAuctionState(holder.startAuction, info);
        holder.look.setText(String.valueOf(info.getScan_num()));
        holder.like.setText(String.valueOf(info.getVote_num()));
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bindMedia(holder.image, holder.video, position);
        // The count is raised only on the list item, and the row is rebound so the new number
        // shows when the user comes back.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.start(context, info.getId(), info.getS_store_id());
                info.setScan_num(info.getScan_num() + 1);
                notifyItemChanged(position);
            }
        });
    }

    private void bindMedia(ImageView image, final IjkVideoView video, final int position) {
        // The entry is read by position, and the click handlers below read it again when tapped,
        // so they act on whatever entry sits at that position at tap time.
        final JewelryInfo jewelryInfo = getItem(position);
        final String videoUrl = jewelryInfo.getVideo();
        // Image branch, taken when the video URL is null or empty: the cover is shown as an
        // itemWidth square, and any video this recycled holder played before is stopped and
        // hidden.
        if (TextUtils.isEmpty(videoUrl)) {
            ImageLoader.INSTANCE.setImage(image, jewelryInfo.getCover(), screenWidth, screenHeight, R.drawable.img_url_error);
            // New params are set on every bind, which undoes the 0x0 size a video row may have
            // left on this image.
            final ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
            image.setLayoutParams(params);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final JewelryInfo info = getItem(position);
                    final List<String> urls = new ArrayList<>(0);
                    urls.add(info.getCover());
                    // The preview gets a one-entry list starting at index 0, so it opens on the
                    // cover.
                    final PreviewImgEvent event = new PreviewImgEvent(info, urls, 0);
                    EventBus.getDefault().post(event);
                }
            });
            video.stopPlayback();
            video.setVisibility(View.GONE);
        } else {
            // Video branch: the image is cleared and shrunk to 0x0 so that only the player takes
            // space.
            image.setImageDrawable(null);
            final ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            image.setLayoutParams(params);
            video.setVisibility(View.VISIBLE);
            // Applied on every bind so that a reused player gets the non-looping settings.
            video.setPlayerConfig(playerConfig); // 重新设置
            video.setMute(true); // 静音
            video.setUrl(videoUrl);
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final JewelryInfo info = getItem(position);
                    // The cast requires an Activity context for this adapter; any other Context
                    // throws ClassCastException on tap.
                    PreviewVideoActivity.start((Activity) context, info);
                }
            });
        }

    }

    /**
     * AUCTION_NO hides the label but keeps its space, since INVISIBLE still takes up layout.
     * Otherwise the label shows the state's describe text: yellow before the auction, grey once it
     * has ended, and red for every other state.
     */
    private void bindAuctionState(TextView view, JewelryInfo item) {
        final JewelryInfo.AuctionState state = item.getAuctionState();
        if (state == JewelryInfo.AuctionState.AUCTION_NO) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(state.getDescribe());
            if (state == JewelryInfo.AuctionState.AUCTION_PRE) {
                view.setTextColor(context.getResources().getColor(R.color.home_primary_yellow));
            } else if (state == JewelryInfo.AuctionState.AUCTION_END) {
                view.setTextColor(context.getResources().getColor(R.color.black_999999));
            } else {
                view.setTextColor(context.getResources().getColor(R.color.red_e2));
            }
        }
    }

    public static class JewelryInfoViewHolder extends RecyclerView.ViewHolder {

        ViewGroup container;
        ImageView image;
        TagTextView nameView;
        TextView describe;
        TextView startAuction;
        TextView look;
        TextView like;
        IjkVideoView video;

        JewelryInfoViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.cl_contain);
            image = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TagTextView) itemView.findViewById(R.id.tv_jewelry_name);
            // Tag styling is fixed once per holder. The text size and color come from the
            // application instance, and the dim32 size is turned from pixels into sp.
            nameView.setTagsBackgroundStyle(R.drawable.shape_rect_treasure_label_radius);
            nameView.setTagTextSize(ViewUtils.pxToSp(BaoKuApplication.getInstance().getDimensionPx(R.dimen.dim32)));
            nameView.setTagTextColor(BaoKuApplication.getInstance().getString(R.string.home_primary_yellow_des));
            describe = (TextView) itemView.findViewById(R.id.tv_describe);
            startAuction = (TextView) itemView.findViewById(R.id.tv_start_auction);
            look = (TextView) itemView.findViewById(R.id.tv_look);
            like = (TextView) itemView.findViewById(R.id.tv_like);
            video = itemView.findViewById(R.id.video_view);
        }
    }

    public void setListener(TextCallback listener) {
        this.listener = listener;
    }
}
