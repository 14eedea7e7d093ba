package com.britevik.yssd.fragment.common;

import android.os.Bundle;

import com.britevik.common.ui.BaseFragment;

/**
 * A ViewPager page that is told when the member sees it: onFirstUserVisible the first time (once
 * its views are injected), then onUserVisible / onUserInvisible / onFirstUserInvisible as the
 * member turns to and from it. The pager's current page (or a fragment outside a pager) counts
 * as visible as soon as it is ready.
 */
public abstract class BaseLazyFragment extends BaseFragment {
    /** Views injected (AndroidAnnotations injects them in onViewCreated, before this). */
    private boolean prepared;
    private boolean shownOnce;
    private boolean hiddenOnce;

    public abstract void onFirstUserVisible();

    public abstract void onUserVisible();

    public abstract void onFirstUserInvisible();

    public abstract void onUserInvisible();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!prepared) {
            prepared = true;
            if (getUserVisibleHint()) {
                shownOnce = true;
                onFirstUserVisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!prepared || !changed) {
            return;
        }
        if (isVisibleToUser) {
            if (shownOnce) {
                onUserVisible();
            } else {
                shownOnce = true;
                onFirstUserVisible();
            }
        } else if (shownOnce) {
            if (hiddenOnce) {
                onUserInvisible();
            } else {
                hiddenOnce = true;
                onFirstUserInvisible();
            }
        }
    }

    public void showBlackLoading() {
        if (host() != null) {
            host().showBlackLoading();
        }
    }

    /** Shows (with msg) or hides the loading box. */
    public void showProgressBar(boolean show, String msg) {
        if (host() == null) {
            return;
        }
        if (show) {
            host().showBlackLoading(msg);
        } else {
            host().hideProgressDialog();
        }
    }

    public void showProgressBar(boolean show) {
        showProgressBar(show, "加载中...");
    }

    public void showButtomToast(String msg) {
        if (host() != null) {
            host().showButtomToast(msg);
        }
    }
}
