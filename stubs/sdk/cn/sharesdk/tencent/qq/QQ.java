// Stand-in for ShareSDK's QQ platform (QQ): its name for ShareSDK.getPlatform and its ShareParams.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
