/*
 * Lets the user pay the amount carried by the RepayModel extra, either online or by manual
 * transfer to an account read from the basic-info call. Binding the views starts that account
 * fetch, which runs asynchronously, and fills the three payment choices. The picker sets payStyle;
 * the two transfer choices also show HTML instructions and a QR image. Submitting the online
 * choice opens a web page with a token from the server. Submitting a transfer choice first asks
 * for a transfer remark, then posts LoanEvent.paymennted and closes both repayment screens. Every
 * amount follows one rule: object type 0 uses paymoney, and any other type uses the base repayment
 * plus fine.
 */
package com.britevik.yssd.activity.loan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.customview.NoScrollWebView;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.RepayModel;
import com.britevik.yssd.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dou361.dialogui.DialogUIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_repayment_recharge)
public class RepaymentRechargeActivity extends BaseActivity {


    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV,tv_payStyle,tv_now_money;
    @ViewById
    ImageView iv_qr;
    @ViewById
    LinearLayout line_qr;
    /**
     * RepaymentActivity passes this with the repayment id set and object type 1.
     */
    @Extra
    RepayModel repayModel;
    @ViewById
    NoScrollWebView wv_detail;

    //选项选择器
    private OptionsPickerView payStylePicker;
    /**
     * Index into list: 0 is the online option, while 1 and 2 are the transfer options whose
     * accounts and QR images come from getAccountInfo.
     */
    int payStyle = 0;
    /**
     * Filled by setDataToView, and used both for the picker's entries and for the label shown
     * after a selection.
     */
    private ArrayList<String> list = new ArrayList<>();

