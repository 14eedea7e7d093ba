/*
 * Checks the member profile: the personal-centre header, logout, avatar and file uploads, profile
 * updates, location submission, and that these account calls need a login. Screen tests log in and
 * then poll the header's text or image. API tests call APIManager with a Reply, await its answer
 * and read the member back through memberInfo. Local copies of members are read through LitePal's
 * DataSupport, matched on the uid stored in the user_id preference.
 */
package com.britevik.yssd.account;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.activity.person.SettingActivity_;
import com.britevik.yssd.activity.person.UserInfoActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.UserModel;
import com.hyphenate.chat.ChatClient;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AccountTest {

    /**
     * Fetches the logged-in member from the server and casts the answer's model to UserModel.
     * Callers therefore see what the server recorded, not a local row.
     */
    static UserModel memberInfo() throws Exception {
        Reply r = new Reply();
        new APIManager().member_MemberInfo(ctx(), r);
        return (UserModel) r.await().model;
    }

    /**
     * Scans every local UserModel row and counts those with the given uid. A result of 1 means a
     * refresh updated the existing row instead of adding another.
     */
    static int rowsOf(int uid) {
        int n = 0;
        for (UserModel u : DataSupport.findAll(UserModel.class)) {
            n += u.getUID() == uid ? 1 : 0;
        }
        return n;
    }

    @Test
    public void headerShowsTheMemberKeptLocallyByUidAndOpensTheProfile() throws Exception {
        MainActivity_ main = start(MainActivity_.class, null);
        View centre = centre(main);
        assertEquals("请点击登录", ((android.widget.TextView) centre.findViewById(R.id.login_text)).getText().toString());
        centre.findViewById(R.id.login_Rela).performClick();
        LoginActivity_ login = next(main, LoginActivity_.class);
        type(login, R.id.edt_phone, DEMO);
        type(login, R.id.edt_pwd, DEMO_PWD);
        // Logging in on the screen the centre opened must update the already-shown header without
        // reopening the tab, so shows polls until the name appears.
        click(login, R.id.login_btn);
        shows(centre, R.id.login_text, "张三");
        // The phone is masked by keeping the first three and last four digits, so 13912345678
        // becomes 139****5678.
        assertEquals("138****8000", ((android.widget.TextView) centre.findViewById(R.id.tv_phone)).getText().toString());
        UserModel row = DataSupport.where("uid = ?", pref("user_id")).findFirst(UserModel.class);
        assertEquals("张三", row.getTrueName());

        // A new avatar: the next refresh updates the same local row and the header loads the picture.
        String head = Global.HOST + "Img/head.png";
        Reply set = new Reply();
        // The avatar is changed on the server directly. Only the pull-to-refresh started below can
        // bring it into the header and the local row.
        new APIManager().user_uploadHead(ctx(), head, set);
        assertTrue(set.await().ok);
        ((TwinklingRefreshLayout) centre.findViewById(R.id.refresh)).startRefresh();
        final ImageView img = centre.findViewById(R.id.img_head);
        // Polls until the image view holds a BitmapDrawable, which is taken to mean the picture
        // has loaded.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return img.getDrawable() instanceof BitmapDrawable;
            }
        });
        // There is still exactly one row for the uid, so the refresh updated it in place, and that
        // row now holds the new avatar URL.
        assertEquals(1, rowsOf(row.getUID()));
        assertEquals(head, DataSupport.where("uid = ?", pref("user_id")).findFirst(UserModel.class).getHeadImg());

        centre.findViewById(R.id.perData_Rela).performClick();
        UserInfoActivity_ info = next(main, UserInfoActivity_.class);
        // The name is polled on the decor view because it fills in after the screen opens. The
        // card number is then read at once.
        shows(info.getWindow().getDecorView(), R.id.tv_name, "张三");
        assertEquals("11010519491231002X", text(info, R.id.tv_card));
    }

    @Test
    public void logoutClearsTheSessionAndTheCentreAsksToLogInAgain() throws Exception {
        login(DEMO, DEMO_PWD);
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        MainActivity_ main = start(MainActivity_.class, null);
        View centre = centre(main);
        shows(centre, R.id.login_text, "张三");
        centre.findViewById(R.id.setting_btn).performClick();
        SettingActivity_ settings = next(main, SettingActivity_.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pass_area).getVisibility());
        // Logout asks for confirmation. The positive button is pressed and the main looper is
        // idled so the work it posts runs before the checks.
        click(settings, R.id.logoutButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        assertNull(pref("token"));
        assertNull(pref("KF_Phone"));
        assertNull(pref("KF_Pwd"));
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        // The centre view taken before logout is reused. It must reset itself to the login prompt
        // and hide the phone row without being reopened.
        assertEquals("请点击登录", ((android.widget.TextView) centre.findViewById(R.id.login_text)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.lnl_phone).getVisibility());
        // Each entry of the logged-out centre must redirect to the login screen.
        // getNextStartedActivity removes the intent it returns, so each click is checked on its
        // own.
        int[] entries = {R.id.login_Rela, R.id.perData_Rela, R.id.img_msg, R.id.MyBorrowings_Rela, R.id.message_Rela,
                R.id.yhq_area, R.id.xjq_area, R.id.share_area, R.id.contact_area, R.id.word_Rela};
        for (int id : entries) {
            centre.findViewById(id).performClick();
            assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Logged out, Settings greys logout, which then does nothing, and hides the password row.
        SettingActivity_ again = start(SettingActivity_.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.pass_area).getVisibility());
        assertEquals(R.drawable.common_btn_grapy_bg,
                shadowOf(again.findViewById(R.id.logoutButton).getBackground()).getCreatedFromResId());
        // With no session, the logout button has the grey background and clicking it opens no
        // dialog. The latest dialog is therefore still the same object.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(again, R.id.logoutButton);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void uploadedPictureBecomesTheAvatarAndProfileUpdatesKeepTheMobile() throws Exception {
        login(DEMO, DEMO_PWD);
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        File file = new File(ctx().getCacheDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture);
        out.close();
        // tool_upload answers with the stored file's URL in its data field. Fetching that URL must
        // return exactly the bytes that were written.
        Reply up = new Reply();
        new APIManager().tool_upload(ctx(), file, up);
        assertTrue(up.await().ok);
        String url = up.body.getString("data");
        assertArrayEquals(picture, fetch(url));

        Reply head = new Reply();
        new APIManager().user_uploadHead(ctx(), url, head);
        assertTrue(head.await().ok);
        Reply update = new Reply();
        // The update also sends a different Mobile, yet the member read back keeps DEMO. The
        // company name and avatar change, but the mobile does not.
        new APIManager().member_UpdateMember(ctx(), new JSONObject().put("CompanyName", "易速科技").put("Mobile", "13000000000"), update);
        assertTrue(update.await().ok);
        UserModel m = memberInfo();
        assertEquals(url, m.getHeadImg());
        assertEquals("易速科技", m.getCompanyName());
        assertEquals(DEMO, m.getMobile());
        assertEquals("张三", m.getTrueName());
    }

    @Test
    public void locationSubmitsTheAddressItemAndLeavesTheProfile() throws Exception {
        login(DEMO, DEMO_PWD);
        // An empty address is refused and a filled one is accepted. Afterwards the status reports
        // 0 for the address item, the member's name is unchanged and no company name is set.
        Reply empty = new Reply();
        new APIManager().MemberLocation(ctx(), "", 116.4, 39.9, empty);
        assertFalse(empty.await().ok);
        Reply located = new Reply();
        new APIManager().MemberLocation(ctx(), "北京市朝阳区建国路1号", 116.4, 39.9, located);
        assertTrue(located.await().ok);
        Reply status = new Reply();
        new APIManager().cert_CertStatus(ctx(), status);
        assertEquals(0, ((AuthenModel) status.await().model).getAddress());
        UserModel m = memberInfo();
        assertEquals("张三", m.getTrueName());
        assertNull(m.getCompanyName());
    }

    @Test
    public void accountCallsAreRefusedWithoutALogin() throws Exception {
        // Four calls are made without a session, one Reply each, all before any await. Each must
        // fail with the login-required message in its body.
        Reply[] r = {new Reply(), new Reply(), new Reply(), new Reply()};
        new APIManager().user_uploadHead(ctx(), Global.HOST + "Img/head.png", r[0]);
        new APIManager().member_UpdateMember(ctx(), new JSONObject().put("CompanyName", "易速科技"), r[1]);
        new APIManager().MemberLocation(ctx(), "北京市", 116.4, 39.9, r[2]);
        new APIManager().tool_upload(ctx(), File.createTempFile("head", ".jpg"), r[3]);
        for (Reply x : r) {
            assertFalse(x.await().ok);
            assertEquals("请先登录", x.body.getString("message"));
        }
    }

    /**
     * Reads the whole resource at the URL into memory in 4096-byte chunks. The loop stops at the
     * first read that returns 0 or -1.
     */
    static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
