/*
 * Holds app-wide constants and shared mutable state: resource type codes, local folder paths,
 * URLs, preference key names, and static user and baby fields that any class can read or replace.
 * Request URLs join the base address, an endpoint path and a fixed suffix of version, app id and
 * sign parameters, through getIP or the nested AR builder.
 */
package com.ixrolor.android.ixrolor.util;

import android.text.TextUtils;

import com.ixrolor.android.ixrolor.bean.BabyBean;
import com.ixrolor.android.ixrolor.bean.UserBean;

/**
 * 接口相关的变量参数
 */
public class Constant {
    public static final int RESTYPE_AUDIO = 1;//音频
    public static final int RESTYPE_VIDOE = 2;//视频
    public static final int RESTYPE_BOOK = 4;//图书
    /**
     * Static and shared across the whole app; isEmpty and AR.url both read it.
     */
    public static UserBean user = null;//用户信息
    public static BabyBean baby = null;
    public static final String HTTP_OK = "1";
    public static final String Path_Voice = "/hbs/voice/";
    public static final String Path_Image = "/hbs/image/";
    public static final String Path_Video = "/hbs/video/";
    public static final String Path_JSON = "/hbs/json/";
    public static final String Path_APK = "/hbs/udpate/";
    public static final String Path_Txt = "/hbs/txt/";

    public static final String IMAGE_URL = "https://img.cdn-host.example/tupian/";
    public static final String UpdateURL = "http://api.server.example/appversion.json";

    public static final int INDEX_LIBRARY_BANNER_TIME = 5 * 1000;//首页banner切换 时间
    public static final String CurrentBaby = "CurrentBaby";
    /**
     * Returns true when no user is held or its uid is null or empty, since TextUtils.isEmpty
     * covers both cases; otherwise false.
     */
    public static Boolean isEmpty() {
        if (Constant.user == null || TextUtils.isEmpty(Constant.user.getUid())) {
            return true;
        } else {
            return false;
        }
    }

    public static final String IP = "http://api.server.example/hbAdmin/";
    public static final String EndWith = "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN";

    /**
     * Example: getIP("a?b=1") gives IP + "a?b=1" + EndWith. The suffix starts with '&', so the
     * path needs its own '?' query for the appended parameters to parse.
     */
    public static String getIP(String ip) {
        return IP + ip + EndWith;
    }

    public static final String IsFirstOpen = "isFirstOpen";
    public static final String USER = "USER";

    /***
     * 模块相关的接口
     */

    public static class AR {
        /**
         * Built on each call from the user signed in at that moment, so Constant.user must be set.
         */
        public static String url() {
            // pageNo=0 with pageSize 2147483647 asks for every record in a single page.
            return "domain?do=getAR&userid=" + user.getUid() + "&status=1&ARName=&pageNo=0&pageSize=" + Integer.MAX_VALUE;
        }
    }

    public static String CurrentBabyID = "";
    public static String BackGround_URL = "";//当前宝宝的相片
}
