/*
 * Static helpers shared across the app: a one-button alert on MyAlertDialog, whitespace, phone and
 * email checks, a random numeric code, an update check over Volley, a baby lookup in
 * Constant.user, network status and medal rules. getLevel and checkDailog both read MEDAL_LEVELS,
 * so changing it moves both the medal flags and the points where the medal pops up. checkUpdate
 * only queues a request and returns at once, and any dialog appears later from its callback.
 */
package com.ixrolor.android.ixrolor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.bean.BabyBean;
import com.ixrolor.android.ixrolor.view.MyAlertDialog;
import com.ixrolor.android.ixrolor.volly.JSONRequest;
import com.ixrolor.android.ixrolor.volly.VolleyTool;

import org.json.JSONObject;

import java.util.List;
import java.util.Random;

/**
 * 通用工具：提示框、输入校验、验证码、版本更新、宝贝查找、网络状态、勋章规则
 */
public class CommonUtil {

    /**
     * 勋章规则：已看资源总数（音频+视频+图书）达到这些数目时获得第 1–6 级勋章
     */
    private static final int[] MEDAL_LEVELS = {1, 5, 10, 20, 50, 100};

    //短信验证码位数
    private static final int CODE_LENGTH = 6;

    //弹出提示框，只有一个确定按钮
    public static void ShowAlertDialog(Context context, String msg) {
        // The empty listener still makes the OK button show; MyAlertDialog dismisses before
        // calling it, so OK only closes the dialog.
        new MyAlertDialog(context).builder().setMsg(msg).setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //是否包含空格
    public static boolean isExistenceSpace(String str) {
        // Only the plain space character counts, not tabs or newlines, and a null string throws.
        return str.contains(" ");
    }

    //大陆手机号：1 开头的 11 位数字
    public static boolean isMobileNO(String mobiles) {
        // The pattern is a 1 followed by exactly ten more digits: an 11-digit string starting with
        // 1 passes, while 10 or 12 digits or a leading 2 fail.
        return mobiles.matches("^1\\d{10}$");
    }

    //邮箱格式
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //随机生成短信验证码
    public static String GetCode() {
        // Each of the six places is an independent digit from 0 to 9, so leading zeros are kept.
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /**
     * 检查更新：取服务器的版本记录（versionCode, versionName, url, description），
     * 比本机 versionCode 新时提示用户
     */
    public static void checkUpdate(final Context context) {
        VolleyTool.getInstance(context).getmRequestQueue().add(new JSONRequest(Constant.UpdateURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // A missing or non-numeric versionCode throws inside the try and is only
                    // printed, so no dialog appears; a missing name or description becomes empty
                    // text.
                    if (response.getInt("versionCode") > versionCode) {
                        ShowAlertDialog(context, "发现新版本 " + response.optString("versionName") + "\n" + response.optString("description"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("checkUpdate", String.valueOf(error.getMessage()));
            }
        }));
    }

    //当前用户下指定 id 的宝贝，没有时返回 null
    public static BabyBean getBaby(String id) {
        if (Constant.user == null || Constant.user.getBaby() == null) {
            return null;
        }
        for (BabyBean baby : Constant.user.getBaby()) {
            // A null id argument matches nothing, and babies whose id is null are skipped.
            if (baby.getId() != null && baby.getId().equals(id)) {
                return baby;
            }
        }
        return null;
    }

    //去掉空格、制表符和换行
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // Only these four characters are removed: "a b\tc\n" becomes "abc", while other whitespace
        // stays.
        return str.replaceAll("[ \\t\\r\\n]", "");
    }

    //取图片地址最后一个 / 之后的文件名
    public static String SubImageUrl(String url) {
        if (url == null) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the whole url is returned; a trailing slash
        // gives an empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    //网络是否可用
    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //各级勋章是否已获得：int[6]，获得为 1，否则为 0
    public static int[] getLevel(int audio, int video, int book) {
        int total = audio + video + book;
        int[] result = new int[MEDAL_LEVELS.length];
        for (int i = 0; i < MEDAL_LEVELS.length; i++) {
            // Levels are cumulative: a total of 12 reaches 1, 5 and 10, which gives {1,1,1,0,0,0}.
            result[i] = total >= MEDAL_LEVELS[i] ? 1 : 0;
        }
        return result;
    }

    //总数恰好达到某级时返回该级（1–6），用于弹出勋章；否则返回 -1
    public static int checkDailog(int audio, int video, int book) {
        int total = audio + video + book;
        for (int i = 0; i < MEDAL_LEVELS.length; i++) {
            // Only an exact match counts: a total of 10 returns 3 while 11 returns -1, even though
            // both hold the same medals.
            if (total == MEDAL_LEVELS[i]) {
                return i + 1;
            }
        }
        return -1;
    }
}
