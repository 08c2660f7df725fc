/*
 * Shows the signed-in user's profile and lets the user edit each field: nickname, sex, job,
 * region, school name, school-count and student-count bands, and avatar. Each edit comes from a
 * popup or from another screen started for a result, and onActivityResult turns the returned value
 * into a modifyInfo call with a numeric field code. Only when the server request succeeds does the
 * callback update the label and the cached User, save the user locally and broadcast
 * "refresh_user_info". The avatar path chains several results: camera or gallery, then the system
 * crop screen, then decoding the cropped file into a bitmap that uploadHead sends as Base64.
 * Fields such as outputFile, outputUri, cropImageUri, city, cityId and job carry values between
 * these steps, so each must be set before the step that reads it.
 */
package com.example.xiaohe.gooddirector.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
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
import java.io.InputStream;
import java.util.Date;

public class UserInfoActivity extends BaseActivity {
    /**
     * Both storage permissions are requested together under RESULT_CODE_STORAGE when
     * takePictureAndCut finds write access missing.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The xUtils ViewInject fields are filled only by ViewUtils.inject in onCreate, so they are
     * null before that call.
     */
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    /**
     * Used only as the anchor view for showing both popups at the bottom of the screen.
     */
    @ViewInject(R.id.ll_pop_container)
    private LinearLayout ll_pop_container;
    @ViewInject(R.id.iv_head)
    private RoundCornerImageView iv_head;//头像
    @ViewInject(R.id.tv_name)
    private TextView tv_name;//名称
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;//性别
    @ViewInject(R.id.tv_job)
    private TextView tv_job;//职务
    @ViewInject(R.id.tv_city)
    private TextView tv_city;//城市
    @ViewInject(R.id.tv_school_name)
    private TextView tv_school_name;//学校名称
    @ViewInject(R.id.tv_school_count)
    private TextView tv_school_count;//学校数目
    @ViewInject(R.id.tv_stu_count)
    private TextView tv_stu_count;//学生数目
    private SelectPicPop selectPicPop;//选择图片弹出框
    private Uri cropImageUri;//用户最终头像的缓存地址，后面压缩成base64用
    private SeleteSexPop seleteSexPop;//选择性别框
    /**
     * Parallel three-entry arrays from the region picker, in the order province, city, district;
     * onSuccess reads them for field code 2, so both must be set before that request is sent.
     */
    private String[] city;//所在地
    private String[] cityId;
    /**
     * Holds the introduction text from the introduce screen, which is sent with field code 3.
     */
    private String intrduce;
    /**
     * Keeps the job's display name between picking it and the server's success reply, because only
     * the job id is sent in the request.
     */
    private String job;//职位
    /**
     * Created by takePictureAndCut before the camera starts; it is deleted again if the camera
     * returns without RESULT_OK.
     */
    private File outputFile;//要保存拍照裁剪后的地址
    /**
     * Points at outputFile for the camera, or at the picked image after a gallery selection;
     * either way it is the input to imageCut.
     */
    private Uri outputUri;//拍照裁剪后图片地址
    private Bitmap headerBitmap;//用户头像图片
    /**
     * Indexed by the stored 1-based code minus one, for example code "3" gives index 2, which is
     * "11-50所".
     */
    private String[] schoolCount = {"1-2所", "3-10所", "11-50所", "51-100所", "100所以上"};
    /**
     * Indexed the same way as schoolCount, for example code "1" gives "100人以下".
     */
    private String[] studentCount = {"100人以下", "101-500人", "501-1000人", "1001-5000人", "5000以上人"};
    private IUserService userService;//用户信息相关操作
    private User user;//用户对象，需要用到里面的数据
    /**
     * These are permission request codes matched in onRequestPermissionsResult, separate from the
     * Config.request codes used for activity results.
     */
    private int RESULT_CODE_STARTCAMERA = 0;
    private int RESULT_CODE_STORAGE = 1;

