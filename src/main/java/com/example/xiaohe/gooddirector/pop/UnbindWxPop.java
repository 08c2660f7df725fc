/*
 * A bottom sheet asks the user to confirm unbinding WeChat, offering Unbind and Cancel buttons
 * that each notify an optional CallBack and then close the popup. The constructor inflates the
 * layout, wires both buttons, sets up the window and closes it on taps outside the content block.
 * showAtLocation animates the content block in before showing the window.
 */
package com.example.xiaohe.gooddirector.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;

/**
 * 解除绑定微信的底部弹窗
 */

public class UnbindWxPop extends PopupWindow{
    private Activity mActivity;
    public UnbindWxPop(Activity activity) {
        super(activity);
        this.mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_unbing_wx, null);
        // If the layout lacks these ids, the setOnClickListener calls below throw a
        // NullPointerException.
        tv_unbind = (TextView) view.findViewById(R.id.tv_unbind);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);

        tv_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the popup is still showing.
                if (callBack != null) {
                    callBack.unbind();
                }
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other popups here, the Cancel button notifies the callback. An
                // outside tap closes the popup without calling cancel, so the callback cannot rely
                // on cancel for every close.
                if (callBack != null) {
                    callBack.cancel();
                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域以外时关闭弹窗
                int[] location = {0, 0};
                ll_container.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = ll_container.getHeight() + top;
                int right = ll_container.getWidth() + left;
                float x = event.getX();
                float y = event.getY();
                // Touches exactly on the container's edge count as outside.
                if (!(x > left && x < right && y > top && y < bottom)) {
                    dismiss();
                }
                // Every touch reaching the root view is consumed.
                return true;
            }
        });
    }
    private TextView tv_unbind;
    private LinearLayout ll_container;
    private TextView tv_cancel;
    private CallBack callBack;
    /**
     * Optional. With no callback set, both buttons only close the popup.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is started on the container before super shows the window.
        ll_container.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface CallBack{
        void unbind();
        void cancel();
    }
}
