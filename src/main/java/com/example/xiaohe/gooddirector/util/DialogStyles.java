/*
 * Builds and shows the app's dialogs from XML layouts, each placed at the top-centre of the window
 * with a dip offset that Config.dip2px converts to pixels. The call-us, exchange, input, list,
 * QR-code and update methods create their own Dialog with R.style.MyDialog, wire its buttons and
 * show it. The general, iOS, titled and payment-result builders instead fill a Dialog the caller
 * passes in and return it unshown, so the caller must call show() and close it from its own
 * listeners. Results leave through DialogChooseListener callbacks, caller-supplied click
 * listeners, dial intents, clipboard copies, a picture save or an APK download.
 */
package com.example.xiaohe.gooddirector.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.listener.DialogChooseListener;
import com.example.xiaohe.gooddirector.service.IFileDataService;
import com.example.xiaohe.gooddirector.service.impl.FileDataServiceImpl;

import java.util.Timer;
import java.util.TimerTask;

public class DialogStyles {
    /**
     * Shows the contact dialog; the dial and copy actions read their values from the tv_phone and
     * tv_wx views of dialog_call_us, so changing those values means editing the layout, not this
     * method.
     */
    public static void getCallUsDialog(final Activity activity) {
        final Dialog callUsDiaolg = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_call_us, null);
        TextView callButton = (TextView) view.findViewById(R.id.tv_call);
        TextView getItButton = (TextView) view.findViewById(R.id.tv_get_it);
        TextView copyButton = (TextView) view.findViewById(R.id.tv_copy);
        final TextView tv_wx = (TextView) view.findViewById(R.id.tv_wx);
        final TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.copyText(activity, "wxkf", tv_wx.getText().toString());
            }
        });

        getItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button has no effect beyond closing the dialog.
                callUsDiaolg.dismiss();
            }
        });

        callUsDiaolg.setContentView(view);
        Window window = callUsDiaolg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP in the gravity, params.y is measured down from the top edge; with a centred
        // gravity the same value would shift the dialog away from the centre instead.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(activity, 100);
        // The changed params only reach the window once they are set back on it here.
        window.setAttributes(params);

        callUsDiaolg.show();
    }

    /**
     * Same pattern as getCallUsDialog, but the dialled number and copied text are fixed in code
     * and the dialog closes through the iv_close icon.
     */
    public static void getExchangeVipQues(final Activity activity) {
        final Dialog quesDiaolg = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exchange_ques, null);
        TextView callButton = (TextView) view.findViewById(R.id.tv_call);
        TextView copyButton = (TextView) view.findViewById(R.id.tv_copy);
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_close);


        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678900"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.copyText(activity, "wxkf", "example_kf");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quesDiaolg.dismiss();
            }
        });

        quesDiaolg.setContentView(view);
        Window window = quesDiaolg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // 180 dip from the top, lower than the contact dialog's 100 dip.
        params.y = Config.dip2px(activity, 180);
        window.setAttributes(params);

        quesDiaolg.show();
    }

    //自定义dialog
    //ensure为必填参数
    public static Dialog getGeneralDialog(Context context, Dialog mDialog, String title, String ensure, final View.OnClickListener ensureListener,
                                          String cancel, final View.OnClickListener cancelListener) {
        // Neither button closes the dialog here, since both get the caller's listeners directly;
        // the caller must dismiss from ensureListener and cancelListener.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(title);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
        // A null or empty cancel text hides the cancel button and its divider and makes the dialog
        // non-cancelable, so back and outside touches can't close it and ensureListener is the one
        // way out. With a cancel text, cancelability stays as the caller set it.
        if (TextUtils.isEmpty(cancel)) {
            tv_cancel.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            mDialog.setCancelable(false);
        } else {
            tv_cancel.setText(cancel);
            tv_cancel.setOnClickListener(cancelListener);
        }
        TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
        tv_ensure.setText(ensure);
        tv_ensure.setOnClickListener(ensureListener);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // 200 dip from the top; the same offset is used by the other builders that take a caller's
        // Dialog.
        params.y = Config.dip2px(context, 200);
        window.setAttributes(params);

        return mDialog;
    }
    //ensure为必填参数
    public static Dialog getIOSDialog(Context context, Dialog mDialog, String title, String ensure, final View.OnClickListener ensureListener,
                                      String cancel, final View.OnClickListener cancelListener){
        // Same steps as getGeneralDialog; the one difference is the dialog_ios layout, so a change
        // to the shared logic usually belongs in both.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ios, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(title);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
        if (TextUtils.isEmpty(cancel)) {
            tv_cancel.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            mDialog.setCancelable(false);
        } else {
            tv_cancel.setText(cancel);
            tv_cancel.setOnClickListener(cancelListener);
        }
        TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
        tv_ensure.setText(ensure);
        tv_ensure.setOnClickListener(ensureListener);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(context, 200);
        window.setAttributes(params);

        return mDialog;
    }

    public static Dialog getIOSDialogWithTitle(Context context, Dialog mDialog, String dialogTitle , String title, String ensure, final View.OnClickListener ensureListener,
                                      String cancel, final View.OnClickListener cancelListener){
        // Like getIOSDialog with the dialog_ios_title layout; dialogTitle fills tv_title, while
        // the parameter named title fills tv_message.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ios_title, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(title);
        TextView al_title = (TextView) view.findViewById(R.id.tv_title);
        al_title.setText(dialogTitle);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
        if (TextUtils.isEmpty(cancel)) {
            tv_cancel.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            mDialog.setCancelable(false);
        } else {
            tv_cancel.setText(cancel);
            tv_cancel.setOnClickListener(cancelListener);
        }
        TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
        tv_ensure.setText(ensure);
        tv_ensure.setOnClickListener(ensureListener);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(context, 200);
        window.setAttributes(params);

        return mDialog;
    }

    //status为图标资源id
    public static Dialog paymentResult(Context context, Dialog mDialog, int status, String title, String ensure, final View.OnClickListener ensureListener,
                                      String cancel, final View.OnClickListener cancelListener){
        // Apart from the status icon, the one difference from getGeneralDialog is the key listener
        // set below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_payment_result, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(title);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(status);
        if (TextUtils.isEmpty(cancel)) {
            tv_cancel.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            mDialog.setCancelable(false);
        } else {
            tv_cancel.setText(cancel);
            tv_cancel.setOnClickListener(cancelListener);
        }
        TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
        tv_ensure.setText(ensure);
        tv_ensure.setOnClickListener(ensureListener);
        mDialog.setContentView(view);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and the up event of a back press have repeat count 0, so both are
                // consumed and back never closes this dialog, even when a cancel text leaves it
                // cancelable; other keys return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(context, 200);
        window.setAttributes(params);

        return mDialog;
    }

    /**
     * Shows a one-field edit dialog prefilled with inputData and hinted with label; on confirm it
     * validates by type and, if the text passes, passes it with type to chooseListener.getInput
     * and closes. Any type other than "school_name" or "nick_name" skips validation.
     */
    public static void getInputDialog(final Activity activity, final DialogChooseListener chooseListener, final String type, String label, final String inputData, final String remind) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_school_name, null);
        final EditText et_school_name = (EditText) view.findViewById(R.id.et_school_name);
        et_school_name.setHint(label);
        et_school_name.setText(inputData);
        // Focus is taken before show so the delayed showSoftInput at the end targets this field.
        et_school_name.requestFocus();
        TextView tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        LinearLayout ll_remind = (LinearLayout) view.findViewById(R.id.ll_remind);
        // A null or empty remind hides the whole ll_remind row, not just its text.
        if (!TextUtils.isEmpty(remind)){
            ll_remind.setVisibility(View.VISIBLE);
            tv_remind.setText(remind);
        }else {
            ll_remind.setVisibility(View.GONE);
        }
        TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("school_name".equals(type)){
                    // Length is the number of chars in the field: e.g. "ab" (2) is rejected,
                    // anything from 3 to 150 passes.
                    if (et_school_name.getText().length()<3 || et_school_name.getText().length()>150){
                        ToastUtils.toast(activity, "园所名在3~150字之间");
                        return;
                    }
                }else if ("nick_name".equals(type)){
                    // Checks run in order and stop at the first failure: length 1 to 20, unchanged
                    // from inputData, StringUtil.isSpecialChar, then StringUtil.checkPhone.
                    // inputData must be non-null for this type, because equals is called on it.
                    if (et_school_name.getText().length()<1 || et_school_name.getText().length()>20){
                        ToastUtils.toast(activity, "昵称为1-20位字符" );
                        return;
                    }else if(inputData.equals(et_school_name.getText().toString())){
                        ToastUtils.toast(activity, "没有修改任何内容");
                        return;
                    }else if(StringUtil.isSpecialChar(et_school_name.getText().toString())){
                        ToastUtils.toast(activity, "昵称中不能包含特殊字符~");
                        return;
                    }else if(StringUtil.checkPhone(et_school_name.getText().toString())){
                        ToastUtils.toast(activity, "昵称不能是11位纯数字哦~");
                        return;
                    }
                }
                // Reached only once the type's checks pass; after a failed check the dialog stays
                // open with the typed text kept, so the user can correct it.
                chooseListener.getInput(et_school_name.getText().toString(), type);
                dialog.dismiss();
            }
        });
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(activity, 200);
        window.setAttributes(params);
        dialog.show();
        //弹出软键盘
        final InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is delayed 200 ms so the dialog just shown has been laid out and
        // focused first; the TimerTask runs on the Timer's own thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                imm.showSoftInput(et_school_name, 0);
            }
        }, 200);
    }

    //职位列表Dialog
    public static void getListDialog(final Activity activity, final DialogChooseListener chooseListener, final String type,
                                 boolean isStar, String title, final String[] data){
        // Shows one tappable row per entry of data, in array order; tapping a row sends that
        // string with type to chooseListener.getData and closes. data must not be null, and an
        // empty array leaves a dialog holding just the title and close icon.
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_job, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_star = (TextView) view.findViewById(R.id.tv_star);
        // isStar only toggles the visibility of tv_star.
        if (isStar){
            tv_star.setVisibility(View.VISIBLE);
        }else{
            tv_star.setVisibility(View.GONE);
        }
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // dt is final so each row's listener captures its own entry: with {"A", "B"}, tapping the
        // second row reports "B".
        for (final String dt : data) {
            // Each row is a separately inflated item_dialog_list, appended to ll_container.
            View container = LayoutInflater.from(activity).inflate(R.layout.item_dialog_list, null);
            TextView tv_data = (TextView) container.findViewById(R.id.tv_data);
            tv_data.setText(dt);
            tv_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseListener.getData(dt, type);
                    dialog.dismiss();
                }
            });
            ll_container.addView(container);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(activity, 200);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Shows the QR-code dialog; tapping id_save decodes the bundled home_code_label_nor drawable,
     * saves it to the camera folder through FileUtil.savePicture and closes.
     */
    public static void getQRCodeDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_qrcode, null);
        ImageView id_save = (ImageView) view.findViewById(R.id.id_save);
        id_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_code_label_nor);
                FileUtil.savePicture(activity, bmp, FileUtil.getCameraPath());
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // A touch outside the window closes this dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = Config.dip2px(activity, 100);
        window.setAttributes(params);
        dialog.show();
    }
    /**
     * Shows the update prompt with one text row per note; isMust equal to "1" makes the update
     * mandatory, which hides the close icon, keeps the dialog open after tapping update and turns
     * back into finishing the activity. Both download paths call downLoadApk(url, isMust) on the
     * same service.
     */
    public static void getUpdateDialog(final Activity activity, String[] notes, final String isMust, final String url){

        final IFileDataService fileDataService = new FileDataServiceImpl(activity);

        final Dialog updateDialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        // Only the exact string "1" counts as mandatory; null, "0" or any other value makes the
        // update optional.
        if ("1".equals(isMust)) {
            img_close.setVisibility(View.GONE);
        }
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        Button btn_update = (Button) view.findViewById(R.id.btn_update);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a mobile-data connection, a confirmation comes first. A mandatory update
                // dialog stays up, so choosing "否" returns to it; any other is dismissed here.
                if (Connectivities.isGprsConnected(activity)) {
                    final Dialog dialog = new Dialog(activity, R.style.MyDialog);
                    // The confirmation is a second MyDialog built by getGeneralDialog and shown at
                    // once; because that builder leaves dismissal to the listeners, both of its
                    // buttons close it themselves, and "是" also starts the download.
                    DialogStyles.getGeneralDialog(activity, dialog, "当前处于移动网络，是否继续更新", "是",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fileDataService.downLoadApk(url, isMust);
                                    dialog.dismiss();
                                }
                            }, "否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    fileDataService.downLoadApk(url, isMust);
                }
                if (!"1".equals(isMust)) {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;

                // setCancelable(false) below turns off the default back handling, so this listener
                // decides: a mandatory update finishes the activity, an optional one just closes;
                // returning true consumes the press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if ("1".equals(isMust)) {
                        activity.finish();
                    } else {
                        updateDialog.dismiss();
                    }
                    flag = true;
                }
                return flag;
            }
        });
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        // A null notes array adds no rows.
        if (notes != null) {
            for (String note : notes) {
                TextView textView = new TextView(activity);
                textView.setText(note);
                // Each note row uses the color_333333 resource, 13 sp text and a top padding of 20
                // raw pixels, since setPadding takes pixels, not dip.
                textView.setTextColor(activity.getResources().getColor(R.color.color_333333));
                textView.setTextSize(13);
                textView.setPadding(0,20,0,0);
                ll_content.addView(textView);
            }
        }

        updateDialog.setContentView(view);
        // Non-cancelable, so outside touches and the default back handling can't close it; the
        // close icon, an optional-update tap or the key listener do.
        updateDialog.setCancelable(false);
        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // 90 dip from the top, the highest placement of any dialog in this class.
        params.y = Config.dip2px(activity, 90);
        window.setAttributes(params);
        updateDialog.show();
    }
}
