/*
 * Carries an update-check response and compares its version numbers with the installed app's
 * version code. Version strings are parsed on every call, falling back to 1 when they are absent
 * or not integers.
 */
package com.peldaza.sbk.mvp.model;

import android.text.TextUtils;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.util.ScreenUtils;

public class UpdateInfo {

    private String check_version;
    private String new_version;
    private String new_version_show;
    private int new_is_force;
    private String new_version_desc;
    private String new_link;

    public void setCheck_version(String check_version) {
        this.check_version = check_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public void setNew_version_show(String new_version_show) {
        this.new_version_show = new_version_show;
    }

    public void setNew_is_force(int new_is_force) {
        this.new_is_force = new_is_force;
    }

    public void setNew_version_desc(String new_version_desc) {
        this.new_version_desc = new_version_desc;
    }

    public void setNew_link(String new_link) {
        this.new_link = new_link;
    }

    /**
     * Parses check_version on each call; null, blank or non-integer text such as "1.2" yields 1.
     */
    private int getCheckVersion() {
        try {
            return Integer.parseInt(check_version);
        } catch (Exception e) {
            return 1;
        }
    }

    private int getNewVersion() {
        try {
            return Integer.parseInt(new_version);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Only the value 1 means forced; 0, 2 or any other number reads as not forced.
     */
    public boolean getIsForce() {
        return new_is_force == 1;
    }

    /**
     * Returns the last path segment of new_link, for example "files/app-2.apk" gives "app-2.apk";
     * a null or empty link gives an empty string.
     */
    public String getName() {
        if (TextUtils.isEmpty(new_link)) {
            return "";
        }
        String[] split = new_link.split("/");
        return split[split.length - 1];
    }

    public String getNewLink() {
        return Api.getIpPortUrl(new_link);
    }

    public String getNewVersionDesc() {
        return new_version_desc;
    }

    public String getNewVersionShow() {
        return new_version_show;
    }

    /**
     * True when the parsed new_version exceeds the installed version code: "105" against 104 is
     * true, "104" is false, and an unparsable value counts as 1.
     */
    public boolean hasNewVersion() {
        int ver = ScreenUtils.getVersionCode(BaoKuApplication.getInstance());
        return getNewVersion() > ver;
    }

    /**
     * Requires an exact match with the installed code, unlike the greater-than test in
     * hasNewVersion.
     */
    public boolean isCheckVersion() {
        int ver = ScreenUtils.getVersionCode(BaoKuApplication.getInstance());
        return getCheckVersion() == ver;
    }
}
