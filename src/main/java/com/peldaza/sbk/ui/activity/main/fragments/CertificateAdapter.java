/*
 * Binds CertificateInfo items into rows of cover image, title and abstract, and opens a web page
 * for the tapped certificate built from its id.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.CertificateInfo;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.widget.AvatarImageView;

public class CertificateAdapter extends BaseRecyclerAdapter<CertificateAdapter.CertificateViewHolder, CertificateInfo> {
    /**
     * Set only by the Fragment constructor; the Context constructor leaves it null. Each bind
     * hands it to ImageLoader together with the cover.
     */
    private Fragment fragment;

    public CertificateAdapter(Context context) {
        super(context);
    }

    public CertificateAdapter(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull CertificateViewHolder holder, int position) {
        CertificateInfo entity = getItem(position);
        ImageLoader.INSTANCE.setImage(fragment, holder.avatar, entity.getCover());
        holder.title.setText(entity.getTitle());
        holder.describe.setText(entity.getAbstracts());
        // A new listener is set on every bind so a recycled row opens the item now bound to it,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is CERTIFICATE_URL with the item id appended, for id 7 the base
                // followed by 7; the title is passed along for the page.
                WebViewActivity.start(context, Api.CERTIFICATE_URL + entity.getId(), entity.getTitle());
            }
        });
    }

    @NonNull
    @Override
    public CertificateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CertificateViewHolder(LayoutInflater.from(context).inflate(R.layout.certificate_item, parent, false));
    }

    /**
     * Looks up the three views once when a row is inflated, so binding only sets their content.
     */
    static class CertificateViewHolder extends RecyclerView.ViewHolder {
        private AvatarImageView avatar;
        private TextView title;
        private TextView describe;

        CertificateViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.tv_title);
            describe = itemView.findViewById(R.id.tv_describe);
        }
    }
}
