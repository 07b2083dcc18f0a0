/*
 * Turns a Base64 string into an Android Bitmap. It returns null when decoding throws, and
 * BitmapFactory also returns null when the bytes are not a readable image.
 */
package com.mirotix.wjs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapDecoder {

    public static Bitmap decode(String bitmapString){
            try {
                byte[] decodedBytes = Base64.decode(bitmapString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
    }
}
