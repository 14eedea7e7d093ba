/*
 * Lists the user's cash coupons and lets the user withdraw those with status 0. cashCouponModels
 * is the same list the adapter holds, so getData clears and refills it in place and then notifies
 * the adapter. The first load, pull to refresh and a successful withdrawal all go through the
 * refresh layout, whose listener calls getData; the blank view's retry calls getData directly.
 */
package com.britevik.yssd.activity.person;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.CashCouponAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.CashCouponModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_cash_coupon)
public class CashCouponActivity extends BaseActivity {
    @ViewById
    View blankLayout;
    /**
     * Shared by reference with CashCouponAdapter; assigning a new list object instead of changing
     * its contents would leave the adapter showing the old rows.
     */
    private List<CashCouponModel> cashCouponModels = new ArrayList<>();
    CashCouponAdapter cashCouponAdapter;
    @ViewById
    ListView listView;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * Retry action handed to the blank view; reloads without the refresh animation.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };

    @AfterViews
    void initCashView() {
        mToolbarTitleTV.setText("现金券");
        cashCouponAdapter = new CashCouponAdapter(this, cashCouponModels, R.layout.item_cash_coupon);
        listView.setAdapter(cashCouponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes the same list the adapter displays.
                final CashCouponModel model = cashCouponModels.get(position);
                // Taps on coupons with any other status do nothing; only status 0 opens a
                // confirmation showing the coupon's amount.
                if (model.getStatus() == 0) {//需要提现的
                    AlertDialog.Builder builder = new AlertDialog.Builder(CashCouponActivity.this);
                    builder.setTitle("温馨提示").setMessage("您确定提现" + model.getMoney() + "元到您的账号吗？");
                    builder.setPositiveButton("立即提现", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the coupon ID; the list changes only after the server answers
                            // and the refresh reloads it.
                            withdraw(model.getID());
                        }
                    });
                    builder.setNegativeButton("暂不提现", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getData();
            }
        });
        // Starts the first load as soon as the views are bound, through the listener above.
        refresh.startRefresh();
    }

    void withdraw(int modelID) {
        APIManager.getInstance().loan_Withdraw(this, modelID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject JSON, int msgCode) {
                // Reloads through the refresh layout so the withdrawn coupon's new status is
                // fetched.
                refresh.startRefresh();

            }

            @Override
            public void Failure(Context context, JSONObject JSON, int msgCode) {
                // The server's message is shown only when msgCode is 0; a missing "message" key is
                // just logged.
                if (msgCode == 0) {
                    try {
                        showButtomToast(JSON.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    void getData() {
        APIManager.getInstance().getCashInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List models, PageInfo page) {
                // The spinner stops on both outcomes; on failure the old list stays as it was.
                refresh.finishRefreshing();
                cashCouponModels.clear();
                cashCouponModels.addAll(models);
                cashCouponAdapter.notifyDataSetChanged();
                // Passes the new count so an empty result shows blankLayout with the retry
                // listener.
                BlankViewDisplay.setBlank(cashCouponModels.size(), CashCouponActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject JSON) {
                refresh.finishRefreshing();
            }
        });
    }

    /*
     * ToolBar左侧按钮点击处理, 关闭当前Activity
     */
    @Click
    void mToolbarLeftIB() {
        this.finish();
    }
}
