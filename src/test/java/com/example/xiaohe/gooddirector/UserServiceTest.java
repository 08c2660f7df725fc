package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
    @Test
    public void loginIsSavedFoundAndUpdated() {
        LoginResult login = new Gson().fromJson("{\"status\":true,\"result\":{\"id\":\"1\","
                + "\"member\":{\"id\":\"42\",\"nickname\":\"小河\",\"phone\":\"13800000000\",\"created\":\"2017-01-02 03:04:05\"},"
                + "\"enchou_member_infos\":{\"id\":\"2\",\"member_id\":\"42\",\"campus_name\":\"阳光幼儿园\"},"
                + "\"token_infos\":{\"tokens\":{\"token_key\":\"k\",\"token_val\":\"v\"}}}}", LoginResult.class);
        UserServiceImpl service = new UserServiceImpl(RuntimeEnvironment.getApplication());
        service.dealWith(login.result);

        User found = service.findById(User.class, "42");
        assertNotNull(found);
        assertEquals("13800000000", found.getPhone());
        assertEquals("v", found.getToken_val());
        assertEquals("阳光幼儿园", found.getCampus_name());

        found.setNickname("新昵称");
        service.updateUser(found);
        assertEquals("新昵称", service.findAllUser().getNickname());
        assertEquals("新昵称", service.findById(User.class, "42").getNickname());
    }
}
