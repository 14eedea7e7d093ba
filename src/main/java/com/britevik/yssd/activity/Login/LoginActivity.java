/*
 * Signs a user in with phone number and password. login_btn validates the fields, hides the
 * keyboard and shows a loading overlay. It then chains two requests, fetching a server timestamp
 * and passing that model into the login call. On success it stores the returned token and
 * credentials in preferences, calls loginToKF, broadcasts a login event on EventBus and closes;
 * every failure path hides the overlay and re-enables the button. The screen stays registered on
 * EventBus from onCreate to onDestroy, so a completed registration closes it too.
 */
package com.britevik.yssd.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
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

@EActivity(R.layout.activity_login)
public  class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
    RadioButton my;
    @ViewById
    LoginEditText edt_phone;
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    ImageButton mToolbarLeftIB;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; without it the bus would
        // keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initView(){

    }
    @Override
    public void onClick(View v) {


    }
    @Click
    void login_btn(final View v){
        // Only the phone is trimmed, so surrounding spaces are dropped before it is validated,
        // sent and saved; the password is used exactly as typed.
        final String phone = edt_phone.getText().toString().trim();
        final String pwd = edt_pwd.getText().toString();
        // Checks run in order and stop at the first failure; for example, an empty phone shows its
        // toast without the password ever being examined.
        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号!");
            return ;
        }else if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "请输入正确的手机号码!");
            return ;
        } else if (pwd.isEmpty()) {
            MyToast.showToast(this, "请输入密码!");
            return ;
        }
        // Disabling the button before any request blocks duplicate logins; each of the three
        // completion paths below re-enables it.
        v.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        showBlackLoading();
        // The timestamp is fetched first because user_login takes the TimeStampModel as an
        // argument; if this request fails, the login request is never sent.
        new APIManager().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context,final Object model) {
                TimeStampModel timeStampModel = (TimeStampModel)model;
                new APIManager().user_login(LoginActivity.this, timeStampModel, phone, pwd,new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        v.setEnabled(true);
                        try {
                            // The data field is read as text and parsed as a JSON object twice,
                            // once for the token and once for the password. If the password key is
                            // missing, the catch shows an error toast and the activity stays open
                            // with the token and phone already saved.
                            String data = response.getString("data");
                            PrefsUtil.setString(context,"token", new JSONObject(data).getString("token"));
                            PrefsUtil.setString(context, "Phone", phone);
                            PrefsUtil.setString(context, "KF_Phone", phone);
                            PrefsUtil.setString(context, "KF_Pwd", new JSONObject(data).getString("password"));
                            // Every callback method is empty, so the flow continues whether or not
                            // loginToKF succeeds.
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
                            // Posting loginEvent lets subscribers such as an open RegisterActivity
                            // close themselves.
                            EventBus.getDefault().post(new UserEvent.loginEvent());
                            finish();
                        } catch (JSONException e) {
                            MyToast.showToast(LoginActivity.this, "登录出现错误");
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
        // The tag toggles between "1" and "2". With tag "1", the password is shown as visible text
        // and the tag becomes "2"; the next tap applies the hidden password type and sets the tag
        // back to "1".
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
    void mToolbarLeftIB(){
        finish();
    }
    @Click
    void right_register(View v){
        RegisterActivity_.intent(this).start();
    }
    @Click
    void forgetPassword(){
        ForgetPasswordActivity_.intent(this).start();
    }

    /**
     * Delivered on the main thread, so that a successful registration also closes this login
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event){
        finish();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
