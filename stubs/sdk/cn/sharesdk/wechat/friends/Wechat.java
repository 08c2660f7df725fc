// Stand-in for ShareSDK's Wechat platform (微信好友): its name for ShareSDK.getPlatform and its ShareParams.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
