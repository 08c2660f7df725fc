// Stand-in for ShareSDK's PlatformDb: the account a Platform is signed in with. In this stand-in
// it is the device's own account for the platform (see Platform); all values are null while the
// platform is not signed in.
package cn.sharesdk.framework;

public class PlatformDb {
    private final Platform platform;

    PlatformDb(Platform platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return platform.isValid() ? platform.accountId() : null;
    }

    public String getUserName() {
        return platform.isValid() ? Platform.ACCOUNT_NAME : null;
    }

    /** The stand-in account has no picture: "" while signed in. */
    public String getUserIcon() {
        return platform.isValid() ? "" : null;
    }
}
