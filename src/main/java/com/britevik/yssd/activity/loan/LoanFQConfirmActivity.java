/*
 * Shows a read-only summary of the installment loan built on the previous screen and submits it.
 * The loanModel extra fills five fixed rows. Tapping row 3 opens the coupon picker for request
 * 170, and the returned coupon rewrites rows 3 and 4 and is stored on loanModel. Submitting
 * requires the policy button to be checked and sends loanModel. On success it posts
 * LoanEvent.applyed so the form screen closes too, then finishes.
 */
package com.britevik.yssd.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.adapter.FQConfrimAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.customview.NoScrollListView;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.CouponModel;
import com.britevik.yssd.model.LoanModel;
import com.britevik.yssd.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_loan_confirm)
public class LoanFQConfirmActivity extends BaseActivity {

    // 分期信息
    @Extra
    LoanModel loanModel;

    FQConfrimAdapter adapter;
    /**
     * Each entry is a label/value pair. initView fixes the row order, and yhaBack rewrites indices
     * 3 and 4.
     */
    List<List<String>> fqDetailModels = new ArrayList<>();
    @ViewById
    NoScrollListView scrollView;

    /**
     * Null until a coupon comes back through yhaBack.
     */
    CouponModel couponModel;
    @ViewById
    RadioButton allowPolicy;

    @AfterViews
    void initView() {
        adapter = new FQConfrimAdapter(this, fqDetailModels, R.layout.item_fq_confirm);
        scrollView.setAdapter(adapter);

        // Position 3 is the coupon row added in initView; the coupon screen receives the principal
        // as its money extra.
        scrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 优惠券
                if (position == 3) {
                    // 进入到优惠券
                    CouponActivity_.intent(LoanFQConfirmActivity.this).money(loanModel.getMoney()).startForResult(170);
                }
            }
        });

        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("分期信息确认");
        // Row order matters because indices 3 and 4 are hard-coded in the click listener and in
        // yhaBack. Total fee is backm minus money, e.g. 1090 − 1000 = 90.
        fqDetailModels.add(new ArrayList<>(Arrays.asList("申请本金", "￥" + Global.fmtMoney(loanModel.getMoney()))));
        fqDetailModels.add(new ArrayList<>(Arrays.asList("分期期数", Global.fmtMoney(loanModel.getDays()) + "期")));
        fqDetailModels.add(new ArrayList<>(Arrays.asList("总费用", "￥" + Global.fmtMoney(loanModel.getBackm() - loanModel.getMoney()))));
        fqDetailModels.add(new ArrayList<>(Arrays.asList("优惠券", "请选择优惠券")));
        fqDetailModels.add(new ArrayList<>(Arrays.asList("应还金额", "￥" + Global.fmtMoney(loanModel.getBackm()))));
        adapter.notifyDataSetChanged();
    }

    @OnActivityResult(170)
    void yhaBack(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            couponModel = (CouponModel) data.getSerializableExtra("CouponModel");
            // The discount is taken off backm, not off the due amount currently shown, so picking
            // another coupon replaces the first: backm 1090 with coupon 20 shows 1070.
            fqDetailModels.set(3, new ArrayList<>(Arrays.asList("优惠券", "￥" + Global.fmtMoney(couponModel.getMoney()))));
            fqDetailModels.set(4, new ArrayList<>(Arrays.asList("应还金额", "￥" + Global.fmtMoney(loanModel.getBackm() - couponModel.getMoney()))));

            // Coupon id and amount travel in loanModel with the apply request.
            loanModel.setCouponid(couponModel.getID());
            loanModel.setComoney(couponModel.getMoney());
            adapter.notifyDataSetChanged();
        }
    }

    @Click
    void submitButton(View v) {

        // Submission is blocked until the policy radio button is checked, which policyWrapper
        // toggles.
        if (!allowPolicy.isChecked()) {
            MyToast.showToast(this, "请查看并同意借款协议!");
            return;
        }

        // Both callbacks hide this loading dialog.
        showBlackLoading("分期提交中...");
        APIManager.getInstance().loan_InstallmentApply(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    MyToast.showToast(context, response.getString("message"));
                    // Posted before finish so LoanFQActivity, which subscribes to this event,
                    // closes as well. If reading message throws, both steps are skipped and this
                    // screen stays open.
                    EventBus.getDefault().post(new LoanEvent.applyed());
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Failure only hides the dialog; the screen stays open with its data.
                hideProgressDialog();
            }
        });

    }

    // ---------------------------OnClick_________________________

    @Click
    void policyWrapper() {
        // Tapping the wrapper row flips the radio button that submitButton checks.
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    @Click
    void policy() {
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.InstallmentRepayment).start();
    }

    // --------------------------------------------------------
    @ViewById
    ImageButton mToolbarLeftIB;

    @ViewById
    TextView mToolbarTitleTV;

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
