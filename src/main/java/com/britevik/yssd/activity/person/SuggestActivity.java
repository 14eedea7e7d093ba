/*
 * Complaint and suggestion screen. On load it fetches the support phone and service hours and
 * reveals their rows only when the server supplies them; its submit button posts the trimmed
 * message text. Tapping the phone row asks for the CALL_PHONE permission through AndPermission.
 * The system's answer is routed back through onRequestPermissionsResult to the listener, which
 * places the call to the stored phone number.
 */
package com.britevik.yssd.activity.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.utils.MyToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @ViewById
    LoginEditText edit_msg;
    @ViewById
    LinearLayout ll_phone, ll_serviceTime;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV, tv_phone, tv_service_time;
    /**
     * Set by initData's success callback and read later by the permission listener when dialing.
     */
    String phone;


    @AfterViews
    void initView() {

        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("投诉与建议");
        initData();
    }

    void initData() {
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {

                // Only a result of 1 is handled; any other value leaves both rows unchanged.
                if (result == 1) {
                    // the basic info is wrapped in a "data" field holding Tel and ServiceTime
                    try {

                        String data = response.getString("data");
                        JSONObject jsonData = new JSONObject(data);

                        phone = jsonData.getString("Tel");
                        if (phone != null && !phone.isEmpty()) {
                            ll_phone.setVisibility(View.VISIBLE);
                            tv_phone.setText(phone);
                        }

                        String ServiceTime = jsonData.getString("ServiceTime");
                        // Service hours appear only when the phone is also non-empty, so the hours
                        // row never shows without a number.
                        if (!ServiceTime.isEmpty() && !phone.isEmpty()) {
                            ll_serviceTime.setVisibility(View.VISIBLE);
                            tv_service_time.setText("服务时间:" + ServiceTime);
                        }


                    } catch (JSONException e) {
                        // A malformed payload surfaces the parse error text in a toast.
                        MyToast.showToast(context, e.getMessage());

                    }

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    @Click
    void ll_phone() {
        // Request code 101 tags this request so AndPermission can match the answer to it.
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .requestCode(CALL_PHONE)
                .send();
    }

    /**
     * This instance field is declared below its use, but it is initialized at construction, before
     * any click can read it.
     */
    private final int CALL_PHONE = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to AndPermission, which calls onSucceed or onFailed on the listener
        // below.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            Intent intent = new Intent();
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE must be granted first.
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);

        }

        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(SuggestActivity.this, "获取拨打电话权限失败", Toast.LENGTH_SHORT);

        }
    };

    @Click
    void submitButton() {
        // The text is trimmed, so whitespace-only input counts as empty and is rejected before any
        // request.
        String msg = edit_msg.getText().toString().trim();
        if (msg.isEmpty()) {
            MyToast.showToast(this, "请输入留言内容");
            return;
        }
        showBlackLoading();
        APIManager.getInstance().tool_addMsg(this, msg, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    MyToast.showToast(context, response.getString("message"));
                } catch (JSONException e) {
                }
                // The activity closes after any success callback, whatever message the server
                // returned. A failure only removes the loading view, so the text stays for another
                // try.
                finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }


    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
