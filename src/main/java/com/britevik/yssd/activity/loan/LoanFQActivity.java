/*
 * Builds an installment loan request. On view setup it fires three requests: one for fee rates,
 * one for the allowed amounts and one for the allowed term counts. Each success handler calls
 * setLoanInfoToView, which draws nothing until all three have filled in, and the first amount and
 * term become the defaults. The two pickers change the selection and redraw, while
 * setLoanInfoToView writes the fees and total into the shared loanModel and fills a per-period
 * schedule. Submitting hands loanModel to LoanFQConfirmActivity, and a LoanEvent.applyed posted on
 * the bus closes this screen.
 */
package com.britevik.yssd.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.adapter.FQDetailAdapter;
import com.britevik.yssd.adapter.RepaymentDetailAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.customview.NoScrollListView;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.FQDetailModel;
import com.britevik.yssd.model.LoanModel;
import com.britevik.yssd.model.LoanTermModel;
import com.britevik.yssd.model.RepaymentDetailModel;
import com.britevik.yssd.utils.ArithUtil;
import com.britevik.yssd.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks and pickers write the rate fields, the two option lists and loanModel, and
 * setLoanInfoToView and the fee-detail block read them.
 */
@EActivity(R.layout.activity_loan_fq)
public class LoanFQActivity extends BaseActivity {


    // 贷款金额与贷款期数
    List<LoanTermModel> loanList = new ArrayList<>();                           // 贷款金额
    List<LoanTermModel> termList = new ArrayList<>();                           // 贷款周期
    private ArrayList<String> loanMoney = new ArrayList<>();                    // 贷款金额
    private ArrayList<String> termMoney = new ArrayList<>();                    // 贷款周期


    /**
     * These four values come from loan_SetInfo. interestRate stays -1 until that call succeeds,
     * so no preview is drawn and nothing is submitted without the fees.
     */
    float interestRate = -1;                                                    // 分期费率
    float Applyfee;                                                             // 申请费率
    float Userfee;                                                              // 用户管理费率
    /**
     * Extra factor multiplied into both the apply fee and the user fee for each period; parsed
     * from the Money key alongside the rates.
     */
    float Money;


    // 还款详情
    RepaymentDetailAdapter repaymentDetailAdapter;
    @ViewById
    NoScrollListView nscroll_detail;
    /**
     * Rows of the fee-breakdown overlay, cleared and refilled with four entries each time the
     * schedule adapter's block runs.
     */
    List<RepaymentDetailModel> list = new ArrayList<>();

    @ViewById
    RadioButton allowPolicy;


    @ViewById
    TextView tv_now_money;
    // 申请视图
    @ViewById
    TextView txt_money;
    @ViewById
    TextView txt_day;
    private OptionsPickerView moneyPicker;
    private OptionsPickerView termPicker;


    // 分期视图
    FQDetailAdapter fqDetailAdapter;
    @ViewById
    NoScrollListView scrollView;
    /**
     * Schedule rows: setLoanInfoToView puts its header at index 0, followed by one row per period.
     */
    List<FQDetailModel> fqDetailModels = new ArrayList<>();


    // 需要获取的信息
    private LoanModel loanModel;

    @AfterViews
    void initView() {
        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_repayment_detail);
        nscroll_detail.setAdapter(repaymentDetailAdapter);

