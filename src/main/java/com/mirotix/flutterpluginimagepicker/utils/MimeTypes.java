/*
 * Tells whether a MIME type is a video by its prefix; null is not.
 */
package com.mirotix.flutterpluginimagepicker.utils;

public class MimeTypes {
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
