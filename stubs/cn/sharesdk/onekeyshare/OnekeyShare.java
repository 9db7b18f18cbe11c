package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

/**
 * 替身：ShareSDK 的一键分享。show 不打开分享面板，只记下所给的内容（shown），以便运行时读取。
 */
public class OnekeyShare {
    public static OnekeyShare shown;

    private final HashMap<String, String> params = new HashMap<>();

    public String get(String key) {
        return params.get(key);
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /**
     * Unlike ShareSDK, opens no share panel; it only stores this object in shown.
     */
    public void show(Context context) {
        shown = this;
    }
}
