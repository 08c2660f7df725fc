/*
 * Downloads an APK into a newly named file under the local file root and hands the finished file
 * to the system installer. While it runs, a non-cancelable progress dialog sits near the top of
 * the screen. The download callback drives the dialog: onStart shows it, onLoading updates the bar
 * and percentage text, onSuccess marks the FileData as downloaded and dismisses the dialog before
 * launching the install, and onFailure deletes the partial file. The back key cancels the request,
 * removes an unfinished file, and either finishes the activity or only dismisses the dialog,
 * depending on isMust. findById returns null for every input.
 */
package com.example.xiaohe.gooddirector.service.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.FileData;
import com.example.xiaohe.gooddirector.db.DBHelper;
import com.example.xiaohe.gooddirector.httpTask.BaseDownload;
import com.example.xiaohe.gooddirector.httpTask.FileDownLoad;
import com.example.xiaohe.gooddirector.service.IFileDataService;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public class FileDataServiceImpl implements IFileDataService {
    private DBHelper helper;
    private Activity activity;

    public FileDataServiceImpl(Activity activity) {
        helper = DBHelper.ins(activity);
        this.activity = activity;
    }

    @Override
    public <T> T findById(Class<T> clazz, Object value) {
        return null;
    }

    @Override
    public void downLoadApk(String downUrl, final String isMust) {// 创建下载对话框
        // 得到下载进度bar，和文本
        final Dialog downloadDialog = new Dialog(activity,
                R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_download_apk, null);
        final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        final ProgressBar pb_progress = (ProgressBar) view
                .findViewById(R.id.pb_progress);
        downloadDialog.setContentView(view);
        // Back presses therefore never close the dialog on their own; the key listener registered
        // below decides what back does.
        downloadDialog.setCancelable(false);
        // 设置dialog的布局文件的位置
        Window downLoadWindow = downloadDialog.getWindow();
        // 获得窗口的参数
        WindowManager.LayoutParams layoutParams = downLoadWindow.getAttributes();
        // 设置窗口显示在顶部居中
        downLoadWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With TOP gravity, y is an offset in pixels from the top edge, so the dialog appears 550
        // pixels down and centered horizontally.
        layoutParams.y = 550;
        // 将属性设置给窗体
        downLoadWindow.setAttributes(layoutParams);
        // A fresh name from FileUtil.createFileName is used for each call, and the same path is
        // later deleted on failure or cancel.
        final String filename = FileUtil.getLocalFileRootPath()+ "/"+ FileUtil.createFileName() + ".apk";
        final FileData fileData = new FileData(downUrl, filename);
        FileDownLoad downLoad = new FileDownLoad(activity, fileData);
        downLoad.setCallback(new BaseDownload.CallBack() {

            @Override
            public void onLoading(long total, long current) {
                // The float division keeps fractions, so current 512 of total 2048 gives 0.25 *
                // 100 = 25. If total is 0, the division yields Infinity or NaN, which the int cast
                // turns into Integer.MAX_VALUE or 0.
                int result = (int) ((current + 0.0f) / total * 100);
                pb_progress.setProgress(result);
                tv_progress.setText("正在下载：" + result + "%");

            }

            @Override
            public void onStart() {
                downloadDialog.show();

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                fileData.setIsDown("1");
                // 成功后跳到安装界面
                downloadDialog.dismiss();
                // Passes the FileData's target path, built from the filename above, to
                // Config.doInstall, which starts the package installer.
                Config.doInstall(activity, fileData.getTargetUrl());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                FileUtil.deleteFile(filename);
                downloadDialog.dismiss();
            }
        });
        // The callback is attached before the request starts so that onStart and progress events
        // reach the dialog. The returned handler is kept so the key listener can cancel the
        // transfer.
        final HttpHandler handler = downLoad.executeRequest();
        downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking for a repeat count of 0 means that holding the back key acts only once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    handler.cancel();
                    // A bar below 100 means the file is incomplete, so it is removed. A file that
                    // reached 100 stays on disk.
                    if (pb_progress.getProgress() < 100) {
                        FileUtil.deleteFile(filename);
                    }
                    // Only the exact string "1" finishes the host activity. Any other value,
                    // including null, just dismisses the dialog.
                    if ("1".equals(isMust)) {
                        activity.finish();
                    } else {
                        downloadDialog.dismiss();
                    }
                    // Returning true consumes the back event, so the activity does not also handle
                    // it.
                    return true;
                }
                return false;
            }
        });
    }
}
