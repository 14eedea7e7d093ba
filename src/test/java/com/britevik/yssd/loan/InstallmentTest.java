/*
 * Exercises the installment screens with Robolectric and StubServer: LoanFQActivity's schedule
 * preview and fee breakdown, LoanFQConfirmActivity with coupons and the agreement, and
 * FQBackCheckActivity's schedule, current period, overdue fine and online payment. Screens are
 * chained by taking the Intent each activity started and starting the next activity from it.
 * Results coming back, as from CouponActivity, are handed in explicitly. check() reopens
 * FQBackCheckActivity after each payment so the assertions read the schedule StubServer holds at
 * that point. OrdersTest also reuses payOnline() and rows(). The last test pins Global's month and
 * date helpers.
 */
package com.britevik.yssd.loan;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.loan.CouponActivity_;
import com.britevik.yssd.activity.loan.FQBackCheckActivity_;
import com.britevik.yssd.activity.loan.LoanFQActivity_;
import com.britevik.yssd.activity.loan.LoanFQConfirmActivity_;
import com.britevik.yssd.activity.loan.RepaymentRechargeActivity_;
import com.britevik.yssd.model.BorrowModel;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The installment loan (preview, confirmation, coupon, submission) and installment repayment. */
public class InstallmentTest extends Loans {

