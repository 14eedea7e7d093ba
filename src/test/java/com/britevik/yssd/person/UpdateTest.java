/*
 * Tests the main screen's version check and its back-press handling against StubServer. Starting
 * MainActivity asks get_version; StubServer's answer decides whether an update dialog shows, and
 * whether it is optional, required, or absent for the same version. Accepting a package download
 * drives a ProgressDialog and a file on external storage. The last test shows that a back press
 * only warns, both at first and after the two-second window has run out.
 */
package com.britevik.yssd.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.api.APIManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends PersonTest {

    /** Waits for the update dialog that get_version's answer brings to the main screen. */
    static AlertDialog updateDialog() throws Exception {
        // The dialog appears only when get_version's answer comes back, so the looper runs until
        // one exists.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("发现新版本，是否更新？\n优化借款流程，修复已知问题。\n如不能下载，请前往设置中打开易速闪贷APP的储存权限",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void newerVersionIsDownloadedFromTheHostAndRefusedUnlessSignedLikeTheApp() throws Exception {
        MainActivity_ main = start(MainActivity_.class, null);
        AlertDialog d = updateDialog();
        // The positive button starts the download and swaps the dialog for a progress dialog.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        ProgressDialog pd = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        File apk = new File(Environment.getExternalStorageDirectory(), "yssd_update.apk");
        // The stand-in serves the package only at the published address, which the app put behind the host.
        int size = "yssd update package 1.1.0".getBytes("UTF-8").length;
        waitUntil(() -> pd.getProgress() == size && apk.exists());
        assertEquals(size, pd.getMax());
        // Not signed like the app: deleted, never installed, and the app goes on.
        waitUntil(() -> !apk.exists());
        awaitToast("下载更新失败");
        assertFalse(pd.isShowing());
        // No install intent is fired and the main screen keeps running.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void requiredUpdateStaysOpenAndSendsAPageAddressToTheBrowser() throws Exception {
        String page = Global.HOST + "download/yssd.html";
        // The second argument of 1 makes this version a required update, pointing at an HTML page
        // rather than a package.
        StubServer.setVersion("1.0.1", 1, page);
        MainActivity_ main = start(MainActivity_.class, null);
        AlertDialog d = updateDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // For a required update the negative button refuses with a toast instead of closing.
        assertEquals("此版本为必须更新", toast());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button also keeps the dialog open, so the user cannot get past it.
        assertTrue(d.isShowing());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page address is passed to the browser by ACTION_VIEW rather than downloaded.
        assertEquals(page, view.getDataString());
    }

    @Test
    public void optionalUpdateCanBeDeclinedAndTheSameVersionAsksNothing() throws Exception {
        MainActivity_ main = start(MainActivity_.class, null);
        AlertDialog d = updateDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // An optional update closes on decline and starts nothing.
        assertFalse(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Clears the first test's dialog so a later null means that no new one appeared.
        ShadowAlertDialog.reset();
        // Version 1.0 with flag 0 makes the server report the same version.
        StubServer.setVersion("1.0", 0, "download/yssd-1.0.apk");
        start(MainActivity_.class, null);
        // The screen's get_version was sent first: once a later one is answered, and the looper has run, so is it.
        Reply later = new Reply();
        APIManager.getInstance().get_version(ctx(), later);
        later.await();
        // Twenty rounds of idling with short sleeps give the earlier answer time to arrive and be
        // handled on the main looper.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnceAsksToPressAgainAndTheTwoSecondsRunOut() throws Exception {
        MainActivity_ main = start(MainActivity_.class, null);
        // The first press shows a toast and starts the two-second window.
        main.onBackPressed();
        assertEquals("再按一次就退出了哦", toast());
        assertFalse(main.isFinishing());
        // A second press within two seconds would end the process (System.exit): never run here.
        Thread.sleep(2100);
        int shown = ShadowToast.shownToastCount();
        main.onBackPressed();
        // Exactly one more toast is shown, the same warning, and the screen does not finish.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("再按一次就退出了哦", toast());
        assertFalse(main.isFinishing());
    }
}
