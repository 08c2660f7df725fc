package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.xiaohe.gooddirector.activity.CompleteInfoActivity;
import com.example.xiaohe.gooddirector.activity.InputActivity;
import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.SelectJobActivity;
import com.example.xiaohe.gooddirector.activity.WelcomePageActivity;
import com.example.xiaohe.gooddirector.server.BackendServer;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterJourneyTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    @Test
    public void registerCompleteProfileAndReachMain() throws Exception {
        BackendServer server = AppHost.server();
        final AppHost host = new AppHost();
        host.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.example.xiaohe.gooddirector.activity.StartActivity"));
        host.runUntil(() -> host.current instanceof LoginActivity, 30000);

        host.click(R.id.ll_register);
        final View register = ((LoginActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.fm_register).getView();
        host.<android.widget.EditText>view(register, R.id.et_phone).setText("13911112222");
        host.run(500);
        host.tap(host.view(register, R.id.tv_get_code));
        host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000);
        host.<android.widget.EditText>view(register, R.id.et_code).setText(server.lastSmsCode("13911112222"));
        host.<android.widget.EditText>view(register, R.id.et_pwd).setText("abc12345");
        host.tap(host.view(register, R.id.tv_next));
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 10000);

        host.click(R.id.ll_job);
        host.runUntil(() -> host.current instanceof SelectJobActivity && host.texts().contains("园长"), 10000);
        host.tap("园长");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);

        host.click(R.id.ll_city);
        host.pickWuhou(CompleteInfoActivity.class);

        host.click(R.id.ll_school_name);
        host.runUntil(() -> host.current instanceof InputActivity, 5000);
        host.type(R.id.et_input, "阳光幼儿园");
        host.click(R.id.tv_save);
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);

        host.runUntil(() -> host.view(R.id.tv_complete).isClickable(), 5000);
        host.click(R.id.tv_complete);
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        Map<String, Object> member = server.table("members").stream()
                .filter(m -> "13911112222".equals(m.get("phone"))).findFirst().get();
        assertEquals("1", member.get("profile_complete"));

        host.<android.support.v4.view.ViewPager>view(R.id.vp_welcome).setCurrentItem(3);
        host.run(500);
        host.tap("立即体验");
        host.runUntil(() -> host.current instanceof MainActivity, 10000);
    }
}
