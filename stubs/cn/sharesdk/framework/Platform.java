package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 替身：ShareSDK 的平台。不做网络登录：showUser 报告本平台 PlatformDb 中的账号
 * （如同用户手机上已登录的账号，由运行或测试放入），没有账号时报告取消。
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /**
     * Unlike ShareSDK, which fetches the profile online, this only reports getDb() contents.
     */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (db.getUserId() == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
        }
    }
}
