package com.peldaza.sbk.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells videos from images by the file extension of a path or URL.
 */
public class MediaTypeUtils {

    /**
     * Query and fragment are ignored: "https://x/a.MP4?t=1" is a video. Null or no extension is
     * not.
     */
    public static boolean isVideo(String pathOrUrl) {
        if (pathOrUrl == null) {
            return false;
        }
        String name = pathOrUrl.replaceFirst("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime != null && mime.startsWith("video/");
    }

    public static boolean isVideoFile(String path) {
        return isVideo(path);
    }

    public static boolean isVideoUrl(String url) {
        return isVideo(url);
    }
}
