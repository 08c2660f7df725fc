/*
 * Lets the user pick one image from the device's media store and returns its path to the caller.
 * onCreate sets up an empty grid, then either starts MyTask at once or asks for storage permission
 * and starts it from onRequestPermissionsResult. MyTask fills pictureList off the main thread and
 * hands it to the adapter. A tap looks up that same list by position and finishes, and finish
 * turns the selection into RESULT_OK with a "path" extra or into RESULT_CANCELED.
 */
package com.example.xiaohe.gooddirector.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.PickOnePicAdapter;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhPicture;

import java.util.ArrayList;
import java.util.List;

public class PickOnePicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Both permissions are requested together, but only the read permission is checked before
     * loading.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private List<XhPicture> pictureList;
    private PickOnePicAdapter pickOnePicAdapter;
    private GridView gv_add_album;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private int RESULT_CODE_STORAGE=1;
    private boolean isSelect=false;
    private String selectedPath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_one_pic);
        pictureList=new ArrayList<>();
        gv_add_album= (GridView) findViewById(R.id.gv_add_album);
        gv_add_album.setOnItemClickListener(this);
        // Starts empty; the adapter receives pictureList only after MyTask finishes.
        pickOnePicAdapter=new PickOnePicAdapter(this,gv_add_album,new ArrayList<XhPicture>());
        gv_add_album.setAdapter(pickOnePicAdapter);
        //检查读取SD卡权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new MyTask().execute();
        }else{
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,RESULT_CODE_STORAGE);
        }
    }
    public class MyTask extends AsyncTask<String,XhPicture,Integer> {
        @Override
        protected Integer doInBackground(String... strings) {//耗时任务
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,MediaStore.Images.Media.SIZE};
            // Skips images of zero size and orders by _ID descending, so images with higher ids
            // come first.
            Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, MediaStore.Images.Media.SIZE+">0 ",MediaStore.Images.Media._ID+" desc ");
            while(cursor.moveToNext()) {
                String path = cursor.getString(0);
                long id = Long.parseLong(cursor.getString(1));
                String rotation = cursor.getString(2);
                int angle = 0;
                // A null or empty orientation counts as 0 degrees.
                if (rotation != null&&!"".equals(rotation)) {
                    angle = Integer.parseInt(rotation);
                }
                // Filled on the background thread; the UI sees the list only in onPostExecute.
                pictureList.add(new XhPicture(id, path, angle, false));
            }
            cursor.close();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {//返回结果
            super.onPostExecute(result);
            pickOnePicAdapter.dataChanged(pictureList);

        }

        @Override
        protected void onPreExecute() {//开始执行
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(XhPicture... values) {//更新进度
            super.onProgressUpdate(values);

        }
    }
    @Override
    public void finish() {
        // isSelect becomes true only in onItemClick, so leaving with back returns RESULT_CANCELED.
        if(isSelect){
            Intent data = new Intent();
            data.putExtra("path",selectedPath);
            this.setResult(RESULT_OK,data);
        }else{
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isSelect=true;
        // The position maps straight into pictureList, which relies on the adapter showing the
        // list in the same order.
        selectedPath = pictureList.get(position).getPath();
        finish();
    }
    /**
     * 权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==RESULT_CODE_STORAGE) {//读取SD卡权限回调
            // grantResults[0] is the read permission, the first entry of PERMISSIONS_STORAGE. If
            // it is denied, the grid stays empty and only a toast explains why.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){//同意
                new MyTask().execute();
            }else{//不同意
                ToastUtils.toast(mActivity,"程序暂未获得读取内存权限，请手动开启");
            }

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
