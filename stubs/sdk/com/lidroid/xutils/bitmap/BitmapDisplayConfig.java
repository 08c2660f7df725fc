// Stand-in for xUtils 2 BitmapDisplayConfig: handed to BitmapLoadCallBack.onLoadCompleted; this
// stand-in has no settings.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
