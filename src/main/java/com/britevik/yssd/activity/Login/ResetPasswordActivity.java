/*
 * Sets a new password as the last step of recovery. It receives the code and phone that
 * ForgetPasswordActivity sends as intent extras, checks the two password fields, and sends code,
 * phone and new password to the reset call. On success it shows the server's message and closes.
 */
package com.britevik.yssd.activity.Login;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_resetpassword)
public  class ResetPasswordActivity extends BaseActivity {

    /**
     * Both fields are filled from the Code and Phone extras set by the generated builder and are
     * passed to the reset call unchecked.
     */
    @Extra
    String Code,Phone;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    LoginEditText edt_repwd;
    @ViewById
    LoginEditText edt_pwd;

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("重置密码");
    }
    @Click
    void resetButton(final View v){
        final String repwd = edt_repwd.getText().toString();
        final String password = edt_pwd.getText().toString();
        if (password.isEmpty()){
            MyToast.showToast(this, "密码不能为空");
            return;
        }

        // The bounds are inclusive: 6 to 20 characters pass, so a 5-character password fails here
        // before the confirmation is compared.
        if (password.length() < 6 || password.length() > 20) {
            MyToast.showToast(this, "密码长度在6-20位字符");
            return;
        }
        // The confirmation is compared only after the length check, so the mismatch message
        // appears only for a password of valid length.
        if (!repwd.equals(password)){
            MyToast.showToast(this, "两次密码输入不一致");
            return;
        }
        showDialogLoading();
        new APIManager().member_resetPwd(this, Code, Phone, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                v.setEnabled(true);
                try {
                    // If the response has no message, the catch shows an error toast and the
                    // screen stays open.
                    MyToast.showToast(context,response.getString("message"));
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, "重置密码出现异常");
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                v.setEnabled(true);
            }
        });
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
