/*
 * Shows the repayment summary for the loan whose id arrives as an extra, fetched from the server
 * once the views are bound. The returned RepayModel drives the amount and due-date text, a fee
 * breakdown overlay, and the repayment request. When the server verifies the repayment with result
 * type 1, the repayment id is stored on the model and the model is handed to
 * RepaymentRechargeActivity. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so a LoanEvent.paymennted post from the recharge screen closes this screen too.
 */
package com.britevik.yssd.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.RepaymentDetailAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.customview.NoScrollListView;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.RepayModel;
import com.britevik.yssd.model.RepaymentDetailModel;
import com.britevik.yssd.utils.MyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_repayment)
public class RepaymentActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    LinearLayout ll_select_date;
    @ViewById
    LinearLayout ll_huan;
    @ViewById
    TextView tv_money,tv_date,tv_date_diff;
    /**
     * Loan whose repayment info is requested; it is also copied onto the model once the model
     * arrives.
     */
    @Extra
    int loanid;
    @ViewById
    NoScrollListView nscroll_detail;
    @ViewById
    Button btn_wen_daoqi;

    @ViewById
    RelativeLayout rlt_fyxq;

    /**
     * The adapter holds this same list object, so btn_wen_daoqi refills it in place and then only
     * notifies the adapter.
     */
    List<RepaymentDetailModel> list;
    RepaymentDetailAdapter repaymentDetailAdapter;

    //还款信息
    private RepayModel repayModel;
    int type = 0;

    @AfterViews
    void initView() {

        // The list must exist before the adapter is built around it.
        list = new ArrayList<>();
        repaymentDetailAdapter = new RepaymentDetailAdapter(this,list,R.layout.item_repayment_detail);
        nscroll_detail.setAdapter(repaymentDetailAdapter);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("还款");
        // Runs last, so the adapter and views are ready before the async Success callback writes
        // into them.
        getRepayInfo();
    }
    void getRepayInfo() {
        showBlackLoading("获取借款信息中...");
        // On failure only the loading dialog is hidden. repayModel then stays null, the text
        // fields keep their layout values and the fee and repay buttons do nothing.
        APIManager.getInstance().loan_MyApplyLoan(this, loanid, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // Every later handler reads this field, and each one returns early while it is
                // still null.
                repayModel = (RepayModel) model;
                setRepayInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject error) {
                hideProgressDialog();
            }
        });
    }

    void setRepayInfoToView(){
        if (repayModel != null){
            // Puts the loan id on the model, so the model sent to loan_RepaymentLoan and passed to
            // the recharge screen carries it.
            repayModel.setLoanid(loanid);
            // The amount due is the base repayment plus any overdue fine, e.g. 1000 + 30 is shown
            // as fmtMoney(1030).
            tv_money.setText(Global.fmtMoney(repayModel.getAdoptBackM()+repayModel.getFinePayable()));
            try {
                // Keeps only the text before the first space, so a "date time" value shows just
                // its date; a value without a space is used whole.
                tv_date.setText(repayModel.getAdoptBackTime().split(" ")[0]);
                // If parsing fails, the empty catch leaves tv_date set but tv_date_diff at its
                // previous text.
                Date returnDay = new SimpleDateFormat("yyyy-MM-dd").parse(repayModel.getAdoptBackTime().split(" ")[0]);
                int diff = Global.dayToNow(returnDay);
                // The sign of diff picks the message: 0 is the due day, a negative value is shown
                // as overdue days with the sign flipped (-3 shows 3), and a positive value is days
                // remaining.
                if (diff == 0){
                    tv_date_diff.setText("今天为还款日");
                }
                else if (diff < 0){
                    tv_date_diff.setText("您已逾期\n"+(-diff)+"天");
                }else {
                    tv_date_diff.setText("距离还款日\n"+diff+"天");
                }
            } catch (ParseException e) {
            }
        }
    }






    @Click
    void mToolbarLeftIB() {
        finish();
    }


    @Click
    void btn_wen_daoqi() {
        if (repayModel == null) {
            return;
        }
        Global.amotView(btn_wen_daoqi);
        // Clearing first keeps repeated taps from appending a second set of rows.
        list.clear();
        list.add(new RepaymentDetailModel("本金", Global.fmtMoney(repayModel.getAdoptMoney())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(repayModel.getAdoptApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(repayModel.getAdoptUserfee())));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getAdoptInterest())));
        list.add(new RepaymentDetailModel("优惠券", Global.fmtMoney(repayModel.getCoMoney())));
        // The overdue row appears only when a fine is due.
        if (repayModel.getFinePayable() > 0) {
            list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(repayModel.getFinePayable())));
        }
        // The total row uses the same sum as tv_money and carries an extra colour resource.
        list.add(new RepaymentDetailModel("合计", Global.fmtMoney(repayModel.getAdoptBackM()+repayModel.getFinePayable()),R.color.common_light_color));

        repaymentDetailAdapter.notifyDataSetChanged();
        // The overlay is shown only after the rows are in place; tapping the overlay or its close
        // button hides it again.
        rlt_fyxq.setVisibility(View.VISIBLE);
    }
    @Click
    void rlt_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }
    @Click
    void btn_close_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }
    @Click
    void btn_repayment() {
        if (repayModel == null) {
            return;
        }
        showBlackLoading("验证还款信息...");
        APIManager.getInstance().loan_RepaymentLoan(this, repayModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject t, int type) {
                hideProgressDialog();
                // Only result type 1 continues; any other type only hides the loading dialog.
                if (type == 1) {
                    try {
                        // The "data" value is read as an int repayment id; if it is missing or not
                        // a number, a toast shows the exception message and nothing is opened.
                        repayModel.setRenewid(t.getInt("data"));

                        // Object type 1 makes the recharge screen charge the base repayment plus
                        // fine instead of paymoney.
                        repayModel.setObjectType(1);
                        RepaymentRechargeActivity_.intent(context)
                                .repayModel(repayModel)
                                .start();
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject error, int type) {
                hideProgressDialog();
            }
        });
    }


    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        //还款完成后关闭页面
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be paired with the unregister in onDestroy, so that events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
