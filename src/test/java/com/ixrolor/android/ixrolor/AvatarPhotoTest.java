/*
 * Drives the avatar change from the library tab through both picture sources. Activities
 * registered in Robolectric's package manager stand for a gallery and a camera that resolve the
 * implicit Intents. The first tap has its permissions denied and must show the settings hint. The
 * second tap grants the camera and returns an 8x8 PNG from the gallery. The third takes a photo
 * written as a 6x6 PNG to the app's Uri. The avatar bitmap's width tells the two results apart,
 * and finally revoking storage must cause a new permission request.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import android.provider.MediaStore;

import com.ixrolor.android.ixrolor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 头像：点书柜的头像 → 拍照/相册选择 → 选中的图片显示为宝贝头像。
 */
public class AvatarPhotoTest extends AppTestBase {

    @Test
    public void cameraAndGalleryPicturesBecomeTheAvatar() throws IOException {
        MainActivity main = signedInWithBaby("avatar22@example.com", "Eve");
        // 手机上的相册和相机应用
        ComponentName gallery = install(main, "PickActivity", IntentFilter.create(Intent.ACTION_PICK, "image/*"));
        install(main, "CameraActivity", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));

        // 拒绝相机权限 → 提示去设置
        main.libraryFragment.avatar_iv.performClick();
        // Gives every requested permission the same answer, while the shadow still holds camera as
        // not granted.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals("请打开拍照以及文件权限，才能打开摄像头",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 再点，允许 → 选择框 → 相册
        main.libraryFragment.avatar_iv.performClick();
        // The shadow grant comes before the answer, so checks the app makes afterwards see CAMERA
        // as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        tapInDialog(R.id.btn_pick_photo);
        // The Intent started by the gallery button; resolveActivity checks it matches the
        // installed gallery's filter.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(gallery, pick.resolveActivity(main.getPackageManager()));

        // 相册交回一张 8x8 的图片
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Quality is ignored for PNG; only the 8 pixel width matters for the check below.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the gallery's reply with the picked file's Uri, as the system does after
        // startActivityForResult.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(8, avatarWidth(main));

        // 拍照：相机把 6x6 的照片写进交给它的地址
        main.libraryFragment.avatar_iv.performClick();
        // No permission answer follows this tap; camera and storage were granted earlier.
        tapInDialog(R.id.btn_take_photo);
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app supplies the target Uri in EXTRA_OUTPUT; writing through the content resolver
        // does the camera's job, so the result Intent can be null.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(6, avatarWidth(main));

        // 存储权限被收回、相机仍允许：再点头像先请求存储权限
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The earlier request is kept so assertNotSame proves this tap made a new request.
        PermissionsRequest before = shadowOf(main).getLastRequestedPermission();
        main.libraryFragment.avatar_iv.performClick();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotSame(before, request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /** 装一个处理该意图的应用。 */
    private static ComponentName install(MainActivity main, String activity, IntentFilter filter) {
        // A separate package name makes these resolve as activities of another app.
        ComponentName app = new ComponentName("com.example.photo", "com.example.photo." + activity);
        // startActivity matches implicit Intents as CATEGORY_DEFAULT, so a filter without it would
        // not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
        return app;
    }

    private static int avatarWidth(MainActivity main) {
        // Fails with a clear assertion before the cast if the avatar is not a BitmapDrawable.
        assertTrue(main.libraryFragment.avatar_iv.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) main.libraryFragment.avatar_iv.getDrawable()).getBitmap().getWidth();
    }

    /** 系统权限框的回答，经主页转给发出请求的书柜。 */
    private static void answerPermissions(MainActivity main, int grant) {
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // One result per requested permission, all the same; for two permissions denied this gives
        // {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
