/*
 * Gathers a member's profile details (school name, city, job, school count and student count) and
 * submits them to the server. Each row opens a picker or input screen for a result.
 * onActivityResult writes the returned text into the row's view and the returned ids into fields,
 * then rechecks whether the complete button may be enabled. completeInfo builds the request from
 * those fields, the push client id and stored preferences. On success it hands the result to the
 * user service, posts an event, and routes to either the main screen or the welcome page.
 * initElement must run after view injection, because it reads the member id from the launching
 * intent and disables the complete button.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.httpTask.CompleteInfoTask;
import com.example.xiaohe.gooddirector.listener.DialogChooseListener;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.requestParams.CompleteInfoParams;
import com.example.xiaohe.gooddirector.service.GDPushReceiver;
import com.example.xiaohe.gooddirector.service.GDPushService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener,DialogChooseListener{
    @ViewInject(R.id.tv_school_name)private TextView tv_school_name;
    @ViewInject(R.id.tv_school_count)private TextView tv_school_count;
    @ViewInject(R.id.tv_student_count)private TextView tv_student_count;
    @ViewInject(R.id.tv_job)private TextView tv_job;
    @ViewInject(R.id.tv_city)private TextView tv_city;
    @ViewInject(R.id.tv_complete)private TextView tv_complete;
    @ViewInject(R.id.tv_error_remind)private TextView tv_error_remind;
    /**
     * Three city ids from the city picker; indices 0, 1 and 2 go straight into the request. Only a
     * city result assigns this array.
     */
    private String[] cityId;
    /**
     * Id returned with the job picker's "id" extra, sent alongside the displayed job name.
     */
    private String jobId;
    /**
     * Holds the picker's "position" string rather than the display text, which stays in
     * tv_student_count.
     */
    private String studentCount;
    /**
     * Same as studentCount: the picker's "position" for school count, not the shown label.
     */
    private String schoolCount;
    private String memberId;
    /**
     * Read once at start; the value 2 means the welcome guide has already been shown, and gotoNext
     * branches on it.
     */
    private int showWelcomeguideVersion;
    private UserServiceImpl userService;
    private String app_version;
    private String userTypeId;

    /**
     * Clicks are bound through the xUtils annotation. Each picker row sends its current text so
     * the opened screen can show or preselect it.
     */
    @OnClick({R.id.ll_school_name,R.id.ll_city,R.id.ll_job,
            R.id.ll_school_count,R.id.ll_student_count,
            R.id.tv_complete})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_city:
                Bundle data = new Bundle();
                data.putString("data",tv_city.getText().toString());
                skipForResult(CitiesActivity.class, data, Config.request.TO_CITIES);
                break;
            case R.id.ll_job:
                data = new Bundle();
                data.putString("data",tv_job.getText().toString());
                skipForResult(SelectJobActivity.class,data,Config.request.TO_SELECT_JOB);
                break;
            case R.id.ll_school_name:
                data = new Bundle();
                data.putString("type","school_name");
                data.putString("content",tv_school_name.getText().toString());
                skipForResult(InputActivity.class,data, Config.request.TO_INPUT);
                break;
            case R.id.ll_school_count:
                data = new Bundle();
                data.putString("type","schoolCount");
                // An empty label is sent as an empty string; otherwise the current label text is
                // passed as the preselected item.
                data.putString("isSelect",TextUtils.isEmpty(tv_school_count.getText().toString())?"":tv_school_count.getText().toString());
                skipForResult(SchoolCountActivity.class,data,Config.request.TO_SCHOOL_COUNT);
                break;
            case R.id.ll_student_count:
                data = new Bundle();
                data.putString("type","studentCount");
                data.putString("isSelect",TextUtils.isEmpty(tv_student_count.getText().toString())?"":tv_student_count.getText().toString());
                // Both count rows share SchoolCountActivity and the same request code, so the
                // "type" extra is what later tells onActivityResult which field to update.
                skipForResult(SchoolCountActivity.class,data,Config.request.TO_SCHOOL_COUNT);
                break;
            case R.id.tv_complete:
                completeInfo();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        // Injection must come before initElement, which touches tv_complete.
        ViewUtils.inject(this);
        initElement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch checks both the request code and the matching result code, and returns once
        // handled, so later branches are never reached for the same result.
        if (requestCode==Config.request.TO_SELECT_JOB){
            if (resultCode==Config.result.FROM_SELECT_JOB){
                String job = data.getStringExtra("data");
                tv_job.setText(job);
                jobId = data.getStringExtra("id");
                isCanComplete();
                return;
            }
        }
        if (requestCode==Config.request.TO_CITIES){
            if (resultCode==Config.result.FROM_CITIES){
                String[] city = data.getStringArrayExtra("city");
                if(city!=null){
                    // The three names are joined with commas for display, e.g. {"A","B","C"}
                    // becomes "A,B,C".
                    tv_city.setText(city[0]+","+city[1]+","+city[2]);
                }
                // Ids are taken from the intent whether or not the name array was present.
                cityId = data.getStringArrayExtra("id");
                isCanComplete();
                return;
            }
        }
        if (requestCode==Config.request.TO_INPUT){
            if (resultCode==Config.result.FROM_INPUT){
                String type = data.getStringExtra("type");
                String content = data.getStringExtra("content");
                if ("school_name".equals(type)){
                    tv_school_name.setText(content);
                }
                isCanComplete();
                return;
            }
        }
        // Count results skip isCanComplete because neither count is required to enable the button.
        if (requestCode==Config.request.TO_SCHOOL_COUNT){
            if (resultCode==Config.result.FROM_SCHOOL_COUNT){
                String type = data.getStringExtra("type");
                String selectItem = data.getStringExtra("selectItem");
                String position = data.getStringExtra("position");
                if ("schoolCount".equals(type)){
                    schoolCount = position;
                    tv_school_count.setText(selectItem);
                }
                else if ("studentCount".equals(type)){
                    tv_student_count.setText(selectItem);
                    studentCount = position;
                }
                return;
            }
        }
    }

    @Override
    public void getData(String type, String data) {

    }

    @Override
    public void getInput(String type, String data) {
        tv_school_name.setText(type);
        isCanComplete();
    }
    private void initElement(){
        // The member id comes from the "id" entry of the bundle passed under "data"; it identifies
        // the member in the submitted request.
        memberId = getIntent().getBundleExtra("data").getString("id");
        // The push SDK is started with the application context and our service and receiver. The
        // client id it produces is what completeInfo later requires.
        PushManager.getInstance().initialize(this.getApplicationContext(), GDPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GDPushReceiver.class);
        PushManager.getInstance().turnOnPush(this);
        userService = new UserServiceImpl(mActivity);
        // Stored values default to 0 and empty strings when nothing has been saved yet.
        showWelcomeguideVersion = preferenceService.getIntMessage("xh_good_director","show_welcomeguide_version",0);
        userTypeId = preferenceService.getStringMessage("xh_good_director","user_type_id","");
        app_version = preferenceService.getStringMessage("xh_good_director","app_version","");
        // Starts disabled; only isCanComplete turns it back on.
        tv_complete.setClickable(false);
    }
    private void isCanComplete(){
        // Only job, city and school name are required. With any of them empty, the button stays
        // unclickable with the inactive background.
        if (TextUtils.isEmpty(tv_job.getText())||TextUtils.isEmpty(tv_city.getText())||TextUtils.isEmpty(tv_school_name.getText())){
            tv_complete.setClickable(false);
            tv_complete.setBackgroundResource(R.mipmap.all_buttom_nor);
        }
        else
        {
            tv_complete.setClickable(true);
            tv_complete.setBackgroundResource(R.mipmap.upgrade_button);
        }
    }
    private void completeInfo(){
        // The push client id may not have arrived yet. In that case the user is asked to retry,
        // and nothing is sent.
        if (TextUtils.isEmpty(GlobalValue.ins(mActivity).getClientId())){
            ToastUtils.toast(this,"正在获取数据...请重试");
            return;
        }
        // Arguments follow the constructor order: member, job, school name, client id, app type,
        // version, user type, key, the three city ids, then the two count positions.
        CompleteInfoParams params = new CompleteInfoParams(memberId,jobId,tv_school_name.getText().toString(),
                GlobalValue.ins(mActivity).getClientId(), PubConst.APP_TYPE,app_version,userTypeId,"YOUR_APP_KEY",cityId[0],cityId[1],cityId[2],
                schoolCount,studentCount);
        CompleteInfoTask task = new CompleteInfoTask(this,this,"操作中...",params);
        task.setCallback(new RequestCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                super.onSuccess(result);
                // Clears any error text left over from an earlier failed attempt.
                tv_error_remind.setVisibility(View.INVISIBLE);
                userService.dealWith(result.result);
                // Subscribers elsewhere receive an EventBusMsg carrying "1" once the profile has
                // been saved.
                EventBus.getDefault().post(new EventBusMsg("1"));
                gotoNext();
            }

            @Override
            public void onFail(Context ctx, LoginResult result) {
                super.onFail(ctx, result);
                // The server's user-facing message from the failed result is shown in the error
                // line.
                tv_error_remind.setVisibility(View.VISIBLE);
                tv_error_remind.setText(result.code_user_msg);
            }
        });
        task.executeRequest();

    }
    private void gotoNext(){
        // If the guide has already been shown (value 2), go straight to the main screen. Otherwise
        // mark it as shown and open the welcome page, so the guide appears at most once per saved
        // flag.
        if (showWelcomeguideVersion== 2){
            Config.gotoMain(mActivity,"");
        }
        else {
            preferenceService.saveIntMessage("xh_good_director","show_welcomeguide_version", 2);
            skip(WelcomePageActivity.class,true);
        }
    }
}
