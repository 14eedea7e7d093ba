/*
 * Recovers a forgotten password in two steps on one screen. sendCode validates the typed phone
 * number and asks the server to send a reset-type verification code. next re-reads and
 * re-validates the same phone field, checks that a code was entered, and submits both to the
 * server. Once the server accepts them, control passes to ResetPasswordActivity with the code and
 * phone as intent extras, and this screen finishes itself.
 */
package com.britevik.yssd.activity.Login;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.cEnum.CodeType;
import com.britevik.yssd.utils.MatchUtil;
import com.britevik.yssd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_forgetpassword)
public  class ForgetPasswordActivity extends BaseActivity {

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    LoginEditText edt_phone;
    @ViewById
    LoginEditText editCode;

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("忘记密码");
    }

    @Click
    void sendCode(final View view){
        // The view bound to sendCode must be a ValidePhoneView, or this cast throws.
        final ValidePhoneView phoneBtn = (ValidePhoneView) view;
        final String phone = edt_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号码!");
            return ;
        } else if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "请输入正确的手机号码!");
            return ;
        }

        // The button is disabled and relabelled before the request, so further taps cannot ask for
        // a second code while this one is pending.
        view.setEnabled(false);
        phoneBtn.setText("发送中...");
        new APIManager().tool_SendCodeWith(ForgetPasswordActivity.this, CodeType.Reset.getVal(), phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only a result of 1 starts the button's timer and leaves it disabled. Any other
                // result, or a Failure callback, restores the send label and re-enables the
                // button.
                if (result == 1) {
                    phoneBtn.startTimer();
                }else {
                    phoneBtn.setText("发送");
                    view.setEnabled(true);

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                phoneBtn.setText("发送");
                view.setEnabled(true);
            }
        });

    }

    @Click
    void next(final View view){
        final String phone = edt_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号码!");
            return ;
        }else if (!MatchUtil.isPhone(phone)){
            MyToast.showToast(this, "请输入正确的手机号码!");
            return ;
        }
        // The code is checked here only for being non-empty, after the phone checks have passed.
        final String code = editCode.getText().toString();
        if (code.isEmpty()){
            MyToast.showToast(this, "请输入验证码");
            return;
        }

        // Both callbacks below hide this loading overlay before doing anything else.
        showBlackLoading();
        new APIManager().member_resetQR(this, code, phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                // The generated builder stores code and phone as extras, which
                // ResetPasswordActivity reads into its Code and Phone fields and needs for its
                // final reset request.
                ResetPasswordActivity_.intent(ForgetPasswordActivity.this)
                        .Code(code)
                        .Phone(phone)
                        .start();
                view.setEnabled(true);
                // Finishing here means backing out of the reset screen does not return to this
                // one.
                ForgetPasswordActivity.this.finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                view.setEnabled(true);
            }
        });



    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
