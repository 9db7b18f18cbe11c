/*
 * Hosts three fragments on one container and switches them from the bottom RadioGroup. Each
 * fragment is added once and after that only hidden or shown, so it keeps its views and state. The
 * current baby is resolved into Constant before any fragment exists, and onPostCreate then tells
 * the library fragment to load its data. The activity also receives the camera and gallery results
 * for the library fragment and decodes the chosen image into that fragment's avatar_iv.
 */
package com.ixrolor.android.ixrolor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.fragment.BoxFragment;
import com.ixrolor.android.ixrolor.fragment.LibraryFragment;
import com.ixrolor.android.ixrolor.fragment.MyFragment;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;

import java.io.InputStream;

/**
 * 主页：底部标签切换 书柜 / 盒子 / 我 三个页面
 */
public class MainActivity extends BaseActivity {
    /**
     * Static so other classes can reach the live home page; cleared in onDestroy.
     */
    public static MainActivity activity;
    public LibraryFragment libraryFragment;
    private BoxFragment boxFragment;
    private MyFragment myFragment;
    private Fragment currentFragment;
    private RadioGroup main_rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // Runs before the fragments are created, so Constant.baby is already set when onPostCreate
        // asks the library fragment to load.
        setCurrentBaby();

        libraryFragment = new LibraryFragment();
        boxFragment = new BoxFragment();
        myFragment = new MyFragment();
        // 默认显示书柜
        showFragment(libraryFragment);

        main_rg = (RadioGroup) findViewById(R.id.main_rg);
        // The listener is attached after this check, so the initial selection does not call
        // showFragment again; even if it did, showFragment ignores the fragment that is already
        // shown.
        main_rg.check(R.id.library_rb);
        main_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.library_rb:
                        showFragment(libraryFragment);
                        break;
                    case R.id.box_rb:
                        showFragment(boxFragment);
                        break;
                    case R.id.my_rb:
                        showFragment(myFragment);
                        break;
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onStart 之后书柜的视图才建好，此时加载宝贝信息和学习计划
        libraryFragment.setBabyInfo();
        libraryFragment.getPlanData();
    }

    /**
     * 当前宝贝：按保存的id查找，找不到用第一个宝贝
     */
    private void setCurrentBaby() {
        if (Constant.user == null) {
            return;
        }
        // The saved id is looked up again through CommonUtil.getBaby; a stale or empty id falls
        // through to the fallback below.
        if (CommonUtil.getBaby(Constant.CurrentBabyID) != null) {
            Constant.baby = CommonUtil.getBaby(Constant.CurrentBabyID);
        } else if (Constant.user.getBaby() != null && Constant.user.getBaby().size() > 0) {
            Constant.baby = Constant.user.getBaby().get(0);
            Constant.CurrentBabyID = Constant.baby.getId();
        }
    }

    /**
     * 隐藏当前页面，显示（首次则添加）目标页面
     */
    private void showFragment(Fragment fragment) {
        // Tapping the tab that is already shown does nothing.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The first switch to a fragment adds it; later switches only show it again, so it is
        // never recreated.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content_fl, fragment);
        }
        transaction.commit();
        // 立即执行，避免连点重复添加
        getSupportFragmentManager().executePendingTransactions();
        currentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery screen returns a code other than RESULT_OK and is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 1001 is handled as a camera result that reads libraryFragment.picUri;
            // request 1002 is handled as a gallery result that reads the returned data URI.
            case 1001:
                // 拍照：图片已写入 picUri
                if (libraryFragment.picUri != null) {
                    showAvatar(libraryFragment.picUri);
                }
                break;
            case 1002:
                // 相册：选中的图片
                if (data != null && data.getData() != null) {
                    showAvatar(data.getData());
                }
                break;
        }
    }

    /**
     * 读出图片显示为宝贝头像
     */
    private void showAvatar(Uri uri) {
        try {
            // The image is decoded at full size with no sampling. Any failure to open or decode is
            // logged, and the avatar stays unchanged.
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null when the data is not a decodable image.
            if (bitmap != null) {
                libraryFragment.avatar_iv.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 新的主页可能已经替换了引用
        if (activity == this) {
            activity = null;
        }
    }
}
