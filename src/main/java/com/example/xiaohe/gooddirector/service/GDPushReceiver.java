/*
 * Receives callbacks from the push SDK's intent service. It stores each new client id,
 * acknowledges every transmitted message, and turns a JSON payload into a system-message
 * broadcast. Command-result, online-state and service-pid callbacks are accepted and ignored.
 */
package com.example.xiaohe.gooddirector.service;

import android.content.Context;

import com.example.xiaohe.gooddirector.exception.JSONParseException;
import com.example.xiaohe.gooddirector.model.SystemMsgRemind;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.LogUtil;
import com.example.xiaohe.gooddirector.util.NotificationUtil;
import com.example.xiaohe.gooddirector.util.jsonUtils.JSONUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GDPushReceiver extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientid){
        LogUtil.e("onReceiveClientId -> clientid = " + clientid);
        // Each client id the SDK reports is handed to GlobalValue and kept where GlobalValue
        // reads it at start.
        GlobalValue.ins(context).setClientId(clientid);
        // The file name here equals SharedPreferenceService's default, so a read with a null or
        // empty file name reaches the same "client_id" key.
        new SharedPreferenceService(context).saveStringMessage("xh_good_director", "client_id", clientid);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // Feedback is sent with the task and message ids before the payload is examined, so
        // unparseable or empty messages are acknowledged too; only the outcome is logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context,taskid, messageid, 90001);
        LogUtil.e("messageid:" + messageid);
        LogUtil.i("第三方回执接口调用" + (result ? "成功" : "失败"));

        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            LogUtil.e(data+">>>>>>>====");
            try{
                // 只处理合法的JSON消息
                new JSONObject(data);
                NotificationUtil notificationUtil = new NotificationUtil(context);
                // A payload that is valid JSON but cannot be mapped onto SystemMsgRemind is logged
                // and produces no broadcast. Non-JSON payloads never get here because of the check
                // above.
                try{
                    SystemMsgRemind systemMsgRemind = JSONUtils.parseJSONToObject(SystemMsgRemind.class,data);
                    notificationUtil.sendSystemMsgBroadCast(systemMsgRemind);
                }catch (JSONParseException e){
                    e.printStackTrace();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }
}
