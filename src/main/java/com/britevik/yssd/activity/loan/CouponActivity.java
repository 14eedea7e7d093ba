/*
 * Lists the member's coupons from getCouponInfo in a pull-to-refresh list, and shows a blank
 * layout with a retry listener when loading yields nothing or fails. If the money extra is not -1,
 * tapping a usable coupon whose getFullmoney threshold the amount reaches returns that coupon to
 * the caller. The coupon goes back as a serializable "CouponModel" extra with RESULT_OK, and the
 * screen closes. The adapter shares the couponModels list, so each load replaces its contents in
 * place and then notifies the adapter.
 */
package com.britevik.yssd.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.CouponAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.CouponModel;
import com.britevik.yssd.utils.MyToast;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 优惠券
 */
@EActivity(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * Amount supplied by the caller; the value -1 makes the list view-only, because item clicks
     * are then ignored.
     */
    @Extra
    float money;

    @ViewById
    View blankLayout;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ListView coupon_LV;

    CouponAdapter couponAdapter;

    /**
     * Backing list of couponAdapter; it must be changed in place rather than reassigned, or the
     * adapter keeps showing the old instance.
     */
    private List<CouponModel> couponModels = new ArrayList<>();

    @AfterViews
    void initCoupon() {
        mToolbarTitleTV.setText("优惠券");
        couponAdapter = new CouponAdapter(this, couponModels, R.layout.item_coupon);
        coupon_LV.setAdapter(couponAdapter);

        // Pulling to refresh runs the same getCouponData load as the first call at the end of this
        // method.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getCouponData();
            }
        });
        coupon_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes couponModels directly, because the list has no header rows.
                if (money != -1) {
                    Log.e("优惠券----", position + "heheh" + id);
                    CouponModel couponModel = couponModels.get(position);
                    // Coupons with isOver 1 or state 1 produce no toast and no result, so tapping
                    // them does nothing.
                    if (couponModel.getIsOver()==1||couponModel.getState()==1){//当前不可用或者已过期
                    }else {
                        // Example: with money 500, a coupon whose fullmoney is 1000 triggers the
                        // toast; with money 1000 it is returned, because equality passes.
                        if (money < couponModel.getFullmoney()) {
                            MyToast.showToast(CouponActivity.this, "该借款金额不足以使用该优惠券!");
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(CouponActivity.this, LoanActivity.class);
                            Bundle bundle = new Bundle();
                            // Any caller reading the result must use the key "CouponModel" and
                            // cast it back to CouponModel.
                            bundle.putSerializable("CouponModel", couponModel);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });

        getCouponData();
    }

    /**
     * Both callbacks end the refresh animation; success replaces the entire list, while failure
     * leaves the earlier contents shown.
     */
    void getCouponData() {
        APIManager.getInstance().getCouponInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                Log.e("优惠券----", list.toString());
                refresh.finishRefreshing();
                couponModels.clear();
                // The list arrives untyped, and its elements are later read as CouponModel in the
                // click handler.
                couponModels.addAll(list);
                couponAdapter.notifyDataSetChanged();
                // Passes the new count with true for a successful load, along with onClickRetry so
                // the blank layout can rerun this request.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject js) {
                refresh.finishRefreshing();
                // The count here is that of the previous contents, which a failed load does not
                // touch.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    /**
     * This is initialised as a field, so it already exists when initCoupon triggers the first
     * load.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getCouponData();
        }
    };

    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
