/*
 * Shows the customer-service contact details and offers two ways to reach support: an in-app chat
 * session and a direct phone call. init sets the title and calls getData, whose success callback
 * stores Tel, ServiceTime and Email in fields and pushes them into the text views through
 * setDataToView. Tapping the chat area opens the chat screen at once if the chat client has logged
 * in before, and otherwise only after loginToKF reports success. Tapping the phone area requests
 * the call permission, and the result comes back through onRequestPermissionsResult to listener,
 * which dials the stored number.
 */
package com.britevik.yssd.activity.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.utils.MyToast;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_contact)
public class ContactActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @AfterViews
    void init(){
        mToolbarTitleTV.setText("联系客服");
        getData();
    }
    @Click
    void online_area(){
        if (ChatClient.getInstance().isLoggedInBefore()) {//判断是否是登录状态
            Intent intent = new IntentBuilder(this)
                        //设置客服IM号
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                    .build();
            startActivity(intent);
        }else { //未登录，先登录再进入
            // On login failure the error text from the callback is shown as a toast, and progress
            // updates are ignored.
            loginToKF(new Callback() {
                @Override
                public void onSuccess() {
                    Intent intent = new IntentBuilder(ContactActivity.this)
                            //设置客服IM号
                            .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                            .build();
                    startActivity(intent);
                }

                @Override
                public void onError(int code, String error) {
                    MyToast.showToast(ContactActivity.this,error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }
    @ViewById
    TextView tv_mail,tv_phone,tv_sj;

    /**
     * These stay null until getData succeeds, so a phone tap before then ends without a call.
     */
    String Tel,ServiceTime,Email;
    void setDataToView(){
        tv_mail.setText(Global.clearNull(Email));
        tv_phone.setText(Tel);
        tv_sj.setText(Global.clearNull(ServiceTime));
    }
    @Click
    void phone_area(){
        // Only the request is sent here with code 101, and the grant or denial arrives later in
        // onRequestPermissionsResult.
        AndPermission.with(this).permission(Manifest.permission.CALL_PHONE).requestCode(CALL_PHONE).send();
    }
    private final int CALL_PHONE = 101;
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            // A null Tel means the info request has not succeeded, so a granted permission still
            // places no call.
            if (Tel == null) {
                return;
            }
            Intent intent=new Intent();
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE must be granted first.
            intent.setAction(Intent.ACTION_CALL);
            Uri data=Uri.parse("tel:"+Tel);
            intent.setData(data);
            startActivity(intent);
        }

        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(ContactActivity.this,"获取拨打电话权限失败",Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission turns the raw result into a call to listener's onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    void getData(){
        showBlackLoading();
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    hideProgressDialog();
                    // The "data" field holds a JSON object encoded as a string, so it is parsed a
                    // second time. A missing key throws JSONException, so fields assigned before
                    // it keep their new values but setDataToView is never reached.
                    JSONObject jsonObject = new JSONObject(response.getString("data"));
                    Tel = jsonObject.getString("Tel");
                    ServiceTime = jsonObject.getString("ServiceTime");
                    Email = jsonObject.getString("Email");
                    setDataToView();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