        // The adapter invokes this block to rebuild the overlay list. Interest here is the rate
        // percent of one period's truncated principal times the term count, e.g. rate 1, amount
        // 1000 over 3 periods gives fee 333 and interest 0.01 × 333 × 3 = 9.99. The apply and user
        // fees are percents of the amount times Money, for a single period.
        fqDetailAdapter = new FQDetailAdapter(this, fqDetailModels, R.layout.item_fq_detail, new FQDetailAdapter.ClickBlock() {
            @Override
            public void Click() {
                list.clear();

                int fee = (int) (loanModel.getMoney() / loanModel.getDays());
                // 利息
                double interestfeen = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(interestRate, 100), fee), loanModel.getDays());
                double applyfeen = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(Applyfee, 100), loanModel.getMoney()), Money);
                double userfeen = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(Userfee, 100), loanModel.getMoney()), Money);

                list.add(new RepaymentDetailModel("息费", Global.fmtMoney(interestfeen)));
                list.add(new RepaymentDetailModel("快速申请费", Global.fmtMoney(applyfeen)));
                list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(userfeen)));
                // The total sums only the three fees; the principal is not included.
                list.add(new RepaymentDetailModel("总计", Global.fmtMoney(ArithUtil.addAll(interestfeen, applyfeen, userfeen))));

                repaymentDetailAdapter.notifyDataSetChanged();
                // Shows the overlay; tapping it or its close button sets it back to GONE.
                rlt_fyxq.setVisibility(View.VISIBLE);
            }
        });
        scrollView.setAdapter(fqDetailAdapter);

        loanModel = new LoanModel();
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("我要借贷");
        // Runs last because the callbacks write into loanModel and the adapters' lists, which must
        // already exist.
        getInfo();
    }

    void getInfo() {
        loan_SetInfo();
        getLoanInfo();
        getTermInfo();
    }

    @Click
    void submitButton(View v) {
        // Money and days stay 0 until a list response or a picker sets them, so a failed or empty
        // list response ends up here.
        if (loanModel.getMoney() == 0 || loanModel.getDays() == 0) {
            MyToast.showToast(this, "请选择金额，周期!");
        } else if (interestRate == -1) {
            MyToast.showToast(this, "请求失败!");
        } else {
            // By this point both lists and the rates are loaded, so the last setLoanInfoToView
            // call has already written the fees and total into loanModel.
            LoanFQConfirmActivity_.intent(this).loanModel(loanModel).start();
        }
    }

    @ViewById
    RelativeLayout rlt_fyxq;

    //分期预览
    void setLoanInfoToView() {
        // Returns until both lists and the rates are loaded. Once termList is non-empty, days has
        // been set from its first entry, so the divisions below have a term count.
        if (loanList.size() == 0 || termList.size() == 0 || interestRate == -1)
            return;

        // Whole-term totals: each fee is a per-period percent multiplied by the term count. For
        // example, amount 1000, 3 periods and rate 1 give interest 0.01 × 1000 × 3 = 30; the apply
        // and user fees also multiply in Money.
        double interestfee = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(interestRate, 100), loanModel.getMoney()), loanModel.getDays());

        double applyfee = ArithUtil.mul(ArithUtil.mul(ArithUtil.mul(ArithUtil.div(Applyfee, 100), loanModel.getMoney()), Money), loanModel.getDays());

        double userfee = ArithUtil.mul(ArithUtil.mul(ArithUtil.mul(ArithUtil.div(Userfee, 100), loanModel.getMoney()), Money), loanModel.getDays());

        ArithUtil.addAll(interestfee, applyfee, userfee);

        // Amount due is principal plus the three fees, e.g. 1000 + 30 + apply + user.
        double totalMoney = ArithUtil.addAll(loanModel.getMoney(), interestfee, applyfee, userfee);

        // The confirm screen reads backm and money from these to show the total fees and the
        // amount due.
        loanModel.setInterest((float) interestfee);
        loanModel.setApplyfee((float) applyfee);
        loanModel.setUserfee((float) userfee);
        loanModel.setBackm((float) totalMoney);

        tv_now_money.setText("￥" + Global.fmtMoney(totalMoney));

        fqDetailModels.clear();


        // Header row goes first, so the period rows occupy indices 1 to days.
        FQDetailModel tipModel = new FQDetailModel("还款日期", "每期本金", "每期费用");
        tipModel.setHasWen(true);
        fqDetailModels.add(tipModel);

        // Per-period principal is truncated to an int and the last period takes the remainder, so
        // the principals sum to the amount: 1000 over 3 gives 333, 333, 334.
        int fee = (int) (loanModel.getMoney() / loanModel.getDays()); // 每期本金
        int lastFee = (int) (loanModel.getMoney() - fee * (loanModel.getDays() - 1)); // 最后一期本金

        for (int i = 0; i < loanModel.getDays(); i++) {


            // True for every period except the last. With a single period it is false, so that
            // period uses lastFee, which then equals the whole amount.
            boolean notLast = loanModel.getDays() != 1 && (i != loanModel.getDays() - 1)  ? true : false;



            // Each row's interest is rate percent of that period's principal times the term count.
            // With rate 1 and 3 periods this gives 9.99, 9.99 and 10.02, and each row's fee adds
            // the same apply and user amounts.
            double interestfeen = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(interestRate, 100), notLast ? fee : lastFee), loanModel.getDays());

            double applyfeen = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(Applyfee, 100), loanModel.getMoney()), Money);

            double userfeen = ArithUtil.mul(ArithUtil.mul(ArithUtil.div(Userfee, 100), loanModel.getMoney()), Money);
            // The row date is Global.addMonth applied to today's date with offset i + 1, so the
            // first row is offset by one from today.
            FQDetailModel model = new FQDetailModel(Global.addMonth(Global.fmtDate(new Date(), "yyyy-MM-dd"), i + 1), Global.fmtMoney(notLast ? fee : lastFee), Global.fmtMoney(ArithUtil.addAll(interestfeen, applyfeen, userfeen)));
            fqDetailModels.add(model);
        }


        fqDetailAdapter.notifyDataSetChanged();


    }

    // ---------------------------OnClick_________________________
    @Click
    void policyWrapper() {
        // Tapping the wrapper row flips the radio button, so the whole row acts as the toggle.
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    @Click
    void policy() {
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.LoanPolicy).start();
    }

    @Click
    void money_area(View v) {
        // Labels are rebuilt from loanList on each tap, so picker indices line up with the
        // loanList indices the listener reads.
        loanMoney.clear();
        for (LoanTermModel model : loanList)
            loanMoney.add(model.getMoney() + "");

        // The listener maps the selected index back into loanList; an index past its end only
        // shows a toast and leaves the model unchanged.
        moneyPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 > loanList.size() - 1) {
                    MyToast.showToast(LoanFQActivity.this, "选择出错");
                } else {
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
        termMoney.clear();
        for (LoanTermModel model : termList)
            termMoney.add(model.getNum() + "");

        // Same flow as the amount picker, except the chosen entry's num becomes loanModel's days.
        termPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 > termList.size() - 1) {
                    MyToast.showToast(LoanFQActivity.this, "选择出错");
                } else {
                    loanModel.setDays(termList.get(options1).getNum());
                    txt_day.setText(termList.get(options1).getNum() + "月");
                    setLoanInfoToView();
                }
            }
        }).build();
        termPicker.setPicker(termMoney);
        termPicker.show();
    }


    // 数据获取

    // 申请借款  获取贷款信息
    void getLoanInfo() {

        // Requests page 1 of the allowed amounts, and the first entry becomes the default amount.
        // On failure nothing is set, so money stays 0 and submit asks for a selection.
        new APIManager().load_getLoanInfo(this, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {

                loanList.clear();
                if (list != null)
                    loanList.addAll(list);

                if (loanList != null && loanList.size() > 0) {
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

    void getTermInfo() {
        // Same pattern for term counts: the first entry's num sets days. On failure days stays 0
        // and the preview never draws.
        new APIManager().load_getTermInfo(this, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {

                termList.clear();
                if (list != null)
                    termList.addAll(list);

                if (termList != null && termList.size() > 0) {
                    loanModel.setDays(termList.get(0).getNum());
                    txt_day.setText(termList.get(0).getNum() + "月");
                }

                setLoanInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });

    }

    void loan_SetInfo() {
        // Rates arrive as a JSON string inside data and are parsed into the four fields; only
        // result 1 updates anything.
        APIManager.getInstance().loan_SetInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                if (result == 1) {
                    try {

                        String data = response.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        // interestRate is assigned first, so if a later key is missing, the
                        // exception leaves it set while the remaining fields keep their prior
                        // values.
                        interestRate = (float) dataJson.getDouble("InstallmentRate");
                        Applyfee = (float) dataJson.getDouble("Applyfee");
                        Userfee = (float) dataJson.getDouble("Userfee");
                        Money = (float) dataJson.getDouble("Money");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing threw; the -1 guard in setLoanInfoToView stops the
                    // preview when InstallmentRate was not read.
                    setLoanInfoToView();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    @Click
    void rlt_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }

    @Click
    void btn_close_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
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


    // -----------------------Event---------------------------
    @Subscribe
    public void onMessage(LoanEvent.applyed event) {
        // Reached when the confirm screen posts LoanEvent.applyed after a successful submission,
        // so this form closes along with it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
