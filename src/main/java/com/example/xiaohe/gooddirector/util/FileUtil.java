/*
 * Resolves app file locations on external storage and does small file chores: making directories
 * and empty files, deleting file trees, building unique time-stamped names and saving a bitmap as
 * a picture. Most paths start from getDocumentPath, the external storage root, which expects
 * storage to be mounted; isSdCardExist gives callers that check. Each getLocalFile*Path method
 * creates its folder under FILE_PATH before returning the path, so callers can write there
 * directly.
 */
package com.example.xiaohe.gooddirector.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    /**
     * Folder under the storage root that holds the app's files subtree.
     */
    public static final String FILE_PATH = ".good_director";
    /**
     * Rolling counter for createFileName, guarded by that method being synchronized, so names made
     * in the same millisecond still get different suffixes.
     */
    private static int cnt = 0;

    /**
     * path is relative to the storage root; mkdirs also creates missing parents, and its result is
     * not checked.
     */
    public static void checkDir(String path) {
        File dir = new File(getDocumentPath() + "/" + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void checkFile(String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                // Creates an empty file; the parent directory must already exist, otherwise
                // createNewFile throws an IOException that is printed and swallowed.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized static String createFileName() {
        String tme;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        tme = sdf.format(date);
        // cnt runs 1 to 99 and then wraps to 0; padding with "0000" and keeping the last two chars
        // gives a fixed width, e.g. cnt 7 becomes "00007" and then "07", so a name is the 17-digit
        // timestamp, "_", then "07".
        cnt = (cnt + 1) % 100;
        StringBuffer sb = new StringBuffer("0000").append(cnt);
        sb.delete(0, sb.length() - 2);
        return tme + "_" + sb.toString();
    }

    public static void deleteFile(File file) {


        // Recurses depth first, deleting plain files only; directories, including the one passed
        // in, are emptied of files but stay in place.
        if (file.exists()) {

            if (file.isFile()) {
                file.delete();
            }

            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }

    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    public static String getCameraPath() {
        // Camera folder under the storage root, the target that getQRCodeDialog saves into.
        return (getDocumentPath() + "/DCIM/Camera");
    }

    public static String getDocumentPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    public static String getLocalFileCachePath() {
        checkDir(FILE_PATH + "/files/cache");
        return getDocumentPath() + "/" + FILE_PATH + "/files/cache";
    }

    public static String getLocalFileCrashPath() {
        checkDir(FILE_PATH + "/files/crash");
        return getDocumentPath() + "/" + FILE_PATH + "/files/crash";
    }

    public static String getLocalFileRootPath() {
        checkDir(FILE_PATH + "/files");
        return getDocumentPath() + "/" + FILE_PATH + "/files";
    }

    public static String getLocalFileTempPath() {
        checkDir(FILE_PATH + "/files/temp");
        return getDocumentPath() + "/" + FILE_PATH + "/files/temp";
    }

    public static String getLocalFileVoicePath() {
        checkDir(FILE_PATH + "/files/voice");
        return getDocumentPath() + "/" + FILE_PATH + "/files/voice";
    }

    public static boolean isDirExist(String path) {
        File dir = new File(getDocumentPath() + "/" + path);
        return dir.exists();
    }

    public static boolean isSdCardExist() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    public static void savePicture(Activity activity, Bitmap bitmap, String path) {
        // The file is named from the current time in yyyyMMdd_HHmmss form with a .png suffix,
        // inside the given path.
        File storePath = new File(path, XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".png");
        try {
            XhBitmapUtil.saveToSDCard(bitmap, storePath);
            // 最后通知图库更新
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(storePath)));
            // The toast is shown only when saving did not throw; any failure is printed and the
            // user sees no message.
            ToastUtils.toast(activity, "已保存至" + path + "中");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
