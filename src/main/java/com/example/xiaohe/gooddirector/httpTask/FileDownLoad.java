/*
 * Sets up a BaseDownload for one FileData. FileUtil.checkFile runs on the target path, then a
 * DownloadParams built from the file's URL and target is stored for executeRequest.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.bean.FileData;
import com.example.xiaohe.gooddirector.requestParams.DownloadParams;
import com.example.xiaohe.gooddirector.util.FileUtil;

public class FileDownLoad extends BaseDownload {

    private FileData fileData;

    public FileDownLoad(Activity activity, FileData fileData) {
        super(activity);
        this.fileData = fileData;
        init();
    }

    private void init(){
        // checkFile runs at construction, before the params are set, not when the download starts.
        FileUtil.checkFile(fileData.getTargetUrl());
        setParams(new DownloadParams(fileData.getUrl(), fileData.getTargetUrl(), false));
    }
}
