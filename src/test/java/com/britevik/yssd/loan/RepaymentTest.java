/*
 * Drives the cash-loan repayment screens end to end against StubServer. The flow goes from the
 * loan screen with its amount and fee list, to the recharge screen, and then either to an online
 * pay page or to a transfer whose remark goes to the back office. Each test first makes a member
 * with a paid-out cash loan and ages it on the server, so the screen shows a known amount. The
 * last two tests check that the screen stays idle when loading fails, and Global's money and day
 * formatting, which the amounts and day counts rest on.
 */
package com.britevik.yssd.loan;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.loan.RepaymentActivity_;
import com.britevik.yssd.activity.loan.RepaymentRechargeActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repaying a cash loan (RepaymentActivity, RepaymentRechargeActivity): online, or by transfer that the back office confirms. */
public class RepaymentTest extends Loans {

    /** RepaymentActivity of the loan, once it shows the amount due. */
    static RepaymentActivity_ repayment(int id, String due) throws Exception {
        // Opens the screen straight by loan id rather than through the main screen, so callers can
        // reach it at any point of a loan's life.
        RepaymentActivity_ r = start(RepaymentActivity_.class, RepaymentActivity_.intent(ctx()).loanid(id).get());
        // The amount arrives from the server after start, so the looper is run until tv_money
        // matches; a stale or wrong amount makes this wait fail rather than return early.
        waitUntil(() -> text(r, R.id.tv_money).equals(due));
        return r;
    }

