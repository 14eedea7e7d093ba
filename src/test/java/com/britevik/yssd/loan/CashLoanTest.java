/*
 * Exercises the cash loan screen: its fee preview for each amount and term, the coupon chosen on
 * CouponActivity and handed back, the submission, and the coupon list reached from the personal
 * centre. Robolectric does not run started activities, so coupon starts CouponActivity from the
 * recorded intent and passes its result back to the loan screen by hand. The Loans base class
 * supplies member, pick, click, text, row and the other helpers.
 */
package com.britevik.yssd.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.britevik.yssd.R;
import com.britevik.yssd.activity.loan.CouponActivity_;
import com.britevik.yssd.activity.loan.LoanActivity_;
import com.britevik.yssd.activity.main.MainActivity_;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cash loan (LoanActivity): its fee preview, its coupon chosen in CouponActivity, the submission; the coupon list. */
public class CashLoanTest extends Loans {
    LoanActivity_ loan;

    /** LoanActivity with its preview of the first amount and term (500 for 7 days) drawn. */
    void loanScreen() throws Exception {
        loan = start(LoanActivity_.class, null);
        // 500 for 7 days: a fee of 15.0, interest of 1.75 and management of 10.0 add 26.75, for a
        // total of 526.75.
        waitUntil(() -> text(loan, R.id.total).equals("526.75元") && text(loan, R.id.txt_day).equals("7天"));
    }

    /** The preview: quick-apply fee, interest, management fee, coupon, total. */
    String preview() {
        return text(loan, R.id.tv_kssqf) + ";" + text(loan, R.id.tv_xf) + ";" + text(loan, R.id.tv_yhglf) + ";"
                + text(loan, R.id.tb_yhq) + ";" + text(loan, R.id.total);
    }

    /** Opens the coupons from the loan screen and taps coupon i (newest first); a chosen one is handed back. */
    CouponActivity_ coupon(int i) throws Exception {
        // Both coupons are listed before the tap, and the adapter order puts the newest first.
        click(loan, R.id.yhq_area);
        Intent request = started(loan);
        CouponActivity_ c = start(CouponActivity_.class, request);
        ListView list = c.findViewById(R.id.coupon_LV);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, i), i, i);
        // Only a coupon that is taken closes the screen; its result code and intent are then
        // handed to the loan screen.
        if (c.isFinishing()) {
            shadowOf(loan).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        }
        return c;
    }

    @Test
    public void cashLoanWithACouponGoesUnderReview() throws Exception {
        member();
        Button home = start(MainActivity_.class, null).findViewById(R.id.btn_loan);
        loanScreen();
        // No coupon is applied yet, so the coupon field reads "--".
        assertEquals("快速申请费:15.0;息费:1.75;用户管理费:10.0;优惠券:--元;526.75元", preview());
        pick(loan.findViewById(R.id.money_area), 3);
        pick(loan.findViewById(R.id.day_area), 1);
        assertEquals("2000元", text(loan, R.id.txt_money));
        assertEquals("14天", text(loan, R.id.txt_day));
        // 2000 for 14 days: 120.0 + 14 + 80.0 = 214, for a total of 2214.0.
        assertEquals("快速申请费:120.0;息费:14;用户管理费:80.0;优惠券:--元;2214.0元", preview());
        coupon(0);
        assertEquals("50元", text(loan, R.id.tv_yhq));
        // The 50 coupon comes off the total: 2214.0 - 50 = 2164.0.
        assertEquals("快速申请费:120.0;息费:14;用户管理费:80.0;优惠券:-50元;2164.0元", preview());
        // The agreement box has to be ticked before submission, as couponAndAgreementRules shows.
        click(loan, R.id.policyWrapper);
        click(loan, R.id.submitButton);
        closes(loan);
        assertEquals("借款申请已提交，请等待审核", toast());
        // The home button was taken before the loan screen opened; it turns to the under-review
        // label once the application is in.
        waitUntil(() -> home.getText().toString().equals("审核中"));
    }

    /** A lower amount drops the coupon, a coupon above the amount or expired is not taken, nothing goes unagreed. */
    @Test
    public void couponAndAgreementRules() throws Exception {
        member();
        loanScreen();
        pick(loan.findViewById(R.id.money_area), 3);
        coupon(0);
        assertEquals("优惠券:-50元", text(loan, R.id.tb_yhq));
        // Dropping to 1000 clears the 2000-minimum coupon; the fees become 30.0 + 3.50 + 20.0 =
        // 53.5, for a total of 1053.5.
        pick(loan.findViewById(R.id.money_area), 1);
        assertEquals("请选择", text(loan, R.id.tv_yhq));
        assertEquals("快速申请费:30.0;息费:3.50;用户管理费:20.0;优惠券:--元;1053.5元", preview());

        // At 1000, the coupon needing 2000 is refused with a toast and the list stays open.
        assertFalse(coupon(0).isFinishing());
        assertEquals("该借款金额不足以使用该优惠券!", toast());
        // With the coupons set to ended, the second coupon is not taken, and its row shows the
        // status mark.
        StubServer.endCoupons(DEMO, false);
        CouponActivity_ c = coupon(1);
        assertFalse(c.isFinishing());
        assertEquals(View.VISIBLE, row(c.findViewById(R.id.coupon_LV), 1).findViewById(R.id.status_IV).getVisibility());

        // Submitting without the agreement only shows a toast, and the stub records no loan for
        // DEMO.
        click(loan, R.id.submitButton);
        assertEquals("请查看并同意借款协议!", toast());
        assertEquals(0, StubServer.lastLoan(DEMO));
    }

    /** From the personal centre the coupons are only shown; none left shows the blank view, whose tap loads again. */
    @Test
    public void couponsBrowsedFromThePersonalCentre() throws Exception {
        member();
        MainActivity_ main = start(MainActivity_.class, null);
        click(main, R.id.my);
        // The masked phone number shows the personal centre has loaded the profile.
        waitUntil(() -> text(main, R.id.tv_phone).equals("138****8000"));
        click(main, R.id.yhq_area);
        Intent browse = started(main);
        // From the personal centre the amount is passed as -1, and a tap on a coupon does not
        // close the list.
        assertEquals(-1f, browse.getFloatExtra("money", 0), 0);
        CouponActivity_ c = start(CouponActivity_.class, browse);
        ListView list = c.findViewById(R.id.coupon_LV);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("50;满2000元可用;大额借款优惠券", text(list, 0, R.id.money_TV) + ";" + text(list, 0, R.id.limit_TV)
                + ";" + text(list, 0, R.id.detail_TV));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.status_IV).getVisibility());
        assertTrue(text(list, 0, R.id.time_TV).matches("有效期至：\\d{4}年\\d\\d月\\d\\d日\\d\\d:\\d\\d"));
        list.performItemClick(row(list, 0), 0, 0);
        assertFalse(c.isFinishing());

        // With every coupon ended, a pull leaves the list empty and shows the blank view.
        StubServer.endCoupons(DEMO, true);
        pull(c.findViewById(R.id.refresh));
        View blank = c.findViewById(R.id.blankLayout);
        assertEquals(View.VISIBLE, blank.getVisibility());
        // Once the stub is reset, the member logs in again; the blank view's tap then reloads both
        // coupons and hides itself.
        StubServer.reset();
        apiLogin(DEMO, DEMO_PWD);
        blank.performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2 && blank.getVisibility() == View.GONE);
    }
}
