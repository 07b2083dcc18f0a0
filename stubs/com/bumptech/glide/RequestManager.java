// Small replacement of Glide: loads a local picture (or a video's first frame) into an ImageView.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(path);
    }
}
