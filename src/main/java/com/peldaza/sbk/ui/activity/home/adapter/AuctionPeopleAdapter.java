/*
 * Lists auction participants: each UserMsg.FromUser item fills one auction_people_item row with
 * its nickname and avatar. There is a single row type, and onBindViewHolder rewrites both views on
 * every bind, so recycled rows never keep a previous user's data.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;

public class AuctionPeopleAdapter extends BaseRecyclerAdapter<AuctionPeopleAdapter.PeopleViewHolder, UserMsg.FromUser> {
    public AuctionPeopleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleViewHolder holder, int position) {
        UserMsg.FromUser user = getItem(position);
        holder.nameText.setText(user.getNickname());
        // The avatar is loaded through the two-argument setImage, so no placeholder drawable is
        // passed here.
        ImageLoader.INSTANCE.setImage(holder.avatarView, user.getAvatar());
    }

    @Override
    @NonNull
    public PeopleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.auction_people_item, parent, false);
        return new PeopleViewHolder(view);
    }

    static class PeopleViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatarView;

        /**
         * Looks up the name and avatar views once per inflated row; they are reused across binds.
         */
        PeopleViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
