package com.peldaza.sbk.mvp.model;

/**
 * One chart point: a text x label and a float y value.
 */
public class LineDataModel {
    public String x;
    public float y;
}
