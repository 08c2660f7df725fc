/*
 * Single-field edit screen that adapts to the value it is given and hands the edited value back to
 * its caller. The caller passes a Bundle under "data" holding a "type" and the current "content".
 * The screen sets its title, rule text and hint from that type. On save it checks the new text and
 * returns it, together with the same type, as the activity result. onCreate injects the views
 * before initElement reads the bundle, pre-fills the field and attaches this activity as the
 * field's TextWatcher, which keeps the clear icon in step with the text.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入框
 */

public class InputActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_rule)
    private TextView tv_rule;

    @ViewInject(R.id.et_input)
    private EditText et_input;

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private IUserService userService;
    private User user;

    /**
     * Picks the labels and the save-time checks; only "nickname" and "school_name" are handled,
     * and any other value gets no extra checks.
     */
    private String intentType;
    /**
     * Kept so that save can reject an entry equal to the value passed in.
     */
    private String content;//Intent传过来

    /**
     * 初始化各项元素*
     */
    private void initElement() {

        // The launching intent must carry a Bundle under "data"; without it the reads below have
        // no bundle to read from.
        userService = new UserServiceImpl(mActivity);
        user = userService.findAllUser();

        //接收传递过来的数据
        Bundle bundle = getIntent().getBundleExtra("data");
        //1.来源
        intentType = bundle.getString("type");
        //2.内容
        content = bundle.getString("content");
        // The text watcher is attached further down, after this setText, so the clear button for
        // pre-filled text is shown here by hand.
        if (!TextUtils.isEmpty(content)) {
            et_input.setText(content);
            iv_clear.setVisibility(View.VISIBLE);//有内容 则显示清除按钮
        }

        if ("nickname".equals(intentType)) {//改变昵称
            tv_title.setText("修改昵称");
            tv_rule.setText("昵称为1-20位字符,不能包含特殊字符~且不能是11位纯数字哦~");
            et_input.setHint("请输入昵称");
            // setMaxEms bounds the field's width in ems; the 1-20 character rule itself is checked
            // in onClick.
            et_input.setMaxEms(20);
        } else if ("school_name".equals(intentType)) {//改变园所或机构名称
            tv_title.setText("修改园所或机构名称");
            tv_rule.setText("园所名在3~150字符之间");
            et_input.setHint("请输入园所名称");
            et_input.setMaxEms(150);
        }

        //文字监听，显示或隐藏清除按钮
        et_input.addTextChangedListener(this);
        et_input.requestFocus();
        // The keyboard request runs 200 ms later on a Timer thread, so it comes after the focus
        // request above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                imm.showSoftInput(et_input, 0);
            }
        }, 200);
    }

    /**
     * 单击事件处理*
     */
    @OnClick({R.id.tv_save, R.id.iv_clear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save://保存
                // Checks run in order: empty, unchanged from content, then the rules for the type;
                // the first failure shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(et_input.getText().toString())) {
                    ToastUtils.toast(mActivity, "未输入任何内容");
                    return;
                }
                if (et_input.getText().toString().equals(content)) {
                    ToastUtils.toast(this, "没有修改任何内容");
                    return;
                }
                if ("nickname".equals(intentType)) {//修改昵称
                    // Uses the Editable's char count; for example, a 21-character nickname is
                    // rejected and a 20-character one passes on to the next checks.
                    if (et_input.getText().length() < 1 || et_input.getText().length() > 20) {
                        ToastUtils.toast(this, "昵称为1-20位字符");
                        return;
                    } else if (StringUtil.isSpecialChar(et_input.getText().toString())) {
                        ToastUtils.toast(this, "昵称中不能包含特殊字符~");
                        return;
                    } else if (StringUtil.checkPhone(et_input.getText().toString())) {
                        ToastUtils.toast(this, "昵称不能是11位纯数字哦~");
                        return;
                    }
                } else if ("school_name".equals(intentType)) {//修改园所或机构名称
                    // For example, "ab" (2 chars) fails, while a 3-character name passes.
                    if (et_input.getText().length() < 3 || et_input.getText().length() > 150) {
                        ToastUtils.toast(this, "园所名在3~150字之间");
                        return;
                    }
                }
                //其他情况无需验证
                Intent intent = new Intent();
                intent.putExtra("type", intentType);
                intent.putExtra("content", et_input.getText().toString());
                // The caller gets result code FROM_INPUT plus the type it sent, so it can tell
                // which field was edited.
                setResult(Config.result.FROM_INPUT, intent);
                finish();
                break;

            case R.id.iv_clear://清空输入框内容
                // Setting empty text fires afterTextChanged, which updates the clear button while
                // the field has focus.
                et_input.setText("");
                break;
            default:
                break;
        }
    }

    /*************
     * 重写父类方法
     ***************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Injection must follow setContentView so the annotated fields find their views, and must
        // precede initElement, which uses them.
        ViewUtils.inject(this);
        initElement();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    //监听文字变化
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reacts only while the field has focus.
        if (et_input.hasFocus()) {
            Config.showClearBtn(et_input, iv_clear);
        }
    }
}
