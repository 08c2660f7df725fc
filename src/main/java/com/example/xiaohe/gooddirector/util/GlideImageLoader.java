/*
 * Adapts Glide to the banner library's ImageLoader: each banner image is centre-cropped and loaded
 * from path, with a thumbnail at 20% of full size shown while the full image loads.
 */
package com.example.xiaohe.gooddirector.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //Glide 加载图片简单用法
            Glide.with(context).load(path).thumbnail(0.2f).into(imageView);
        }

}
