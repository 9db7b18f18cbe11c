package cn.sharesdk.wechat.friends;

/**
 * 替身：ShareSDK 的 Wechat 平台，只有平台名。
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
