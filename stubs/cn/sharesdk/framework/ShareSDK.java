package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 替身：第三方登录与分享服务（ShareSDK）在这里无法取得，这是只含应用所调用成员的简单替身。
 * 每个平台名对应一个 Platform，同一进程内保持不变。
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /**
     * Unlike ShareSDK, unknown names still get a Platform.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }
}