    //账号
    String wxAccount;
    String zfbAccount;
    //微信、支付宝二维码
    String zfbqr,wxqr;
    //备注格式
    String bzgeshi;
    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("自助还款");
        // The account fetch is asynchronous, so setDataToView runs before these fields are filled.
        getAccountInfo();
        setDataToView();
    }

    void setDataToView(){
        list.add("线上还款");
        list.add("支付宝支付");
        list.add("微信支付");
        if (repayModel != null){
            // Shows entry 0 so the label matches payStyle's initial value of 0.
            tv_payStyle.setText(list.get(0));
            wv_detail.setVisibility(View.GONE);
            // The amount depends on object type, e.g. type 0 with paymoney 500 shows 500, while
            // type 1 with 1000 due and a 30 fine shows 1030.
            tv_now_money.setText("￥"+(repayModel.getObjectType() == 0 ? Global.fmtMoney(repayModel.getPaymoney()) : Global.fmtMoney(repayModel.getAdoptBackM()+repayModel.getFinePayable())));
        }
    }

    @Click
    void ll_select_date()
    {
        // A new picker is built on every tap, each time over the same list.
        payStylePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 > list.size() - 1) {
                    MyToast.showToast(RepaymentRechargeActivity.this, "选择出错");
                } else {
                    payStyle = options1;
                    tv_payStyle.setText(list.get(options1));
                    if (payStyle != 0){
                        // The account and QR are chosen by index: 1 picks the zfb fields, and 2
                        // picks the wx fields. Only the remark format goes through clearNull here.
                        String detailMsg = "<head><style>body{background:#f4f6f7;}</style></head>"
                                + "<span style='color:#ff8400;font-size:15px;'>1.请将应还款打入到指定的官方账号中，转账时请务必按照备注格式添加备注<br/><br/>2.转账完成后，请回到APP进行下步操作</span>"
                                + "<br/><br/>官方账号:  " + (options1 == 1 ? zfbAccount: wxAccount)
                                + "<br/><br/>转账金额:  <span style='color:#ff8400;font-size:15px;'>" + (repayModel.getObjectType() == 0 ? Global.fmtMoney(repayModel.getPaymoney()) : Global.fmtMoney(repayModel.getAdoptBackM()+repayModel.getFinePayable()))+"元</span>"
                                + "<br/><br/>转账格式备注:  " + Global.clearNull(bzgeshi);
                        // With a null base URL the HTML is rendered as inline UTF-8 content.
                        wv_detail.loadDataWithBaseURL(null, detailMsg, "text/html", "utf-8", null);
                        wv_detail.setVisibility(View.VISIBLE);
                        line_qr.setVisibility(View.VISIBLE);

                        // Loads the QR image from the URL stored by getAccountInfo, using the
                        // shared banner display options.
                        ImageLoader.getInstance().displayImage(options1==1?zfbqr:wxqr,iv_qr, ImageLoadTool.bannerOptions);

                    }else {
                        // Going back to the online option hides the transfer instructions and the
                        // QR block.
                        wv_detail.setVisibility(View.GONE);
                        line_qr.setVisibility(View.GONE);
                    }
                }
            }
        }).build();
        payStylePicker.setPicker(list);
        payStylePicker.show();
    }

    @Click
    void btn_submit() {
        if (payStyle == 0){
            // The online path passes a fixed non-empty remark, so it skips the remark dialog.
            submitInfo("在线还款");
        }else {

            View content = View.inflate(this, R.layout.alert_input, null);
            final TextView tv_title = (TextView) content.findViewById(R.id.tv_inputTitle);
            TextView tv_detail = (TextView) content.findViewById(R.id.tv_detail);
            tv_detail.setVisibility(View.VISIBLE);
            tv_title.setText(payStyle==1?"支付宝还款确认":"微信还款确认");
            final LoginEditText inputServer = (LoginEditText) content.findViewById(R.id.edit_input);
            inputServer.setHint("请输入转账备注");
            // The dialog reference is kept so both buttons can dismiss it.
            final DialogInterface dialog = DialogUIUtils.showCustomAlert(this, content).show();
            Button btn_ok = (Button) content.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String remark = inputServer.getText().toString();
                    // An empty remark shows a toast and leaves the dialog open for another try.
                    if (remark.isEmpty()){
                        MyToast.showToast(RepaymentRechargeActivity.this,"请输入转账备注");
                    }else {

                        DialogUIUtils.dismiss(dialog);
                        submitInfo(inputServer.getText().toString());

                    }
                }
            });
            Button btn_cancel = (Button) content.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUIUtils.dismiss(dialog);
                }
            });

        }
    }

    void submitInfo(String remark){
        // Guards against an empty remark for every caller, not just the dialog.
        if (remark.isEmpty()){
            MyToast.showToast(this,"请输入转账备注");
            return;
        }
        // Applies the same object-type rule as the displayed amount, so the value sent matches the
        // value shown.
        float money = repayModel.getObjectType() == 0 ? repayModel.getPaymoney() : repayModel.getAdoptBackM()+repayModel.getFinePayable();
        showBlackLoading("正在提交...");
        // The online choice is sent as method 3, while the transfer choices send payStyle (1 or 2)
        // unchanged.
        APIManager.getInstance().loan_RenewPayWithRenewid(this,repayModel.getRenewid(),money,payStyle==0?3:payStyle,
                remark,(int)repayModel.getObjectType(), new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject t, int type) {
                        try {
                            if (payStyle == 0 ){
                                // For the online choice, "data" holds a token that opens
                                // WebActivity with the Pay policy code. This screen stays open
                                // behind it.
                                String tokenid = t.getString("data");
                                WebActivity_.intent(RepaymentRechargeActivity.this).pagePolicyCode(WebActivity.PagePolicyCode.Pay).url(tokenid).start();
                            }else {
                                // For a transfer, the server's message is shown, and the event
                                // post closes RepaymentActivity before this screen finishes.
                                MyToast.showToast(context, t.getString("message"));
                                EventBus.getDefault().post(new LoanEvent.paymennted());
                                finish();
                            }
                        } catch (JSONException e) {
                            MyToast.showToast(context, e.getMessage());
                        }
                        // Runs after the try/catch on every Success path, so the loading dialog is
                        // hidden even after finish or a JSON error.
                        hideProgressDialog();
                    }


                    @Override
                    public void Failure(Context context, JSONObject error, int type) {
                        hideProgressDialog();
                    }
                });
    }

    //获取账号信息
    void getAccountInfo(){
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject t, int type) {
                try {
                    // "data" holds a JSON string, which is parsed a second time into an object.
                    String data = t.getString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws if a key is missing, which skips the remaining assignments,
                    // so the fields after it stay null and a toast shows the error.
                    wxAccount = Global.clearNull(jsonObject.getString("GFWXZH"));
                    zfbAccount = Global.clearNull(jsonObject.getString("GFZFBZH"));
                    bzgeshi = Global.clearNull(jsonObject.getString("RemarkGS"));

                    zfbqr = Global.clearNull(jsonObject.getString("ApliyQR"));
                    wxqr = Global.clearNull(jsonObject.getString("WeChatQR"));
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }


            // A failure is ignored silently, leaving the account fields null for the picker's
            // instructions.
            @Override
            public void Failure(Context context, JSONObject error, int type) {

            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        //还款完成后关闭页面
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be paired with the unregister in onDestroy; it lets the screen's own post, or
        // any other, close it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
