package com.britevik.common.ui;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * The base of the app's fragments: paging state, and the helpers of BaseActivity, carried out by
 * the hosting screen (nothing happens once the fragment has left it).
 */
public class BaseFragment extends Fragment {
    protected int pageIndex = 1;
    protected int pageSize = 10;

    /** The hosting screen, or null when the fragment is not (or no longer) in one. */
    protected BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void initRefresh(TwinklingRefreshLayout refreshLayout, boolean enableLoadMore, RefreshListenerAdapter listener) {
        refreshLayout.setEnableLoadmore(enableLoadMore);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        if (host() != null) {
            host().showDialog(title, message, onOk);
        }
    }

    public void showDialogLoading() {
        if (host() != null) {
            host().showDialogLoading();
        }
    }

    public void hideProgressDialog() {
        if (host() != null) {
            host().hideProgressDialog();
        }
    }
}
