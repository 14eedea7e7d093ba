/*
 * Shows one loan's details as label and value rows in a ListView. The BorrowModel arrives as an
 * intent extra and must be present, since init marks it as a detail view before setDataToView
 * reads it. setDataToView rebuilds the row list shared with the adapter, turns coded fields into
 * text and notifies the adapter.
 */
package com.britevik.yssd.activity.person;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.RepaymentDetailAdapter;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.model.BorrowModel;
import com.britevik.yssd.model.RepaymentDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_cash_order_detail)
public class CashOrderDetailActivity extends BaseActivity {

    @Extra
    BorrowModel borrowModel;
    @ViewById
    ListView listView;
    RepaymentDetailAdapter repaymentDetailAdapter;
    List<RepaymentDetailModel> list = new ArrayList<>();
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /*
    * 界面初始化
    * */
    @AfterViews
    void init() {
        // Set before setDataToView so its isDetail() checks pick the apply money and the apply fee
        // rather than the back amount and an empty fee.
        borrowModel.setIsDetail(true);

        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("借款详情");

        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_cashorder_detail);
        listView.setAdapter(repaymentDetailAdapter);

        setDataToView();

    }

    void setDataToView() {
        list.clear();
        // Loan type 0 reads as a first loan and any other value as a renewal.
        list.add(new RepaymentDetailModel("借款类型", borrowModel.getLoanType() == 0 ? "借款" : "续借"));
        list.add(new RepaymentDetailModel("申请时间", borrowModel.getApplyTime()));
        list.add(new RepaymentDetailModel("借款编号", borrowModel.getLoanNo()));
        list.add(new RepaymentDetailModel("借款金额", Global.fmtMoney(borrowModel.isDetail() ? borrowModel.getApplyMoney() : borrowModel.getBackM())));
        list.add(new RepaymentDetailModel("期限", borrowModel.getApplyDay() + "天"));
        // A missing payout time shows as "----".
        list.add(new RepaymentDetailModel("打款日", borrowModel.getLoanTime() == null ? "----" : borrowModel.getLoanTime()));
        list.add(new RepaymentDetailModel("约定还款日", borrowModel.getBackTime()));
        list.add(new RepaymentDetailModel("快速申请费", borrowModel.isDetail() ? borrowModel.getApplyfee() + "元" : ""));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(borrowModel.getUserfee()) + "元"));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(borrowModel.getInterest()) + "元"));
        list.add(new RepaymentDetailModel("到期还款额", Global.fmtMoney(borrowModel.getBackM()) + "元"));
        list.add(new RepaymentDetailModel("实际支付", Global.fmtMoney(borrowModel.getAdoptBackM()) + "元"));
        list.add(new RepaymentDetailModel("优惠券金额", Global.fmtMoney(borrowModel.getCoMoney()) + "元"));
        // Linear search of LoanDetailStatus by value; if no constant matches, the status row stays
        // empty.
        String status = "";
        for (LoanDetailStatus loanStatus :
                LoanDetailStatus.values()) {
            if (loanStatus.getVal() == borrowModel.getLoanStatus()) {
                status = loanStatus.getName();
                break;
            }
        }
        list.add(new RepaymentDetailModel("借款状态", status));

        // The order of the adds above is the order the rows are displayed in.
        repaymentDetailAdapter.notifyDataSetChanged();
    }

    /*
     * ToolBar左侧按钮点击处理, 关闭当前Activity
     */
    @Click
    void mToolbarLeftIB() {
        this.finish();
    }
}
