// Stand-in for ShareSDK's QZone platform (QQ空间): its name for ShareSDK.getPlatform and its ShareParams.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
