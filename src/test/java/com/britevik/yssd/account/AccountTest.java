package com.britevik.yssd.account;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.yssd.AppTest;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.fragment.person.PersonFragment;
import com.britevik.yssd.utils.PrefsUtil;

import java.util.concurrent.Callable;

/** Helpers of the account job tests: waiting for an effect, logging in through the screen. */
public abstract class AccountTest extends AppTest {

    static String pref(String key) {
        return PrefsUtil.getString(ctx(), key);
    }

    /** Runs the looper until the view (a button disabled while its request runs) is enabled again. */
    static void enabled(final View v) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return v.isEnabled();
            }
        });
    }

    /** Opens the personal-centre tab of the main screen; its PersonFragment's view. */
    static View centre(MainActivity_ main) {
        ((RadioButton) main.findViewById(R.id.my)).performClick();
        return fragment(main, PersonFragment.class).getView();
    }

    /** Runs the looper until the text view shows the text. */
    static void shows(final View root, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    /** Logs in through LoginActivity and returns the screen once the answer has come. */
    static LoginActivity_ login(String mobile, String pwd) throws Exception {
        LoginActivity_ a = start(LoginActivity_.class, null);
        type(a, R.id.edt_phone, mobile);
        type(a, R.id.edt_pwd, pwd);
        click(a, R.id.login_btn);
        enabled(a.findViewById(R.id.login_btn));
        return a;
    }
}
