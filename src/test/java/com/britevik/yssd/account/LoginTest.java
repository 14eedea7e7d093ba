/*
 * Exercises the login screen through AccountTest.login, which types the phone and password,
 * clicks, and waits for the button to be enabled again. A good login must finish the screen, store
 * the phone and the help-desk credentials in preferences, and sign the chat client in. A wrong
 * password or malformed input must leave the screen open, enable the button again and store no
 * token. The last test checks the password eye toggle and the two links out of the screen.
 */
package com.britevik.yssd.account;

import android.text.InputType;
import android.widget.EditText;

import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.ForgetPasswordActivity_;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.Login.RegisterActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.UserModel;
import com.hyphenate.chat.ChatClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTest {

    @Test
    public void loginStoresTheTokenSignsInTheHelpDeskAndCloses() throws Exception {
        LoginActivity_ a = login(DEMO, DEMO_PWD);
        assertTrue(a.isFinishing());
        assertEquals(DEMO, pref("Phone"));
        assertEquals(DEMO, pref("KF_Phone"));
        assertNotNull(pref("KF_Pwd"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        // The stored token is the one the server knows the member by.
        Reply info = new Reply();
        new APIManager().member_MemberInfo(ctx(), info);
        assertEquals(DEMO, ((UserModel) info.await().model).getMobile());
    }

    @Test
    public void wrongPasswordAndBadInputAreRefused() throws Exception {
        LoginActivity_ a = login(DEMO, "654321");
        assertEquals("密码错误", toast());
        assertFalse(a.isFinishing());
        assertNull(pref("token"));

        // Each row is a phone, a password and the expected toast. The toast is read right after
        // the click with no wait, and the button must still be enabled afterwards.
        String[][] cases = {{"", "123456", "请输入手机号!"}, {"1380013800", "123456", "请输入正确的手机号码!"},
                {DEMO, "", "请输入密码!"}};
        for (String[] c : cases) {
            type(a, R.id.edt_phone, c[0]);
            type(a, R.id.edt_pwd, c[1]);
            click(a, R.id.login_btn);
            assertEquals(c[2], toast());
            assertTrue(a.findViewById(R.id.login_btn).isEnabled());
        }
        assertNull(pref("token"));
    }

    @Test
    public void eyeTogglesThePasswordAndLinksLeadToRegisterAndReset() {
        LoginActivity_ a = start(LoginActivity_.class, null);
        EditText pwd = a.findViewById(R.id.edt_pwd);
        click(a, R.id.my);
        // The eye at R.id.my switches the field to the visible-password type. A second click must
        // restore the masked TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD combination.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(a, R.id.my);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        click(a, R.id.right_register);
        assertEquals(RegisterActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.forgetPassword);
        assertEquals(ForgetPasswordActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
