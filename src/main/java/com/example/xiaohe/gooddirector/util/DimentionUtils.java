package com.example.xiaohe.gooddirector.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DimentionUtils {

    public static int sp2px(Context context, int spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
