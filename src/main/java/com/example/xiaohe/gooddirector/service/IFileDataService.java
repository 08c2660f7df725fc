package com.example.xiaohe.gooddirector.service;

public interface IFileDataService extends BaseService{
    /**
     * Takes the download url and the update's mandatory flag, "1" for a mandatory update.
     */
    void downLoadApk(String url,String isMust);
}
