package com.britevik.yssd.activity.person;

import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.fragment.person.CashOrderFragment;
import com.britevik.yssd.fragment.person.CashOrderFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The member's loan orders of every status: hosts one CashOrderFragment under a title bar.
 */
@EActivity(R.layout.activity_cash_order)
public class CashOrderActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;

    @AfterViews
    void init() {
        mToolbarTitleTV.setText("借款订单");
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // The status filter must be set before the fragment's views are injected (its first load).
            CashOrderFragment fragment = CashOrderFragment_.builder().build();
            fragment.setOrderStatus(-1);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
