package cn.sharesdk.tencent.qq;

/**
 * 替身：ShareSDK 的 QQ 平台，只有平台名。
 */
public class QQ {
    public static final String NAME = "QQ";
}
