/*
 * A certificate standard as shown in a list: id, title, cover image and a short summary text, read
 * through getters only.
 */
package com.peldaza.sbk.mvp.model;

/**
 * 证书标准
 */
public class CertificateInfo {
    private String id;
    private String title;
    private String cover;
    private String abstracts; // 摘要

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAbstracts() {
        return abstracts;
    }
}
