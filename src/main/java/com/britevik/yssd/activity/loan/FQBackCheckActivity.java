/*
 * Shows a loan's installment schedule and, when isPay is true, lets the member repay the first
 * unpaid installment. getData loads the schedule for loanID and copies the first entry with loan
 * status 0 into repayModel as the installment to pay, marking it as current. It then rebuilds
 * dataList behind a fixed header item for the adapter. When the adapter fires its ClickBlock, a
 * fee breakdown panel for that installment is filled and shown. Submitting posts repayModel and,
 * on result 1, opens RepaymentRechargeActivity with it; a posted LoanEvent.paymennted closes the
 * screen.
 */
package com.britevik.yssd.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.FQBackCheckAdapter;
import com.britevik.yssd.adapter.RepaymentDetailAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.customview.NoScrollListView;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.FQItemModel;
import com.britevik.yssd.model.RepayModel;
import com.britevik.yssd.model.RepaymentDetailModel;
import com.britevik.yssd.utils.ArithUtil;
import com.britevik.yssd.utils.MyToast;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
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

@EActivity(R.layout.activity_fq_back_check)
public class FQBackCheckActivity extends BaseActivity {

    /**
     * If true, the screen is in repayment mode with a submit button and fee panel; if false, it is
     * view-only, showing the current-order row and hiding submit.
     */
    @Extra
    boolean isPay;
    /**
     * Sent to loan_MyInstallmentApply and copied into repayModel as its loan id.
     */
    @Extra
    int loanID;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
    TextView tv_now_status;
    @ViewById
    TextView tv_now_money;

    @ViewById
    NoScrollListView scrollView;

    @ViewById
    RelativeLayout rtl_now_order;

    @ViewById
    RelativeLayout rlt_fyxq;

    @ViewById
    NoScrollListView nscroll_detail;

    FQBackCheckAdapter fqBackCheckAdapter;
    RepaymentDetailAdapter repaymentDetailAdapter;

    /**
     * Backing list of fqBackCheckAdapter, whose element 0 is topItem in both initView and getData,
     * ahead of the schedule entries.
     */
    List<FQItemModel> dataList = new ArrayList<>();

    @ViewById
    Button submitButton;

    FQItemModel topItem;

    /**
     * Request body for the repayment call; getData replaces it with the parsed response and then
     * sets the loan id, record id and amounts. Until then it stays an empty model.
     */
    RepayModel repayModel = new RepayModel();
    /**
     * Rows of the fee breakdown panel, shared with repaymentDetailAdapter.
     */
    List<RepaymentDetailModel> list = new ArrayList<>();
    /**
     * Index in repayModel.getDataList() of the first entry with status 0, not counting the header
     * in dataList. It equals the list size when no entry qualifies.
     */
    int nowPayIndex = 0;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("分期还款");

        topItem = new FQItemModel();
        topItem.setIsTop(true);
        dataList.add(topItem);

        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_repayment_detail);
        nscroll_detail.setAdapter(repaymentDetailAdapter);
        fqBackCheckAdapter = new FQBackCheckAdapter(this, dataList, R.layout.item_fq_back_check, new FQBackCheckAdapter.ClickBlock() {
            @Override
            public void Click() {
                if (isPay) {//还款
                    list.clear();
                    // Fails when getData has not succeeded or no installment is unpaid, because
                    // nowPayIndex then equals the list size; in that case the panel is not opened.
                    if (repayModel != null && repayModel.getDataList() != null && repayModel.getDataList().size() > nowPayIndex) {
                        FQItemModel fqItemModel = repayModel.getDataList().get(nowPayIndex);

                        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(fqItemModel.getInterest())));
                        list.add(new RepaymentDetailModel("快速申请费", Global.fmtMoney(fqItemModel.getApplyfee())));
                        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(fqItemModel.getUserfee())));
                        // The minus sign appears only in the shown text; getYHQ is passed to the
                        // total below as it stands.
                        list.add(new RepaymentDetailModel("优惠券", "-" + Global.fmtMoney(fqItemModel.getYHQ())));
                        list.add(new RepaymentDetailModel("总计", Global.fmtMoney(ArithUtil.sub(ArithUtil.addAll(fqItemModel.getInterest(), fqItemModel.getApplyfee(), fqItemModel.getUserfee()), fqItemModel.getYHQ()))));

                        repaymentDetailAdapter.notifyDataSetChanged();
                        rlt_fyxq.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        scrollView.setAdapter(fqBackCheckAdapter);
        getData();

        // The mode is fixed for the screen's life, because isPay comes from the launching intent.
        if (isPay) {//还款
            rtl_now_order.setVisibility(View.GONE);
        } else {
            rtl_now_order.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the panel's background or its close button hides the breakdown panel.
     */
    @Click
    void rlt_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }

    @Click
    void btn_close_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }

    /**
     * Only the Success path updates the list; on Failure the screen keeps its header-only state.
     */
    void getData() {
        showBlackLoading();
        APIManager.getInstance().loan_MyInstallmentApply(this, loanID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject js, int result) {
                try {
                    // Placed before reading "data" so the dialog is dismissed even when the key is
                    // missing and the JSONException path runs.
                    hideProgressDialog();
                    String data = js.getString("data");
                    // Replaces the whole model, so loanid has to be set again straight after
                    // parsing.
                    repayModel = JSON.parseObject(data, RepayModel.class);
                    repayModel.setLoanid(loanID);// 设置借款记录ID
                    boolean flag = false;
                    nowPayIndex = 0;
                    // Example: statuses [1, 1, 0, 0] raise nowPayIndex to 2, then the third entry
                    // supplies recordid, adopt money and back amount and becomes current, after
                    // which the loop stops.
                    for (FQItemModel item : repayModel.getDataList()) {
                        if (flag || item.getLoanStatus() != 0) {
                            nowPayIndex++;
                            continue;
                        } else {
                            repayModel.setRecordid(item.getID());// 设置还款列表ID
                            repayModel.setAdoptMoney(item.getApplyMoney());
                            repayModel.setAdoptBackM(item.getBackM());// 设置应还款金额
                            item.setIsNow(true);
                            break;
                        }
                    }
                    /*显示还款列表数据*/
                    tv_now_money.setText("￥" + Global.fmtMoney(repayModel.getAdoptBackM()));
                    tv_now_status.setVisibility(View.VISIBLE);
                    tv_now_status.setText("已完成");
                    // The header is re-added first so it stays at position 0 above the freshly
                    // loaded schedule.
                    dataList.clear();
                    dataList.add(topItem);
                    dataList.addAll(repayModel.getDataList());
                    fqBackCheckAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject js, int result) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void submitButton() {
        //请求网络
        showBlackLoading("验证还款信息...");
        // Sends repayModel as getData left it; before getData succeeds, this is the empty initial
        // model.
        APIManager.getInstance().loan_InstallmentRepaymentLoan(this, repayModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject js, int result) {
                hideProgressDialog();
                // Any other result only closes the dialog, and the screen stays where it is.
                if (result == 1) {
                    // 返回的续借ID
                    try {
                        // The same repayModel instance, with renewid and object type now set,
                        // becomes the extra for the recharge screen.
                        repayModel.setRenewid(js.getInt("data"));
                        repayModel.setObjectType(2);// 分期借款还款type为2
                        //跳转到支付页面
                        RepaymentRechargeActivity_.intent(context).repayModel(repayModel).start();
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject js, int result) {
                hideProgressDialog();

            }
        });
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before super.onDestroy so no event is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
