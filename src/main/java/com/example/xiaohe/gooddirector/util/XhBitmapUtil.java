package com.example.xiaohe.gooddirector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class XhBitmapUtil {

    /**
     * JPEG of the bitmap as one line of Base64 (the avatar upload).
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap to file as a JPEG of the given quality and returns the file's path.
     */
    public static String compressImage(Context context, Bitmap bitmap, File file, int quality) throws IOException {
        write(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
        return file.getAbsolutePath();
    }

    /**
     * The part of the bitmap between left/top and right/bottom, in its own pixels.
     */
    public static Bitmap toCropBitmap(Bitmap bitmap, int left, int top, int right, int bottom) {
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * 按角度旋转图片; 0 returns the bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap to file as a PNG.
     */
    public static void saveToSDCard(Bitmap bitmap, File file) throws IOException {
        write(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
