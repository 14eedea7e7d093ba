/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. Paging is driven
 * by the pageIndex and pageSize inherited from BaseActivity. Refresh resets pageIndex to 1,
 * load-more increments it, and loadData requests that page from getMessage. Success replaces or
 * appends to mData and updates the blank view. Failure steps pageIndex back so the same page is
 * asked for again.
 */
package com.britevik.yssd.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.MessageAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.MessageModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ListView listView;
    MessageAdapter myadapter;
    @ViewById
    View blankLayout;
    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("我的消息");
        // Passing true enables load-more. For example, after two load-mores pageIndex is 3, and a
        // pull-down puts it back to 1.
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                pageIndex++;
                loadData();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex =1;
                loadData();
            }
        });
        createView();
    }
    /**
     * Retry reloads whatever page pageIndex currently points at, without resetting it to 1.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };
    List<MessageModel> mData =new ArrayList<>();
    void createView(){
        // The adapter is bound before the first loadData so the success callback has something to
        // notify. The item click listener below does nothing.
        myadapter = new MessageAdapter(this,mData,R.layout.item_message);
        listView.setAdapter(myadapter);
        loadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    void loadData(){
        showBlackLoading();
        APIManager.getInstance().getMessage(this, pageIndex, pageSize, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                hideProgressDialog();
                // Page 1 replaces the list and later pages are appended. A refresh with pageIndex
                // 1 clears old messages, and load-more with pageIndex 2 adds to them.
                if (pageIndex==1) {
                    mData.clear();
                }
                mData.addAll(list);
                myadapter.notifyDataSetChanged();
                if (refresh!=null){
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }
                // The total count, not the page size, goes to setBlank, so an empty later page
                // does not blank a list that already has messages. True marks this as the success
                // call.
                BlankViewDisplay. setBlank(mData.size(), MessageActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                if (refresh!=null){
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // False marks the failure path, and the count lets messages loaded earlier stay
                // visible.
                BlankViewDisplay. setBlank(mData.size(), MessageActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
