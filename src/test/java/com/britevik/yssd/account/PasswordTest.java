/*
 * Covers three ways a password changes: the forgot-password flow with a texted code, the reset
 * screen opened on its own, and the change from Settings. The success paths walk the screens in
 * order, reading the issued code through StubServer.lastCode. They then use onlyNewPasswordWorks
 * to show that the old password fails and the new one logs in. The failure paths check each
 * refusal toast, and a final login with DEMO_PWD shows the server kept the old password.
 */
package com.britevik.yssd.account;

import android.widget.Button;

import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.ForgetPasswordActivity_;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.Login.ResetPasswordActivity_;
import com.britevik.yssd.activity.person.ModifyPasswordActivity_;
import com.britevik.yssd.activity.person.SettingActivity_;

import org.junit.Test;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AccountTest {

    /**
     * Polls until the server has recorded a code for the mobile. Typing the code earlier would
     * read null.
     */
    static void codeSent(final String mobile) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastCode(mobile) != null;
            }
        });
    }

    /** Only the new password logs in. */
    static void onlyNewPasswordWorks(String old, String now) throws Exception {
        // login waits for the login button to come back, so the toast read next belongs to this
        // attempt with the old password.
        assertFalse(login(DEMO, old).isFinishing());
        assertEquals("密码错误", toast());
        assertTrue(login(DEMO, now).isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        LoginActivity_ login = start(LoginActivity_.class, null);
        click(login, R.id.forgetPassword);
        ForgetPasswordActivity_ forget = next(login, ForgetPasswordActivity_.class);
        type(forget, R.id.edt_phone, DEMO);
        click(forget, R.id.sendCode);
        codeSent(DEMO);
        type(forget, R.id.editCode, StubServer.lastCode(DEMO));
        click(forget, R.id.next);
        // The forget screen must close before the reset screen it started is taken. That reset
        // screen carries the phone and code, the same extras the second test sets by hand.
        closes(forget);

        ResetPasswordActivity_ reset = next(forget, ResetPasswordActivity_.class);
        type(reset, R.id.edt_pwd, "newpass1");
        type(reset, R.id.edt_repwd, "newpass1");
        click(reset, R.id.resetButton);
        closes(reset);
        assertEquals("密码已重置，请重新登录", toast());
        onlyNewPasswordWorks(DEMO_PWD, "newpass1");
    }

    @Test
    public void resetRefusesUnknownMobilesWrongCodesAndBadPasswords() throws Exception {
        ForgetPasswordActivity_ forget = start(ForgetPasswordActivity_.class, null);
        Button send = forget.findViewById(R.id.sendCode);
        // The mobile is unregistered, so the send button must come back enabled with its original
        // label instead of counting down.
        type(forget, R.id.edt_phone, "13911112222");
        send.performClick();
        enabled(send);
        assertEquals("该手机号未注册", toast());
        assertEquals("发送", send.getText().toString());

        type(forget, R.id.edt_phone, DEMO);
        // A made-up code must be refused without closing the screen or starting the reset screen.
        type(forget, R.id.editCode, "000000");
        click(forget, R.id.next);
        awaitToast("验证码错误或已过期");
        assertFalse(forget.isFinishing());
        assertNull(shadowOf(forget).getNextStartedActivity());

        // The reset screen itself needs the code too: without a valid one the server keeps the password.
        ResetPasswordActivity_ reset = start(ResetPasswordActivity_.class,
                ResetPasswordActivity_.intent(ctx()).Code("000000").Phone(DEMO).get());
        // The local checks come first, each toasted without a wait. A five-character password is
        // too short, and then mismatched entries are refused. Only the third click, with both
        // fields equal, reaches the server.
        type(reset, R.id.edt_pwd, "12345");
        type(reset, R.id.edt_repwd, "12345");
        click(reset, R.id.resetButton);
        assertEquals("密码长度在6-20位字符", toast());
        type(reset, R.id.edt_pwd, "newpass1");
        click(reset, R.id.resetButton);
        assertEquals("两次密码输入不一致", toast());
        type(reset, R.id.edt_repwd, "newpass1");
        click(reset, R.id.resetButton);
        enabled(reset.findViewById(R.id.resetButton));
        awaitToast("验证码错误或已过期");
        assertFalse(reset.isFinishing());
        // Logging in with the original password shows the server left it unchanged.
        assertTrue(login(DEMO, DEMO_PWD).isFinishing());
    }

    @Test
    public void changedPasswordFromSettingsReplacesTheOldOne() throws Exception {
        login(DEMO, DEMO_PWD);
        SettingActivity_ settings = start(SettingActivity_.class, null);
        click(settings, R.id.pass_area);
        ModifyPasswordActivity_ modify = next(settings, ModifyPasswordActivity_.class);
        type(modify, R.id.edt_old_pwd, DEMO_PWD);
        type(modify, R.id.edt_pwd, "abcdef1");
        type(modify, R.id.edt_repwd, "abcdef1");
        click(modify, R.id.resetButton);
        closes(modify);
        assertEquals("密码修改成功", toast());
        onlyNewPasswordWorks(DEMO_PWD, "abcdef1");
    }

    @Test
    public void changeNeedsTheRightOldPasswordAndAMatchingNewOne() throws Exception {
        login(DEMO, DEMO_PWD);
        ModifyPasswordActivity_ modify = start(ModifyPasswordActivity_.class, null);
        // The fields are filled one at a time so each click meets one fault. The order is a
        // missing old password, then mismatched new ones, then a wrong old password that only the
        // server detects, hence awaitToast there.
        type(modify, R.id.edt_pwd, "abcdef1");
        type(modify, R.id.edt_repwd, "abcdef2");
        click(modify, R.id.resetButton);
        assertEquals("请输入原密码", toast());
        type(modify, R.id.edt_old_pwd, "999999");
        click(modify, R.id.resetButton);
        assertEquals("两次密码输入不一致", toast());
        type(modify, R.id.edt_repwd, "abcdef1");
        click(modify, R.id.resetButton);
        awaitToast("原密码错误");
        assertFalse(modify.isFinishing());
        assertTrue(login(DEMO, DEMO_PWD).isFinishing());
    }
}
