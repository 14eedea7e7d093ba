/*
 * Creates an account from a phone number, SMS code, password and an unchecked edit_tq value.
 * sendCode requests a register-type code for the phone. register checks the policy box and the
 * inputs, fetches a server timestamp and sends it with the fields to the register call. On success
 * it saves the token and credentials to preferences as login does, calls loginToKF, posts a
 * register event and closes. EventBus registration spans onCreate to onDestroy, and a login event
 * posted elsewhere also closes this screen.
 */
package com.britevik.yssd.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.cEnum.CodeType;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.model.TimeStampModel;
import com.britevik.yssd.utils.MatchUtil;
import com.britevik.yssd.utils.MyToast;
import com.britevik.yssd.utils.PrefsUtil;
import com.hyphenate.helpdesk.callback.Callback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_register)
public  class RegisterActivity extends BaseActivity {

    @ViewById //编辑电话
    LoginEditText edit_phone;
    @ViewById //编辑验证码
    LoginEditText editCode;
    @ViewById //编辑密码
    LoginEditText edt_pwd;
    @ViewById //同意政策
    RadioButton allowPolicy;
    @ViewById
    LoginEditText edit_tq;
    @ViewById
    RadioButton my;
    @ViewById
    ImageButton mToolbarLeftIB;

    @AfterViews
    void initView(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Click
    void sendCode(final View view){
        // The view bound to sendCode must be a ValidePhoneView, or this cast throws.
        final ValidePhoneView phoneBtn = (ValidePhoneView) view;
        final String phone = edit_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号码!");
            return ;
        } else if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "请输入正确的手机号码!");
            return ;
        }
        // The button is disabled and relabelled while the request runs, so a second code cannot be
        // requested in the meantime.
        view.setEnabled(false);
        phoneBtn.setText("发送中...");
        new APIManager().tool_SendCodeWith(this, CodeType.Register.getVal(), phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Any Success callback starts the timer, whatever the result value; only Failure
                // re-enables the button and restores the send label.
                phoneBtn.startTimer();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                view.setEnabled(true);
                phoneBtn.setText("发送");
            }
        });
    }
    @Click
    void register(final View v){
        // The policy check comes before any field is read, so an unchecked box blocks registration
        // even when every field is empty.
        Boolean checkboxSelect = allowPolicy.isChecked();
        if(checkboxSelect==false){
            MyToast.showToast(this, "请仔细阅读并同意《使用条款隐私协议》!");
            return;
        }
        final String phone = edit_phone.getText().toString();
        final String code = editCode.getText().toString();
        final String password = edt_pwd.getText().toString();
        // edit_tq is never validated and is sent as typed, including when empty.
        final String tq = edit_tq.getText().toString();
        // The phone is checked only for emptiness in this method.
        if (phone.isEmpty()) {
            MyToast.showToast(this, "电话号码不能为空!");
            return;
        }
        if (code.isEmpty()){
            MyToast.showToast(this, "验证码不能为空!");
            return;
        }
        if (password.isEmpty()){
            MyToast.showToast(this, "密码不能为空");
            return;
        }
        // The bounds are inclusive: 5 characters is rejected, 6 and 20 pass, and 21 is rejected.
        if (password.length() < 6 || password.length() > 20) {
            MyToast.showToast(this, "密码长度在6-20位字符");
            return;
        }
        showDialogLoading();
        // The timestamp request runs first because user_register takes its model; if it fails, the
        // attempt ends without a register request.
        new APIManager().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context,final Object model) {
                TimeStampModel timeStampModel = (TimeStampModel)model;
                new APIManager().user_register(RegisterActivity.this,timeStampModel,phone,password,code,tq,new APIManager.APIManagerInterface.baseBlock()
                {

                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        v.setEnabled(true);
                        try {
                            // The message key is read before data, so if it is missing the catch
                            // runs before any preference is written.
                            MyToast.showToast(context,response.getString("message"));
                            String data = response.getString("data");
                            PrefsUtil.setString(context,"token", new JSONObject(data).getString("token"));
                            PrefsUtil.setString(context, "Phone", phone);
                            PrefsUtil.setString(context, "KF_Phone", phone);
                            PrefsUtil.setString(context, "KF_Pwd", new JSONObject(data).getString("password"));
                            loginToKF(new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                            // LoginActivity subscribes to registerEvent and finishes, so the login
                            // screen closes along with this one.
                            EventBus.getDefault().post(new UserEvent.registerEvent());
                            finish();
                        } catch (JSONException e) {
                            MyToast.showToast(context,"注册异常");
                        }

                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        v.setEnabled(true);
                    }
                });

            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                v.setEnabled(true);

            }
        });



    }
    @Click
    void my(){
        // Same toggle as on the login screen: tag "1" shows the password as visible text and
        // becomes "2", and tag "2" hides it again and becomes "1".
        String tag = (String) my.getTag();
        if (tag.equals("1")){
            edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        my.setTag(tag.equals("1")?"2":"1");
    }
    @Click
    void policy(){
        // Opens WebActivity with the UserAgreement page code as its pagePolicyCode extra.
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }

    /**
     * Closes this screen when a login completes elsewhere; delivery happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
