package com.britevik.yssd.loan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevik.common.model.PageInfo;
import com.britevik.yssd.AppTest;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.loan.LoanActivity_;
import com.britevik.yssd.activity.loan.LoanFQActivity_;
import com.britevik.yssd.activity.loan.LoanFQConfirmActivity_;
import com.britevik.yssd.api.APIManager;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the loan tests share: the demo member set up through the app's APIManager, and the screens driven. */
abstract class Loans extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final APIManager api = APIManager.getInstance();

    /** Logged in, both required items passed and the bank card authorised: a member who may borrow. */
    void member() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        StubServer.setCert(DEMO, 2, 1);
        StubServer.setCert(DEMO, 9, 1);
        Reply r = new Reply();
        api.cert_BankQYSet(app, r);
        assertEquals(true, r.await().ok);
    }

    /** Applies through LoanActivity for its first amount and term (500 for 7 days); the new loan's id. */
    int cashLoan() throws Exception {
        LoanActivity_ a = start(LoanActivity_.class, null);
        waitUntil(() -> text(a, R.id.total).endsWith("元") && !text(a, R.id.txt_day).equals("请选择")
                && !text(a, R.id.txt_money).equals("请选择"));
        a.findViewById(R.id.policyWrapper).performClick();
        a.findViewById(R.id.submitButton).performClick();
        waitUntil(a::isFinishing);
        return StubServer.lastLoan(DEMO);
    }

    int paidCashLoan() throws Exception {
        int id = cashLoan();
        StubServer.decide(id, StubServer.PASSED);
        return id;
    }

    /** LoanFQActivity with its preview of the first amount and term (1000 in 3 months) drawn. */
    LoanFQActivity_ installmentScreen() throws Exception {
        LoanFQActivity_ a = start(LoanFQActivity_.class, null);
        waitUntil(() -> text(a, R.id.tv_now_money).equals("￥1054"));
        return a;
    }

    /** Applies through LoanFQActivity and LoanFQConfirmActivity for 1000 in 3 months; the plan's id. */
    int plan() throws Exception {
        LoanFQActivity_ a = installmentScreen();
        a.findViewById(R.id.submitButton).performClick();
        LoanFQConfirmActivity_ c = start(LoanFQConfirmActivity_.class, started(a));
        c.findViewById(R.id.policyWrapper).performClick();
        c.findViewById(R.id.submitButton).performClick();
        waitUntil(c::isFinishing);
        return StubServer.lastLoan(DEMO);
    }

    /** The next screen that activity started, once it has been started. */
    static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of view id in row i of the list. */
    static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Picks option i of the picker (a list dialog) that the view opens. */
    static void pick(View opener, int i) {
        opener.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /** Once the answers under way have come, pulls the list down and waits until its refresh has ended. */
    static void pull(TwinklingRefreshLayout refresh) throws Exception {
        settle();
        refresh.startRefresh();
        waitUntil(() -> {
            for (int i = 0; i < refresh.getChildCount(); i++) {
                if (refresh.getChildAt(i) instanceof ProgressBar && refresh.getChildAt(i).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens the stand-in's page as a browser would and hands WebActivity what it shows. */
    static void openPage(WebActivity_ web, String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String html = out.toString("UTF-8");
            showPage(web, url, html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>")));
        }
    }

    /** The page at url has loaded with this body: WebActivity's WebViewClient and its page-reading script run. */
    static void showPage(WebActivity_ web, String url, String body) {
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        shadow.getWebViewClient().onPageFinished(view, url);
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(body));
    }

    /** The positive button of the latest dialog of the support library, after checking its message. */
    static void confirm(String message) {
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
