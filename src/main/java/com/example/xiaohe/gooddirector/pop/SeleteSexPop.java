/*
 * A bottom sheet lets the user pick a sex coded as the string "1" or "2", highlighting the current
 * choice and returning it only when Complete is tapped. The constructor colours the initial
 * choice, routes every button click to onClick and sets up the window. onClick updates the shared
 * sex field and the two label colours on each tap, and Complete passes that field to the optional
 * CallBack. Cancel or a tap outside the content block closes the popup without reporting anything,
 * so the pending choice is lost.
 */
package com.example.xiaohe.gooddirector.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;

public class SeleteSexPop extends PopupWindow implements View.OnClickListener{
    /**
     * Used to resolve colours in both the constructor and onClick and to load the entry animation.
     */
    private Context context;
    private TextView tv_complete;
    private TextView tv_cancel;
    private TextView tv_man;
    private TextView tv_woman;
    private LinearLayout ll_sex;
    private CallBack callBack;
    private View view;
    /**
     * Holds the current choice: the caller's value until a label is tapped, then "1" or "2".
     */
    private String sex;
    public SeleteSexPop(Context context,String sex){
        super(context);
        this.context=context;
        this.sex=sex;
        view= LayoutInflater.from(context).inflate(R.layout.pop_select_sex,null);
        tv_complete=(TextView)view.findViewById(R.id.tv_complete);
        tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
        tv_man=(TextView)view.findViewById(R.id.tv_man);
        tv_woman=(TextView)view.findViewById(R.id.tv_woman);
        ll_sex=(LinearLayout)view.findViewById(R.id.ll_sex);
        // Only "1" and "2" change the colours. A null, empty or any other value leaves both labels
        // with their layout colours.
        if (!TextUtils.isEmpty(sex)){
            if ("1".equals(sex)){
                tv_man.setTextColor(context.getResources().getColor(R.color.color_333333));
                tv_woman.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            }else if ("2".equals(sex)){
                tv_woman.setTextColor(context.getResources().getColor(R.color.color_333333));
                tv_man.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            }
        }

        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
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
                int[] location={0,0};
                ll_sex.getLocationInWindow(location);
                int left=location[0];
                int top=location[1];
                int bottom=ll_sex.getHeight()+top;
                int right=ll_sex.getWidth()+left;
                float x=event.getX();
                float y=event.getY();
                // The same outside-tap rule as the other popups applies here: touches exactly on
                // the block's edge count as outside and dismiss.
                if (!(x>left && x<right && y>top && y<bottom)){
                    dismiss();
                }
                // Every touch reaching the root view is consumed here.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_complete:
                if (callBack!=null){
                    // If no label was tapped, this passes the constructor value unchanged, which
                    // may be null or empty.
                    callBack.getSex(sex);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                // Cancel discards any choice made while the popup was open.
                dismiss();
                break;
            case R.id.tv_man:
                // Tapping an already selected label does nothing. For example, with sex null,
                // tapping man swaps the colours and sets sex to "1", and a second tap on man
                // changes nothing.
                if (!"1".equals(sex)){
                    tv_man.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_woman.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    sex="1";
                }

                break;
            case R.id.tv_woman:
                if (!"2".equals(sex)){
                    tv_woman.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_man.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    sex="2";
                }
                break;
            default:break;
        }
    }

    /**
     * Optional. Without a callback, Complete just closes the popup.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is started on the content block before super shows the window.
        ll_sex.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface CallBack{
        void getSex(String sex);
    }
}
