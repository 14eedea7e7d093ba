/*
 * Drives RegisterActivity: sending a code, filling the form and submitting it. A successful
 * registration logs the new member in, closes the login screen that led to it and fills the
 * personal centre. Bad input is refused with one toast per fault, in a fixed order. The last test
 * registers an invitee with DEMO in the invite field, takes out a loan with applyLoan, and checks
 * that the inviter gains a cash coupon only once the loan is decided.
 */
package com.britevik.yssd.account;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.Login.RegisterActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.CashCouponModel;
import com.britevik.yssd.model.LoanModel;
import com.hyphenate.chat.ChatClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {
    /**
     * A mobile used for new members. The tests expect it to be unregistered and distinct from
     * DEMO.
     */
    static final String NEW = "13912345678";

    /** Asks for a code and waits until the button counts down. */
    static void sendCode(RegisterActivity_ r, String mobile) throws Exception {
        type(r, R.id.edit_phone, mobile);
        final Button send = r.findViewById(R.id.sendCode);
        send.performClick();
        // Polls the label until it ends with the countdown suffix. Callers read
        // StubServer.lastCode right after this, so they rely on the countdown starting only once a
        // code was issued.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return send.getText().toString().endsWith("秒后重发");
            }
        });
    }

    /**
     * Fills the code, password and edit_tq fields and sets the policy radio button. An empty third
     * string leaves edit_tq blank.
     */
    static void fill(RegisterActivity_ r, String code, String pwd, String tq, boolean accept) {
        type(r, R.id.editCode, code);
        type(r, R.id.edt_pwd, pwd);
        type(r, R.id.edit_tq, tq);
        ((RadioButton) r.findViewById(R.id.allowPolicy)).setChecked(accept);
    }


    @Test
    public void registeringLogsTheNewMemberInAndClosesLogin() throws Exception {
        MainActivity_ main = start(MainActivity_.class, null);
        View centre = centre(main);
        centre.findViewById(R.id.login_Rela).performClick();
        LoginActivity_ login = next(main, LoginActivity_.class);
        click(login, R.id.right_register);
        RegisterActivity_ r = next(login, RegisterActivity_.class);

        sendCode(r, NEW);
        assertFalse(r.findViewById(R.id.sendCode).isEnabled());
        fill(r, StubServer.lastCode(NEW), "abc123", "", true);
        click(r, R.id.register);
        closes(r);
        assertEquals("注册成功", toast());
        // Like a login, registration finishes the login screen it came from and stores the token
        // and the help-desk credentials.
        assertTrue(login.isFinishing());
        assertEquals(NEW, pref("KF_Phone"));
        assertTrue(pref("token") != null && pref("KF_Pwd") != null);
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        // The personal centre shows the new member, whose phone is masked.
        shows(centre, R.id.tv_phone, "139****5678");
        assertEquals(View.VISIBLE, centre.findViewById(R.id.lnl_phone).getVisibility());
    }

    @Test
    public void registrationRefusesBadInputAndAWrongCode() throws Exception {
        RegisterActivity_ r = start(RegisterActivity_.class, null);
        // The send button checks the phone first. An empty number and a ten-digit number are
        // refused locally and the button stays enabled. A registered number reaches the server, so
        // the test waits for the button before reading the toast.
        String[][] phones = {{"", "请输入手机号码!"}, {"1391234567", "请输入正确的手机号码!"}};
        for (String[] c : phones) {
            type(r, R.id.edit_phone, c[0]);
            click(r, R.id.sendCode);
            assertEquals(c[1], toast());
            assertTrue(r.findViewById(R.id.sendCode).isEnabled());
        }
        type(r, R.id.edit_phone, DEMO);
        click(r, R.id.sendCode);
        enabled(r.findViewById(R.id.sendCode));
        assertEquals("该手机号已注册", toast());

        // After a minute the code button offers to send again.
        sendCode(r, NEW);
        Button send = r.findViewById(R.id.sendCode);
        assertFalse(send.isEnabled());
        // Idling the main looper for 60 seconds runs out the countdown. The button is enabled
        // again and relabelled for resending.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
        // wrong must differ from the issued code: it is 000000 unless that happens to be the code,
        // in which case it is 111111.
        String code = StubServer.lastCode(NEW), wrong = code.equals("000000") ? "111111" : "000000";
        // Each row is a code, a password, a policy flag ("1" checks the box) and the expected
        // toast. An unchecked policy is reported even though the code and password are valid.
        // Passwords of 5 and 21 characters both fall outside 6 to 20.
        String[][] forms = {{code, "abc123", "0", "请仔细阅读并同意《使用条款隐私协议》!"}, {"", "abc123", "1", "验证码不能为空!"},
                {code, "", "1", "密码不能为空"}, {code, "abc12", "1", "密码长度在6-20位字符"},
                {code, "abcdefghij0123456789x", "1", "密码长度在6-20位字符"}};
        for (String[] f : forms) {
            fill(r, f[0], f[1], "", f[2].equals("1"));
            click(r, R.id.register);
            assertEquals(f[3], toast());
        }
        // An emptied phone field is caught on submit with its own message.
        type(r, R.id.edit_phone, "");
        fill(r, code, "abc123", "", true);
        click(r, R.id.register);
        assertEquals("电话号码不能为空!", toast());

        type(r, R.id.edit_phone, NEW);
        fill(r, wrong, "abc123", "", true);
        click(r, R.id.register);
        awaitToast("验证码错误或已过期");
        assertFalse(r.isFinishing());
        assertNull(pref("token"));
    }

    @Test
    public void inviteCodeEarnsTheInviterACashCouponWhenTheInviteeIsApproved() throws Exception {
        RegisterActivity_ r = start(RegisterActivity_.class, null);
        sendCode(r, NEW);
        fill(r, StubServer.lastCode(NEW), "abc123", DEMO, true);
        click(r, R.id.register);
        closes(r);

        // The invitee passes the required items and borrows 1000 in 3 installments.
        int loan = applyLoan(NEW);

        login(DEMO, DEMO_PWD);
        assertTrue(cashCoupons().isEmpty());
        // The inviter has no coupon before the loan is decided with ADVANCE, and exactly one worth
        // 30 after.
        StubServer.decide(loan, StubServer.ADVANCE);
        List<CashCouponModel> coupons = cashCoupons();
        assertEquals(1, coupons.size());
        assertEquals(30, coupons.get(0).getMoney());
    }

    @SuppressWarnings("unchecked")
    static List<CashCouponModel> cashCoupons() throws Exception {
        Reply r = new Reply();
        new APIManager().getCashInfo(ctx(), r);
        return (List<CashCouponModel>) r.await().model;
    }
}
