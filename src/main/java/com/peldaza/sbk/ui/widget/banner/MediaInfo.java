/*
 * Holds the URLs and video flag for one banner page and flattens them into a Parcel so that
 * fragment arguments and saved state can carry the item. The cover field has a getter and setter
 * but is not written by writeToParcel.
 */
package com.peldaza.sbk.ui.widget.banner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video flag decides which URL a banner page loads and whether the item counts toward the
 * banner's video indicator.
 */
public class MediaInfo implements Parcelable {

    private String imageUrl;
    private String videoUrl;
    private String cover;
    private boolean video;
    public MediaInfo(String imageUrl, String videoUrl, boolean video) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.video = video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getCover() {
        return cover;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isVideo() {
        return video;
    }


    /**
     * The fields are written as imageUrl, videoUrl, then the flag as one byte (1 or 0). The Parcel
     * constructor must read them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeByte(video ? (byte) 1 : (byte) 0);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Any nonzero byte becomes true.
     */
    protected MediaInfo(Parcel in) {
        imageUrl = in.readString();
        videoUrl = in.readString();
        video = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
