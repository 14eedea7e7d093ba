/*
 * Shows the logged-in user's real name and card number. After the views bind, the title is set,
 * and if a token is stored the member info is fetched behind a loading view. The success callback
 * casts the result to UserModel, and setDataToView copies its fields into the two text views.
 */
package com.britevik.yssd.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_userinf)
public class UserInfoActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
    TextView tv_name, tv_card;

    UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    final void initAccountSetting() {
        mToolbarTitleTV.setText("个人资料");
    }

    @AfterViews
    void initView() {
        getUserDataWithAPI();
    }


    void getUserDataWithAPI() {
        // With no token nothing is requested, and the name and card fields keep their layout text.
        if (PrefsUtil.getString(this, "token") != null) {
            showBlackLoading("获取个人信息中...");
            new APIManager().member_MemberInfo(UserInfoActivity.this, new APIManager.APIManagerInterface.common_object() {
                @Override
                public void Success(Context context, Object model) {
                    hideProgressDialog();
                    // The callback delivers a plain Object, which is cast here to UserModel before
                    // display.
                    userModel = (UserModel) model;
                    setDataToView();
                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    // On failure only the loading view is removed, and the fields stay unfilled.
                    hideProgressDialog();

                }
            });
        }
    }

    void setDataToView() {
        if (null != userModel) {
            tv_name.setText(userModel.getTrueName());
            tv_card.setText(userModel.getCardNo());
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }


}
