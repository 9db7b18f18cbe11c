/*
 * Shows the app name followed by " V" and the installed version name.
 */
package com.ixrolor.android.ixrolor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;

/**
 * 关于我们：显示应用名称和版本号
 */
public class AboutMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        TextView about_name_tv = (TextView) findViewById(R.id.about_name_tv);
        String versionName = "";
        try {
            // If the lookup throws, versionName stays "" and the text ends with " V".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        about_name_tv.setText(getString(R.string.app_name) + " V" + versionName);
    }
}
