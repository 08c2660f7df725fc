// Stand-in for youth banner's ImageLoader: the app's subclass draws one banner image (a URL, a
// drawable id, ...) into the ImageView that Banner made with createImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
