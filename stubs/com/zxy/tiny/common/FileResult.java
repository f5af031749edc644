package com.zxy.tiny.common;

/**
 * Stand-in for Tiny's FileResult (com.zxy.tiny, not served by any registry).
 */
public class FileResult {
    public boolean success;
    public String outfile;
}
