package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.ixrolor.android.ixrolor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 头像：点书柜的头像 → 拍照/相册选择 → 选中的图片显示为宝贝头像。
 */
public class AvatarPhotoTest extends AppTestBase {

    @Test
    public void galleryPictureBecomesTheAvatar() throws IOException {
        MainActivity main = signedInWithBaby("avatar22@example.com", "Eve");
        // 手机上的相册应用
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_PICK, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(gallery, filter);

        // 拒绝相机权限 → 提示去设置
        main.libraryFragment.avatar_iv.performClick();
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals("请打开拍照以及文件权限，才能打开摄像头",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 再点，允许 → 选择框 → 相册
        main.libraryFragment.avatar_iv.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        tapInDialog(R.id.btn_pick_photo);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(gallery, pick.resolveActivity(main.getPackageManager()));

        // 相册交回一张 8x8 的图片
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(main.libraryFragment.avatar_iv.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) main.libraryFragment.avatar_iv.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
    }

    /** 系统权限框的回答，经主页转给发出请求的书柜。 */
    private static void answerPermissions(MainActivity main, int grant) {
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
