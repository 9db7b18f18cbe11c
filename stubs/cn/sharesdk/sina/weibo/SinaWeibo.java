package cn.sharesdk.sina.weibo;

/**
 * 替身：ShareSDK 的 SinaWeibo 平台，只有平台名。
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
