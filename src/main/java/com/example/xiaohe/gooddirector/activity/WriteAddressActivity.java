/*
 * A form that collects a name, phone number, street address and city for an order, and submits
 * them with AddAddressTask. isCanComplete keeps the save button disabled until all four values are
 * non-empty. It runs on every edit of the three text fields and again after a city is picked. The
 * city is chosen in CitiesActivity, which returns both the display names and their ids through
 * onActivityResult. The submission uses those ids, and the screen closes only when the request
 * succeeds.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.httpTask.AddAddressTask;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WriteAddressActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;

    /**
     * Set only in onActivityResult. addAddress reads entries 0, 1 and 2, so a city result carrying
     * three ids must arrive before saving.
     */
    private String[] cityId;
    /**
     * Comes from the "data" bundle extra, so the launching intent has to supply that bundle for
     * initElement to run.
     */
    private String order;
    private void initElement() {
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        order = data.getString("order");
        et_name.addTextChangedListener(this);
        et_address.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        // Runs once at start so that an empty form opens with save disabled.
        isCanComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_address);
        // Fills the @ViewInject fields. It has to come before initElement, which uses them.
        ViewUtils.inject(this);
         initElement();
    }

    @OnClick({R.id.tv_save,R.id.ll_choose_city})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tv_save:
                addAddress();
                break;
            case R.id.ll_choose_city:
                Bundle bundle = new Bundle();
                // Hands the currently shown city text to CitiesActivity. The TO_CITIES request
                // code routes its answer back to onActivityResult.
                bundle.putString("data", tv_city.getText().toString());
                skipForResult(CitiesActivity.class,bundle, Config.request.TO_CITIES);
                break;
        }
    }

    private void addAddress() {
        // The three id parts are passed as separate arguments, in the same order as the "id"
        // array.
        AddAddressTask task = new AddAddressTask(mActivity,mActivity,"信息提交中...",order,et_address.getText().toString(),et_name.getText().toString(),
                et_phone.getText().toString(),cityId[0],cityId[1],cityId[2]);
        task.setCallback(new RequestCallBack<XhResult>() {
            @Override
            public void onFail(Context context, XhResult xhResult) {
                super.onFail(context, xhResult);
            }

            @Override
            public void onSuccess(XhResult xhResult) {
                super.onSuccess(xhResult);
                // The screen closes only on success. On failure the super handler runs and the
                // entered form stays on screen.
                finish();
            }
        });
        task.executeRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        isCanComplete();
    }

    /**
     * Disables the button in two ways, by turning off clicks and by swapping in the inactive
     * background. tv_city has no text watcher, so a city change has to call this method
     * explicitly.
     */
    private void isCanComplete() {
        if (TextUtils.isEmpty(et_name.getText().toString()) ||
                TextUtils.isEmpty(et_phone.getText().toString()) ||
                TextUtils.isEmpty(et_address.getText().toString()) ||
                TextUtils.isEmpty(tv_city.getText().toString())){
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.mipmap.all_buttom_nor);
        }else{
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.mipmap.upgrade_button);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code belong to the city picker.
        if (requestCode == Config.request.TO_CITIES){
            if (resultCode == Config.result.FROM_CITIES){
                // "city" is expected to hold three names, shown as "a,b,c". "id" is read and
                // stored even when "city" is missing.
                String[] address = data.getStringArrayExtra("city");
                if(address != null) {
                    tv_city.setText(address[0] + "," + address[1] + "," + address[2]);
                }
                cityId = data.getStringArrayExtra("id");
                // Re-checks completeness because the city text changed without any watcher firing.
                isCanComplete();
            }
        }
    }
}
