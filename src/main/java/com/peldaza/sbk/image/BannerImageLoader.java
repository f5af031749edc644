package com.peldaza.sbk.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;

/**
 * The type Banner image loader.
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    private Fragment mFragment;

    /**
     * Instantiates a new Banner image loader.
     **/
    public BannerImageLoader() {
    }

    /**
     * Instantiates a new Banner image loader.
     *
     * @param fragment the fragment
     **/
    public BannerImageLoader(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide refuses a fragment that is not added or has no activity, so those loads go through
        // ImageLoader instead, as do all loads from the no-argument constructor. path must be a
        // String on both branches.
        if (mFragment != null && mFragment.isAdded() && mFragment.getActivity() != null) {
            GlideHelper.with(mFragment).load(Api.getGlideUrl((String) path)).placeholder(R.drawable.img_url_error_f7)
                    .override(-1, -1).into(imageView);
        } else {
            ImageLoader.INSTANCE.setImage(imageView, (String) path, R.drawable.img_url_error_f7);
        }
    }
}
