/*
 * Builds share parameters for QQ, QZone, Sina Weibo, WeChat and WeChat Moments through ShareSDK,
 * then starts the share with the caller's listener. sharedType picks the image: 0 and 1 use the
 * bundled all_share image, 2 and 4 use the remote image URL in sharedDLL, and 3 uses the bundled
 * share_img saved as vip_share. For type 0, QQ, WeChat and Moments also use type 5 with a music
 * URL. A bundled image is first written to the local file cache, and its path passes through the
 * shared static APP_IMAGE_PATH, so each share reads that field right after the init call that set
 * it.
 */
package com.example.xiaohe.gooddirector.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.xiaohe.gooddirector.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareSDKUtil {
    /**
     * Path of the image written or found by the last init call. It is empty before the first call
     * and after a failed write.
     */
    public static String APP_IMAGE_PATH = "";

    public static void initAppImage(Activity activity) {
        // The file is written only when it is missing, so once it exists on disk it is reused
        // without being rewritten.
        APP_IMAGE_PATH = FileUtil.getLocalFileCachePath() + "/all_share.png";
        try {
            File file = new File(APP_IMAGE_PATH);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.all_share);
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality. flush then close completes the write
                // before the path is used.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // A partly written file is removed, so a later call writes it again.
            new File(APP_IMAGE_PATH).delete();
            APP_IMAGE_PATH = "";
        }
    }

    /**
     * Works like initAppImage but for any drawable id, cached as imageName plus ".png". Because
     * the existence check uses only the name, a later call with the same imageName and a different
     * id reuses the image already on disk.
     */
    public static void initOtherImage(Activity activity, String imageName, int id) {
        APP_IMAGE_PATH = FileUtil.getLocalFileCachePath() + "/" + imageName + ".png";
        try {
            File file = new File(APP_IMAGE_PATH);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            new File(APP_IMAGE_PATH).delete();
            APP_IMAGE_PATH = "";
        }
    }

    /**
     * sharedDLL is the remote image URL for types 2 and 4, sharedContentDLL is the title link, and
     * sourceName is the music URL, used only for type 0. A type outside 0-4 leaves the share type
     * and image unset.
     */
    public static void shareQQApp(Activity activity, PlatformActionListener platformActionListener, int sharedType, String sharedTitle, String sharedContent, String sharedDLL, String sharedContentDLL, String sourceName) {
        QQ.ShareParams qqpar = new QQ.ShareParams();
        switch (sharedType) {
            case 0:
                initAppImage(activity);
                // Type 5 goes together with setMusicUrl here; the other branches pass 4.
                qqpar.setShareType(5);
                qqpar.setMusicUrl(sourceName);
                qqpar.setImagePath(APP_IMAGE_PATH);
                break;
            case 1:
                initAppImage(activity);
                qqpar.setShareType(4);
                qqpar.setImagePath(APP_IMAGE_PATH);
                break;
            case 2:
            // Types 2 and 4 share this branch: the image is given as a URL, and no local file is
            // written.
            case 4:
                qqpar.setShareType(4);
                qqpar.setImageUrl(sharedDLL);
                break;
            case 3:
                qqpar.setShareType(4);
                initOtherImage(activity, "vip_share", R.mipmap.share_img);
                qqpar.setImagePath(APP_IMAGE_PATH);
                break;
        }
        // The title is set only when it is non-empty. The link and text are set from the arguments
        // unconditionally.
        if (!TextUtils.isEmpty(sharedTitle)) qqpar.setTitle(sharedTitle);
        qqpar.setTitleUrl(sharedContentDLL);
        qqpar.setText(sharedContent);
        Platform qqpt = ShareSDK.getPlatform(QQ.NAME);
        qqpt.setPlatformActionListener(platformActionListener);
        // The share runs through ShareSDK, and its outcome is reported to platformActionListener.
        qqpt.share(qqpar);
    }

    public static void shareQZoneApp(Activity activity, PlatformActionListener platformActionListener,
                                     int sharedType, String sharedTitle, String sharedContent, String sharedDLL, String sharedContentDLL, String sourcePath) {
        QZone.ShareParams qzonepar = new QZone.ShareParams();
        switch (sharedType) {
            case 0:
            case 1:
                qzonepar.setShareType(4);
                initAppImage(activity);
                qzonepar.setImagePath(APP_IMAGE_PATH);
                break;
            case 2:
            case 4:
                qzonepar.setShareType(4);
                qzonepar.setImageUrl(sharedDLL);
                break;
            case 3:
                qzonepar.setShareType(4);
                initOtherImage(activity, "vip_share", R.mipmap.share_img);
                qzonepar.setImagePath(APP_IMAGE_PATH);
                break;
        }
        // This sets type 4 again after the switch, so every QZone share uses type 4, including
        // values the switch does not handle.
        qzonepar.setShareType(4);
        if (!TextUtils.isEmpty(sharedTitle)) qzonepar.setTitle(sharedTitle);
        qzonepar.setTitleUrl(sharedContentDLL);
        qzonepar.setText(sharedContent);
        // The site name is a fixed string, and the site link reuses the content link.
        qzonepar.setSite("好园长");
        qzonepar.setSiteUrl(sharedContentDLL);
        Platform qqzonePt = ShareSDK.getPlatform(QZone.NAME);
        qqzonePt.setPlatformActionListener(platformActionListener);
        qqzonePt.share(qzonepar);
    }

    /**
     * Weibo gets only text and an image here, with no title or link parameter.
     */
    public static void shareSinaApp(Activity activity, PlatformActionListener platformActionListener,
                                    int sharedType, String sharedDLL, String sharedContent) {
        // Called before the switch, so the all_share file is written or found for every type. For
        // types 0 and 1 the second call finds the file and writes nothing.
        initAppImage(activity);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(sharedContent);
        // Type 4 applies to every sharedType here, since no branch changes it.
        sp.setShareType(4);
        switch (sharedType) {
            case 0:
            case 1:
                initAppImage(activity);
                sp.setImagePath(APP_IMAGE_PATH);
                break;
            case 2:
            case 4:
                sp.setImageUrl(sharedDLL);
                break;
            case 3:
                initOtherImage(activity, "vip_share", R.mipmap.share_img);
                sp.setImagePath(APP_IMAGE_PATH);
                break;
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(platformActionListener);
        weibo.share(sp);
    }

    /**
     * Matches shareQQApp branch for branch, except that the link is given through setUrl instead
     * of setTitleUrl.
     */
    public static void shareWechatApp(Activity activity, PlatformActionListener platformActionListener,
                                      int sharedType, String sharedTitle, String sharedContent, String sharedDLL, String sharedContentDlL, String sourcePath) {
        Wechat.ShareParams swcfsp = new Wechat.ShareParams();
        switch (sharedType) {
            case 0:
                initAppImage(activity);
                swcfsp.setShareType(5);
                swcfsp.setMusicUrl(sourcePath);
                swcfsp.setImagePath(APP_IMAGE_PATH);
                break;
            case 1:
                initAppImage(activity);
                swcfsp.setShareType(4);
                swcfsp.setImagePath(APP_IMAGE_PATH);
                break;
            case 2:
            case 4:
                swcfsp.setShareType(4);
                swcfsp.setImageUrl(sharedDLL);
                LogUtil.e(sharedDLL);
                break;
            case 3:
                swcfsp.setShareType(4);
                initOtherImage(activity, "vip_share", R.mipmap.share_img);
                swcfsp.setImagePath(APP_IMAGE_PATH);
                break;
        }
        if (!TextUtils.isEmpty(sharedTitle)) swcfsp.setTitle(sharedTitle);
        swcfsp.setText(sharedContent);
        swcfsp.setUrl(sharedContentDlL);
        Platform swcf = ShareSDK.getPlatform(Wechat.NAME);
        swcf.setPlatformActionListener(platformActionListener);
        swcf.share(swcfsp);
    }

    /**
     * Same branches and parameters as shareWechatApp, sent to the Moments platform instead.
     */
    public static void shareWechatMomentsApp(Activity activity, PlatformActionListener platformActionListener,
                                             int sharedType, String sharedTitle, String sharedContent, String sharedDLL,
                                             String sharedContentDlL, String sourcePath) {
        WechatMoments.ShareParams swfpp = new WechatMoments.ShareParams();
        switch (sharedType) {
            case 0:
                initAppImage(activity);
                swfpp.setShareType(5);
                swfpp.setMusicUrl(sourcePath);
                swfpp.setImagePath(APP_IMAGE_PATH);
                break;
            case 1:
                initAppImage(activity);
                swfpp.setShareType(4);
                swfpp.setImagePath(APP_IMAGE_PATH);
                break;
            case 2:
            case 4:
                swfpp.setShareType(4);
                swfpp.setImageUrl(sharedDLL);
                break;
            case 3:
                swfpp.setShareType(4);
                initOtherImage(activity, "vip_share", R.mipmap.share_img);
                swfpp.setImagePath(APP_IMAGE_PATH);
                break;
        }
        if (!TextUtils.isEmpty(sharedTitle)) swfpp.setTitle(sharedTitle);
        swfpp.setText(sharedContent);
        swfpp.setUrl(sharedContentDlL);
        Platform wfp = ShareSDK.getPlatform(WechatMoments.NAME);
        wfp.setPlatformActionListener(platformActionListener);
        wfp.share(swfpp);
    }
}
