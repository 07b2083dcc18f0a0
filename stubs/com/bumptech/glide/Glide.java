// Small replacement of Glide: loads a local picture (or a video's first frame) into an ImageView.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
