/*
 * Checks the AR flow under Robolectric. First it confirms that the manifest puts the two
 * FileDownloader services in the main process and the :filedownloader process. It then builds the
 * separate-process service by hand, so the downloader's bindService can connect. A signed-in user
 * opens the AR page from the box tab, and the test pumps the main looper until the failure toast
 * appears. It then checks the count text, the progress bar and the image files. Last, a second
 * user signs up, and recorded Volley URLs show the AR request carries that user's id.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixrolor.android.ixrolor.activity.ARActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.volly.VolleyTool;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AR：盒子页的 AR 按钮打开 AR 页，取得上架的 AR 列表，逐个下载图片，显示完成数和进度。
 */
public class ARTest extends AppTestBase {

    @Test
    public void arImagesDownloadWithProgress() throws PackageManager.NameNotFoundException {
        // 下载器的两个服务在应用清单里声明，独立进程的那个运行在 :filedownloader
        Application app = RuntimeEnvironment.getApplication();
        // Maps each declared service class name to its process name, so both services are checked
        // from one manifest query.
        Map<String, String> services = new HashMap<>();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            services.put(info.name, info.processName);
        }
        assertEquals(app.getPackageName(), services.get(FileDownloadService.SharedMainProcessService.class.getName()));
        assertEquals(app.getPackageName() + ":filedownloader", services.get(FileDownloadService.SeparateProcessService.class.getName()));

        // 系统按下载器的绑定请求建起它的服务（Robolectric 自己不建服务）
        Class<?> serviceClass = FileDownloadService.SeparateProcessService.class;
        // Robolectric does not create bound services itself, so the service is created here and
        // its onBind binder taken; the Intent only names the class.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent(app, serviceClass));
        // Registers that binder for the component, so the downloader's later bindService connects
        // to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), binder);

        MainActivity main = signedInWithBaby("ar20@example.com", "Tom");
        BoxTest.openBoxTab(main).findViewById(R.id.tv_box_ar).performClick();
        // getNextStartedActivity removes the recorded Intent, which then builds the AR activity
        // with the extras the app sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ARActivity.class.getName(), intent.getComponent().getClassName());
        ARActivity ar = Robolectric.buildActivity(ARActivity.class, intent).setup().get();

        // 上架的 7 个（下架的 Dragon 不在内）：6 个下载完，服务器上没有图片的 Moon 失败并提示
        TextView count = ar.findViewById(R.id.ar_count_tv);
        // 下载器每隔 10ms 把进度交给主线程，等待时让主线程的时钟也走
        waitFor(() -> {
            // Moving the looper clock 20 ms on each poll lets the downloader's 10 ms progress
            // posts run; a plain idle would not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "AR图片下载失败".equals(ShadowToast.getTextOfLatestToast());
        });
        // Six of seven images succeed, so the text reads done/total as 6/7, the bar's max is the
        // total and its progress is the done count.
        assertEquals("6/7", count.getText().toString());
        ProgressBar progress = ar.findViewById(R.id.ar_progress);
        assertEquals(7, progress.getMax());
        assertEquals(6, progress.getProgress());
        for (int i = 1; i <= 6; i++) {
            File image = new File(Environment.getExternalStorageDirectory(), "hbs/image/AR/ar_" + i + ".png");
            assertTrue(image.getName(), image.length() > 0);
        }
        // The failed seventh item leaves no file at all, so this checks existence rather than
        // size.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "hbs/image/AR/ar_7.png").exists());

        // 换一个用户登录后再打开 AR：请求带的是这个用户的 id
        signUpWithBaby("ar20b@example.com", "Ann");
        List<String> urls = new ArrayList<>();
        // VolleyTool is a singleton, so this is the queue the new AR activity will add its
        // requests to.
        RequestQueue queue = VolleyTool.getInstance(main).getmRequestQueue();
        // Every event type is recorded, so one request can add its URL more than once; only the
        // first entry is checked.
        RequestQueue.RequestEventListener listener = (request, event) -> urls.add(request.getUrl());
        queue.addRequestEventListener(listener);
        // Built without an Intent just to send the AR list request; events after the listener is
        // removed are not recorded.
        Robolectric.buildActivity(ARActivity.class).setup();
        queue.removeRequestEventListener(listener);
        // The uid comes from Constant.user, which signUpWithBaby set to the second account; the
        // trailing & stops a longer id from matching by prefix.
        assertTrue(urls.get(0), urls.get(0).contains("do=getAR&userid=" + Constant.user.getUid() + "&"));
    }
}
