// Stand-in for xUtils 2 BitmapLoadFrom: where a bitmap came from. This stand-in has no caches, so
// every bitmap is decoded from its uri.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
