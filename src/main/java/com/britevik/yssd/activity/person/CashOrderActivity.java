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
        CashOrderFragment fragment = (CashOrderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = CashOrderFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // Every status (-1). Set before the fragment's views are injected, which makes its first load; a
        // fragment restored with the screen has lost it.
        fragment.setOrderStatus(-1);
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
