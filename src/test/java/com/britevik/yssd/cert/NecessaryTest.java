/*
 * Walks NecessaryActivity, the list of items a loan needs, from a missing item through to the loan
 * screen. open picks the ordinary or the installment loan with isFQ. next taps the next button,
 * waits for the screen to start another activity and checks that it closes. On the ordinary path,
 * passing the operator item leads to the bank page, whose result is fed to WebActivity by hand,
 * and from there to LoanActivity.
 */
package com.britevik.yssd.cert;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.certification.NecessaryActivity_;
import com.britevik.yssd.activity.loan.LoanActivity_;
import com.britevik.yssd.activity.loan.LoanFQActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NecessaryTest extends CertTest {
    NecessaryActivity_ screen;
    AdapterView<?> list;

    void open(boolean isFQ) {
        // The isFQ extra decides which loan screen the next button leads to: LoanFQActivity when
        // true, LoanActivity through the bank page when false.
        screen = start(NecessaryActivity_.class, NecessaryActivity_.intent(ctx()).isFQ(isFQ).get());
        list = screen.findViewById(R.id.listView);
    }

    /** Taps "next" and returns the screen it opens. */
    Intent next() throws Exception {
        screen.findViewById(R.id.btn_next).performClick();
        // The next button asks the server first, so nothing is started synchronously.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        // NecessaryActivity closes itself as it moves on.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void necessaryOpensTheMissingItemThenGoesOnThroughTheBankPageToTheLoan() throws Exception {
        apiLogin(DEMO, "123456");
        StubServer.setCert(DEMO, 2, 1);
        open(false);
        // Row 0 is identity (item 2), set passed above, and row 1 is the operator item, still
        // undone.
        awaitState(list, 0, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(-1, item(list, 1).getIsTiJiao());
        TextView label = list.getAdapter().getView(1, null, list).findViewById(R.id.certification);
        assertEquals("未认证", label.getText().toString());

        // With the operator item undone, next only shows a toast and opens nothing.
        screen.findViewById(R.id.btn_next).performClick();
        awaitToast("请先完成手机运营商");
        assertNull(shadowOf(screen).peekNextStartedActivity());

        awaitProfile(screen);
        tap(list, 1);
        // The tap opens the operator page, which reports type 1 (passed), and the row follows.
        goThroughPage(shadowOf(screen).getNextStartedActivity(), WebActivity.PagePolicyCode.Phone, "1");
        awaitState(list, 1, 1);

        Intent bankPage = next();
        assertEquals(WebActivity.PagePolicyCode.Bank, bankPage.getSerializableExtra("pagePolicyCode"));
        // The bank page is not opened from a URL; its content is loaded with loadDataWithBaseURL,
        // so the wait below is for that data.
        WebActivity_ bank = start(WebActivity_.class, bankPage);
        final WebView view = bank.findViewById(R.id.webView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(view).getLastLoadDataWithBaseURL() != null;
            }
        });
        // The page's body is its result; a WebView hands document.body.innerHTML over as a JSON string.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(shadowOf(view).getLastLoadDataWithBaseURL().data));
        assertEquals("银行卡授权成功", ShadowToast.getTextOfLatestToast());
        // A successful bank page starts the cash loan and closes itself.
        assertEquals(LoanActivity_.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bank.isFinishing());
    }

    @Test
    public void necessaryGoesOnToTheInstallmentLoanWhenEveryItemHasPassed() throws Exception {
        apiLogin(DEMO, "123456");
        StubServer.setCert(DEMO, 2, 1);
        open(true);
        // The operator row is still -1 when the screen shows.
        awaitState(list, 1, -1);
        // A review that ends while the screen is open counts: "next" asks for the states again.
        StubServer.setCert(DEMO, 9, 1);
        // The installment path skips the bank page and goes straight to LoanFQActivity.
        assertEquals(LoanFQActivity_.class.getName(), next().getComponent().getClassName());
    }
}
