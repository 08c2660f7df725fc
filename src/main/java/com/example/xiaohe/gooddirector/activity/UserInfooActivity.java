/*
 * Shows the signed-in user's profile and lets each field be edited, then sends every change to the
 * server and mirrors it locally. onCreate loads the stored user from IUserService and fills the
 * views. Each clickable row opens a picker screen or popup, and onActivityResult turns its result
 * into a modifyInfo call with a numeric type code. On success, modifyInfo updates the matching
 * view and User field, saves the user and broadcasts a refresh. The avatar path runs camera or
 * gallery, then CropActivity, then a Base64 upload, with outputFile and outputUri kept across the
 * camera launch and the permission requests.
 */
package com.example.xiaohe.gooddirector.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.ModifyInfoTask;
import com.example.xiaohe.gooddirector.model.ModifyInfoResult;
import com.example.xiaohe.gooddirector.pop.SelectPicPop;
import com.example.xiaohe.gooddirector.pop.SeleteSexPop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.FileUtil;
import com.example.xiaohe.gooddirector.util.PictureUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhBitmapUtil;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class UserInfooActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    private RoundCornerImageView iv_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_job)
    private TextView tv_job;

    @ViewInject(R.id.tv_school_name)
    private TextView tv_school_name;

    @ViewInject(R.id.tv_school_count)
    private TextView tv_school_count;

    @ViewInject(R.id.tv_stu_count)
    private TextView tv_stu_count;

    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    @ViewInject(R.id.ll_pop_container)
    private LinearLayout ll_pop_container;

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private  IUserService userService;

    private SelectPicPop selectPicPop;

    private SeleteSexPop seleteSexPop;

    private String intrduce;

    private String job;

    private String[] city;

    private String[] cityId;

    private User user;

    private String headerPath;

    private Uri outputUri;

    private File outputFile;

    /**
     * Labels indexed by the stored 1-based count code minus one; for example, code "3" selects
     * index 2, "11-50所".
     */
    private String[] schoolCount={"1-2所","3-10所","11-50所","51-100所","100所以上"};

    private String[] studentCount={"100人以下","101-500人","501-1000人","1001-5000人","5000以上人"};


    /**
     * Requested together when WRITE_EXTERNAL_STORAGE is missing before the camera output file is
     * created.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Request codes for ActivityCompat.requestPermissions, matched in onRequestPermissionsResult
     * to resume the camera or storage step.
     */
    private int RESULT_CODE_STARTCAMERA = 0;
    private int RESULT_CODE_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Injection must run before initElement, because initDatas writes to the annotated views.
        ViewUtils.inject(this);

        initElement();
    }

    private void initDatas() {

        // Sex code "1" shows 男 and "2" shows 女; "3", an empty value and any other code leave the
        // text empty.
        tv_name.setText(TextUtils.isEmpty(user.getNickname())?"未设置":user.getNickname());

        if(!TextUtils.isEmpty(user.getSex())){
            if("1".equals(user.getSex())){
                tv_sex.setText("男");
            }else if("2".equals(user.getSex())){
                tv_sex.setText("女");
            }else if("3".equals(user.getSex())){
                tv_sex.setText("");
            }
        }else {
            tv_sex.setText("");
        }

        tv_job.setText(user.getDuty_name());

        // The location is only shown when a province name is set; the city and district names are
        // then joined with commas as given.
        if(!TextUtils.isEmpty(user.getProvince_name())){
            tv_city.setText(user.getProvince_name() + "," + user.getCity_name() + "," + user.getDistrict_name());
        }

        tv_school_name.setText(user.getCampus_name());

        // A code of "0" gives index -1, fails the check, and leaves the label unchanged.
        if(!TextUtils.isEmpty(user.getCount_school())&&Integer.parseInt(user.getCount_school())-1>=0){
            tv_school_count.setText(schoolCount[Integer.parseInt(user.getCount_school())-1]);
        }

        if(!TextUtils.isEmpty(user.getCount_student())&&Integer.parseInt(user.getCount_student())-1>=0){
            tv_stu_count.setText(studentCount[Integer.parseInt(user.getCount_student())-1]);
        }

        // Glide shows the placeholder avatar while the URL loads.
        Glide.with(mActivity).load(user.getAvatar()).placeholder(R.mipmap.head_portrait).crossFade().into(iv_head);
    }

    private void initElement() {
        userService=new UserServiceImpl(this);

        // The user is read once here; later edits change this same object and save it back through
        // updateUser.
        user = userService.findAllUser();

        initDatas();
    }

    @OnClick({R.id.ll_city, R.id.ll_school_name, R.id.ll_school_count, R.id.iv_head,R.id.ll_modify_nick,R.id.ll_sex,R.id.ll_jobs,
    R.id.ll_stu_count})
    public void onClick(View v) {
        // Nickname and school name share InputActivity and TO_INPUT, and the two count rows share
        // SchoolCountActivity and TO_SCHOOL_COUNT. The "type" extra tells them apart, and
        // onActivityResult reads it back.
        switch (v.getId()) {
            case R.id.iv_head:
                showSelectPic();
                break;
            case R.id.ll_modify_nick:
                Bundle extra=new Bundle();
                extra.putString("type","nickname");
                extra.putString("content",tv_name.getText().toString());
                skipForResult(InputActivity.class,extra, Config.request.TO_INPUT);
                break;
            case R.id.ll_city:
                Bundle data=new Bundle();
                data.putString("data",tv_city.getText().toString());
                skipForResult(CitiesActivity.class,data, Config.request.TO_CITIES);
                break;
            case R.id.ll_school_count:
                Bundle schoolCountData=new Bundle();
                schoolCountData.putString("type","schoolCount");
                // "isSelect" passes the label currently shown so the picker can mark it.
                schoolCountData.putString("isSelect",TextUtils.isEmpty(tv_school_count.getText().toString())?"":tv_school_count.getText().toString());
                skipForResult(SchoolCountActivity.class,schoolCountData,Config.request.TO_SCHOOL_COUNT);
                break;
            case R.id.ll_school_name:
                Bundle schoolNameData=new Bundle();
                schoolNameData.putString("type","school_name");
                schoolNameData.putString("content",tv_school_name.getText().toString());
                skipForResult(InputActivity.class,schoolNameData, Config.request.TO_INPUT);
                break;
            case R.id.ll_stu_count:
                Bundle studentCountData=new Bundle();
                studentCountData.putString("type","studentCount");
                studentCountData.putString("isSelect",TextUtils.isEmpty(tv_stu_count.getText().toString())?"":tv_stu_count.getText().toString());
                skipForResult(SchoolCountActivity.class,studentCountData,Config.request.TO_SCHOOL_COUNT);
                break;
            case R.id.ll_sex:

                showSelectSex();

                break;
            case R.id.ll_jobs:

                Bundle jobData=new Bundle();
                jobData.putString("data",tv_job.getText().toString());
                skipForResult(SelectJobActivity.class,jobData,Config.request.TO_SELECT_JOB);
                break;
            default:
                break;
        }
    }

    /**
     * Type codes used here: 1 avatar Base64, 2 comma-joined province/city/district ids, 3
     * introduction, 5 sex code, 6 school name, 7 job id, 8 nickname, 9 school count code, 10
     * student count code.
     */
    private void modifyInfo(final String content, final int type) {
        ModifyInfoTask task = new ModifyInfoTask(this, UserInfooActivity.this, "操作中...", user.getUserId(), content, type);
        task.setCallback(new RequestCallBack<ModifyInfoResult>() {
            @Override
            public void onFail(Context context, ModifyInfoResult result) {
                super.onFail(context, result);
                // Only the server code API_MEMBER_626 (nickname taken) gets its own toast; every
                // other failure is left to the base callback.
                if("API_MEMBER_626".equals(result.msg)){
                    ToastUtils.toast(mActivity,"昵称已被占用，请换一个试试吧~");
                }
            }

            @Override
            public void onSuccess(ModifyInfoResult result) {
                super.onSuccess(result);

                switch (type) {
                    case 1:

                        // The preview loads the local cropped file in headerPath, while the User
                        // keeps the avatar URL returned by the server.
                        Glide.with(mActivity).load(headerPath).placeholder(R.mipmap.head_portrait).crossFade().into(iv_head);

                        user.setAvatar(result.result.avatar);
                        break;
                    case 2:
                        // city and cityId are the fields set in onActivityResult just before this
                        // request, so they must still hold that selection when the response
                        // arrives.
                        if(city!=null){
                            tv_city.setText(city[0] + "," + city[1] + "," + city[2]);
                            user.setProvince_id(cityId[0]);
                            user.setProvince_name(city[0]);
                            user.setCity_id(cityId[1]);
                            user.setCity_name(city[1]);
                            user.setDistrict_id(cityId[2]);
                            user.setDistrict_name(city[2]);
                        }
                        break;

                    case 5:
                        // Unlike initDatas, a code other than "1" or "2" leaves the old label, but
                        // the code is still stored.
                        if("1".equals(content)){
                            tv_sex.setText("男");
                        }else if("2".equals(content)){
                            tv_sex.setText("女");
                        }

                        user.setSex(content);

                        break;

                    case 6:

                        tv_school_name.setText(content);

                        user.setCampus_name(content);

                        break;
                    case 7:

                        // The job name comes from the job field set before the request, and the id
                        // sent to the server is stored separately.
                        tv_job.setText(job);

                        user.setDictionaries_id(content);
                        user.setDuty_name(job);

                        break;
                    case 8:

                        tv_name.setText(content);

                        user.setNickname(content);

                        break;
                    case 9:

                        // content is the 1-based position from SchoolCountActivity; for example,
                        // "1" shows "1-2所".
                        tv_school_count.setText(schoolCount[Integer.parseInt(content)-1]);

                        user.setCount_school(content);

                        break;
                    case 10:

                        tv_stu_count.setText(studentCount[Integer.parseInt(content)-1]);

                        user.setCount_student(content);
                        break;

                }

                // The save and the refresh broadcast run for every successful type, including
                // codes with no case above.
                userService.updateUser(user);

                sendAction("refresh_user_info");

                ToastUtils.toast(UserInfooActivity.this, "修改成功");
            }
        });
        task.executeRequest();
    }

    private void showSelectPic() {
        // The popup is built once and reused; later taps only show it again.
        if(selectPicPop==null){
            selectPicPop=new SelectPicPop(this);
            selectPicPop.setOutsideTouchable(true);
            selectPicPop.setCallBack(new SelectPicPop.CallBack() {
                @Override
                public void onSelectPicture() {
                    selectPictureAndCut();
                }

                @Override
                public void onTakePicture() {
                    takePictureAndCut();
                }
            });
        }

        selectPicPop.showAtLocation(ll_pop_container,Gravity.BOTTOM,0,0);
    }

    private void showSelectSex() {
        if(seleteSexPop==null){
            // The initial sex passed to the popup is read only when the popup is first built.
            seleteSexPop=new SeleteSexPop(this,TextUtils.isEmpty(user.getSex())?"":user.getSex());
            seleteSexPop.setOutsideTouchable(true);
            seleteSexPop.setCallBack(new SeleteSexPop.CallBack() {
                @Override
                public void getSex(String item) {
                    // An empty choice or one equal to the stored sex sends no request.
                    if(!TextUtils.isEmpty(item)&&!item.equals(user.getSex())){
                        modifyInfo(item,5);
                    }
                }
            });
        }

        seleteSexPop.showAtLocation(ll_pop_container,Gravity.BOTTOM,0,0);
    }

    public void selectPictureAndCut() {
        //从相册选择照片
        Intent pickIntent = new Intent(UserInfooActivity.this, PickOnePicActivity.class);
        startActivityForResult(pickIntent, Config.request.IMAGE_SELECT_CUT);
    }

    /**
     * Reached from the popup and again from onRequestPermissionsResult once storage is granted, so
     * it must work when called more than once.
     */
    public void takePictureAndCut() {
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            //首先看拍照文件夹是否存在，不存在就创建
            File fileDir = new File(FileUtil.getCameraPath());
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            //创建照片拍照文件
            outputFile = new File(FileUtil.getCameraPath(), XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".jpg");

            if (!outputFile.exists()) {
                try {
                    // Storage permission is checked before the file is created. If camera
                    // permission is then missing, outputUri is already set, so
                    // onRequestPermissionsResult can launch the camera with it.
                    if (ContextCompat.checkSelfPermission(UserInfooActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        outputFile.createNewFile();
                        outputUri = FileProvider.getUriForFile(UserInfooActivity.this, getApplicationContext().getPackageName() + ".provider", outputFile);
                        //启动相机
                        if (ContextCompat.checkSelfPermission(UserInfooActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Intent takePictureIntent = PictureUtil.getTakePictureIntent(outputUri);
                            startActivityForResult(takePictureIntent, Config.request.IMAGE_TAKE_CUT);
                        } else {
                            ActivityCompat.requestPermissions(UserInfooActivity.this, new String[]{android.Manifest.permission.CAMERA}, RESULT_CODE_STARTCAMERA);
                        }
                    } else {
                        ActivityCompat.requestPermissions(UserInfooActivity.this, PERMISSIONS_STORAGE, RESULT_CODE_STORAGE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(UserInfooActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }


    public void pictureCut(String path) {
        //图片分割
        Intent intent = new Intent(UserInfooActivity.this, CropActivity.class);
        // The crop is fixed at a 1:1 aspect ratio, and the result comes back under IMAGE_CUT.
        intent.putExtra("type", 0);
        intent.putExtra("path", path);
        //设置比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, Config.request.IMAGE_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍照回来
        if (requestCode == Config.request.IMAGE_TAKE_CUT) {
            if (resultCode == RESULT_OK) {

                // outputFile is read here before both fields are cleared, so a later camera
                // session starts from a fresh file.
                PictureUtil.dealWithTakePicture(this, outputUri);

                PictureUtil.getTakePictureUriInMedia(UserInfooActivity.this, outputFile);

                String path = outputFile.getPath();
                outputFile = null;
                outputUri = null;

                pictureCut(path);
            } else {
                // On cancel, the empty file created before the camera launch is deleted.
                if (outputFile != null) {
                    FileUtil.deleteFile(outputFile.getAbsolutePath());
                    outputFile = null;
                }
                outputUri = null;
            }
        } else if (requestCode == Config.request.IMAGE_CUT) {//裁剪回来
            // The "data" extra carries the cropped file path, which is kept for
            // the avatar preview after upload.
            if (resultCode == RESULT_OK && data != null) {
                headerPath=data.getStringExtra("data");

                uploadHead(headerPath);
            }
        } else if (requestCode == Config.request.IMAGE_SELECT_CUT) {//选取照片回来
            if (resultCode == RESULT_OK) {
                //剪切图片
                pictureCut(data.getStringExtra("path"));
            }
        } else if(requestCode==Config.request.TO_INTRODUCE){
            if(resultCode==Config.result.FROM_INTRODUCE){
                intrduce=data.getStringExtra("introduce");

                modifyInfo(intrduce,3);

            }
        }else if(requestCode==Config.request.TO_SELECT_JOB){
            if(resultCode==Config.result.FROM_SELECT_JOB){
                job=data.getStringExtra("data");

                modifyInfo(data.getStringExtra("id"),7);

            }
        }else if(requestCode==Config.request.TO_CITIES){
            if(resultCode==Config.result.FROM_CITIES){
                // city and cityId are expected to hold three entries each (province, city,
                // district), matching the indexes used here and in modifyInfo.
                city=data.getStringArrayExtra("city");

                cityId=data.getStringArrayExtra("id");

                // For example, ids {"11","1101","110101"} are sent as "11,1101,110101".
                modifyInfo(cityId[0]+","+cityId[1]+","+cityId[2],2);
            }
        }else if(requestCode==Config.request.TO_INPUT&&resultCode==Config.result.FROM_INPUT){
            String type=data.getStringExtra("type");

            String content=data.getStringExtra("content");

            if("nickname".equals(type)){

                modifyInfo(content,8);

            }else if("school_name".equals(type)){

                modifyInfo(content,6);

            }
        }else  if(requestCode==Config.request.TO_SCHOOL_COUNT&&resultCode==Config.result.FROM_SCHOOL_COUNT){
            String type=data.getStringExtra("type");

            String selectItem=data.getStringExtra("selectItem");

            // position is sent rather than selectItem, so the server stores the 1-based code that
            // initDatas later maps back to a label.
            String position=data.getStringExtra("position");

            if("schoolCount".equals(type)){
                modifyInfo(position,9);
            }else if("studentCount".equals(type)){
                modifyInfo(position,10);
            }
        }
    }

    public void uploadHead(String path) {

        // The cropped file is decoded whole into a Bitmap and sent inline as Base64 with type 1.
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        String imgBase64 = XhBitmapUtil.bitmapToBase64(bitmap);

        modifyInfo(imgBase64,1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // showIsPlaying from the base class gets the indicator view each time the window
            // regains focus.
            showIsPlaying(iv_playing);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu Mobile Stats page tracking needs onResume and onPause calls paired per activity.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULT_CODE_STARTCAMERA) {
            boolean isGranted = false;
            // An empty grantResults array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
            if (isGranted) {
                Intent takePictureIntent = PictureUtil.getTakePictureIntent(outputUri);
                startActivityForResult(takePictureIntent, Config.request.IMAGE_TAKE_CUT);
            } else {
                Toast.makeText(this, "请手动开启摄像头权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RESULT_CODE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // takePictureAndCut runs again from the start and now passes the storage check.
                takePictureAndCut();
            } else {
                ToastUtils.toast(mActivity, "程序暂未获得读取内存权限，请手动开启");
            }
        }
    }
}
