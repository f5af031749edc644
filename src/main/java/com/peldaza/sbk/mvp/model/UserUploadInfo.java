package com.peldaza.sbk.mvp.model;

/**
 * 上传结果: url to show, path to send back to the server. localPath is the picked file, set by
 * the app.
 */
public class UserUploadInfo {
    private String url;
    private String path;
    private String localPath;

    public UserUploadInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
