/*
 * Covers the member's order screens reached from PersonFragment: MyOrderActivity for cash loans
 * and for installments, and CashOrderActivity with cancel, repay, contract and detail. It also
 * covers renewing a cash loan, paid through RepaymentRechargeActivity. Loans are made either
 * through the screens (cashLoan, plan) or directly through APIManager, and StubServer decides,
 * ages or fails them. next() and started() follow the screen each tap opens. pull() reloads a list
 * after the server's state has changed, so the assertions read the new data.
 */
package com.britevik.yssd.loan;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.loan.FQBackCheckActivity_;
import com.britevik.yssd.activity.loan.RepaymentActivity_;
import com.britevik.yssd.activity.loan.RepaymentRechargeActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.activity.person.CashOrderActivity_;
import com.britevik.yssd.activity.person.CashOrderDetailActivity_;
import com.britevik.yssd.activity.person.MyOrderActivity_;
import com.britevik.yssd.activity.person.MyOrderDetailActivity_;
import com.britevik.yssd.fragment.person.PersonFragment;
import com.britevik.yssd.model.LoanModel;
import com.britevik.yssd.model.RepayModel;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

import static com.britevik.yssd.loan.InstallmentTest.payOnline;
import static com.britevik.yssd.loan.InstallmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My loans and my installments, the loan orders (cancel, repay, contract, detail) and the renewal. */
public class OrdersTest extends Loans {
    MainActivity_ main;

    /** The personal centre of a new MainActivity (no update dialog over it). */
    View centre() {
        StubServer.setVersion("1.0", 0, "download/yssd-1.0.apk");
        main = start(MainActivity_.class, null);
        ((RadioButton) main.findViewById(R.id.my)).performClick();
        return fragment(main, PersonFragment.class).getView();
    }

    /** n cash loans of 500 for 7 days applied for and cancelled through APIManager. */
    void cancelledLoans(int n) throws Exception {
        // 500 for 7 days, with a due of 526.75 = 500 + 15 + 10 + 1.75.
        LoanModel m = JSON.parseObject("{money:500,days:7,applyfee:15,userfee:10,interest:1.75,backm:526.75}", LoanModel.class);
        for (int i = 0; i < n; i++) {
            Reply r = new Reply(), c = new Reply();
            api.loan_applyLoan(app, m, r);
            assertTrue(r.await().ok);
            // Each loan is cancelled right after it is made, and lastLoan gives the id just
            // applied for.
            api.loan_CancelLoan(app, StubServer.lastLoan(DEMO), c);
            assertTrue(c.await().ok);
        }
    }

    /** Scrolls the screen's list to its bottom, where a drag upwards loads the next page. */
    static void loadMore(MyOrderActivity_ my) {
        ViewGroup refresh = my.findViewById(R.id.refresh), scroll = (ViewGroup) refresh.getChildAt(0);
        // The inner scroll view is moved to its content's bottom, so a drag of -300 (upwards)
        // reads as load-more rather than refresh.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(refresh, -300);
    }

