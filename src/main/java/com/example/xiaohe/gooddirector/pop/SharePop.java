/*
 * A bottom sheet offers six share targets (WeChat, WeChat Moments, QQ, QQ Zone, Sina Weibo, copy
 * link) plus Cancel. It forwards each choice to a ShareListener given once in the constructor. The
 * constructor inflates the layout, looks up the rows and icons, and wires every row to dismiss the
 * popup and then call the matching listener method. Unlike the other popups in this package, the
 * outside-tap listener consumes only the touches that fall outside the content block.
 * showAtLocation plays the slide-in animation on the content block before showing the window.
 */
package com.example.xiaohe.gooddirector.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;

/**
 * 底部分享弹窗
 */

public class SharePop extends PopupWindow{
    /**
     * The content block whose on-screen bounds decide whether a touch is inside or outside.
     */
    private LinearLayout ll_share;
    private LinearLayout ll_share_wechat;
    private ImageView iv_share_wechat;
    private LinearLayout ll_share_wechatmoments;
    private ImageView iv_share_wechatmoments;
    private LinearLayout ll_share_qq;
    private ImageView iv_share_qq;
    private LinearLayout ll_share_qqzone;
    private ImageView iv_share_qqzone;
    private LinearLayout ll_share_sinaweibo;
    private ImageView iv_share_sinaweibo;
    private LinearLayout ll_copy;
    private TextView tv_cancel;
    private Activity mActivity;
    private View rootView;
    /**
     * There is no setter, so the listener passed to the constructor is the only one this popup
     * ever uses.
     */
    private ShareListener mShareListener;

    /**
     * There is one method per share row. Cancel and outside taps call none of them.
     */
    public interface ShareListener{
        void shareWechat();
        void shareWechatMoments();
        void shareQQ();
        void shareQQZone();
        void shareSinaWeibo();
        void copyUrl();
    }
    /**
     * A reference to this instance that the anonymous click handlers use to close the popup.
     */
    private SharePop sharePop=this;
    /**
     * The constructor does not pass the activity to super, so the no-argument PopupWindow
     * constructor runs.
     */
    public SharePop(Activity activity, ShareListener mShareListener){
        this.mActivity=activity;
        rootView= LayoutInflater.from(mActivity).inflate(R.layout.pop_share,null);
        ll_share=(LinearLayout)rootView.findViewById(R.id.ll_share);
        ll_share_wechat=(LinearLayout)rootView.findViewById(R.id.ll_share_wechat) ;
        ll_share_wechatmoments=(LinearLayout)rootView.findViewById(R.id.ll_share_wechatmoments);
        ll_share_qq=(LinearLayout)rootView.findViewById(R.id.ll_share_qq);
        ll_share_qqzone=(LinearLayout)rootView.findViewById(R.id.ll_share_qqzone);
        ll_share_sinaweibo=(LinearLayout)rootView.findViewById(R.id.ll_share_sinaweibo);
        ll_copy=(LinearLayout)rootView.findViewById(R.id.ll_copy);
        tv_cancel=(TextView)rootView.findViewById(R.id.tv_cancel);
        iv_share_wechat=(ImageView) rootView.findViewById(R.id.iv_share_wechat);
        iv_share_wechatmoments=(ImageView)rootView.findViewById(R.id.iv_share_wechatmoments);
        iv_share_qq=(ImageView)rootView.findViewById(R.id.iv_share_qq);
        iv_share_qqzone=(ImageView)rootView.findViewById(R.id.iv_share_qqzone);
        iv_share_sinaweibo=(ImageView)rootView.findViewById(R.id.iv_share_sinaweibo);
        this.mShareListener=mShareListener;
        ll_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, the reverse of the order in the other
                // popups, so the share action starts with the sheet already gone.
                sharePop.dismiss();
                // This reads the constructor parameter captured by the anonymous class, which
                // holds the same value as the field. A null listener makes every row simply close
                // the popup.
                if (mShareListener!=null){
                    mShareListener.shareWechat();
                }
            }
        });
        ll_share_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener!=null){
                    mShareListener.shareWechatMoments();
                }
            }
        });
        ll_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener!=null){
                    mShareListener.shareQQ();
                }
            }
        });
        ll_share_qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener!=null){
                    mShareListener.shareQQZone();
                }
            }
        });
        ll_share_sinaweibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener!=null){
                    mShareListener.shareSinaWeibo();
                }
            }
        });
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener!=null){
                    mShareListener.copyUrl();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without calling the listener.
                sharePop.dismiss();
            }
        });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x5F000000);// 设置背景透明
        setBackgroundDrawable(dw);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域以外时关闭弹窗，仅此时消费事件
                boolean handled=false;
                int[] location={0,0};
                ll_share.getLocationInWindow(location);
                int left=location[0];
                int top=location[1];
                int bottom=ll_share.getHeight()+top;
                int right=ll_share.getWidth()+left;
                float x=event.getX();
                float y=event.getY();
                // With location (0, 1600) and a block of 1080 by 360, a touch at (500, 1700) is
                // inside and is passed on, while (500, 1000) is above top, dismisses, and is
                // consumed. A touch exactly on an edge counts as outside.
                if (!(x>left && x<right && y>top && y<bottom)){
                    dismiss();
                    handled=true;
                }
                // Returning false for inside touches leaves them free for other handling instead
                // of swallowing them as the other popups do.
                return handled;
            }
        });
    }
    @Override
    public void dismiss(){
        // Every close path, including the row handlers through sharePop, reaches PopupWindow's
        // dismiss through this override.
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is attached before super shows the window.
        ll_share.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }
}
