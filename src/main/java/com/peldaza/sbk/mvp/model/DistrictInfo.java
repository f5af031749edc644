package com.peldaza.sbk.mvp.model;

/**
 * 省市区. adcode is the district code used as the parent id of the next level.
 */
public class DistrictInfo {
    private String adcode;
    private String name;

    public String getAdcode() {
        return adcode;
    }

    public String getName() {
        return name;
    }
}
