/*
 * Loads the member's profile to prefill a name field and an ID-number field, then submits the
 * current field text as a certification request. On success, the URL in the response's "data"
 * field opens in WebActivity. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy, and closes itself when a CertificationEvent.reloadEvent is posted.
 * That event lets a later step of the flow dismiss this screen.
 */
package com.britevik.yssd.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.event.CertificationEvent;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芝麻信用认证
 */
@EActivity(R.layout.activity_zm)
public class ZMActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    @ViewById
    LoginEditText edt_name;
    @ViewById
    LoginEditText edt_IDCard;

    /**
     * Set only by a successful member_MemberInfo call; while it is null, submitBtn refuses to send
     * anything.
     */
    UserModel userModel;
    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("芝麻信用认证");
        loadData();
    }

    /**
     * Both callbacks call hideProgressDialog to pair with showBlackLoading; only the success path
     * stores the model and fills the fields.
     */
    public void loadData() {
        showBlackLoading();
        APIManager apiManager = new APIManager();
        apiManager.member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // The callback delivers a plain Object, and the cast relies on member_MemberInfo
                // passing a UserModel.
                userModel = (UserModel) model;
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject errorObj) {
                hideProgressDialog();
            }
        });
    }

    /**
     * A null model leaves both fields unchanged, so the member can still type values in.
     */
    void setDataToView() {
        if (userModel != null) {
            edt_name.setText(userModel.getTrueName());
            edt_IDCard.setText(userModel.getCardNo());
        }
    }

    /**
     * Bound by method name to the view with id submitBtn; without a loaded profile it shows a
     * toast and makes no request.
     */
    @Click
    void submitBtn(View view) {
        if (userModel==null){
            MyToast.showToast(this,"获取用户数据失败");
        }else {
            showBlackLoading("请求数据中...");
            // Sends the name and ID number as the member filled them in.
            APIManager.getInstance().cert_SesameLetter(this, edt_name.getText().toString(), edt_IDCard.getText().toString(), new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject js, int result) {
                    hideProgressDialog();
                    try {
                        // The "data" string is the page URL; if the key is missing, the
                        // JSONException message is shown as a toast and no page opens.
                        WebActivity_.intent(context).pagePolicyCode(WebActivity.PagePolicyCode.Sesame).url(js.getString("data")).start();
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }

                @Override
                public void Failure(Context context, JSONObject js, int result) {
                    hideProgressDialog();
                    try {
                        // Shows the server's "message" text, falling back to the exception's own
                        // message when that key is absent.
                        MyToast.showToast(context, js.getString("message"));
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            });
        }

    }


    @Click
    void register_policy() {
        // Opens the agreement page by policy code only, without passing a URL.
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }

    /**
     * EventBus delivers this only while the activity is registered; any reloadEvent finishes the
     * screen.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
