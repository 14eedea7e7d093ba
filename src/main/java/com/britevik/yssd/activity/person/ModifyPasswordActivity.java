/*
 * Lets the user change their password. resetButton checks the old password, the new password and
 * its repetition locally, then sends the old and new values to member_UpPwd. A success shows the
 * server's message and closes the screen, while a failure only dismisses the loading dialog.
 */
package com.britevik.yssd.activity.person;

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

@EActivity(R.layout.activity_modifypassword)
public class ModifyPasswordActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    LoginEditText edt_pwd,edt_repwd,edt_old_pwd;
    @Extra
    String Phone,Code;
    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("修改密码");
    }
    @Click
    void resetButton(final View v) {
        final String oldpwd = edt_old_pwd.getText().toString();
        final String repwd = edt_repwd.getText().toString();
        final String password = edt_pwd.getText().toString();
        // Checks run in order and stop at the first problem, so only one toast is shown per tap.
        if (oldpwd.isEmpty()) {
            MyToast.showToast(this, "请输入原密码");
            return;
        }
        if (password.isEmpty()) {
            MyToast.showToast(this, "密码不能为空");
            return;
        }
        // The bounds are inclusive. A new password of 5 characters is rejected, 6 or 20 is
        // accepted, and 21 is rejected. The old password gets no length check.
        if ( password.length() < 6 || password.length() >20) {
            MyToast.showToast(this, "密码长度在6-20位字符");
            return;
        }
        // Mismatch is tested only after the new password passed the length check, so a short
        // password is reported as too short even if the repeat differs.
        if (!repwd.equals(password)) {
            MyToast.showToast(this, "两次密码输入不一致");
            return;
        }
        showDialogLoading();
        new APIManager().member_UpPwd(this, oldpwd,password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                // The tapped button is re-enabled in both callbacks, and nothing shown here
                // disables it.
                v.setEnabled(true);
                try {
                    // The screen closes only when the response carries "message". Without it the
                    // JSONException path shows a generic toast and the user stays here.
                    MyToast.showToast(context,response.getString("message"));
                    finish();
                }
                catch (JSONException e) {
                    MyToast.showToast(context,"修改密码出现异常");
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // No toast is shown on this path, and the entered values remain for another try.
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