    /** The rows of a list of name and value, as "name=value;...". */
    static String rows(ListView list) {
        // Each row is rebuilt through the adapter's getView, so the text follows the adapter's
        // current data. An empty adapter gives the empty string.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(text(list, i, R.id.tv_name)).append('=').append(text(list, i, R.id.tv_detail)).append(';');
        }
        return s.toString();
    }

    static String inMonths(int months) {
        Calendar c = Calendar.getInstance();
        // Counts from today. Calendar.add clamps to the target month's last day, so Jan 31 plus
        // one month is Feb 28 or 29.
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Pays online what RepaymentRechargeActivity shows (checked first), through the stand-in's payment page. */
    static void payOnline(RepaymentRechargeActivity_ pay, String amount) throws Exception {
        // The amount is checked before submitting. Submitting starts WebActivity, whose url extra
        // is fetched and fed back as loaded, and then WebActivity is expected to close.
        assertEquals(amount, text(pay, R.id.tv_now_money));
        click(pay, R.id.btn_submit);
        WebActivity_ web = start(WebActivity_.class, started(pay));
        openPage(web, web.getIntent().getStringExtra("url"));
        closes(web);
    }

    /** Taps the confirmation's coupon row and picks the member's coupon i (newest first). */
    static void coupon(LoanFQConfirmActivity_ c, int i) throws Exception {
        ListView rows = c.findViewById(R.id.scrollView);
        // Index 3 is the coupon row, the fourth of the confirmation's rows (principal, periods,
        // total fee, coupon, amount due).
        rows.performItemClick(row(rows, 3), 3, 3);
        Intent request = started(c);
        CouponActivity_ coupons = start(CouponActivity_.class, request);
        ListView list = coupons.findViewById(R.id.coupon_LV);
        // The demo member has two coupons, so i is 0 or 1. Newest first, 0 is the 50 coupon and 1
        // the 20 coupon, as the preview test shows.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, i), i, i);
        // Robolectric does not route activity results by itself, so CouponActivity's result code
        // and intent are passed back to the confirmation by hand.
        shadowOf(c).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    FQBackCheckActivity_ check(int plan) throws Exception {
        // isPay(true) opens the schedule in pay mode, with the submit button used by the repayment
        // tests.
        FQBackCheckActivity_ a = start(FQBackCheckActivity_.class, FQBackCheckActivity_.intent(app).isPay(true).loanID(plan).get());
        // Four rows means the schedule has loaded: row 0 holds the fee button and rows 1 to 3 are
        // the three periods.
        waitUntil(() -> ((ListView) a.findViewById(R.id.scrollView)).getAdapter().getCount() == 4);
        return a;
    }

    @Test
    public void installmentPreviewConfirmWithCouponAndSubmit() throws Exception {
        member();
        LoanFQActivity_ a = installmentScreen();
        // Option 1 of the amount picker is 2000, so the due is 2000 + 108 in fees = 2108.
        pick(a.findViewById(R.id.money_area), 1);
        assertEquals("￥2108", text(a, R.id.tv_now_money));
        ListView plan = a.findViewById(R.id.scrollView);
        assertEquals(4, plan.getAdapter().getCount());
        // 2000 over 3 periods is 666 each, with the last taking the remainder (2000 − 2×666 =
        // 668). The fee is 35.98 per period, and the last is 36.04, so the three sum to exactly
        // 108.
        String[] principal = {"666", "666", "668"}, fee = {"35.98", "35.98", "36.04"};
        for (int i = 1; i <= 3; i++) {
            assertEquals(inMonths(i) + principal[i - 1] + fee[i - 1],
                    text(plan, i, R.id.tv_date) + text(plan, i, R.id.tv_bj) + text(plan, i, R.id.tv_lx));
        }
        row(plan, 0).findViewById(R.id.btn_wen).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlt_fyxq).getVisibility());
        assertEquals("息费=19.98;快速申请费=10;用户管理费=6;总计=35.98;", rows(a.findViewById(R.id.nscroll_detail)));
        click(a, R.id.btn_close_fyxq);
        assertEquals(View.GONE, a.findViewById(R.id.rlt_fyxq).getVisibility());

        click(a, R.id.submitButton);
        LoanFQConfirmActivity_ c = start(LoanFQConfirmActivity_.class, started(a));
        ListView confirm = c.findViewById(R.id.scrollView);
        // The total fee is 108 = 35.98 + 35.98 + 36.04, and the amount due is 2000 + 108 = 2108
        // with no coupon yet.
        assertEquals("申请本金=￥2000;分期期数=3期;总费用=￥108;优惠券=请选择优惠券;应还金额=￥2108;", rows(confirm));
        coupon(c, 1);
        // The 20 coupon gives 2108 − 20 = 2088. Picking the other coupon replaces it rather than
        // adding to it: 2108 − 50 = 2058.
        assertTrue(rows(confirm).endsWith("优惠券=￥20;应还金额=￥2088;"));
        coupon(c, 0);
        assertTrue(rows(confirm).endsWith("优惠券=￥50;应还金额=￥2058;"));
        click(c, R.id.policyWrapper);
        click(c, R.id.submitButton);
        closes(c);
        // Submitting finishes both the confirmation and the preview screen that started it.
        assertTrue(a.isFinishing());
        assertEquals("分期申请已提交，请等待审核", toast());
        Reply r = new Reply();
        api.user_myLoanInfo(app, 1, 20, -1, 2, r);
        // The newest installment loan, read back through APIManager, carries the coupon: 2058 due
        // with 50 off.
        BorrowModel made = (BorrowModel) r.await().list.get(0);
        assertEquals(2058f, made.getBackM(), 0.001);
        assertEquals(50f, made.getCoMoney(), 0.001);
    }

    @Test
    public void installmentRepaymentMarksTheCurrentPeriodAndPaysIt() throws Exception {
        member();
        int id = plan();
        StubServer.decide(id, StubServer.PASSED);
        FQBackCheckActivity_ a = check(id);
        ListView list = a.findViewById(R.id.scrollView);
        // In pay mode the current-order header stays hidden; OrdersTest shows it in the read-only
        // mode.
        assertEquals(View.GONE, a.findViewById(R.id.rtl_now_order).getVisibility());
        // 1000 over 3 periods is principal 333, 333, 334 with a fee of 17.99 (9.99 + 5 + 3), so
        // the current period's due is 333 + 17.99 = 350.99.
        assertEquals("￥350.99", text(a, R.id.tv_now_money));
        assertEquals(inMonths(1) + "￥333￥17.99", text(list, 1, R.id.tv_date) + text(list, 1, R.id.tv_bj) + text(list, 1, R.id.tv_lx));
        assertEquals("￥334", text(list, 3, R.id.tv_bj));
        // Only the current period, the first unpaid one, carries the check mark.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_checked).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.img_checked).getVisibility());
        row(list, 0).findViewById(R.id.btn_wen).performClick();
        assertEquals("息费=9.99;快速申请费=5;用户管理费=3;优惠券=-0;总计=17.99;", rows(a.findViewById(R.id.nscroll_detail)));

        click(a, R.id.submitButton);
        payOnline(start(RepaymentRechargeActivity_.class, started(a)), "￥350.99");
        closes(a);
        // After period 1 is paid, the reopened schedule moves the mark to period 2.
        ListView next = check(id).findViewById(R.id.scrollView);
        assertEquals(View.GONE, row(next, 1).findViewById(R.id.img_checked).getVisibility());
        assertEquals(View.VISIBLE, row(next, 2).findViewById(R.id.img_checked).getVisibility());

        // Once every period is paid, none is current and a tap shows no breakdown.
        for (int i = 0; i < 2; i++) {
            FQBackCheckActivity_ b = check(id);
            click(b, R.id.submitButton);
            // Each round pays whatever the current period shows, so periods 2 and 3 are settled
            // without fixing their amounts in the test.
            payOnline(start(RepaymentRechargeActivity_.class, started(b)), text(b, R.id.tv_now_money));
        }
        FQBackCheckActivity_ paid = check(id);
        row((ListView) paid.findViewById(R.id.scrollView), 0).findViewById(R.id.btn_wen).performClick();
        assertEquals(View.GONE, paid.findViewById(R.id.rlt_fyxq).getVisibility());
    }

    /** Without the rates no preview is drawn and nothing goes on to the confirmation. */
    @Test
    public void withoutTheRatesNothingIsPreviewedOrSubmitted() throws Exception {
        StubServer.setDown("Loan/LoanSetInfo", true);
        LoanFQActivity_ a = start(LoanFQActivity_.class, null);
        // The term label appears even without rates, so the screen has been built before the empty
        // amount is checked.
        waitUntil(() -> text(a, R.id.txt_day).equals("3月"));
        // settle() lets the failed rate request finish, so the empty amount is its final state
        // rather than a pending one.
        settle();
        assertEquals("", text(a, R.id.tv_now_money));
        click(a, R.id.submitButton);
        assertEquals("请求失败!", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** An overdue installment shows its days and fine, and the payment adds the fine. */
    @Test
    public void overdueInstallmentAddsItsFine() throws Exception {
        member();
        int id = plan();
        StubServer.decide(id, StubServer.PASSED);
        // Ageing the plan by 40 days puts period 1 past due but leaves period 2 on time.
        StubServer.age(id, 40);
        FQBackCheckActivity_ a = check(id);
        ListView list = a.findViewById(R.id.scrollView);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lnl_yq).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.lnl_yq).getVisibility());
        assertTrue(text(list, 1, R.id.tv_yq_day).matches("逾期[1-9]\\d*天"));
        // Everything but digits and points is stripped, leaving just the fine's number.
        double fine = Double.parseDouble(text(list, 1, R.id.tv_yq_money).replaceAll("[^0-9.]", ""));
        assertTrue(fine > 0);
        click(a, R.id.submitButton);
        // The payment must equal period 1's 350.99 plus the fine, formatted with Global.fmtMoney.
        payOnline(start(RepaymentRechargeActivity_.class, started(a)), "￥" + Global.fmtMoney(350.99 + fine));
    }

    /** The confirmation sends nothing unagreed, and stays open with the server's reason when it refuses. */
    @Test
    public void confirmationNeedsTheAgreementAndKeepsARefusal() throws Exception {
        member();
        LoanFQActivity_ a = installmentScreen();
        click(a, R.id.submitButton);
        LoanFQConfirmActivity_ c = start(LoanFQConfirmActivity_.class, started(a));
        click(c, R.id.submitButton);
        assertEquals("请查看并同意借款协议!", toast());
        // 0 means the member has no loan yet, proving the unagreed submit sent nothing.
        assertEquals(0, StubServer.lastLoan(DEMO));
        // A plan made meanwhile through another preview leaves an unfinished loan, so the
        // still-open confirmation is then refused.
        int first = plan();
        click(c, R.id.policyWrapper);
        click(c, R.id.submitButton);
        awaitToast("您有未完成的借款");
        assertFalse(c.isFinishing());
        // lastLoan still names the first plan, so the refused submit created no loan.
        assertEquals(first, StubServer.lastLoan(DEMO));
    }

    /** Global's month and date rules, which the schedules rest on. */
    @Test
    public void monthAndDateRules() {
        // addMonth clamps to the target month's last day: Jan 31 plus one is Feb 29 in a leap year
        // and Feb 28 otherwise. Oct 15 plus three crosses into the next year.
        assertEquals("2024-02-29", Global.addMonth("2024-01-31", 1));
        assertEquals("2023-02-28", Global.addMonth("2023-01-31", 1));
        assertEquals("2025-01-15", Global.addMonth("2024-10-15", 3));
        // A string that does not parse as a date comes back unchanged.
        assertEquals("soon", Global.addMonth("soon", 1));
        assertEquals("2024-03-05", Global.fmtDate("2024-03-05 08:09:10", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // fmtDate also accepts a date without its time part, and null gives the empty string.
        assertEquals("2024-03-05", Global.fmtDate("2024-03-05", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        assertEquals("", Global.fmtDate(null, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }
}