    @Test
    public void myLoansPageHeadTheActiveLoanAndReloadOnPayment() throws Exception {
        member();
        cancelledLoans(20);
        int id = paidCashLoan();
        View centre = centre();
        waitUntil(() -> "张三".equals(((TextView) centre.findViewById(R.id.login_text)).getText().toString()));
        centre.findViewById(R.id.MyBorrowings_Rela).performClick();
        MyOrderActivity_ my = next(main, MyOrderActivity_.class);
        ListView list = my.findViewById(R.id.nsl_list);
        // There are 21 loans in all. With the active loan in the header, the first load lists 19
        // rows, and load-more brings the 20th.
        waitUntil(() -> list.getAdapter().getCount() == 19);
        // The header shows the paid loan's due, 500 + 15 + 10 + 1.75.
        assertEquals("￥526.75", text(my, R.id.tv_now_money));
        assertEquals("还款中", text(my, R.id.tv_now_status));
        assertEquals(View.VISIBLE, my.findViewById(R.id.btn_now).getVisibility());
        loadMore(my);
        waitUntil(() -> list.getAdapter().getCount() == 20);

        // Row 19, the last, is one of the cancelled loans, so its detail shows dashes in place of
        // a pay-out date.
        list.performItemClick(row(list, 19), 19, 19);
        MyOrderDetailActivity_ detail = next(my, MyOrderDetailActivity_.class);
        assertEquals("已取消", text(detail, R.id.tv_now_status));
        String shown = rows(detail.findViewById(R.id.scrollView));
        assertTrue(shown, shown.contains(";借款金额=500;期限=7天;打款日=----;") && shown.endsWith("借款状态=已取消;"));

        click(my, R.id.btn_now);
        RepaymentActivity_ repay = next(my, RepaymentActivity_.class);
        waitUntil(() -> text(repay, R.id.tv_money).equals("526.75"));
        click(repay, R.id.btn_repayment);
        payOnline(start(RepaymentRechargeActivity_.class, started(repay)), "￥526.75");
        // The payment makes the screen reload: row 0 now shows the paid loan, the header hides,
        // and the list still counts 20 rows.
        waitUntil(() -> text(list, 0, R.id.tv_status).equals("已还款"));
        assertEquals(View.GONE, my.findViewById(R.id.rtl_now_order).getVisibility());
        assertEquals(20, list.getAdapter().getCount());

        int plan = plan();
        StubServer.decide(plan, StubServer.PASSED);
        centre.findViewById(R.id.message_Rela).performClick();
        MyOrderActivity_ fq = next(main, MyOrderActivity_.class);
        // 1054 is the plan's due over three months: 1000 principal plus 54 in fees.
        waitUntil(() -> text(fq, R.id.tv_now_money).equals("￥1054"));
        click(fq, R.id.btn_now);
        Intent check = started(fq);
        assertTrue(check.getBooleanExtra("isPay", false) && check.getIntExtra("loanID", 0) == plan);
        // Reusing the intent with isPay false opens the read-only view. The current-order header
        // shows, the submit button hides, and the period due is 350.99.
        FQBackCheckActivity_ view = start(FQBackCheckActivity_.class, check.putExtra("isPay", false));
        waitUntil(() -> text(view, R.id.tv_now_money).equals("￥350.99"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rtl_now_order).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.submitButton).getVisibility());
    }

    /**
     * My installments after a failed load: the retry's plans replace the blank view, the header and the tip follow
     * whichever plan is first, and the header's button reloads page 1 even after a load-more.
     */
    @Test
    public void myInstallmentsRecoverFromAFailedLoadAndFollowTheCurrentPlan() throws Exception {
        member();
        // With MyLoanApply down, the first load fails and the blank view offers a retry. Tapping
        // it after the service is back loads the new plan.
        StubServer.setDown("Member/MyLoanApply", true);
        MyOrderActivity_ my = start(MyOrderActivity_.class, MyOrderActivity_.intent(app).IsFQ(true).get());
        waitUntil(() -> text(my, R.id.blankLayout).equals("加载失败，点击重试"));
        StubServer.setDown("Member/MyLoanApply", false);
        int first = plan();
        click(my, R.id.blankLayout);
        waitUntil(() -> text(my, R.id.tv_now_status).equals("审核中"));
        assertEquals(View.GONE, my.findViewById(R.id.blankLayout).getVisibility());
        // The tip stays hidden while a plan under review fills the header.
        assertEquals(View.GONE, my.findViewById(R.id.tv_tip).getVisibility());
        Reply cancel = new Reply();
        api.loan_CancelLoan(app, first, cancel);
        assertTrue(cancel.await().ok);
        pull(my.findViewById(R.id.refresh));
        // With the only plan cancelled, no current plan is shown and the tip appears instead.
        assertEquals(View.GONE, my.findViewById(R.id.rtl_now_order).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_tip).getVisibility());

        int second = plan();
        StubServer.decide(second, StubServer.PASSED);
        pull(my.findViewById(R.id.refresh));
        assertEquals(View.VISIBLE, my.findViewById(R.id.rtl_now_order).getVisibility());
        loadMore(my);
        // settle() lets the load-more answer arrive before the header button is tapped.
        settle();
        click(my, R.id.btn_now);
        assertEquals(second, started(my).getIntExtra("loanID", 0));
        // The list holds just the cancelled plan, because the passed plan sits in the header.
        assertEquals(1, ((ListView) my.findViewById(R.id.nsl_list)).getAdapter().getCount());
    }

    @Test
    public void loanOrdersCancelUnderReviewRepayContractAndDetail() throws Exception {
        View centre = centre();
        centre.findViewById(R.id.order_Rela).performClick();
        // While not logged in, the orders entry opens LoginActivity instead of the list.
        assertEquals(LoginActivity_.class.getName(), started(main).getComponent().getClassName());
        member();
        cashLoan();
        centre.findViewById(R.id.order_Rela).performClick();
        CashOrderActivity_ orders = next(main, CashOrderActivity_.class);
        ListView list = orders.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // A loan under review has no contract link and offers cancellation.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ht).getVisibility());
        assertEquals("取消借款", text(list, 0, R.id.cancelBN));
        row(list, 0).findViewById(R.id.cancelBN).performClick();
        confirm("确定要取消订单么?");
        waitUntil(() -> text(list, 0, R.id.statusTV).equals("已取消"));
        // Once the loan is cancelled, its row shows no action button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.cancelBN).getVisibility());

        int id = paidCashLoan();
        pull(orders.findViewById(R.id.refresh));
        // The new loan is listed first, above the cancelled one.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("还款中", text(list, 0, R.id.statusTV));
        assertEquals("还款", text(list, 0, R.id.cancelBN));
        row(list, 0).findViewById(R.id.cancelBN).performClick();
        assertEquals(id, next(orders, RepaymentActivity_.class).getIntent().getIntExtra("loanid", 0));
        row(list, 0).findViewById(R.id.ht).performClick();
        WebActivity_ contract = next(orders, WebActivity_.class);
        // The contract is loaded as data, so its HTML can be searched for the order number shown
        // in the row.
        assertEquals(WebActivity.PagePolicyCode.HT, contract.getIntent().getSerializableExtra("pagePolicyCode"));
        WebView web = contract.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String no = text(list, 0, R.id.num);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("编号：" + no));

        row(list, 0).findViewById(R.id.lookBN).performClick();
        CashOrderDetailActivity_ detail = next(orders, CashOrderDetailActivity_.class);
        String shown = rows(detail.findViewById(R.id.listView));
        // The detail rows begin with the loan type, end with the status, and carry the same order
        // number as the list row.
        assertTrue(shown, shown.startsWith("借款类型=借款;") && shown.contains("借款编号=" + no + ";") && shown.endsWith("借款状态=还款中;"));
    }

    @Test
    public void renewalMovesTheDueDateOnceItsFeeIsPaid() throws Exception {
        member();
        int id = paidCashLoan();
        Reply info = new Reply(), renew = new Reply();
        api.loan_MyApplyLoan(app, id, info);
        RepayModel model = (RepayModel) info.await().model;
        // ApplyRenew answers with the renewal's id in data. That id and objectType 0 are set on
        // the model, and RepaymentRechargeActivity then charges ￥36.75.
        api.loan_ApplyRenew(app, model, renew);
        // If the renewal is refused, the server's message becomes the assertion's failure text.
        assertTrue(renew.await().message(), renew.ok);
        model.setRenewid(renew.body.getInt("data"));
        model.setObjectType(0);
        payOnline(start(RepaymentRechargeActivity_.class, RepaymentRechargeActivity_.intent(app).repayModel(model).get()), "￥36.75");

        Reply after = new Reply();
        api.loan_MyApplyLoan(app, id, after);
        RepayModel renewed = (RepayModel) after.await().model;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar due = Calendar.getInstance();
        due.setTime(f.parse(model.getAdoptBackTime()));
        // The expected due date is the old one plus 7 days, the loan's term. For example, a due
        // date on the 10th moves to the 17th at the same time of day.
        due.add(Calendar.DATE, 7);
        assertEquals(f.format(due.getTime()), renewed.getAdoptBackTime());
        // getTime reads 1 after this single renewal.
        assertEquals(1, renewed.getTime());
    }
}
