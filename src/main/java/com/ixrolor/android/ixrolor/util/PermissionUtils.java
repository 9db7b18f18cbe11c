/*
 * Runs the runtime permission flow for writing external storage, keyed on request code 8.
 * requestPermission either calls back at once or asks the system. The activity must then forward
 * its onRequestPermissionsResult to requestPermissionsResult with the same PermissionGrant, which
 * calls back on approval or, on denial, offers to open the app's settings page.
 */
package com.ixrolor.android.ixrolor.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：请求码 8 为存储卡读写
 */
public class PermissionUtils {

    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;//存储卡权限的请求码

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    //已有权限时直接回调，否则向用户申请
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        // Any other request code is ignored silently, with no callback and no prompt.
        if (requestCode != CODE_WRITE_EXTERNAL_STORAGE) {
            return;
        }
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            // The answer arrives later in the activity's onRequestPermissionsResult, and grant is
            // not called from here.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    //申请结果：同意则回调，拒绝则引导去设置页
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
        if (requestCode != CODE_WRITE_EXTERNAL_STORAGE) {
            return;
        }
        // An empty result array, which the system delivers when the request is interrupted, is
        // treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            openSettingActivity(activity, "请打开文件存储权限");
        }
    }

    //提示后打开本应用的设置页
    public static void openSettingActivity(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package uri makes the details screen open for this app rather than a
                        // list of apps.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
