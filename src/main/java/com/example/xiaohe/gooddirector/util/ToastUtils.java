package com.example.xiaohe.gooddirector.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕中间显示
     */
    public static void toastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 点赞/收藏结果
     *
     * @param done true 点赞或收藏成功, false 取消
     * @param kind 0 点赞, 1 收藏
     */
    public static void toastCollectOrPraise(Context context, boolean done, int kind) {
        String text;
        if (kind == 0) {
            text = done ? "点赞成功" : "取消点赞";
        } else {
            text = done ? "收藏成功" : "取消收藏";
        }
        toast(context, text);
    }
}