    /** The fee breakdown that the question-mark button opens, joined "name=value;". */
    static String breakdown(RepaymentActivity_ r) {
        // The question-mark button fills and shows the fee list, so it must be pressed before the
        // adapter is read.
        click(r, R.id.btn_wen_daoqi);
        ListView list = r.findViewById(R.id.nscroll_detail);
        StringBuilder s = new StringBuilder();
        // Rows are read through the adapter rather than through laid-out children, so every row
        // counts even if the list would scroll; the result ends with a ';' after the last row,
        // which the expected strings below include.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(text(list, i, R.id.tv_name)).append('=').append(text(list, i, R.id.tv_detail)).append(';');
        }
        return s.toString();
    }

    @Test
    public void overdueLoanIsRepaidOnline() throws Exception {
        member();
        int id = paidCashLoan();
        // After nine days the screen shows two days overdue, while a fresh loan shows seven days
        // to go: 9 - 7 = 2.
        StubServer.age(id, 9);
        MainActivity_ main = start(MainActivity_.class, null);
        Button home = main.findViewById(R.id.btn_loan);
        // The main screen's loan button changes its label once the loan's status has loaded;
        // clicking before that could open a different screen.
        waitUntil(() -> home.getText().toString().equals("还款中"));
        home.performClick();
        // The repayment screen is taken from the intent that the main screen fired, so this also
        // checks where the button leads.
        RepaymentActivity_ r = start(RepaymentActivity_.class, started(main));
        waitUntil(() -> text(r, R.id.tv_money).equals("531.75"));
        // The due date is two days before today, formatted as year-month-day, matching the two
        // overdue days.
        assertEquals(Global.fmtDate(new Date(System.currentTimeMillis() - 2 * 86400000L), "yyyy-MM-dd"), text(r, R.id.tv_date));
        assertEquals("您已逾期\n2天", text(r, R.id.tv_date_diff));
        // Overdue adds one line: 500 + 15 + 10 + 1.75 + 0 + 5 = 531.75, the total shown above.
        assertEquals("本金=500;快速审核费=15;用户管理费=10;息费=1.75;优惠券=0;逾期费用=5;合计=531.75;", breakdown(r));

        click(r, R.id.btn_repayment);
        RepaymentRechargeActivity_ pay = start(RepaymentRechargeActivity_.class, started(r));
        // The recharge screen carries the same total, with a yuan sign, that the repayment screen
        // showed.
        assertEquals("￥531.75", text(pay, R.id.tv_now_money));
        click(pay, R.id.btn_submit);
        WebActivity_ web = start(WebActivity_.class, started(pay));
        // Loading the pay page's URL completes the online payment on the server; the success toast
        // and the closing of all three screens follow from it.
        openPage(web, web.getIntent().getStringExtra("url"));
        assertEquals("还款成功，借款已结清", toast());
        assertTrue(web.isFinishing() && pay.isFinishing() && r.isFinishing());
        // The home button is still the instance from the main screen, so its label proves that the
        // main screen refreshed after the payment.
        waitUntil(() -> home.getText().toString().equals("已还款"));
    }

    @Test
    public void transferNeedsARemarkAndAwaitsTheBackOffice() throws Exception {
        member();
        int id = paidCashLoan();
        RepaymentActivity_ r = repayment(id, "526.75");
        // Without aging, the same loan shows seven days left and no overdue line: 500 + 15 + 10 +
        // 1.75 + 0 = 526.75.
        assertEquals("距离还款日\n7天", text(r, R.id.tv_date_diff));
        assertEquals("本金=500;快速审核费=15;用户管理费=10;息费=1.75;优惠券=0;合计=526.75;", breakdown(r));
        click(r, R.id.btn_repayment);
        RepaymentRechargeActivity_ pay = start(RepaymentRechargeActivity_.class, started(r));
        WebView detail = pay.findViewById(R.id.wv_detail);
        waitUntil(() -> {
            // Choosing payment option 1 is repeated inside the wait because the options may not be
            // loaded yet; the loop ends once the detail page holds the transfer account.
            pick(pay.findViewById(R.id.ll_select_date), 1);
            return shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("pay@yssd.example");
        });
        // The detail is HTML loaded as data, not a URL, so it is read from the shadow's last
        // loadDataWithBaseURL call.
        String html = shadowOf(detail).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("526.75元") && html.contains("转账格式备注:  手机号+姓名"));
        assertEquals("支付宝支付", text(pay, R.id.tv_payStyle));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.line_qr).getVisibility());
        String qr = ImageLoader.getInstance().getLoadingUriForView((ImageView) pay.findViewById(R.id.iv_qr));
        // The QR image is loaded by ImageLoader, so its address is read from the loader; the
        // message on failure is the actual URI.
        assertTrue(qr, qr.startsWith(Global.HOST + "img/alipay-qr.png"));

        click(pay, R.id.btn_submit);
        // Submitting a transfer opens a dialog that asks for the remark; the dialog stays open
        // until one is typed.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入转账备注", toast());
        // An empty remark only shows a toast and keeps the dialog showing.
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.edit_input)).setText("13800138000测试");
        d.findViewById(R.id.btn_ok).performClick();
        // A filled remark submits the transfer, closing the recharge screen and the repayment
        // screen behind it.
        closes(pay);
        assertEquals("转账信息已提交，确认到账后完成还款", toast());
        assertTrue(r.isFinishing());

        // A second repayment screen for the same loan still shows 526.75; pressing repay there is
        // turned away with a toast while the transfer awaits confirmation.
        click(repayment(id, "526.75"), R.id.btn_repayment); // not again while the transfer waits
        awaitToast("转账已提交，请等待确认");
        // Only after the back office confirms does the loan status call report the loan completed,
        // which this direct API call checks.
        StubServer.confirmTransfer(id);
        Reply s = new Reply();
        api.loan_applyLoanStatus(app, s);
        assertEquals(StubServer.COMPLETED + "," + id + "|-1,0,1", s.await().data());
    }

    /** A repayment shown before the amount changed is refused; an online page that refuses keeps the payment open. */
    @Test
    public void staleAmountAndRefusedPageAreKeptOpen() throws Exception {
        member();
        int id = paidCashLoan();
        RepaymentActivity_ r = repayment(id, "526.75");
        // The screen already shows 526.75; aging the loan one more day past due changes the
        // server's amount behind it.
        StubServer.age(id, 8);
        click(r, R.id.btn_repayment);
        awaitToast("还款金额已变化，请刷新后重试");
        // A refused stale amount starts no recharge screen.
        assertEquals(null, shadowOf(r).getNextStartedActivity());

        String url = Global.HOST + "Pay/Online?key=none";
        // A pay page is opened directly with the Pay policy and a key the server does not know, to
        // see how the page treats a refusal.
        WebActivity_ web = start(WebActivity_.class, WebActivity_.intent(app).pagePolicyCode(WebActivity.PagePolicyCode.Pay).url(url).get());
        openPage(web, url);
        assertEquals("支付单不存在", toast());
        // On refusal the web screen stays open, unlike the success case, which finishes it.
        assertFalse(web.isFinishing());
    }

    /** Global's money and day rules, which the amounts and the days left rest on. */
    /** When the loan's details could not be loaded, the fee and repay buttons do nothing. */
    @Test
    public void failedLoadLeavesTheButtonsIdle() throws Exception {
        // Loan 1 is opened with no member logged in, so the detail load fails.
        RepaymentActivity_ r = start(RepaymentActivity_.class, RepaymentActivity_.intent(app).loanid(1).get());
        // Lets the failed request finish before the buttons are pressed, so they act on the failed
        // state.
        settle();
        click(r, R.id.btn_wen_daoqi);
        click(r, R.id.btn_repayment);
        // The fee panel stays hidden and no screen starts.
        assertEquals(View.GONE, r.findViewById(R.id.rlt_fyxq).getVisibility());
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void moneyAndDayRules() {
        // Whole amounts lose their decimals, while any fraction gets exactly two places.
        assertEquals("1000", Global.fmtMoney(1000.0));
        assertEquals("9.90", Global.fmtMoney(9.9));
        // 1.005 is stored in binary just under 1.005, yet it formats as 1.01, so rounding here
        // goes up at the half.
        assertEquals("1.01", Global.fmtMoney(1.005));
        // A float 0.1 is slightly off once widened to double and still formats as 0.10.
        assertEquals("0.10", Global.fmtMoney(0.1f));
        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        // 23:00 today is still day 0, so days are counted by calendar date, not by 24-hour spans
        // from now.
        assertEquals(0, Global.dayToNow(late.getTime()));
        late.add(Calendar.DATE, -3);
        // Three calendar days back gives -3, the sign that the overdue screen turns into days
        // overdue.
        assertEquals(-3, Global.dayToNow(late.getTime()));
        // Thirty days of milliseconds ahead counts as 30 days.
        assertEquals(30, Global.dayToNow(new Date(System.currentTimeMillis() + 30 * 86400000L)));
    }
}
