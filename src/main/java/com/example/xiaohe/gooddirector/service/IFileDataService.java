package com.example.xiaohe.gooddirector.service;

public interface IFileDataService extends BaseService{
    /**
     * Takes the download url and a target file name.
     */
    void downLoadApk(String url,String fileName);
}
