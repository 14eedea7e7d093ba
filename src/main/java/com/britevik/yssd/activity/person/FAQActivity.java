/*
 * Lists the frequently asked questions returned by the tool_faq API and opens the tapped entry's
 * content in a web screen. init wires pull-to-refresh to getData, starts the first load, and binds
 * a FaqAdapter to the same data list. Each successful load replaces the list's contents and
 * notifies the adapter, so the list view and the click handler always index the same entries.
 */
package com.britevik.yssd.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.adapter.FaqAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.FAQModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_faq)
public class FAQActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ListView listView;
    private List<FAQModel> data =new ArrayList<>();
    @AfterViews
    void init(){
        // Passing false leaves load-more off, so only a pull-down refresh calls getData again.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getData();
            }
        });
        getData();
        mToolbarTitleTV.setText("常见问题");
        adapter = new FaqAdapter(this, data, R.layout.item_faq);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The position indexes data directly, which holds because the adapter is backed by
               // this same list.
               WebActivity_.intent(FAQActivity.this).contentData(data.get(position).getContents()).start();
            }
        });
    }
    FaqAdapter adapter;

    void getData(){
        showDialogLoading();
        APIManager.getInstance().tool_faq(this, new APIManager.APIManagerInterface.common_list<FAQModel>() {
            @Override
            public void Success(Context context, List<FAQModel> list, PageInfo page) {
                // There is no paging, so every success replaces the whole list instead of
                // appending to it.
                data.clear();
                hideProgressDialog();
                data.addAll(list);
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
