/*
 * Feeds an auction chat list: getItemViewType maps each UserMsg, by its type string and isMine
 * flag, to a left or right text, image or video row, or to an empty row. onCreateViewHolder
 * inflates that type's layout. onBindViewHolder fills the sender header, then branches on the same
 * type string to load an image, a video frame or styled text. Images and frames are boxed by
 * fitImageSize, using sizes the constructor derives from the screen width.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.dialog.MessageActionPopup;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.image.GlideHelper;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.home.PreviewImageActivity;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.AvatarImageView;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AuctionMsgAdapter extends BaseRecyclerAdapter<AuctionMsgAdapter.MessageViewHolder, UserMsg<Object>> {
    /**
     * Square side of the video box used when a frame fails to load, read from the dim200 dimension
     * resource.
     */
    private static int videoThumbSize;
    /**
     * Long side of an image or video box; maxImageSize is the short side. Both are static, so
     * every holder reads the values written by the most recently constructed adapter.
     */
    private static int maxImageWidth;
    private static int maxImageSize;

    private long chatId = 0;
    private Fragment fragment;
    /**
     * Read in onCreateViewHolder and captured by each left text holder when it is created, so a
     * listener set later reaches only holders inflated afterwards.
     */
    private MessageActionPopup.ActionListener menuListener;

    public AuctionMsgAdapter(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;

        // Item ids come from getItemId, which returns the position, so an id follows the slot
        // rather than the message.
        setHasStableIds(true);
        // 80% of the screen width, halved and rounded up: on a 1080 px wide screen, 1080 * 0.8 / 2
        // = 432, giving maxImageWidth 432 and maxImageSize 216.
        maxImageWidth = (int) Math.ceil(ScreenUtils.getDisplayMetrics(BaoKuApplication.getInstance()).widthPixels * 0.8f / 2);
        maxImageSize = maxImageWidth / 2;
        videoThumbSize = BaoKuApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dim200);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Own messages map to RIGHT_* types and others' messages to LEFT_*. Chat and set_price
        // share the text layout; the bubble style is picked later in bindText.
        final UserMsg msg = getItem(position);
        final String type = msg.getType();
        if (msg.isMine()) {
            if (TextUtils.equals(type, "image")) {
                return ViewType.RIGHT_IMG.ordinal();
            } else if (TextUtils.equals(type, "video")) {
                return ViewType.RIGHT_VIDEO.ordinal();
            } else if (TextUtils.equals(type, "chat") || TextUtils.equals(type, "set_price")) {
                return ViewType.RIGHT_TEXT.ordinal();
            }
        } else {
            if (TextUtils.equals(type, "image")) {
                return ViewType.LEFT_IMG.ordinal();
            } else if (TextUtils.equals(type, "video")) {
                return ViewType.LEFT_VIDEO.ordinal();
            } else if (TextUtils.equals(type, "chat") || TextUtils.equals(type, "set_price")) {
                return ViewType.LEFT_TEXT.ordinal();
            }
        }
        return ViewType.EMPTY.ordinal();
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    @Override
    @NonNull
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type has its own layout and holder class. onBindViewHolder later casts the
        // holder by message type, so this mapping must stay in step with getItemViewType.
        if (viewType == ViewType.LEFT_IMG.ordinal()) {
            return new ImageMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_left_pic_item, parent, false));
        } else if (viewType == ViewType.RIGHT_IMG.ordinal()) {
            return new ImageMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_right_pic_item, parent, false));
        } else if (viewType == ViewType.RIGHT_VIDEO.ordinal()) {
            return new VideoMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_right_video_item, parent, false), fragment);
        } else if (viewType == ViewType.LEFT_VIDEO.ordinal()) {
            return new VideoMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_left_video_item, parent, false), fragment);
        } else if (viewType == ViewType.RIGHT_TEXT.ordinal()) {
            // Own text rows get no menu listener and so never register a long-press handler; only
            // LEFT_TEXT rows can open the action popup.
            return new TextMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_right_msg_item, parent, false), null);
        } else if (viewType == ViewType.LEFT_TEXT.ordinal()) {
            return new TextMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_left_msg_item, parent, false), menuListener);
        }
        return new EmptyMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_empty_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        final UserMsg<Object> msg = getItem(position);
        int viewType = getItemViewType(position);

        holder.bindSender(msg.getFrom_user(), msg.getDatetime());

        final String type = msg.getType();
        // Branches on the raw type string rather than on viewType; getItemViewType sends image,
        // video and text types to the matching holder class, which makes the casts below hold.
        if (TextUtils.equals(type, "image")) {
            final ImageMessageViewHolder imageHolder = (ImageMessageViewHolder) holder;
            final String content = msg.getContent();
            // Clear the recycled bitmap and tag the view with the URL it now expects, so a late
            // result for an earlier message can be recognised.
            imageHolder.imageView.setImageResource(0);
            imageHolder.imageView.setTag(R.id.img_message, content);
            ImageLoader.INSTANCE.loadBitmap(fragment, content, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    // The callback may arrive after the holder has been rebound; the posted check
                    // drops the bitmap unless the tag still equals this message's content.
                    imageHolder.imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals((String) imageHolder.imageView.getTag(R.id.img_message), content)) return;
                            imageHolder.fitImageSize(bitmap, imageHolder.imageView);
                        }
                    });
                }

                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onLoadStarted() {
                }
            });
            // Replaced on every bind so the preview opens the content of the current message.
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreviewImageActivity.start(context, content);
                }
            });
        } else if (TextUtils.equals(type, "video")) {
            VideoMessageViewHolder videoHolder = (VideoMessageViewHolder) holder;
            videoHolder.bindVideo(msg);
        } else if (TextUtils.equals(type, "chat") || TextUtils.equals(type, "set_price")) {
            TextMessageViewHolder textHolder = (TextMessageViewHolder) holder;
            textHolder.bindText(msg);
        }
    }

    public void setMenuListener(MessageActionPopup.ActionListener menuListener) {
        this.menuListener = menuListener;
    }

    public enum ViewType {
        EMPTY,
        LEFT_TEXT,
        RIGHT_TEXT,
        LEFT_IMG,
        RIGHT_IMG,
        LEFT_VIDEO,
        RIGHT_VIDEO
    }

    /**
     * Base holder for all chat rows: it looks up the optional sender header views and provides the
     * box-fitting step shared by image and video holders.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatarView;
        TextView nameText;
        TextView timeText;

        MessageViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids a layout lacks, so any of these may be null;
            // bindSender checks each one.
            avatarView = itemView.findViewById(R.id.img_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        /**
         * fromUser must be non-null whenever the layout has an avatar or name view, as both read
         * from it without a check.
         */
        void bindSender(UserMsg.FromUser fromUser, String time) {
            if (avatarView != null) {
                ImageLoader.INSTANCE.setImage(avatarView, fromUser.getAvatar(), R.drawable.center_default_portrait);
                avatarView.setTag(R.id.img_avatar, fromUser.getAvatar());
            }
            if (nameText != null) {
                nameText.setText(fromUser.getNickname());
            }
            if (timeText != null) {
                String date = DateUtil.convertDateFormat(time, DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_DOT_DATE_MINUTE);
                timeText.setText(date);
            }
        }

        /**
         * Sets a fixed landscape or portrait box from the bitmap's shape, not from its exact
         * ratio, and a square bitmap fails w > h and gets the portrait box. With maxImageWidth
         * 432, an 800x600 bitmap gets 432x216 and a 600x800 one gets 216x432. The params are cast
         * to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout.
         */
        void fitImageSize(Bitmap bitmap, ImageView imageView) {
            if (imageView == null) return;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            if (w > h) {
                params.width = maxImageWidth;
                params.height = maxImageSize;
                imageView.setLayoutParams(params);
            } else {
                params.width = maxImageSize;
                params.height = maxImageWidth;
                imageView.setLayoutParams(params);
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    static class EmptyMessageViewHolder extends MessageViewHolder {

        EmptyMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Text row for chat and set_price messages. Left rows also offer a long-press menu that loads
     * the sender's profile before showing the ban state.
     */
    static class TextMessageViewHolder extends MessageViewHolder implements View.OnLongClickListener {
        TextView textView;

        private MessageActionPopup.ActionListener menuListener;
        private UserMsg message;

        private boolean priceMode = false;

        TextMessageViewHolder(View itemView, MessageActionPopup.ActionListener menuListener) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_msg);

            this.menuListener = menuListener;
            if (menuListener != null) {
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed for price bubbles, for rows without
            // a listener, and when the listener reports that banning is not allowed.
            if (priceMode || menuListener == null || !menuListener.isBanAllowed())
                return false;

            if (message != null && message.getFrom_user() != null) {
                String uid = message.getFrom_user().getUid();
                // Fetches the sender's UserInfo by uid and shows the popup only on success. The
                // context is cast to BaseActivity so its content layout can be handed to the
                // request callback.
                RequestFactory.getRequest(UserModel.class).getUserInfoById(uid, new HttpLoadCallback<UserInfo>(((BaseActivity) itemView.getContext()).getContentLayout()) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        MessageActionPopup popup = new MessageActionPopup(itemView.getContext());
                        popup.setListener(menuListener);
                        popup.setPosition(getAdapterPosition());
                        // An auction_forbidden value of 1 marks the sender as already banned. The
                        // popup is anchored to the name view.
                        popup.setBanned(data.getAuction_forbidden() == 1);
                        popup.showAt(nameText);
                    }
                });
            }

            // The press counts as handled even while the request is pending, and also when the
            // message has no sender.
            return true;
        }

        void bindText(UserMsg message) {
            this.message = message;
            textView.setText(message.getContent());


            // 绑定类型
            int viewType = getItemViewType();
            Context context = itemView.getContext();

            // Holders are recycled between chat and set_price messages, so each case resets the
            // background, the text colour and priceMode. The left or right bubble follows the
            // holder's view type.
            switch (message.getType()) {
                case "set_price": {
                    if (viewType == ViewType.LEFT_TEXT.ordinal()) {
                        textView.setBackgroundResource(R.drawable.icon_im_price_left);
                    } else {
                        textView.setBackgroundResource(R.drawable.icon_im_price_right);
                    }
                    textView.setTextColor(context.getResources().getColor(R.color.default_color_white));

                    priceMode = true;
                }
                break;
                case "chat": {
                    if (viewType == ViewType.LEFT_TEXT.ordinal()) {
                        textView.setBackgroundResource(R.drawable.icon_im_msg_left);
                    } else {
                        textView.setBackgroundResource(R.drawable.icon_im_msg_right);
                    }
                    textView.setTextColor(context.getResources().getColor(R.color.default_color_black));
                    priceMode = false;
                }
                break;
            }
        }
    }

    static class ImageMessageViewHolder extends MessageViewHolder {
        android.widget.ImageView imageView;

        ImageMessageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_message);
        }
    }

    /**
     * Video row: shows one decoded frame of the video as a thumbnail and, on tap, posts an event
     * carrying the video URL.
     */
    static class VideoMessageViewHolder extends ImageMessageViewHolder implements View.OnClickListener {
        android.widget.ImageView imageView2;

        Fragment fragment;
        UserMsg message;

        VideoMessageViewHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;

            // Looks up the same img_message view as the parent's imageView, so both fields point
            // to one view. This holder's click listener is set on it once, here.
            imageView2 = itemView.findViewById(R.id.img_message);
            imageView2.setOnClickListener(this);
        }

        public void bindVideo(UserMsg message) {
            this.message = message;
            imageView2.setImageResource(0);
            if (message == null || TextUtils.isEmpty(message.getContent())) {
                return;
            }
            // Loads the content URL through Api.getGlideUrl and extracts the frame at 1,000,000
            // microseconds, the one-second mark. SIZE_ORIGINAL keeps the full frame size so
            // fitImageSize sees its real shape.
            GlideHelper.with(fragment).asBitmap().load((Object) Api.getGlideUrl(message.getContent())).apply(new RequestOptions().frame(1000 * 1000L))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().error(R.drawable.img_url_error_f7).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure the view gets a square videoThumbSize box and the error drawable.
                    // The drawable is set by hand because returning true stops Glide from updating
                    // the target.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                    params.width = videoThumbSize;
                    params.height = videoThumbSize;
                    imageView2.setLayoutParams(params);

                    imageView2.setImageResource(R.drawable.img_url_error_f7);
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning true means the bitmap reaches the view only through fitImageSize,
                    // not through Glide's target.
                    fitImageSize(resource, imageView2);
                    return true;
                }
            }).override(Target.SIZE_ORIGINAL).into(imageView2);
        }

        @Override
        public void onClick(View v) {
            if (message == null || TextUtils.isEmpty(message.getContent())) {
                return;
            }

            // Wraps the URL in a one-item MediaInfo list and posts it with index 0 on the default
            // EventBus; opening the media is left to whichever subscriber receives
            // VideoImageEvent.
            List<MediaInfo> list = new ArrayList<>(1);
            list.add(new MediaInfo(message.getContent(), "", true));
            EventBus.getDefault().post(new VideoImageEvent(list, null, 0));
        }
    }
}
