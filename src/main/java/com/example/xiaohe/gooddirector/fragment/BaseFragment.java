/*
 * Base fragment that stores its host activity and a preferences service when attached. Its skip
 * helpers start another activity, with or without a bundle, and can finish the host.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.xiaohe.gooddirector.service.SharedPreferenceService;

/**
 * Fragment基础类
 */
public class BaseFragment extends Fragment {
    /**
     * 宿主Activity，onAttach时赋值
     */
    protected Activity mActivity;
    protected SharedPreferenceService preferenceService;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attach context to be an Activity. mActivity and preferenceService
        // stay null until this runs, so skip cannot be used before attach.
        mActivity = (Activity) context;
        preferenceService = new SharedPreferenceService(context);
    }

    /**
     * 跳转Activity
     *
     * @param c
     * @param isFinish 是否关闭宿主Activity
     */
    protected void skip(Class<?> c, boolean isFinish) {
        Intent intent = new Intent(mActivity, c);
        startActivity(intent);
        if (isFinish) {
            mActivity.finish();
        }
    }

    /**
     * 跳转Activity 并携带数据（放在"data"里）
     *
     * @param c
     * @param bundle
     * @param isFinish 是否关闭宿主Activity
     */
    protected void skip(Class<?> c, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(mActivity, c);
        // With a null bundle the activity starts without a "data" extra, so the target's
        // getBundleExtra("data") returns null.
        if (bundle != null) {
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
        if (isFinish) {
            mActivity.finish();
        }
    }

    /**
     * 宿主Activity通知刷新，子类按需重写
     *
     * @param action
     * @param bundle
     */
    public void refreshFromLocal(int action, Bundle bundle) {
    }
}