    /***
     * 获得图片地址对应版本的Uri
     */
    private Uri getOutUri(File f) {
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", f);
        } else {
            outputUri = Uri.fromFile(f);
        }
        return outputUri;
    }

    /***
     * 调用系统裁剪图片，从sd卡中
     *
     * @param uri 被裁剪图像的地址
     */
    private void imageCut(Uri uri) {
        // The crop output always goes to the same file in the external cache directory. It is
        // deleted and recreated first so an old crop is not left behind; an IOException here is
        // only logged.
        File cropImage = new File(getExternalCacheDir(), "crop_image.jpg");
        try {
            if (cropImage.exists()) {
                cropImage.delete();
            }
            cropImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // onActivityResult opens this Uri for IMAGE_CUT to read the cropped picture.
        cropImageUri = Uri.fromFile(cropImage);
        Intent intentCut = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the crop app open a FileProvider content Uri such as the camera
            // output.
            intentCut.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intentCut.setDataAndType(uri, "image/*");// 设置要裁剪的图片
        intentCut.putExtra("crop", "true");
        // 下面这个属性是设置图片的输出地址，最后裁剪成功的图片就会保存到这个地址
        intentCut.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);// 设置将裁剪的图片的地址
        // A 1:1 frame with a 720 by 720 output gives a square avatar.
        intentCut.putExtra("aspectX", 1);// 裁剪框比例
        intentCut.putExtra("aspectY", 1);
        intentCut.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intentCut.putExtra("outputX", 720);//输出图片大小
        intentCut.putExtra("outputY", 720);
        intentCut.putExtra("scale", true);// 去黑边
        intentCut.putExtra("scaleUpIfNeeded", true);// 支持缩放
        // With return-data false the crop app returns no bitmap in the result Intent; the image is
        // read back from cropImageUri instead.
        intentCut.putExtra("return-data", false);
        startActivityForResult(intentCut, Config.request.IMAGE_CUT);
    }

    /***
     * 初始化数据(用户界面初始化资料)
     */
    private void initDatas() {
        //昵称
        tv_name.setText(TextUtils.isEmpty(user.getNickname()) ? "未设置" : user.getNickname());
        //性别
        if (!TextUtils.isEmpty(user.getSex())) {
            // Sex code "1" shows 男, "2" shows 女 and "3" shows blank. Any other non-empty code
            // leaves the label as the layout set it.
            if ("1".equals(user.getSex())) {
                tv_sex.setText("男");
            } else if ("2".equals(user.getSex())) {
                tv_sex.setText("女");
            } else if ("3".equals(user.getSex())) {
                tv_sex.setText("");
            }
        } else {
            tv_sex.setText("");
        }
        //职位
        tv_job.setText(user.getDuty_name());
        //所在城市
        if (!TextUtils.isEmpty(user.getProvince_name())) {
            // The three region names are joined with commas, but only when a province name is
            // present.
            tv_city.setText(user.getProvince_name() + "," + user.getCity_name() + "," + user.getDistrict_name());
        }
        //学校名称
        tv_school_name.setText(user.getCampus_name());
        // 校区数量
        if (!TextUtils.isEmpty(user.getCount_school()) && (Integer.parseInt(user.getCount_school()) - 1) >= 0)
            tv_school_count.setText(schoolCount[Integer.parseInt(user.getCount_school()) - 1]);
        // 学生数量
        if (!TextUtils.isEmpty(user.getCount_student()) && (Integer.parseInt(user.getCount_student()) - 1) >= 0)
            tv_stu_count.setText(studentCount[Integer.parseInt(user.getCount_student()) - 1]);
        //头像
        Glide.with(mActivity).load(user.getAvatar()).placeholder(R.mipmap.head_portrait).crossFade().into(iv_head);
    }

    /***
     * 初始化相关数据
     */
    private void initElement() {
        // The user is loaded from local storage before initDatas runs, because initDatas reads it
        // for every label.
        userService = new UserServiceImpl(this);//用户信息相关操作
        user = userService.findAllUser();//用户对象
        initDatas();//初始化数据
    }

    /***
     * 修改用户信息
     * 1修改头像，2修改所在地，3暂时没有，4暂时没有，5性别，6学校名称，7职务，8昵称，9学校数量，10学生数量
     *
     * @param content 修改成功后的数据
     * @param type    修改的字段
     */
    private void modifyInfo(final String content, final int type) {
        // Field codes: 1 avatar, 2 region, 3 introduction, 5 sex, 6 school name, 7 job, 8
        // nickname, 9 school count, 10 student count. content is the value sent to the server for
        // that field.
        final ModifyInfoTask modifyInfoTask = new ModifyInfoTask(this, this, "操作中...", user.getUserId(), content, type);
        modifyInfoTask.setCallback(new RequestCallBack<ModifyInfoResult>() {
            @Override
            public void onFail(Context ctx, ModifyInfoResult result) {
                super.onFail(ctx, result);
                // This server message code is reported to the user as a nickname that is already
                // taken; other failures get only the base callback's handling.
                if ("API_MEMBER_626".equals(result.msg)) {
                    ToastUtils.toast(mActivity, "昵称已被占用，请换一个试试吧~");
                }
            }

            @Override
            public void onSuccess(ModifyInfoResult result) {
                super.onSuccess(result);
                // Each case updates the matching label and User fields. A code without a case,
                // such as 3, skips straight to the save, broadcast and toast below.
                switch (type) {
                    case 1://修改头像
                        // headerBitmap is the decoded crop from onActivityResult; if it is
                        // missing, the default head image is shown.
                        if (headerBitmap != null) {
                            iv_head.setImageBitmap(headerBitmap);
                        } else {
                            iv_head.setImageResource(R.mipmap.head_portrait);
                        }
                        // The avatar URL returned by the server replaces the stored one, so later
                        // loads through Glide use it.
                        user.setAvatar(result.result.avatar);
                        break;
                    case 2://修改所在地区
                        // The names are shown and the ids and names are stored level by level from
                        // the parallel city and cityId arrays.
                        if (city != null) {
                            tv_city.setText(city[0] + "," + city[1] + "," + city[2]);
                            user.setProvince_id(cityId[0]);
                            user.setProvince_name(city[0]);
                            user.setCity_id(cityId[1]);
                            user.setCity_name(city[1]);
                            user.setDistrict_id(cityId[2]);
                            user.setDistrict_name(city[2]);
                        }
                        break;
                    case 5://修改性别
                        // Only codes "1" and "2" change the label, but any code sent is stored on
                        // the user.
                        if ("1".equals(content)) {
                            tv_sex.setText("男");
                        } else if ("2".equals(content)) {
                            tv_sex.setText("女");
                        }
                        user.setSex(content);
                        break;
                    case 6://修改学院名称
                        tv_school_name.setText(content);
                        user.setCampus_name(content);
                        break;
                    case 7://修改岗位
                        // The label uses the name kept in job, while content, the job id, is
                        // stored as dictionaries_id.
                        tv_job.setText(job);
                        user.setDictionaries_id(content);
                        user.setDuty_name(job);
                        break;
                    case 8://修改昵称
                        tv_name.setText(content);
                        user.setNickname(content);
                        break;
                    case 9://修改学校数量
                        // content is the 1-based position from the count screen, for example "4"
                        // gives schoolCount[3], which is "51-100所".
                        tv_school_count.setText(schoolCount[Integer.parseInt(content) - 1]);
                        user.setCount_school(content);
                        break;
                    case 10://修改学生数量
                        tv_stu_count.setText(studentCount[Integer.parseInt(content) - 1]);
                        user.setCount_student(content);
                        break;
                }
                // Runs after any successful edit: it saves the changed user locally, tells
                // listeners to refresh, then confirms to the user.
                userService.updateUser(user);//本地更新用户信息
                sendAction("refresh_user_info");//通知刷新用户信息
                ToastUtils.toast(UserInfoActivity.this, "修改成功");
            }
        });
        // Starts the request; the callbacks above run only when it completes.
        modifyInfoTask.executeRequest();
    }

    /***
     * 显示选择图片弹出框
     */
    private void showSelectPic() {
        // The popup and its callback are created once, on first use, and reused afterwards.
        if (selectPicPop == null) {
            selectPicPop = new SelectPicPop(this);
            selectPicPop.setOutsideTouchable(true);
            selectPicPop.setCallBack(new SelectPicPop.CallBack() {
                @Override
                public void onSelectPicture() {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, Config.request.IMAGE_SELECT_CUT);
                }

                @Override
                public void onTakePicture() {
                    takePictureAndCut();
                }
            });
        }
        selectPicPop.showAtLocation(ll_pop_container,
                Gravity.BOTTOM, 0, 0);
    }

    /***
     * 显示选择性别弹出框
     */
    private void showSelectSex() {
        if (seleteSexPop == null) {
            // The current sex is passed only when the popup is first created.
            seleteSexPop = new SeleteSexPop(this, TextUtils.isEmpty(user.getSex()) ? "" : user.getSex());
            seleteSexPop.setOutsideTouchable(true);
            seleteSexPop.setCallBack(new SeleteSexPop.CallBack() {
                @Override
                public void getSex(String sex) {
                    // A request is sent only for a non-empty choice that differs from the stored
                    // sex, so picking the same value does nothing.
                    if (!TextUtils.isEmpty(sex) && !sex.equals(user.getSex())) {
                        modifyInfo(sex, 5);
                    }

                }
            });
        }
        seleteSexPop.showAtLocation(ll_pop_container,
                Gravity.BOTTOM, 0, 0);

    }

    /***
     * 回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera has written to outputUri. On success that file is cropped; on cancel the
        // empty file created beforehand is removed, and both fields are cleared.
        if (requestCode == Config.request.IMAGE_TAKE_CUT) {//拍照裁剪
            if (resultCode == RESULT_OK) {
                imageCut(outputUri);
            } else {//此时已经选择了拍照裁剪，但是并未完成，这时点击取消，需要删除临时生成的outputFile文件
                if (outputFile != null) {
                    FileUtil.deleteFile(outputFile.getAbsolutePath());
                    outputFile = null;
                }
                outputUri = null;
            }
        } else if (requestCode == Config.request.IMAGE_SELECT_CUT && resultCode == RESULT_OK) {//从图库选择裁剪
            // The picked image's Uri becomes the crop input.
            outputUri = data.getData();
            imageCut(outputUri);
        } else if (requestCode == Config.request.IMAGE_CUT) {//裁剪完成之后的回调，压缩成base64传输到服务器
            if (resultCode == RESULT_OK) {
                try {
                    // The cropped file is read through the content resolver, decoded into
                    // headerBitmap and uploaded; headerBitmap is shown later only if the upload
                    // succeeds.
                    InputStream in = getContentResolver().openInputStream(cropImageUri);
                    headerBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    uploadHead(headerBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == Config.request.TO_INTRODUCE) {//修改学校介绍
            // These screens report success with Config.result codes rather than RESULT_OK, so each
            // branch checks its own result code.
            if (resultCode == Config.result.FROM_INTRODUCE) {
                intrduce = data.getStringExtra("introduce");
                modifyInfo(intrduce, 3);
            }
        } else if (requestCode == Config.request.TO_SELECT_JOB) {//修改岗位
            if (resultCode == Config.result.FROM_SELECT_JOB) {
                // The job name is kept for display, and the job id is what is sent.
                job = data.getStringExtra("data");
                modifyInfo(data.getStringExtra("id"), 7);
            }
        } else if (requestCode == Config.request.TO_CITIES) {//修改所在地区
            if (resultCode == Config.result.FROM_CITIES) {
                city = data.getStringArrayExtra("city");
                cityId = data.getStringArrayExtra("id");

                // The three ids are sent comma-joined, for example ids "11", "1101" and "110105"
                // give "11,1101,110105".
                modifyInfo(cityId[0] + ',' + cityId[1] + ',' + cityId[2], 2);
            }
        } else if (requestCode == Config.request.TO_INPUT && resultCode == Config.result.FROM_INPUT) {//更新输入数据
            // The input screen returns which field was edited, so one request code serves both
            // nickname and school name.
            String type = data.getStringExtra("type");//获取更新字段
            String content = data.getStringExtra("content");//获取更新内容
            if ("nickname".equals(type)) {
                modifyInfo(content, 8);
            } else if ("school_name".equals(type)) {
                modifyInfo(content, 6);
            }
        } else if (requestCode == Config.request.TO_SCHOOL_COUNT && resultCode == Config.result.FROM_SCHOOL_COUNT) {
            String type = data.getStringExtra("type");//获取更新字段
            String selectItem = data.getStringExtra("selectItem");//获取原显示内容
            // position is sent as the field's code; onSuccess subtracts one from it to index the
            // label array, so it must be 1-based.
            String position = data.getStringExtra("position");//获取改变显示内容的下标
            if ("schoolCount".equals(type)) {//修改校区数量
                modifyInfo(position, 9);
            } else if ("studentCount".equals(type)) {//修改学生数量
                modifyInfo(position, 10);
            }
        }
    }

    /***
     * 点击事件监听
     */
    @OnClick({R.id.iv_head, R.id.ll_modify_nick, R.id.ll_sex, R.id.ll_jobs,
            R.id.ll_city, R.id.ll_school_name, R.id.ll_school_count, R.id.ll_stu_count})
    public void onClick(View v) {
        // Each row starts an editor and passes the current label, so the target screen can prefill
        // or preselect it.
        switch (v.getId()) {
            case R.id.iv_head://修改头像
                showSelectPic();
                break;
            case R.id.ll_modify_nick://修改昵称
                Bundle bundle = new Bundle();
                bundle.putString("type", "nickname");
                bundle.putString("content", tv_name.getText().toString());
                skipForResult(InputActivity.class, bundle, Config.request.TO_INPUT);
                break;
            case R.id.ll_sex://修改性别
                showSelectSex();
                break;
            case R.id.ll_jobs://修改岗位
                Bundle jobData = new Bundle();
                jobData.putString("data", tv_job.getText().toString());
                skipForResult(SelectJobActivity.class, jobData, Config.request.TO_SELECT_JOB);
                break;
            case R.id.ll_city://修改所在城市
                Bundle cityData = new Bundle();
                cityData.putString("data", tv_city.getText().toString());
                skipForResult(CitiesActivity.class, cityData, Config.request.TO_CITIES);
                break;
            case R.id.ll_school_name://修改学校名称
                Bundle schoolNameData = new Bundle();
                schoolNameData.putString("type", "school_name");
                schoolNameData.putString("content", tv_school_name.getText().toString());
                skipForResult(InputActivity.class, schoolNameData, Config.request.TO_INPUT);
                break;
            case R.id.ll_school_count://修改学校数目
                Bundle schoolCountData = new Bundle();
                schoolCountData.putString("type", "schoolCount");//标识是改的哪个数据
                // An empty label becomes "", so the count screen always receives a string.
                schoolCountData.putString("isSelect", TextUtils.isEmpty(tv_school_count.getText().toString()) ? "" : tv_school_count.getText().toString());//之前的不同显示数据
                skipForResult(SchoolCountActivity.class, schoolCountData, Config.request.TO_SCHOOL_COUNT);
                break;
            case R.id.ll_stu_count://修改学生数目
                Bundle studentCountData = new Bundle();
                studentCountData.putString("type", "studentCount");
                studentCountData.putString("isSelect", TextUtils.isEmpty(tv_stu_count.getText().toString()) ? "" : tv_stu_count.getText().toString());//之前的不同显示数据
                skipForResult(SchoolCountActivity.class, studentCountData, Config.request.TO_SCHOOL_COUNT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Injection must come before initElement, because initDatas writes to the injected views.
        ViewUtils.inject(this);
        initElement();
    }

    /***
     * 页面切换到后台的时候，停止百度收集
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so the Baidu statistics SDK records the time spent on
        // this page.
        StatService.onPause(this);
    }

    /***
     * 权限申请回调
     *
     * @param requestCode  对应中的RESULT_CODE_STARTCAMERA和RESULT_CODE_STORAGE,用于检测申请了什么权限
     * @param grantResults 对应申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //打开摄像头的回调判断
        if (requestCode == RESULT_CODE_STARTCAMERA) {
            // outputUri was already set by takePictureAndCut before the camera permission was
            // requested, so the capture intent reuses it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(PictureUtil.getTakePictureIntent(outputUri),
                        Config.request.IMAGE_TAKE_CUT);
            } else {
                Toast.makeText(this, "请手动开启摄像头权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RESULT_CODE_STORAGE) {//申请文件读写仓库
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With storage granted, the whole capture flow restarts so the file is created and
                // the camera permission is checked again.
                takePictureAndCut();
            } else {
                ToastUtils.toast(mActivity, "程序暂未获得读取内存权限，请手动开启");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /***
     * 界面获得焦点时执行动画
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    public void takePictureAndCut() {
        // Needs mounted external storage. The capture file is named from the current time with the
        // pattern yyyyMMdd_HHmmss. Write permission is checked before the file is created, and
        // camera permission after. If a file with that name already exists, nothing happens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(FileUtil.getCameraPath());
            if (!dir.exists()) dir.mkdir();
            outputFile = new File(FileUtil.getCameraPath(), XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".jpg");
            if (!outputFile.exists()) {
                try {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        outputFile.createNewFile();
                        //图片临时存储地址
                        outputUri = getOutUri(outputFile);

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            startActivityForResult(PictureUtil.getTakePictureIntent(outputUri), Config.request.IMAGE_TAKE_CUT);
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RESULT_CODE_STARTCAMERA);
                        }
                    } else {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, RESULT_CODE_STORAGE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /***
     * 上传用户头像
     */
    public void uploadHead(Bitmap head) {
        // The bitmap is turned into a Base64 string and sent as the content for field code 1.
        String base64Icon = XhBitmapUtil.bitmapToBase64(head);
        modifyInfo(base64Icon, 1);
    }
}
