package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 替身：平台上已登录账号的资料（userID、nickname、icon、gender 等键）。
 */
public class PlatformDb {
    /**
     * Kept only in memory, unlike ShareSDK's persisted account data.
     */
    final HashMap<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }
}
