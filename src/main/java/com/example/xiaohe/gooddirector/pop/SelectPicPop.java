/*
 * A bottom sheet lets the user choose between taking a picture and picking an existing one, and
 * reports the choice through an optional CallBack. The constructor inflates the layout, wires the
 * three buttons, sets up the window and installs a touch listener that closes the popup on taps
 * outside the content block. Callers should call setCallBack before showing it, because a tap with
 * no callback set only closes the popup. showAtLocation starts the slide-in animation on the
 * content block and then shows the window.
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
 * 选择照片的底部弹窗
 */

public class SelectPicPop extends PopupWindow{
    /**
     * Used only in showAtLocation, as the context for loading the entry animation.
     */
    private Activity mActivity;
    public SelectPicPop(Activity activity){
        super(activity);
        this.mActivity=activity;
        View view= LayoutInflater.from(activity).inflate(R.layout.pop_select_picture,null);
        // If the layout lacks any of these ids, findViewById returns null and the
        // setOnClickListener calls below throw a NullPointerException.
        ll_picture=(LinearLayout)view.findViewById(R.id.ll_picture);
        take_picture=(TextView)view.findViewById(R.id.take_picture);
        select_picture=(TextView)view.findViewById(R.id.select_picture);
        cancel_picture=(TextView)view.findViewById(R.id.cancel_picture);
        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the popup is still showing while the
                // handler runs.
                if (callBack!=null){
                    callBack.onTakePicture();
                }
                dismiss();
            }
        });
        select_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    callBack.onSelectPicture();
                }
                dismiss();
            }
        });
        cancel_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never notifies the callback.
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, such as the back key, while it is open.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域以外时关闭弹窗
                int[] location={0,0};
                ll_picture.getLocationInWindow(location);
                int left=location[0];
                int top=location[1];
                int bottom=ll_picture.getHeight()+top;
                int right=ll_picture.getWidth()+left;
                float x=event.getX();
                float y=event.getY();
                // Strict comparisons make a touch exactly on an edge count as outside. For
                // example, with location (0, 1500) and a 1080 by 420 block, y = 1400 is above top
                // and dismisses, while y = 1600 stays open.
                if (!(x>left && x<right && y>top && y<bottom)){
                    dismiss();
                }
                // Every touch reaching this listener is consumed, whether or not it dismissed.
                return true;
            }
        });
    }
    private TextView take_picture;
    private TextView select_picture;
    private TextView cancel_picture;
    private LinearLayout ll_picture;
    private CallBack callBack;
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is attached before super shows the window, so it plays as the content
        // first appears.
        ll_picture.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface CallBack{
        void onTakePicture();
        void onSelectPicture();
    }
}
