/*
 * Tells videos and pictures apart by the start of the MIME type; a null type counts as neither.
 */
package com.mirotix.fluttercordovaplugin.util;

public class MediaTypes {
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }
}
