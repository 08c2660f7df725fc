/*
 * Measures and deletes the app's internal cache directory and, when external storage is mounted,
 * the external cache directory. getTotalCacheSize sums file lengths recursively through
 * getFolderSize and formats the byte count with getFormatSize. clearAllCache deletes both trees
 * depth-first through deleteDir and reports whether both deletions succeeded.
 */
package com.example.xiaohe.gooddirector.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用缓存清理
 *
 */
public class DataCleanManager {

    /** * 清除本应用内部缓存和外部缓存 * * @param context */
    public static boolean clearAllCache(Context context) {
        boolean result1 = deleteDir(context.getCacheDir());
        boolean result2 = true;
        // When external storage is not mounted, result2 stays true, so only the internal cache
        // decides the result.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result2 =  deleteDir(context.getExternalCacheDir());
        }
        return result1&&result2;
    }

    private static boolean deleteDir(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // failing child stops the walk and returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory itself is deleted too, not only its contents.
        return dir.delete();
    }

    /**
     * 递归方式 计算文件的大小
     * @param file
     * @return
     */
    public static long getFolderSize(File file){
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable directory. The resulting
            // exception is caught, and the size counted so far is returned, which is 0 when a
            // plain file is passed directly.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++){
                if (fileList[i].isDirectory()){
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Under 1024 bytes the result is "0K". For example, 1536 bytes gives 1.5 KB, and megaByte
        // is below 1, so the result is "1.50K".
        double kiloByte = size/1024;
        if(kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Going through Double.toString lets the BigDecimal round the decimal form of the
            // value to two places, half up.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 获取缓存的大小
     * @param context
     * @return
     */
    public static String getTotalCacheSize(Context context){
        // Both cache sizes are added in bytes before formatting, so the string reports their
        // combined size.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }
}
