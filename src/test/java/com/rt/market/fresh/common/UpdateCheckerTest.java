package com.rt.market.fresh.common;

import static com.rt.market.fresh.common.CommonTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.AppUpdateDialog;
import com.rt.market.fresh.stub.CommonStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private Activity home;
    private int finished;

    @After
    public void noRelease() {
        System.clearProperty(CommonStub.VERSION_PROPERTY);
    }

    /** 按类型检查更新，等到弹出对话框或检查结束 */
    private Dialog check(int type) throws Exception {
        CommonTests.serve();
        if (home == null) {
            home = Robolectric.setupActivity(Activity.class);
        }
        ShadowDialog.reset();
        final int before = finished;
        UpdateChecker checker = new UpdateChecker(home, type);
        checker.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int taskId, Object result) {
                finished++;
            }
        });
        checker.checkUpdate();
        await(() -> ShadowDialog.getLatestDialog() != null || finished > before);
        return ShadowDialog.getLatestDialog();
    }

    /** 后台有新版时弹出更新对话框，没有时不弹 */
    @Test
    public void showsTheDialogOnlyForANewerVersion() throws Exception {
        System.setProperty(CommonStub.VERSION_PROPERTY, "1.0.3");
        AppUpdateDialog dialog = (AppUpdateDialog) check(UpdateChecker.TYPE_APP);
        assertEquals("发现新版本 1.0.3", ((TextView) dialog.findViewById(R.id.updateTitle)).getText().toString());

        System.clearProperty(CommonStub.VERSION_PROPERTY);
        assertNull(check(UpdateChecker.TYPE_APP));
    }

    /** 点“立即更新”：下载新版的安装包，保存后打开安装程序 */
    @Test
    public void downloadsTheNewVersionAndOffersToInstallIt() throws Exception {
        System.setProperty(CommonStub.VERSION_PROPERTY, "1.0.5");
        check(UpdateChecker.TYPE_APP).findViewById(R.id.update).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 安装程序另属一个应用：私有目录里的安装包经 FileProvider 的 content:// 并授予读权限交给它
        File saved = new File(home.getFilesDir(), "fresh.apk");
        assertEquals(FileProvider.getUriForFile(home, "com.calmebex.actogo.fileprovider", saved), install.getData());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(saved))) {
            assertEquals("version.txt", apk.getNextEntry().getName());
            assertEquals("1.0.5", new Scanner(apk, "UTF-8").next());
        }
    }

    /** 点“以后再说”略过的版本，自动检查不再提示；手动检查仍提示 */
    @Test
    public void skippedVersionIsOnlyShownOnAManualCheck() throws Exception {
        System.setProperty(CommonStub.VERSION_PROPERTY, "1.0.4");
        check(UpdateChecker.TYPE_APP).findViewById(R.id.cancel).performClick();

        assertNull(check(UpdateChecker.TYPE_APP));
        assertEquals(AppUpdateDialog.class, check(UpdateChecker.TYPE_USER).getClass());
    }
}
