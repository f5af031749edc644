/*
 * Holds the values shareWxMini turns into a mini program card: web page URL, page path, title,
 * description, the cover image path that is loaded as the thumbnail, and the environment type. It
 * can be filled through setters or through the five-argument constructor.
 */
package com.peldaza.sbk.wxapi;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

public class WxMiniInfo {
    private String webPageUrl;
    private String path;
    private String title;
    private String description;
    private String coverPath;
    /**
     * Copied straight into WXMiniProgramObject.miniprogramType, so it must be one of the SDK's
     * type constants.
     */
    private int environmentType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

    public WxMiniInfo() {
    }

    /**
     * shareWxMini hands this to ImageLoader; if that load fails, no share is sent.
     */
    public String getCoverPath() {
        return coverPath;
    }

    public String getDescription() {
        return description;
    }

    public int getEnvironmentType() {
        return environmentType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnvironmentType(int environmentType) {
        this.environmentType = environmentType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    /**
     * Leaves environmentType at its release default, so these instances share the release version
     * unless setEnvironmentType is called.
     */
    public WxMiniInfo(String webPageUrl, String path, String title, String description, String coverPath) {
        this.webPageUrl = webPageUrl;
        this.path = path;
        this.title = title;
        this.description = description;
        this.coverPath = coverPath;
    }
}
