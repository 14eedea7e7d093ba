/*
 * Drives MainActivity's home tab with Robolectric against StubServer. It checks the stored home
 * image, the two buttons' labels and the screen each button opens as the member goes from logged
 * out to logged in, certified, borrowing and logged out again. Each test must call home() first,
 * because it starts MainActivity and caches the buttons and the refresh layout that later steps
 * use. labels() polls both labels together because the tab reloads them asynchronously.
 * certEvent() reads the current certification states through APIManager and posts them on
 * EventBus, so the tab redraws without a pull.
 */
package com.britevik.yssd.loan;

import android.content.Intent;
import android.widget.Button;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.certification.NecessaryActivity_;
import com.britevik.yssd.activity.loan.FQBackCheckActivity_;
import com.britevik.yssd.activity.loan.RepaymentActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.event.CertificationEvent;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.fragment.main.MainFragment;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.utils.PrefsUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (MainFragment): its image, the two loan buttons' labels and where each button leads. */
public class HomeTest extends Loans {
    MainActivity_ main;
    Button loan, fq;
    TwinklingRefreshLayout refresh;

    void home() {
        StubServer.setVersion("1.0", 0, "download/yssd-1.0.apk"); // no update dialog over the home's own
        main = start(MainActivity_.class, null);
        loan = main.findViewById(R.id.btn_loan);
        fq = main.findViewById(R.id.btn_fq);
        // The refresh layout is looked up inside MainFragment's view, which fragment() returns
        // from the running activity.
        refresh = fragment(main, MainFragment.class).getView().findViewById(R.id.refresh);
    }

    void labels(String cash, String installment) throws Exception {
        waitUntil(() -> loan.getText().toString().equals(cash) && fq.getText().toString().equals(installment));
    }

    /** The cert event the app posts (BaseActivity.reloadCert) with the member's states now. */
    void certEvent() throws Exception {
        Reply r = new Reply();
        api.cert_CertStatus(app, r);
        // r.await() blocks until the answer arrives, so the event carries exactly the states
        // StubServer holds at this moment.
        EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) r.await().model));
    }

    @Test
    public void cashLoanButtonLeadsToLoginThenCertificationThenRepayment() throws Exception {
        home();
        // The image URL reaches the preferences only after the home's data has loaded, so the test
        // waits for it before comparing.
        waitUntil(() -> PrefsUtil.getString(app, "HOME_IMAGE1") != null);
        assertEquals(Global.HOST + "img/ad-home.png", PrefsUtil.getString(app, "HOME_IMAGE1"));
        labels("现金贷", "现金分期");
        loan.performClick();
        confirm("您还未登录，是否立即登录？");
        assertEquals(LoginActivity_.class.getName(), started(main).getComponent().getClassName());

        member();
        pull(refresh);
        loan.performClick();
        Intent necessary = started(main);
        assertEquals(NecessaryActivity_.class.getName(), necessary.getComponent().getClassName());
        // The default passed to getBooleanExtra is true, so this passes only if the cash button
        // explicitly put isFQ=false.
        assertFalse(necessary.getBooleanExtra("isFQ", true));

        int id = paidCashLoan();
        pull(refresh);
        // After the pull sees the paid loan, the cash label switches to its repaying text while
        // the installment label keeps its default.
        labels("还款中", "现金分期");
        loan.performClick();
        Intent repay = started(main);
        assertEquals(RepaymentActivity_.class.getName(), repay.getComponent().getClassName());
        assertEquals(id, repay.getIntExtra("loanid", 0));
    }

    @Test
    public void buttonsFollowLoginCertificationRegionAndInstallmentState() throws Exception {
        member();
        cashLoan();
        String token = PrefsUtil.getString(app, "token");
        // The token is removed before home() and put back afterwards. The tab therefore starts
        // logged out, and only the posted login event makes it load the member's state.
        PrefsUtil.setString(app, "token", null);
        // Item 2 set to -1 with installments closed gives the identity toast on the cash button
        // and the region dialog on the installment button.
        StubServer.setCert(DEMO, 2, -1);
        StubServer.setInstallmentOpen(false);
        home();
        PrefsUtil.setString(app, "token", token);
        EventBus.getDefault().post(new UserEvent.loginEvent());
        labels("审核中", "现金分期");
        pull(refresh);

        loan.performClick();
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());
        fq.performClick();
        confirm("您所在的区域暂未开通此业务！");

        StubServer.setCert(DEMO, 2, 1);
        certEvent();
        settle(); // the pull ends with the certification states; its loan-status request may still be under way
        loan.performClick(); // a loan under review: nothing to open
        assertNull(shadowOf(main).getNextStartedActivity());
        StubServer.setInstallmentOpen(true);
        int plan = plan();
        // The new plan is under review, so both labels now show the reviewing text.
        labels("审核中", "审核中");

        StubServer.decide(plan, StubServer.PASSED);
        pull(refresh);
        labels("审核中", "还款中");
        fq.performClick();
        Intent check = started(main);
        assertEquals(FQBackCheckActivity_.class.getName(), check.getComponent().getClassName());
        // The default here is false, so isPay must have been set to true. loanID carries the
        // plan's id for FQBackCheckActivity.
        assertTrue(check.getBooleanExtra("isPay", false));
        assertEquals(plan, check.getIntExtra("loanID", 0));

        PrefsUtil.setString(app, "token", null); // logging out (SettingActivity) posts the login event too
        EventBus.getDefault().post(new UserEvent.loginEvent());
        labels("现金贷", "现金分期");
    }
}
