/*
 * Shows the details of one loan, passed in as a BorrowModel extra: a header with the due amount
 * and a status label, and under it a non-scrolling list of label/value rows. After the views are
 * bound, init fills the header and binds an adapter to the shared list field. It then calls
 * setDataToView, which rebuilds that list and notifies the adapter. The status text comes from
 * matching the model's loan status number against each LoanDetailStatus value, both for the header
 * and for the last row.
 */
package com.britevik.yssd.activity.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.RepaymentDetailAdapter;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.customview.NoScrollListView;
import com.britevik.yssd.model.BorrowModel;
import com.britevik.yssd.model.RepaymentDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_order_detail)
public class MyOrderDetailActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
    TextView tv_now_status;
    @ViewById
    TextView tv_now_money;
    @ViewById
    TextView tv_tip;
    @ViewById
    NoScrollListView scrollView;

    /**
     * Backing data for the adapter. The adapter receives this same list, so setDataToView refills
     * it in place rather than replacing it.
     */
    List<RepaymentDetailModel> list = new ArrayList<>();
    RepaymentDetailAdapter repaymentDetailAdapter;

    /**
     * Filled from the launching intent; init dereferences it with no null check, so callers must
     * supply it.
     */
    @Extra
    BorrowModel borrowModel;

    @AfterViews
    void init() {
        // This is set before setDataToView runs, so the amount row there takes getApplyMoney and
        // the fee row shows getApplyfee rather than the alternate branches.
        borrowModel.setIsDetail(true);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("借款详情");


        mToolbarTitleTV.setFocusable(true);
        mToolbarTitleTV.setFocusableInTouchMode(true);
        mToolbarTitleTV.requestFocus();


        tv_now_money.setText("￥" + Global.fmtMoney(borrowModel.getBackM()));
        String status = "";
        // The first LoanDetailStatus whose getVal equals the model's loan status wins; with no
        // match the status stays empty and the label shows blank text.
        for (LoanDetailStatus loanStatus : LoanDetailStatus.values()) {
            if (loanStatus.getVal() == borrowModel.getLoanStatus()) {
                status = loanStatus.getName();
                break;
            }
        }
        tv_now_status.setVisibility(View.VISIBLE);
        tv_now_status.setText(status);
        // Created before setDataToView because that method calls notifyDataSetChanged on this
        // adapter.
        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_cashorder_detail);
        scrollView.setAdapter(repaymentDetailAdapter);
        setDataToView();
    }

    void setDataToView() {
        // Clearing first keeps repeated calls from appending a second copy of every row.
        list.clear();
        // A loan type of 0 gets the first label; every other value gets the second.
        list.add(new RepaymentDetailModel("借款类型", borrowModel.getLoanType() == 0 ? "借款" : "续借"));
        list.add(new RepaymentDetailModel("申请时间", borrowModel.getApplyTime()));
        list.add(new RepaymentDetailModel("借款编号", borrowModel.getLoanNo()));
        list.add(new RepaymentDetailModel("借款金额", Global.fmtMoney(borrowModel.isDetail() ? borrowModel.getApplyMoney() : borrowModel.getBackM())));
        list.add(new RepaymentDetailModel("期限", borrowModel.getApplyDay() + "天"));
        // A missing loan time is shown as four dashes.
        list.add(new RepaymentDetailModel("打款日", borrowModel.getLoanTime() == null ? "----" : borrowModel.getLoanTime()));
        list.add(new RepaymentDetailModel("约定还款日", borrowModel.getBackTime()));
        list.add(new RepaymentDetailModel("快速申请费", borrowModel.isDetail() ? borrowModel.getApplyfee() + "元" : ""));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(borrowModel.getUserfee()) + "元"));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(borrowModel.getInterest()) + "元"));
        list.add(new RepaymentDetailModel("到期还款额", Global.fmtMoney(borrowModel.getBackM()) + "元"));
        list.add(new RepaymentDetailModel("实际支付", Global.fmtMoney(borrowModel.getAdoptBackM()) + "元"));
        list.add(new RepaymentDetailModel("优惠券金额", Global.fmtMoney(borrowModel.getCoMoney()) + "元"));

        String status = "";
        for (LoanDetailStatus loanStatus : LoanDetailStatus.values()) {
            if (loanStatus.getVal() == borrowModel.getLoanStatus()) {
                status = loanStatus.getName();
                break;
            }
        }
        list.add(new RepaymentDetailModel("借款状态", status));
        repaymentDetailAdapter.notifyDataSetChanged();

    }

    /**
     * Bound to the toolbar back button by AndroidAnnotations, because the method name matches the
     * view id.
     */
    @Click
    void mToolbarLeftIB() {
        finish();
    }


}
