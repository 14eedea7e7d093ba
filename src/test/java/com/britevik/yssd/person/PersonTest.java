package com.britevik.yssd.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.yssd.AppTest;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.Login.RegisterActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.LoanModel;
import com.hyphenate.chat.ChatClient;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the personal-centre job tests: logging in and registering through the screens, waiting for a screen's effect. */
public abstract class PersonTest extends AppTest {
    /** Runs the looper until the view's text contains part. */
    static void waitText(final Activity a, final int id, final String part) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).contains(part);
            }
        });
    }

    /** Runs the looper until the list holds n rows. */
    static void waitRows(final ListView list, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    /** Logs in through LoginActivity, which stores the token and the help-desk account. */
    static void login(String mobile) throws Exception {
        LoginActivity_ a = start(LoginActivity_.class, null);
        type(a, R.id.edt_phone, mobile);
        type(a, R.id.edt_pwd, DEMO_PWD);
        click(a, R.id.login_btn);
        closes(a);
    }

    /** Registers through RegisterActivity with the invite code tq; the new member is then logged in. */
    static void register(final String mobile, String tq) throws Exception {
        RegisterActivity_ a = start(RegisterActivity_.class, null);
        type(a, R.id.edit_phone, mobile);
        click(a, R.id.sendCode);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastCode(mobile) != null;
            }
        });
        type(a, R.id.editCode, StubServer.lastCode(mobile));
        type(a, R.id.edt_pwd, DEMO_PWD);
        type(a, R.id.edit_tq, tq);
        ((RadioButton) a.findViewById(R.id.allowPolicy)).setChecked(true);
        click(a, R.id.register);
        closes(a);
    }
}
