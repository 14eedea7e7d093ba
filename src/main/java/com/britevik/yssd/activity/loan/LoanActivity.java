/*
 * Loan application screen: the user picks an amount and a term, sees the fees and the total to
 * repay, can apply a coupon, must agree to the loan policy, and then submits. After the views are
 * bound, three separate requests load the amount options, the term options and the base fee
 * settings. Each success callback recalculates through setLoanInfoToView, so the figures fill in
 * whichever request finishes last. The shared loanModel collects the picks, fees and coupon, and
 * it is what submission sends. The coupon screen returns its pick through request code 170.
 */
package com.britevik.yssd.activity.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.CouponModel;
import com.britevik.yssd.model.LoanBaseInfoModel;
import com.britevik.yssd.model.LoanModel;
import com.britevik.yssd.model.LoanTermModel;
import com.britevik.yssd.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_loan)
public class LoanActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
    TextView txt_money;
    @ViewById
    TextView txt_day;

    @ViewById
    TextView total;

    @ViewById
    TextView tb_yhq;
    @ViewById
    TextView tv_kssqf;
    @ViewById
    TextView tv_xf;
    @ViewById
    TextView tv_yhglf;
    @ViewById
    TextView tv_phone;
    @ViewById
    TextView tv_yhq;
    @ViewById
    RadioButton allowPolicy;

    /**
     * Amount options and term options, in server order. The pickers map a selected index straight
     * back into these lists.
     */
    List<LoanTermModel> loanList = new ArrayList<LoanTermModel>();
    List<LoanTermModel> termList = new ArrayList<LoanTermModel>();

    private OptionsPickerView moneyPicker;
    private OptionsPickerView termPicker;

    /**
     * Picker labels rebuilt from loanList and termList each time a picker opens, so label index i
     * matches list index i.
     */
    private ArrayList<String> loanMoney = new ArrayList<String>();
    private ArrayList<String> termMoney = new ArrayList<String>();

    /**
     * Stays null until getRenewSetInfo succeeds. Fee calculation and submission both wait for it.
     */
    private LoanBaseInfoModel baseInfoModel;
    private LoanModel loanModel;
    /**
     * Coupon chosen on the coupon screen. setLoanInfoToView clears it when the chosen amount drops
     * below the coupon's minimum.
     */
    CouponModel couponModel;

    @AfterViews
    void initView(){
        // Must exist before getInfo, because the loader callbacks write defaults into it.
        loanModel=new LoanModel();
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("我要借贷");
        getInfo();
    }

    /**
     * The three requests run independently and their finishing order is not fixed. Calling this
     * again replaces the option lists and resets both picks to the first option.
     */
    void getInfo(){
        getLoanInfo();
        getTermInfo();
        getRenewSetInfo();
    }

    @Click
    void submitButton(View v){
        // Base settings never arrived, so all three loads are retried rather than submitting with
        // missing fees.
        if(baseInfoModel==null){
            MyToast.showToast(this,"请求失败!");
            getInfo();
            return;
        }
        // A zero amount or zero days means the loader or the user has not set a value yet.
        if(loanModel.getMoney()==0 || loanModel.getDays()==0){
            MyToast.showToast(this,"请选择金额，周期!");
            return;
        }

        if(!allowPolicy.isChecked()){
            MyToast.showToast(this,"请查看并同意借款协议!");
            return;
        }

        showBlackLoading("借款提交中...");
        // On success it shows the server message, posts LoanEvent.applyed and closes the screen.
        // If the response has no "message", the JSONException branch runs and the screen stays
        // open. On failure it only hides the dialog.
        new APIManager().loan_applyLoan(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int mode) {
                hideProgressDialog();
                try {
                    MyToast.showToast(context,response.getString("message"));
                    EventBus.getDefault().post(new LoanEvent.applyed());
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context,e.getMessage());

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int mode) {
                hideProgressDialog();
            }
        });
    }

    void setLoanInfoToView() {
        if (baseInfoModel != null) {
            // Scales the base fee by the chosen amount and term. For example, base fee 10 for 1000
            // over 7 days, with 2000 chosen over 14 days: 10*2000/1000 = 20, then 20*14/7 = 40.
            float applyfee_=(baseInfoModel.getApplyfee() * loanModel.getMoney()/baseInfoModel.getMoney())*loanModel.getDays()/baseInfoModel.getDays();
            loanModel.setApplyfee(applyfee_);
            tv_kssqf.setText("快速申请费:" + applyfee_);

            // The rate is a percentage taken per day of the term. For example, rate 0.5 on 2000
            // over 14 days: 0.5/100*2000 = 10, then 10*14 = 140.
            float interest_= (baseInfoModel.getLoanRate() / 100*loanModel.getMoney())*loanModel.getDays();
            loanModel.setInterest(interest_);
            tv_xf.setText("息费:" + Global.fmtMoney(interest_));

            // Same proportional scaling as the application fee, using the base user fee.
            float userfee_=(baseInfoModel.getUserfee()*loanModel.getMoney()/baseInfoModel.getMoney())*loanModel.getDays()/baseInfoModel.getDays();
            loanModel.setUserfee(userfee_);
            tv_yhglf.setText("用户管理费:" + userfee_);

            float backm_=0f;
            // For example, a coupon that needs 3000 is dropped when the amount changes to 2000,
            // and the user must pick again.
            if(couponModel!=null){
                if(loanModel.getMoney()<couponModel.getFullmoney()) couponModel=null;
            }

            if(couponModel!=null)
            {
                tb_yhq.setText("优惠券:-"+ couponModel.getMoney()+"元");
                tv_yhq.setText(couponModel.getMoney()+"元");
                loanModel.setCouponid(couponModel.getID());
                loanModel.setComoney(couponModel.getMoney());

            }else{
                tv_yhq.setText("请选择");
                tb_yhq.setText("优惠券:--元");
                // With no coupon, the id and amount are zeroed so an earlier coupon is not sent.
                loanModel.setCouponid(0f);
                loanModel.setComoney(0f);
            }

            // Total repaid is principal plus the three fees minus the coupon. For example, 2000 +
            // 40 + 140 + 0 - 50 = 2130.
            backm_=loanModel.getMoney()+loanModel.getApplyfee()+loanModel.getInterest()+loanModel.getUserfee()
                    -(couponModel!=null?couponModel.getMoney():0);
            loanModel.setBackm(backm_);
            total.setText(backm_ + "元");
        }

    }

    @Click
    void policyWrapper(){
        // The wrapper toggles the button because tapping a checked RadioButton does not uncheck
        // it.
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    @Click
    void policy(){
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.LoanPolicy).start();
    }

    @Click
    void yhq_area(View v){
        // Sends the current amount with the request. Code 170 must match yhaBack.
        CouponActivity_.intent(this).money(loanModel.getMoney()).startForResult(170);
    }
    @OnActivityResult(170)
    void yhaBack(int resultState, Intent data){
        // A cancelled coupon screen leaves the current coupon as it was.
        if(resultState== Activity.RESULT_OK){
            couponModel=(CouponModel)data.getSerializableExtra("CouponModel");
            setLoanInfoToView();
        }
    }
    @Click
    void money_area(View v) {
        /**
         * 设置数据
         */
        loanMoney.clear();
        for (LoanTermModel model : loanList) {
            loanMoney.add(model.getMoney()+"");
        }
        moneyPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 > loanList.size() - 1) {
                    MyToast.showToast(LoanActivity.this, "选择出错");
                } else {
                    // Setting a new amount recalculates everything and may discard a coupon whose
                    // minimum is no longer met.
                    loanModel.setMoney(loanList.get(options1).getMoney());
                    txt_money.setText(loanList.get(options1).getMoney() + "元");
                    setLoanInfoToView();
                }
            }
        }).build();

        moneyPicker.setPicker(loanMoney);
        moneyPicker.show();
    }


    @Click
    void day_area(View v) {
        /**
         * 设置数据
         */
        termMoney.clear();
        for (LoanTermModel model : termList) {
            termMoney.add(model.getNum()+"");
        }
        termPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 > termList.size() - 1) {
                    MyToast.showToast(LoanActivity.this, "选择出错");
                } else {
                    // Term is stored as a number of days and triggers the same full recalculation.
                    loanModel.setDays(termList.get(options1).getNum());
                    txt_day.setText(termList.get(options1).getNum() + "天");
                    setLoanInfoToView();
                }
            }
        }).build();

        termPicker.setPicker(termMoney);
        termPicker.show();
    }



    /**
     * 获取借款选项
     */
    void getLoanInfo() {
        new APIManager().load_getLoanInfo(this, 0, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                // A null result keeps the previous options instead of clearing them.
                if (list != null) {
                    // Results replace the options, so a repeated getInfo() does not add them again.
                    loanList.clear();
                    loanList.addAll(list);
                }
                if (loanList != null && loanList.size() > 0) {
                    // Defaults to the first option, which overwrites any amount the user picked if
                    // getInfo reruns.
                    loanModel.setMoney(loanList.get(0).getMoney());
                    txt_money.setText(loanList.get(0).getMoney() + "元");
                }
                setLoanInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }


    /**
     * 获取借款天数选项
     */
    void getTermInfo() {

        new APIManager().load_getTermInfo(this, 0, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {

                // A null result keeps the previous term options.
                if (list != null) {
                    termList.clear();
                    termList.addAll(list);
                }
                if (termList != null && termList.size() > 0) {
                    // Defaults to the first term, which also overwrites an earlier user pick on
                    // reload.
                    loanModel.setDays(termList.get(0).getNum());
                    txt_day.setText(termList.get(0).getNum() + "天");
                }
                setLoanInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    void getRenewSetInfo(){
        new APIManager().loan_RenewSetInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {

                // Only the first element of the settings list is used.
                baseInfoModel=(LoanBaseInfoModel)list.get(0);
                setLoanInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }


}
