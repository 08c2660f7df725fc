/*
 * Returns the saved-or-not answer as a single raw String result.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 判断是否收藏
 */

public class IsCollectionResult extends XhResult {
    public String result;
}
